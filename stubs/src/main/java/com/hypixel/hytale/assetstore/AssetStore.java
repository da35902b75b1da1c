/*
 * Stand-in for the game server's API (the real server jar is in no registry we reach).
 * The assets of one type, by id: both the asset map and the store that loads into it.
 */
package com.hypixel.hytale.assetstore;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class AssetStore<T> {
   private final Map<String, T> assets = new ConcurrentHashMap<>();
   private final Function<T, String> idOf;

   public AssetStore(@Nonnull Function<T, String> idOf) {
      this.idOf = idOf;
   }

   @Nullable
   public T getAsset(@Nullable String id) {
      return id == null ? null : this.assets.get(id);
   }

   public void loadAssets(@Nonnull String pack, @Nonnull List<T> loaded) {
      for (T asset : loaded) {
         this.assets.put(this.idOf.apply(asset), asset);
      }
   }
}
