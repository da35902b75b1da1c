/*
 * One species as its file gives it. Version-2 species (Version 2 or more) describe each variant
 * in Variants; older ones name one model asset a variant in Models. Absent lists read as empty,
 * and an index outside the variants gives null or empty results.
 */
package com.pelrano.orbisorigins.species;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class SpeciesData {
   private String id;
   private String displayName;
   private int version;
   private boolean usePlayerModel;
   private List<String> abilities;
   private List<SpeciesVariantData> variants;
   private List<String> models;

   @Nonnull
   public String getId() {
      return this.id;
   }

   @Nonnull
   public String getDisplayName() {
      return this.displayName != null ? this.displayName : this.id;
   }

   public boolean isVersion2() {
      return this.version >= 2;
   }

   public boolean usesPlayerModel() {
      return this.usePlayerModel;
   }

   @Nonnull
   public List<String> getAbilities() {
      return this.abilities == null ? List.of() : this.abilities;
   }

   public int getVariantCount() {
      List<?> list = this.isVersion2() ? this.variants : this.models;
      return list == null ? 0 : list.size();
   }

   @Nullable
   public SpeciesVariantData getVariantData(int variantIndex) {
      return this.isVersion2() && variantIndex >= 0 && variantIndex < this.getVariantCount() ? this.variants.get(variantIndex) : null;
   }

   /** The model asset of a variant: a legacy species' entry in Models, a version-2 variant's parent model. */
   @Nullable
   public String getModelName(int variantIndex) {
      if (this.isVersion2()) {
         SpeciesVariantData v = this.getVariantData(variantIndex);
         return v == null ? null : v.getParentModel();
      }
      return variantIndex >= 0 && variantIndex < this.getVariantCount() ? this.models.get(variantIndex) : null;
   }

   @Nonnull
   public Set<String> getAttachmentSlotNames(int variantIndex) {
      SpeciesVariantData v = this.getVariantData(variantIndex);
      return v == null ? Set.of() : v.getAttachments().keySet();
   }

   @Nonnull
   public Map<String, AttachmentOption> getAttachmentOptions(int variantIndex, @Nonnull String slot) {
      SpeciesVariantData.AttachmentSlot s = this.slot(variantIndex, slot);
      return s == null || s.options == null ? Map.of() : s.options;
   }

   public boolean attachmentAllowsNone(int variantIndex, @Nonnull String slot) {
      SpeciesVariantData.AttachmentSlot s = this.slot(variantIndex, slot);
      return s != null && s.allowNone;
   }

   @Nullable
   private SpeciesVariantData.AttachmentSlot slot(int variantIndex, @Nonnull String slot) {
      SpeciesVariantData v = this.getVariantData(variantIndex);
      return v == null ? null : v.getAttachments().get(slot);
   }
}
