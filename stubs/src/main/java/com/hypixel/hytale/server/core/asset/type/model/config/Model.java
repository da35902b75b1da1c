/*
 * Stand-in for the game server's API (the real server jar is in no registry we reach).
 * The model an entity shows: model, texture and the attachments worn on it.
 */
package com.hypixel.hytale.server.core.asset.type.model.config;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class Model {
   private final String model;
   private final String texture;
   private final ModelAttachment[] attachments;

   public Model(@Nullable String model, @Nullable String texture, @Nonnull ModelAttachment[] attachments) {
      this.model = model;
      this.texture = texture;
      this.attachments = attachments;
   }

   /** The asset's model at scale 1 with its default attachments (the stand-in draws no random ones). */
   @Nonnull
   public static Model createUnitScaleModel(@Nonnull ModelAsset asset) {
      ModelAttachment[] parts = asset.getDefaultAttachments();
      return new Model(asset.getModel(), asset.getTexture(), parts == null ? new ModelAttachment[0] : parts);
   }

   @Nullable
   public String getModel() {
      return this.model;
   }

   @Nullable
   public String getTexture() {
      return this.texture;
   }

   @Nonnull
   public ModelAttachment[] getAttachments() {
      return this.attachments;
   }
}
