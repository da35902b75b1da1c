/*
 * Stand-in for the game server's API (the real server jar is in no registry we reach).
 * A model and texture worn on a model, as a model asset file lists it.
 */
package com.hypixel.hytale.server.core.asset.type.model.config;

import javax.annotation.Nullable;

public class ModelAttachment {
   private String model;
   private String texture;
   private String gradientSet;

   public ModelAttachment(@Nullable String model, @Nullable String texture, @Nullable String gradientSet) {
      this.model = model;
      this.texture = texture;
      this.gradientSet = gradientSet;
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
   public String getGradientSet() {
      return this.gradientSet;
   }
}
