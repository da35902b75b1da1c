/*
 * Stand-in for the game server's API (the real server jar is in no registry we reach).
 * An item asset: only what a preview item sets and the console's item line prints.
 */
package com.hypixel.hytale.server.core.asset.type.item.config;

import com.hypixel.hytale.assetstore.AssetStore;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class Item {
   private static final AssetStore<Item> STORE = new AssetStore<>(Item::getId);
   public static final Item UNKNOWN = new Item();

   protected String id = "Unknown";
   protected String model;
   protected String texture = "Items/Unknown.png";
   protected boolean variant;
   protected String[] categories;
   protected int maxStack = 1;
   protected float scale = 1F;
   protected AssetIconProperties iconProperties;

   private Item() {
   }

   protected Item(@Nonnull Item other) {
      this.id = other.id;
      this.model = other.model;
      this.texture = other.texture;
      this.variant = other.variant;
      this.categories = other.categories;
      this.maxStack = other.maxStack;
      this.scale = other.scale;
      this.iconProperties = other.iconProperties;
   }

   @Nonnull
   public static AssetStore<Item> getAssetMap() {
      return STORE;
   }

   @Nonnull
   public static AssetStore<Item> getAssetStore() {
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
   public AssetIconProperties getIconProperties() {
      return this.iconProperties;
   }
}
