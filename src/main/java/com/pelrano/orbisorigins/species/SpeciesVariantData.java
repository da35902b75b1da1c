/*
 * One body variant of a version-2 species, as its file gives it: name, parent model asset, model,
 * skin textures, default attachments and attachment slots. Absent lists read as empty.
 */
package com.pelrano.orbisorigins.species;

import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class SpeciesVariantData {
   private String name;
   private String parentModel;
   private String model;
   private List<String> textures;
   private List<DefaultAttachmentDef> defaultAttachments;
   private Map<String, AttachmentSlot> attachments;

   @Nullable
   public String getVariantName() {
      return this.name;
   }

   @Nullable
   public String getParentModel() {
      return this.parentModel;
   }

   @Nullable
   public String getModel() {
      return this.model;
   }

   @Nonnull
   public List<String> getTextures() {
      return this.textures == null ? List.of() : this.textures;
   }

   @Nonnull
   public List<DefaultAttachmentDef> getDefaultAttachments() {
      return this.defaultAttachments == null ? List.of() : this.defaultAttachments;
   }

   @Nonnull
   Map<String, AttachmentSlot> getAttachments() {
      return this.attachments == null ? Map.of() : this.attachments;
   }

   /** An attachment the variant always wears. */
   public static final class DefaultAttachmentDef {
      private String model;
      private String texture;

      @Nullable
      public String getModel() {
         return this.model;
      }

      @Nullable
      public String getTexture() {
         return this.texture;
      }
   }

   /** An attachment slot: its options by key, and whether it may stay empty. */
   static final class AttachmentSlot {
      boolean allowNone;
      Map<String, AttachmentOption> options;
   }
}
