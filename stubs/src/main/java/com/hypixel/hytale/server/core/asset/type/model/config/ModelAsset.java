/*
 * Stand-in for the game server's API (the real server jar is in no registry we reach).
 * A model asset (a .json file below Server/Models): Model, Texture, DefaultAttachments and
 * RandomAttachmentSets (slot -> key -> attachment).
 */
package com.hypixel.hytale.server.core.asset.type.model.config;

import com.hypixel.hytale.assetstore.AssetStore;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ModelAsset {
   private static final AssetStore<ModelAsset> STORE = new AssetStore<>(ModelAsset::getId);

   private String id;
   private String model;
   private String texture;
   private ModelAttachment[] defaultAttachments;
   private Map<String, Map<String, ModelAttachment>> randomAttachmentSets;

   @Nonnull
   public static AssetStore<ModelAsset> getAssetMap() {
      return STORE;
   }

   @Nonnull
   public String getId() {
      return this.id;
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
   public ModelAttachment[] getDefaultAttachments() {
      return this.defaultAttachments;
   }

   @Nullable
   public Map<String, Map<String, ModelAttachment>> getRandomAttachmentSets() {
      return this.randomAttachmentSets;
   }
}
