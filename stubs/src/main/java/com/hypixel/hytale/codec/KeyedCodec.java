/*
 * Stand-in for the game server's API (the real server jar is in no registry we reach).
 * A codec under the key it is stored with.
 */
package com.hypixel.hytale.codec;

import javax.annotation.Nonnull;

public final class KeyedCodec<T> {
   private final String key;
   private final Codec<T> codec;

   public KeyedCodec(@Nonnull String key, @Nonnull Codec<T> codec) {
      this.key = key;
      this.codec = codec;
   }
}
