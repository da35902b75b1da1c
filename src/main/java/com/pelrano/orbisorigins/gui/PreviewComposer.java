/*
 * Merges a body part with its default attachments into one model JSON and one stacked texture
 * sheet, registers both as in-memory common assets, and also copies textures that lie outside the
 * atlas folders. compose loads the body model and indexes its nodes by name. Then, for each
 * attachment, it grafts the children of each matching top-level node under the body node of that
 * name, renumbering them and shifting their texture offsets with shift. The sheets that
 * contributed are drawn below the body texture and encoded as PNG, and register wraps each result
 * in a MemoryAsset. DisplayItems calls compose and relocate and uses the returned paths for its
 * preview items.
 */
package com.pelrano.orbisorigins.gui;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hypixel.hytale.logger.HytaleLogger;
import com.hypixel.hytale.server.core.asset.common.CommonAsset;
import com.hypixel.hytale.server.core.asset.common.CommonAssetModule;
import com.hypixel.hytale.server.core.asset.common.CommonAssetRegistry;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.foreign.MemorySegment;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.imageio.ImageIO;

/**
 * Bakes a species part and its attachments into one model and one texture sheet.
 *
 * <p>Each attachment's top-level nodes name a node of the part; their children are copied under
 * that node. Copied nodes get fresh ids above the part's highest id, and their texture offsets
 * are moved down by the height of the sheets placed above them.
 */
final class PreviewComposer {

    private static final HytaleLogger LOGGER = HytaleLogger.forEnclosingClass();

    /** Asset pack the composed assets are registered under. */
    static final String PACK = "ModAuthor:OrbisOrigins";

    /**
     * Folder for composed model files; the id in each file name keeps paths distinct per preview
     * item.
     */
    private static final String DIR = "OrbisOrigins/Previews/";

    /** Texture folders that need no relocation. */
    private static final String[] ATLAS_FOLDERS = {
        "Characters/",
        "NPC/",
        "NPCs/",
        "Items/",
        "Consumable/",
        "Resources/",
        "VFX/",
        "Trailer/",
    };
    /**
     * Lies under Items/, one of ATLAS_FOLDERS, so composed and relocated textures end up inside an
     * atlas folder themselves.
     */
    private static final String TEXTURE_DIR = "Items/OrbisOrigins/Previews/";

    /**
     * Serializes the edited body model back to JSON.
     */
    private static final Gson GSON = new Gson();

    private PreviewComposer() {}

    /**
     * Composes the parts into one model and one texture, registers both as common assets and
     * returns their {@code [model, texture]} paths. {@code null} when nothing was merged or on any
     * failure.
     */
    @Nullable
    static String[] compose(@Nonnull String id, @Nonnull String[] parts) {
        try {
            // parts is laid out [bodyModel, bodyTexture, m1, t1, ...]; the body must load with a
            // texture and a nodes array, or nothing is composed.
            JsonObject body = json(parts[0]);
            BufferedImage bodyTex = parts[1] == null ? null : image(parts[1]);
            if (body == null || bodyTex == null || !body.has("nodes")) {
                return null;
            }
            Map<String, JsonObject> byName = new HashMap<>();
            // A one-element array lets index and shift raise the shared counter while they
            // recurse.
            int[] maxId = {0};
            for (JsonElement n : body.getAsJsonArray("nodes")) {
                index(n.getAsJsonObject(), byName, maxId);
            }

            // One slot per model-and-texture pair; slots of attachments that merged nothing stay
            // null and are skipped when drawing.
            BufferedImage[] sheets = new BufferedImage[parts.length / 2];
            sheets[0] = bodyTex;
            // y is where the next sheet will start, which is also how far that attachment's
            // texture offsets must move down.
            int y = bodyTex.getHeight();
            int width = bodyTex.getWidth();
            boolean added = false;
            // The i + 1 bound ignores a trailing model that has no texture entry.
            for (int i = 2; i + 1 < parts.length; i += 2) {
                JsonObject att = json(parts[i]);
                BufferedImage tex = image(parts[i + 1]);
                if (att == null || tex == null || !att.has("nodes")) {
                    continue;
                }
                boolean used = false;
                for (JsonElement top : att.getAsJsonArray("nodes")) {
                    JsonObject t = top.getAsJsonObject();
                    // Only top-level attachment nodes whose name matches a body node are grafted;
                    // grafted copies are not added to byName, so later attachments can only target
                    // the original body's nodes.
                    JsonObject target = t.has("name") ? byName.get(t.get("name").getAsString()) : null;
                    if (target == null || !t.has("children")) {
                        continue;
                    }
                    // Created when the target has no children array yet, and attached to the
                    // target after the loop.
                    JsonArray into = target.has("children") ? target.getAsJsonArray("children") : new JsonArray();
                    for (JsonElement c : t.getAsJsonArray("children")) {
                        JsonObject copy = c.getAsJsonObject().deepCopy();
                        // Example: with a 64-pixel-high body texture and highest body id 40, the
                        // first grafted child gets id 41, and a face offset y of 5 becomes 69.
                        shift(copy, y, maxId);
                        into.add(copy);
                        used = true;
                    }
                    target.add("children", into);
                }
                // An attachment's sheet is placed only if at least one child was grafted, so y
                // stays in step with the offsets already written.
                if (used) {
                    sheets[i / 2] = tex;
                    y += tex.getHeight();
                    width = Math.max(width, tex.getWidth());
                    added = true;
                }
            }
            if (!added) {
                return null;
            }

            // Sides are rounded up to multiples of 32; the textures are stacked vertically.
            BufferedImage sheet = new BufferedImage(roundUp(width), roundUp(y), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = sheet.createGraphics();
            int at = 0;
            // Drawing follows the sheets array in the same order that y advanced, so each sheet
            // lands where its shifted offsets point.
            for (BufferedImage s : sheets) {
                if (s != null) {
                    g.drawImage(s, 0, at, null);
                    at += s.getHeight();
                }
            }
            g.dispose();

            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(sheet, "png", png);
            String model = DIR + id + ".blockymodel";
            String texture = TEXTURE_DIR + id + ".png";
            // The body JSON now holds the grafted children, so serializing it gives the composed
            // model.
            register(model, GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
            register(texture, png.toByteArray());
            return new String[] {model, texture};
        } catch (IOException | RuntimeException e) {
            LOGGER.atWarning().withCause(e).log("Could not build the preview of %s", parts[0]);
            return null;
        }
    }

    /**
     * Whether a texture path lies in one of the atlas folders.
     */
    static boolean inAtlasFolder(@Nullable String texture) {
        if (texture == null) {
            return false;
        }
        for (String f : ATLAS_FOLDERS) {
            // A case-sensitive prefix test, so "characters/x.png" counts as outside every folder.
            if (texture.startsWith(f)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Registers a copy of a texture under the preview folder and returns the new path, or
     * {@code null} when the texture cannot be read.
     */
    @Nullable
    static String relocate(@Nonnull String id, @Nonnull String texture) {
        // The bytes are registered unchanged under a .png name, whatever the source format.
        byte[] data = bytes(texture);
        if (data == null) {
            return null;
        }
        String path = TEXTURE_DIR + id + ".png";
        register(path, data);
        return path;
    }

    /**
     * Never below 32: 0 gives 32, 32 stays 32, and 33 gives 64.
     */
    private static int roundUp(int v) {
        return Math.max(32, (v + 31) / 32 * 32);
    }

    private static void index(@Nonnull JsonObject node, @Nonnull Map<String, JsonObject> byName, @Nonnull int[] maxId) {
        if (node.has("name")) {
            byName.putIfAbsent(node.get("name").getAsString(), node);
        }
        // Tracks the highest numeric id across the whole body, so grafted ids never reuse one.
        maxId[0] = Math.max(maxId[0], idOf(node));
        if (node.has("children")) {
            for (JsonElement c : node.getAsJsonArray("children")) {
                index(c.getAsJsonObject(), byName, maxId);
            }
        }
    }

    /**
     * Missing or non-numeric ids count as 0, so they never raise maxId.
     */
    private static int idOf(@Nonnull JsonObject node) {
        try {
            return node.has("id") ? Integer.parseInt(node.get("id").getAsString()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Gives every node in the tree below {@code node} a fresh id above {@code maxId}, and moves
     * every {@code shape.textureLayout} face offset down by {@code dy}.
     */
    private static void shift(@Nonnull JsonObject node, int dy, @Nonnull int[] maxId) {
        // The counter is raised before use, so the first new id is one above the previous maximum.
        node.addProperty("id", String.valueOf(++maxId[0]));
        if (node.has("shape") && node.get("shape").isJsonObject()) {
            JsonObject shape = node.getAsJsonObject("shape");
            if (shape.has("textureLayout") && shape.get("textureLayout").isJsonObject()) {
                for (var face : shape.getAsJsonObject("textureLayout").entrySet()) {
                    if (!face.getValue().isJsonObject()) {
                        continue;
                    }
                    JsonObject f = face.getValue().getAsJsonObject();
                    if (f.has("offset") && f.get("offset").isJsonObject()) {
                        JsonObject o = f.getAsJsonObject("offset");
                        // Offsets are rounded to whole pixels before the shift: y 2.6 with dy 64
                        // becomes 67, and a missing y becomes dy.
                        long oy = o.has("y") ? Math.round(o.get("y").getAsDouble()) : 0L;
                        o.addProperty("y", oy + dy);
                    }
                }
            }
        }
        if (node.has("children")) {
            for (JsonElement c : node.getAsJsonArray("children")) {
                shift(c.getAsJsonObject(), dy, maxId);
            }
        }
    }

    @Nullable
    private static byte[] bytes(@Nonnull String path) {
        CommonAsset asset = CommonAssetRegistry.getByName(path);
        // join blocks until the asset's data is loaded.
        return asset == null ? null : asset.getBlob().join();
    }

    @Nullable
    private static JsonObject json(@Nonnull String path) {
        byte[] b = bytes(path);
        if (b == null) {
            return null;
        }
        String text = new String(b, StandardCharsets.UTF_8);
        // A leading byte order mark is dropped before parsing.
        if (!text.isEmpty() && text.charAt(0) == '\ufeff') {
            text = text.substring(1);
        }
        return JsonParser.parseString(text).getAsJsonObject();
    }

    @Nullable
    private static BufferedImage image(@Nonnull String path) throws IOException {
        byte[] b = bytes(path);
        // ImageIO.read returns null for a format it cannot decode, which compose treats like a
        // missing texture.
        return b == null ? null : ImageIO.read(new ByteArrayInputStream(b));
    }

    private static void register(@Nonnull String name, @Nonnull byte[] data) {
        // Each call wraps the bytes in a MemoryAsset, so the data is served straight from this
        // array.
        CommonAssetModule.get().addCommonAsset(PACK, new MemoryAsset(name, data), false);
    }

    /** A common asset served from memory. */
    private static final class MemoryAsset extends CommonAsset {
        private final byte[] data;

        MemoryAsset(@Nonnull String name, @Nonnull byte[] data) {
            // The same array goes to the superclass and is kept here to serve reads.
            super(name, data);
            this.data = data;
        }

        /**
         * Returns an already-completed future, so callers' join never waits.
         */
        @Nonnull
        @Override
        protected CompletableFuture<byte[]> getBlob0() {
            return CompletableFuture.completedFuture(data);
        }

        /**
         * Copies at most length bytes, so a request longer than the data returns a copy of the
         * whole array.
         */
        @Nonnull
        @Override
        protected MemorySegment readBlobPrefix(int length) {
            return MemorySegment.ofArray(Arrays.copyOf(data, Math.min(length, data.length)));
        }
    }
}
