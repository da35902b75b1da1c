/*
 * Stand-in for the game server's API (the real server jar is in no registry we reach).
 * An entity effect asset (a .json file below Server/Entity/Effects), by id.
 */
package com.hypixel.hytale.server.core.asset.type.entityeffect.config;

import com.hypixel.hytale.assetstore.AssetStore;

import javax.annotation.Nonnull;

public class EntityEffect {
   private static final AssetStore<EntityEffect> STORE = new AssetStore<>(EntityEffect::getId);

   private String id;

   @Nonnull
   public static AssetStore<EntityEffect> getAssetMap() {
      return STORE;
   }

   @Nonnull
   public String getId() {
      return this.id;
   }
}
