/*
 * Builds the ordered list of cosmetic categories that a species offers for one body variant, for
 * use by a picker. build puts an optional body category first, with one style per variant and one
 * choice per skin texture. After it comes one category per attachment slot that has options.
 * Version-2 species supply slots and options per variant; legacy species get them from
 * SpeciesRegistry, where a "null" key or a null key marks a slot that may be left empty.
 * Attachment options are grouped into styles by shared model and shared " - " name prefix, and
 * labels pass through pretty so raw names become capitalised words.
 */
package com.pelrano.orbisorigins.gui;

import com.pelrano.orbisorigins.species.AttachmentOption;
import com.pelrano.orbisorigins.species.SpeciesData;
import com.pelrano.orbisorigins.species.SpeciesRegistry;
import com.pelrano.orbisorigins.species.SpeciesVariantData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The cosmetic parts of a species, grouped into categories.
 * One builder handles both model formats: version-2 species (per-variant slots + {@link
 * SpeciesVariantData} textures) and legacy ones (attachments from the registry; icons resolved by keyword).
 */
public final class CosmeticCatalog {
   /** Category key for the base body (model choice + skin textures). */
   public static final String BODY = "__body";

   /**
    * Holds only static helpers, so it is never instantiated.
    */
   private CosmeticCatalog() {
   }

   /**
    * A category. {@code key} is the attachment slot or {@link #BODY}. {@code label} is the display
    * name; {@code icon} is the icon name for the category.
    */
   public record Category(
      @Nonnull String key,
      @Nonnull String label,
      @Nonnull String icon,
      boolean allowsNone,
      @Nonnull List<Style> styles
   ) {
      public boolean isBody() {
         return BODY.equals(this.key);
      }

      /**
       * Totals choices across all styles, so a category made only of single-choice styles counts
       * one per style.
       */
      public int choiceCount() {
         int n = 0;
         for (Style s : this.styles) {
            n += s.choices().size();
         }
         return n;
      }
   }

   /**
    * A group of related {@link Choice}s inside a category. {@code name} is the shared
    * grouping prefix or, for loose items, the item's own name.
    */
   public record Style(@Nonnull String name, @Nonnull List<Choice> choices) {
      /** Preview item of the first choice, or {@code null} when there are no choices. */
      @Nullable
      public String previewItem() {
         // The first choice stands for the whole style, so the choice order built by group or
         // bodyCategory decides the preview.
         return this.choices.isEmpty() ? null : this.choices.get(0).previewItem();
      }
   }

   /**
    * One selectable cosmetic. {@code previewItem} is the item used for its preview;
    * {@code variantIndex} is the body variant it belongs to.
    */
   public record Choice(
      @Nullable String key,
      @Nonnull String label,
      @Nullable String texture,
      @Nullable String previewItem,
      int variantIndex
   ) {
   }

   /**
    * Returns categories in display order: body first when present, then slots in the order the
    * species or registry yields them. Player-model species always get an empty list, so callers
    * must handle zero categories. The body category covers every variant, not only variantIndex,
    * and bodyLabel becomes its label.
    */
   @Nonnull
   public static List<Category> build(@Nonnull SpeciesData species, int variantIndex, @Nonnull String bodyLabel) {
      List<Category> out = new ArrayList<>();
      if (species.usesPlayerModel()) {
         return out;
      } else {
         Category body = bodyCategory(species, bodyLabel);
         if (body != null) {
            out.add(body);
         }

         if (species.isVersion2()) {
            for (String slot : species.getAttachmentSlotNames(variantIndex)) {
               Map<String, AttachmentOption> options = species.getAttachmentOptions(variantIndex, slot);
               // Slots with no options are left out rather than shown as empty categories.
               if (!options.isEmpty()) {
                  out.add(
                     new Category(
                        slot, pretty(slot), iconFor(slot), species.attachmentAllowsNone(variantIndex, slot), group(options)
                     )
                  );
               }
            }
         } else {
            // Legacy attachments are looked up against the model name of the selected variant.
            String activeModel = species.getModelName(variantIndex);
            Map<String, Map<String, AttachmentOption>> slots = SpeciesRegistry.getAvailableAttachments(
               species, variantIndex, activeModel
            );

            for (Map.Entry<String, Map<String, AttachmentOption>> e : slots.entrySet()) {
               // Copies the slot map so the removals below change only this local map, not the one
               // returned by the registry.
               Map<String, AttachmentOption> options = new LinkedHashMap<>(e.getValue());
               // A "null" key mapped to a non-null value, or any null key, means the slot may be
               // left empty; both are then removed so they never become choices. For example
               // {"null"→x, "horns"→y} gives allowsNone true and the single option horns.
               boolean allowsNone = options.remove("null") != null || options.containsKey(null);
               options.remove(null);
               // A slot whose only entries were the empty markers is dropped.
               if (!options.isEmpty()) {
                  out.add(new Category(e.getKey(), pretty(e.getKey()), iconFor(e.getKey()), allowsNone, group(options)));
               }
            }
         }

         return out;
      }
   }

   /**
    * Returns null when there is nothing to choose, meaning at most one style and at most one
    * choice in total: one variant with one texture, or zero variants. One variant with three
    * textures still yields a category, as do two variants with one choice each.
    */
   @Nullable
   private static Category bodyCategory(@Nonnull SpeciesData species, @Nonnull String label) {
      int variants = species.getVariantCount();
      List<Style> styles = new ArrayList<>();
      int textures = 0;

      for (int vi = 0; vi < variants; vi++) {
         List<Choice> choices = new ArrayList<>();
         String name;
         if (species.isVersion2()) {
            SpeciesVariantData v = species.getVariantData(vi);
            // Missing variant data skips the index, so it adds neither a style nor a count.
            if (v == null) {
               continue;
            }

            // Falls back to the prettified parent model name when the variant has no name of its
            // own.
            name = v.getVariantName() != null ? v.getVariantName() : pretty(v.getParentModel());
            // Computed once for the whole texture list so leading words shared by all of them are
            // stripped.
            List<String> labels = textureLabels(v.getTextures());

            for (int ti = 0; ti < v.getTextures().size(); ti++) {
               String t = v.getTextures().get(ti);
               // single-skin variant: label the skin with the variant name
               String skin = v.getTextures().size() == 1 ? name : labels.get(ti);
               choices.add(new Choice(t, skin, t, DisplayItems.forSpecies(species, vi, t), vi));
            }

            if (choices.isEmpty()) {
               // A variant without textures still gets one choice, with null key and texture, so
               // it stays selectable.
               choices.add(new Choice(null, name, null, DisplayItems.forSpecies(species, vi, null), vi));
            }
         } else {
            name = pretty(species.getModelName(vi));
            // Legacy species offer exactly one untextured choice per variant, named from its
            // model.
            choices.add(new Choice(null, name, null, DisplayItems.forSpecies(species, vi, null), vi));
         }

         // Counts choices, including placeholder ones, not only real textures.
         textures += choices.size();
         styles.add(new Style(name, choices));
      }

      return styles.size() <= 1 && textures <= 1 ? null : new Category(BODY, label, "BodyCharacteristic", false, styles);
   }

   /**
    * Options are first bucketed by model in first-seen order, with null option values dropped. A
    * bucket becomes one shared style only when it has two or more options whose names all split at
    * " - " with the same prefix. For example, "Horns - Short" and "Horns - Long" give style Horns
    * with choices Short and Long. Otherwise each option becomes its own single-choice style.
    * Attachment choices always carry variant index 0.
    */
   @Nonnull
   private static List<Style> group(@Nonnull Map<String, AttachmentOption> options) {
      Map<String, List<String>> byModel = new LinkedHashMap<>();

      for (Map.Entry<String, AttachmentOption> e : options.entrySet()) {
         if (e.getValue() != null) {
            byModel.computeIfAbsent(e.getValue().getModel(), k -> new ArrayList<>()).add(e.getKey());
         }
      }

      List<Style> styles = new ArrayList<>();

      for (List<String> keys : byModel.values()) {
         String prefix = null;
         boolean shared = keys.size() > 1;

         for (String k : keys) {
            String[] split = split(nameOf(options.get(k), k));
            // Any name without a separator, or with a different prefix, cancels sharing for the
            // whole bucket.
            if (split == null || prefix != null && !prefix.equals(split[0])) {
               shared = false;
               break;
            }

            prefix = split[0];
         }

         if (shared) {
            List<Choice> choices = new ArrayList<>();

            for (String k : keys) {
               AttachmentOption o = options.get(k);
               // Cannot be null here, since the split succeeded for every key of this bucket in
               // the check above.
               String[] split = split(nameOf(o, k));
               choices.add(new Choice(k, split[1], o.getTexture(), DisplayItems.forAttachment(o), 0));
            }

            styles.add(new Style(prefix, choices));
         } else {
            for (String k : keys) {
               AttachmentOption o = options.get(k);
               String name = nameOf(o, k);
               styles.add(new Style(name, List.of(new Choice(k, name, o.getTexture(), DisplayItems.forAttachment(o), 0))));
            }
         }
      }

      return styles;
   }

   @Nonnull
   private static String nameOf(@Nonnull AttachmentOption o, @Nonnull String key) {
      // Prefers a non-blank display name; otherwise the option key is prettified.
      String n = o.getDisplayName();
      return n != null && !n.isBlank() ? n : pretty(key);
   }

   /** Splits a full item name at the first {@code " - "}; {@code null} when there's no separator. */
   @Nullable
   private static String[] split(@Nonnull String name) {
      int i = name.indexOf(" - ");
      // Requires at least one character before the separator and at least one after it. "Horns -
      // Long" splits at 5 into Horns and Long, while "Horns - " or " - Long" returns null.
      return i > 0 && i + 3 < name.length()
         ? new String[]{name.substring(0, i).trim(), name.substring(i + 3).trim()}
         : null;
   }

   /** Short label for a skin swatch: the texture filename, prettified, without the extension. */
   @Nonnull
   static String textureLabel(@Nonnull String texturePath) {
      // Keeps the text after the last slash, or the whole path when there is none, because
      // lastIndexOf then returns -1.
      String file = texturePath.substring(texturePath.lastIndexOf('/') + 1);
      // The extension check ignores case, so ".PNG" is removed too; other extensions stay in the
      // label. "skins/fox_red_texture.png" gives "Fox Red Texture".
      if (file.toLowerCase(Locale.ROOT).endsWith(".png")) {
         file = file.substring(0, file.length() - 4);
      }

      return pretty(file);
   }

   /**
    * Short swatch labels for a set of textures: the words of each filename after the common
    * leading words are dropped (filler words removed), falling back to {@code #n} when nothing remains.
    */
   @Nonnull
   static List<String> textureLabels(@Nonnull List<String> texturePaths) {
      List<String[]> words = new ArrayList<>();

      for (String t : texturePaths) {
         words.add(textureLabel(t).split(" "));
      }

      // Counts leading words shared by every label, compared without case. It stops before any
      // label would be left with no words, since each must be longer than common + 1. For "Fox Red
      // Texture" and "Fox Blue Texture", common ends at 1; a single texture keeps it at 0.
      int common = 0;
      if (words.size() > 1) {
         scan:
         while (true) {
            for (String[] w : words) {
               if (w.length <= common + 1 || !w[common].equalsIgnoreCase(words.get(0)[common])) {
                  break scan;
               }
            }

            common++;
         }
      }

      List<String> out = new ArrayList<>();

      for (int i = 0; i < words.size(); i++) {
         List<String> kept = new ArrayList<>();
         String[] w = words.get(i);

         for (int j = common; j < w.length; j++) {
            String s = w[j].toLowerCase(Locale.ROOT);
            // Filler words are dropped only when two or more words remain; a lone remaining word
            // is always kept. So "Red Texture" becomes "Red", while a lone "Texture" survives
            // until the check below.
            if (w.length - common <= 1 || !s.equals("model") && !s.equals("texture") && !s.equals("skin") && !s.equals("greyscale")) {
               kept.add(w[j]);
            }
         }

         String label = String.join(" ", kept).trim();
         // An empty label or the bare word texture falls back to a one-based index, e.g. "#2" for
         // the second texture.
         out.add(!label.isEmpty() && !label.equalsIgnoreCase("texture") ? label : "#" + (i + 1));
      }

      return out;
   }

   /** Replaces underscores with spaces and capitalises the first letter of each word. */
   @Nonnull
   static String pretty(@Nullable String raw) {
      // Null or blank input gives an empty string rather than null.
      if (raw == null || raw.isBlank()) {
         return "";
      } else {
         String s = raw.replace('_', ' ').trim();
         StringBuilder b = new StringBuilder(s.length());
         boolean up = true;

         for (char c : s.toCharArray()) {
            // Only the first character and characters after a space are upper-cased; the rest keep
            // their case, so "fox_RED" becomes "Fox RED".
            b.append(up ? Character.toUpperCase(c) : c);
            up = c == ' ';
         }

         return b.toString();
      }
   }

   /** Picks an icon name from whatever body part the slot name mentions. */
   @Nonnull
   static String iconFor(@Nonnull String slot) {
      // Checks run in a fixed order and test substrings, so earlier matches win. Facial hair is
      // tested before ears because "beard" contains "ear", and "eyebrow" is tested before "eye".
      String s = slot.toLowerCase(Locale.ROOT);
      if (s.contains("hair")) {
         return "Haircut";
      } else if (!s.contains("beard") && !s.contains("mustache") && !s.contains("moustache")) {
         if (s.contains("eyebrow")) {
            return "Eyebrows";
         } else if (s.contains("eyelash") || s.contains("eye")) {
            return "Eyes";
         } else if (!s.contains("glass") && !s.contains("mask") && !s.contains("pipe")) {
            if (!s.contains("mouth") && !s.contains("teeth") && !s.contains("tusk") && !s.contains("jaw") && !s.contains("fang")) {
               if (s.contains("ear")) {
                  return "Ears";
               } else if (s.contains("face")) {
                  return "Face";
               } else if (s.contains("head") || s.contains("hat") || s.contains("helm") || s.contains("horn")) {
                  return "HeadAccessory";
               } else if (s.contains("neck") || s.contains("jewel") || s.contains("necklace")) {
                  return "EarAccessory";
               } else if (s.contains("cape") || s.contains("cloak") || s.contains("back") || s.contains("wing")) {
                  return "Cape";
               } else if (s.contains("hand") || s.contains("glove") || s.contains("arm")) {
                  return "Gloves";
               } else if (s.contains("shoe") || s.contains("feet") || s.contains("foot") || s.contains("boot")) {
                  return "Shoes";
               } else if (s.contains("leg") || s.contains("pant")) {
                  return "Pants";
               } else if (s.contains("pelvis") || s.contains("belt") || s.contains("waist")) {
                  return "Overpants";
               } else if (s.contains("shoulder")) {
                  return "Torso";
               } else if (s.contains("chest") || s.contains("cloth") || s.contains("outfit") || s.contains("shirt") || s.contains("top")) {
                  return "Overtop";
               } else {
                  // Tail and body slots get the body-characteristic icon; any name matching none
                  // of the checks gets Various.
                  return s.contains("tail") || s.contains("body") ? "BodyCharacteristic" : "Various";
               }
            } else {
               return "Mouth";
            }
         } else {
            return "FaceAccessory";
         }
      } else {
         return "FacialHair";
      }
   }
}
