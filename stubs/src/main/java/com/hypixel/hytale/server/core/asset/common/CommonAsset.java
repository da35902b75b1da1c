/*
 * Stand-in for the game server's API (the real server jar is in no registry we reach).
 * A file the clients download (model, texture), named by its path below Common/.
 */
package com.hypixel.hytale.server.core.asset.common;

import java.lang.foreign.MemorySegment;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;

public abstract class CommonAsset {
   private final String name;

   /** The real server hashes the bytes for the clients' cache; the stand-in has no clients. */
   protected CommonAsset(@Nonnull String name, @Nonnull byte[] bytes) {
      this.name = name;
   }

   @Nonnull
   public String getName() {
      return this.name;
   }

   @Nonnull
   public CompletableFuture<byte[]> getBlob() {
      return this.getBlob0();
   }

   @Nonnull
   protected abstract CompletableFuture<byte[]> getBlob0();

   @Nonnull
   protected abstract MemorySegment readBlobPrefix(int length);
}
