/*
 * Stand-in for the game server's API (the real server jar is in no registry we reach).
 * Adds common assets to the registry; a later asset of the same name replaces the earlier one.
 */
package com.hypixel.hytale.server.core.asset.common;

import javax.annotation.Nonnull;

public final class CommonAssetModule {
   private static final CommonAssetModule INSTANCE = new CommonAssetModule();

   @Nonnull
   public static CommonAssetModule get() {
      return INSTANCE;
   }

   public void addCommonAsset(@Nonnull String pack, @Nonnull CommonAsset asset, boolean log) {
      CommonAssetRegistry.ASSETS.put(asset.getName(), asset);
   }
}
