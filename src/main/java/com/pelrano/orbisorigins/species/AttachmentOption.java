/*
 * One choice of an attachment slot: a model, its texture and an optional display name. Version-2
 * species list them in their files; legacy species get them from a model asset's random
 * attachment sets.
 */
package com.pelrano.orbisorigins.species;

import javax.annotation.Nullable;

public final class AttachmentOption {
   private String model;
   private String texture;
   private String displayName;

   public AttachmentOption(@Nullable String model, @Nullable String texture) {
      this.model = model;
      this.texture = texture;
   }

   @Nullable
   public String getModel() {
      return this.model;
   }

   @Nullable
   public String getTexture() {
      return this.texture;
   }

   @Nullable
   public String getDisplayName() {
      return this.displayName;
   }
}
