/*
 * Stand-in for the game server's API (the real server jar is in no registry we reach).
 * Every common asset by name.
 */
package com.hypixel.hytale.server.core.asset.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class CommonAssetRegistry {
   static final Map<String, CommonAsset> ASSETS = new ConcurrentHashMap<>();

   private CommonAssetRegistry() {
   }

   @Nullable
   public static CommonAsset getByName(@Nonnull String name) {
      return ASSETS.get(name);
   }
}
