/*
 * Works out which preview items a species needs, builds them and registers them with the item
 * asset store so the GUI can look them up by id. ensure walks each variant's body part (once per
 * texture for version 2 species) and every available attachment, and keys each model-and-texture
 * list by a hashed id. Lists that carry extra attachment entries go to PreviewComposer to be baked
 * into one model and one texture sheet. Each new item is a DisplayItem whose constructor calls
 * framing, which parses the model JSON, rotates its box corners to the preview angle and scales
 * the icon to fit. The static REGISTERED and DONE sets persist across calls, so forAttachment and
 * forSpecies return ids only after ensure or syncAll has registered them.
 */
package com.pelrano.orbisorigins.gui;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelrano.orbisorigins.species.AttachmentOption;
import com.pelrano.orbisorigins.species.SpeciesData;
import com.pelrano.orbisorigins.species.SpeciesRegistry;
import com.pelrano.orbisorigins.species.SpeciesVariantData;
import com.hypixel.hytale.logger.HytaleLogger;
import com.hypixel.hytale.server.core.asset.common.CommonAsset;
import com.hypixel.hytale.server.core.asset.common.CommonAssetRegistry;
import com.hypixel.hytale.server.core.asset.type.item.config.AssetIconProperties;
import com.hypixel.hytale.server.core.asset.type.item.config.Item;
import com.hypixel.hytale.server.core.asset.type.model.config.ModelAsset;
import com.hypixel.hytale.server.core.asset.type.model.config.ModelAttachment;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joml.Quaternionf;
import org.joml.Vector2f;
import org.joml.Vector3f;

/**
 * Creates and registers preview items for species parts and attachments.
 *
 * <p>Each preview item shows one {@code (model, texture)} pair as its icon. Parts that carry
 * default attachments are merged into a single model and texture by {@link PreviewComposer}
 * first. Each item frames its icon by measuring the model's geometry.
 */
public final class DisplayItems {

    private static final HytaleLogger LOGGER = HytaleLogger.forEnclosingClass();

    /** Prefix of every item id this class creates. */
    private static final String PREFIX = "OrbisOrigins_Preview_";

    /** Ids registered by this class in this process, so each is composed and registered once. */
    private static final Set<String> REGISTERED = ConcurrentHashMap.newKeySet();

    /** Species whose preview items are all registered. */
    private static final Set<SpeciesData> DONE = Collections.newSetFromMap(new WeakHashMap<>());

    /** View angle, in degrees, at which models are measured and their icons framed. */
    private static final float PITCH = 10F;

    /**
     * Yaw in degrees, paired with PITCH: projectedBounds measures with both, and framing stores
     * them as the icon rotation (PITCH, YAW, 0).
     */
    private static final float YAW = 30F;

    /** Fraction of the icon a framed model fills. */
    private static final float FILL = 0.37F / 0.5F;

    private DisplayItems() {}

    // ------------------------------------------------------------------ id mapping

    /**
     * The preview item id for a {@code (model, texture)} pair. The same pair always maps to the
     * same id.
     */
    @Nonnull
    public static String idFor(@Nonnull String model, @Nullable String texture) {
        try {
            // A fresh instance per call keeps idFor free of shared state, since MessageDigest
            // objects are stateful and not thread-safe.
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            // A null texture hashes the same as an empty one, and the '|' separator keeps
            // ("ab","c") and ("a","bc") from hashing the same input.
            byte[] hash =
                    sha.digest((model + "|" + (texture == null ? "" : texture)).getBytes(StandardCharsets.UTF_8));
            // Keeps the first 8 of the 20 digest bytes, so every id is PREFIX followed by 16
            // lowercase hex characters.
            return PREFIX + HexFormat.of().formatHex(hash, 0, 8);
        } catch (NoSuchAlgorithmException e) {
            // SHA-1 is an algorithm every Java platform must provide, so this is not expected to
            // be reached.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The preview item for an attachment, or {@code null} if none is registered yet.
     */
    @Nullable
    public static String forAttachment(@Nonnull AttachmentOption option) {
        // Recomputes the same key ensure used when it queued the option, so the lookup succeeds
        // only after ensure has registered it.
        String id = idFor(option.getModel(), option.getTexture());
        return REGISTERED.contains(id) ? id : null;
    }

    /**
     * The preview item for a species body part, or {@code null} when the part cannot be resolved
     * or its item is not registered yet.
     */
    @Nullable
    public static String forSpecies(@Nonnull SpeciesData species, int variantIndex, @Nullable String texture) {
        // Example: a version 2 species asked for with a null texture resolves to the variant's
        // first texture, which is the same id ensure registered for that texture.
        String[] body = bodyOf(species, variantIndex, texture);
        if (body == null) {
            return null;
        }
        // Only the bare body pair is hashed, matching want, which also keys on the first two
        // entries of the composed list; so a part with attachments still resolves to the id it was
        // registered under.
        String id = idFor(body[0], body[1]);
        return REGISTERED.contains(id) ? id : null;
    }

    /**
     * The {@code (model, texture)} of a species body part, or {@code null} when it cannot be
     * resolved. Player-model species always return {@code null}.
     *
     * <p>For version 2 species a missing texture falls back to the variant's first texture, then
     * to the parent model's texture.
     */
    @Nullable
    static String[] bodyOf(@Nonnull SpeciesData species, int variantIndex, @Nullable String texture) {
        // Checked before the version test, so a player-model species gets no body even when it is
        // version 2.
        if (species.usesPlayerModel()) {
            return null;
        }
        if (species.isVersion2()) {
            SpeciesVariantData v = species.getVariantData(variantIndex);
            if (v == null) {
                return null;
            }
            // Fallback chain: with texture null and textures [A, B], tex becomes A; with no
            // textures it takes the parent model asset's texture, and it stays null if that asset
            // is missing.
            String tex = texture;
            if (tex == null && !v.getTextures().isEmpty()) {
                tex = v.getTextures().get(0);
            }
            if (tex == null) {
                var parent = ModelAsset.getAssetMap().getAsset(v.getParentModel());
                if (parent != null) {
                    tex = parent.getTexture();
                }
            }
            // The texture may still be null here; wantBody treats that as an unresolved body.
            return new String[] {v.getModel(), tex};
        }
        // Older species resolve through a named model asset, which supplies both the model path
        // and its texture.
        String modelName = species.getModelName(variantIndex);
        if (modelName == null) {
            return null;
        }
        var asset = ModelAsset.getAssetMap().getAsset(modelName);
        if (asset != null && asset.getModel() != null) {
            return new String[] {asset.getModel(), asset.getTexture()};
        }
        return null;
    }

    /**
     * The body part followed by the model and texture of each of its default attachments, or
     * {@code null} when there is no body. For non-version-2 species only attachments with both a
     * model and a texture and no gradient set are included.
     */
    @Nullable
    private static String[] withParts(@Nullable String[] body, @Nonnull SpeciesData species, int variantIndex) {
        if (body == null) {
            return null;
        }
        // A null body texture is stored as "" because List.of rejects nulls; the null is put back
        // after the loop.
        List<String> out = new ArrayList<>(List.of(body[0], body[1] == null ? "" : body[1]));
        // Version 2 default attachments are taken as listed, with no null or gradient-set check.
        if (species.isVersion2()) {
            SpeciesVariantData v = species.getVariantData(variantIndex);
            if (v != null) {
                for (SpeciesVariantData.DefaultAttachmentDef a : v.getDefaultAttachments()) {
                    out.add(a.getModel());
                    out.add(a.getTexture());
                }
            }
        } else {
            var asset = ModelAsset.getAssetMap().getAsset(species.getModelName(variantIndex));
            if (asset != null && asset.getDefaultAttachments() != null) {
                for (ModelAttachment a : asset.getDefaultAttachments()) {
                    if (a.getModel() != null && a.getTexture() != null && a.getGradientSet() == null) {
                        out.add(a.getModel());
                        out.add(a.getTexture());
                    }
                }
            }
        }
        if (body[1] == null) {
            out.set(1, null);
        }
        // Result is [bodyModel, bodyTexture, m1, t1, m2, t2, ...]; a length over 2 is what makes
        // ensure try to compose.
        return out.toArray(new String[0]);
    }

    // ------------------------------------------------------------------ bulk sync

    /**
     * Registers the preview items of every known species.
     */
    public static void syncAll() {
        // Species that ensure has already marked done return at once.
        for (SpeciesData species : SpeciesRegistry.getAllSpecies()) {
            ensure(species);
        }
    }

    /**
     * Registers the preview items one species can need: every body part and every available
     * attachment. A no-op once all of them are registered.
     */
    public static void ensure(@Nonnull SpeciesData species) {
        // DONE is backed by a WeakHashMap, which is not thread-safe, so every access is
        // synchronized on it; its weak keys let species objects that are no longer referenced drop
        // out.
        synchronized (DONE) {
            if (DONE.contains(species)) {
                return;
            }
        }
        // item id -> {model, texture, attachment model, attachment texture, ...}
        Map<String, String[]> wanted = new LinkedHashMap<>();
        // Set when any body part cannot be resolved; the species is then not marked done, so a
        // later call tries again.
        boolean unresolved = false;
        // At least one pass runs even when the variant count is 0, using variant index 0.
        int variants = Math.max(1, species.getVariantCount());
        for (int vi = 0; vi < variants; vi++) {
            if (species.isVersion2()) {
                SpeciesVariantData v = species.getVariantData(vi);
                if (v != null) {
                    List<String> textures =
                            v.getTextures().isEmpty() ? Collections.singletonList(null) : v.getTextures();
                    for (String t : textures) {
                        unresolved |= !wantBody(wanted, withParts(bodyOf(species, vi, t), species, vi));
                    }
                }
            } else if (!species.usesPlayerModel()) {
                unresolved |= !wantBody(wanted, withParts(bodyOf(species, vi, null), species, vi));
            }
            // Only non-version-2 species pass a model name to the attachment lookup.
            String modelName = species.isVersion2() ? null : species.getModelName(vi);
            var slots = SpeciesRegistry.getAvailableAttachments(species, vi, modelName);
            for (Map<String, AttachmentOption> options : slots.values()) {
                for (AttachmentOption o : options.values()) {
                    // Attachments without a model are skipped; a null texture is kept and hashed
                    // as empty.
                    if (o != null && o.getModel() != null && !o.getModel().isEmpty()) {
                        want(wanted, new String[] {o.getModel(), o.getTexture()});
                    }
                }
            }
        }
        List<Item> missing = new ArrayList<>();
        for (var e : wanted.entrySet()) {
            // Ids already known to this class or to the item asset map are not rebuilt, so
            // composing and texture copying happen once per id.
            if (REGISTERED.contains(e.getKey()) || Item.getAssetMap().getAsset(e.getKey()) != null) {
                continue;
            }
            String[] v = e.getValue();
            // Only entries carrying attachments are composed; when compose returns null (nothing
            // merged, or a failure) the bare body model and texture are used instead, without the
            // attachments.
            String[] merged = v.length > 2 ? PreviewComposer.compose(e.getKey(), v) : null;
            if (merged != null) {
                missing.add(new DisplayItem(e.getKey(), merged[0], merged[1]));
                continue;
            }
            String tex = v[1];
            // Example: a texture under Characters/ is used in place, while one elsewhere is copied
            // to Items/OrbisOrigins/Previews/<id>.png; if it cannot be read, the original path is
            // kept.
            if (tex != null && !PreviewComposer.inAtlasFolder(tex)) {
                // Textures outside the atlas folders are copied into the preview folder.
                String copy = PreviewComposer.relocate(e.getKey(), tex);
                if (copy != null) {
                    tex = copy;
                }
            }
            // The DisplayItem constructor measures the model here, so framing runs once per new
            // item.
            missing.add(new DisplayItem(e.getKey(), v[0], tex));
        }
        if (!missing.isEmpty()) {
            try {
                // All new items load in one batch; on failure nothing is added to REGISTERED or
                // DONE, so the next call retries them.
                Item.getAssetStore().loadAssets("Hytale:Hytale", missing);
                // Items whose model could not be measured have no icon framing.
                long unframed = missing.stream().filter(i -> i.getIconProperties() == null).count();
                LOGGER.atInfo()
                        .log("Registered %d preview item(s) for species %s (%d unframed)",
                                missing.size(), species.getId(), unframed);
            } catch (RuntimeException ex) {
                LOGGER.atWarning().withCause(ex).log("Could not register preview items for species %s",
                        species.getId());
                return;
            }
        }
        // Registration is confirmed by asking the asset map rather than assuming loadAssets
        // succeeded, and only confirmed ids go into REGISTERED.
        boolean complete = true;
        for (String id : wanted.keySet()) {
            if (Item.getAssetMap().getAsset(id) != null) {
                REGISTERED.add(id);
            } else {
                complete = false;
            }
        }
        // A species is marked done only when every wanted id exists and every body resolved;
        // otherwise each call rebuilds wanted and retries the gaps.
        if (complete && !unresolved) {
            synchronized (DONE) {
                DONE.add(species);
            }
        }
    }

    /**
     * Adds a species part to {@code wanted}, or returns {@code false} when its model or texture is
     * unknown.
     */
    private static boolean wantBody(@Nonnull Map<String, String[]> wanted, @Nullable String[] modelAndTexture) {
        // Unlike an attachment, which want accepts with a null texture, a body needs both model
        // and texture.
        if (modelAndTexture == null || modelAndTexture[0] == null || modelAndTexture[1] == null) {
            return false;
        }
        want(wanted, modelAndTexture);
        return true;
    }

    /**
     * Keyed by the first two entries only, so the same body with different attachment lists maps
     * to one id and the first list queued wins.
     */
    private static void want(@Nonnull Map<String, String[]> wanted, @Nullable String[] modelAndTexture) {
        if (modelAndTexture != null && modelAndTexture[0] != null) {
            wanted.putIfAbsent(idFor(modelAndTexture[0], modelAndTexture[1]), modelAndTexture);
        }
    }

    // ------------------------------------------------------------------ icon framing

    /**
     * Measures the silhouette of a model at the preview angle and frames the icon to fit it, or
     * returns {@code null} when the model has no measurable geometry. Only {@code box} and
     * {@code quad} shapes under {@code nodes} count; quads are measured as boxes.
     */
    @Nullable
    static AssetIconProperties framing(@Nonnull String model) {
        float[] box = projectedBounds(model);
        if (box == null) {
            return null;
        }
        // Example: bounds [-8, -2, 8, 30] give w 16, h 32 and size 32, so scale is 23.68 / 32 =
        // 0.74 and the translation is (0, -14).
        float w = box[2] - box[0];
        float h = box[3] - box[1];
        float size = Math.max(w, h);
        if (size <= 0.01F) {
            return null; // no measurable geometry; keep the plain icon
        }
        // The translation centres the silhouette.
        float scale = FILL * 32F / size;
        Vector2f t = new Vector2f(-(box[0] + box[2]) / 2F, -(box[1] + box[3]) / 2F);
        // The icon rotation uses the same PITCH and YAW the bounds were measured at, so the scale
        // and translation apply to that view.
        return new AssetIconProperties(scale, t, new Vector3f(PITCH, YAW, 0F));
    }

    /**
     * Screen-space {@code [minX, minY, maxX, maxY]} of the model's geometry after the view
     * rotation (yaw about y, then pitch about x). Each box is measured by its eight rotated
     * corners.
     */
    @Nullable
    private static float[] projectedBounds(@Nonnull String model) {
        try {
            CommonAsset asset = CommonAssetRegistry.getByName(model);
            if (asset == null) {
                return null;
            }
            // join blocks the caller until the asset's bytes are available.
            byte[] bytes = asset.getBlob().join();
            if (bytes == null) {
                return null;
            }
            String text = new String(bytes, StandardCharsets.UTF_8);
            // A leading byte order mark is dropped before parsing.
            if (!text.isEmpty() && text.charAt(0) == '\ufeff') {
                text = text.substring(1);
            }
            JsonObject root = JsonParser.parseString(text).getAsJsonObject();
            // Built as yaw times pitch; JOML appends each rotation on the right, so a transformed
            // point is pitched about x first and then yawed about y.
            Quaternionf view = new Quaternionf()
                    .rotateY((float) Math.toRadians(YAW))
                    .rotateX((float) Math.toRadians(PITCH));
            // Starts inverted so the first corner sets all four bounds; if no box or quad is
            // found, min stays above max and null is returned.
            float[] box = {Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
            JsonArray nodes = root.has("nodes") ? root.getAsJsonArray("nodes") : null;
            if (nodes == null) {
                return null;
            }
            for (JsonElement n : nodes) {
                // Top-level nodes start from the origin with no rotation.
                walk(n.getAsJsonObject(), new Vector3f(), new Quaternionf(), view, box);
            }
            return box[0] <= box[2] ? box : null;
        } catch (RuntimeException e) {
            // Malformed JSON or unexpected element types are logged at fine level, and the item is
            // left unframed.
            LOGGER.atFine().withCause(e).log("Could not measure model %s", model);
            return null;
        }
    }

    private static void walk(
            @Nonnull JsonObject node,
            @Nonnull Vector3f parentPos,
            @Nonnull Quaternionf parentRot,
            @Nonnull Quaternionf view,
            @Nonnull float[] box) {
        // A missing position counts as (0, 0, 0).
        Vector3f local = vec(node.getAsJsonObject("position"), 0F);
        // World position is the local position rotated by the parent's accumulated rotation plus
        // the parent's position; the rotation is the parent's times the node's own orientation, so
        // children inherit both.
        Vector3f pos = parentRot.transform(local, new Vector3f()).add(parentPos);
        Quaternionf rot = new Quaternionf(parentRot).mul(quat(node.getAsJsonObject("orientation")));

        JsonObject shape = node.has("shape") && node.get("shape").isJsonObject()
                ? node.getAsJsonObject("shape")
                : null;
        if (shape != null && shape.has("type")) {
            String type = shape.get("type").getAsString();
            if (type.equals("box") || type.equals("quad")) {
                JsonObject settings = shape.has("settings")
                        ? shape.getAsJsonObject("settings")
                        : null;
                // Size comes from shape.settings.size, with any missing component counted as 0;
                // stretch defaults to 1 on each axis and offset to 0.
                Vector3f size = vec(settings != null ? settings.getAsJsonObject("size") : null, 0F);
                Vector3f stretch = vec(shape.getAsJsonObject("stretch"), 1F);
                Vector3f offset = vec(shape.getAsJsonObject("offset"), 0F);
                // Halved into half-extents; example: size 4x6x2 with stretch (2, 1, 1) becomes (4,
                // 3, 1).
                size.mul(stretch).mul(0.5F);
                Vector3f p = new Vector3f();
                // Bits 0, 1 and 2 of i choose the minus or plus side on x, y and z, covering all
                // eight corners.
                for (int i = 0; i < 8; i++) {
                    p.set(
                            offset.x + ((i & 1) == 0 ? -size.x : size.x),
                            offset.y + ((i & 2) == 0 ? -size.y : size.y),
                            offset.z + ((i & 4) == 0 ? -size.z : size.z));
                    // The corner is rotated into model space and moved by pos, then rotated into
                    // the view; only the view x and y update the bounds, so depth is ignored.
                    rot.transform(p).add(pos);
                    view.transform(p);
                    box[0] = Math.min(box[0], p.x);
                    box[1] = Math.min(box[1], p.y);
                    box[2] = Math.max(box[2], p.x);
                    box[3] = Math.max(box[3], p.y);
                }
            }
        }
        // Children are walked even when this node has no shape, and receive the accumulated pos
        // and rot.
        if (node.has("children") && node.get("children").isJsonArray()) {
            for (JsonElement c : node.getAsJsonArray("children")) {
                if (c.isJsonObject()) {
                    walk(c.getAsJsonObject(), pos, rot, view, box);
                }
            }
        }
    }

    /**
     * An absent object gives a vector filled with fallback, and fallback also fills each missing
     * or non-primitive component.
     */
    @Nonnull
    private static Vector3f vec(@Nullable JsonObject o, float fallback) {
        if (o == null) {
            return new Vector3f(fallback);
        }
        return new Vector3f(
                num(o, "x", fallback), num(o, "y", fallback), num(o, "z", fallback));
    }

    /**
     * A missing orientation is the identity; w defaults to 1 and x, y, z to 0 when absent.
     */
    @Nonnull
    private static Quaternionf quat(@Nullable JsonObject o) {
        if (o == null) {
            return new Quaternionf();
        }
        return new Quaternionf(num(o, "x", 0F), num(o, "y", 0F), num(o, "z", 0F), num(o, "w", 1F));
    }

    /**
     * getAsFloat on a non-numeric string throws NumberFormatException, which projectedBounds
     * catches as a RuntimeException.
     */
    private static float num(@Nonnull JsonObject o, @Nonnull String key, float fallback) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsFloat() : fallback;
    }

    /** A placeholder item whose icon shows one model and texture. */
    private static final class DisplayItem extends Item {
        DisplayItem(@Nonnull String id, @Nonnull String model, @Nullable String texture) {
            super(Item.UNKNOWN);
            this.id = id;
            this.model = model;
            this.texture = texture != null ? texture : "Items/Unknown.png";
            this.variant = true;
            this.categories = null;
            this.maxStack = 1;
            this.scale = 1F;
            // Framing runs in the constructor, so each new item reads and parses its model once; a
            // null result leaves the icon unframed, which ensure counts in its log.
            this.iconProperties = framing(model);
        }
    }
}
