/*
 * Stand-in for the game server's API (the real server jar is in no registry we reach).
 * Argument types: how a word becomes a value.
 */
package com.hypixel.hytale.server.core.command.system;

import javax.annotation.Nonnull;

public final class ArgTypes {
   public static final Type<String> STRING = raw -> raw;

   private ArgTypes() {
   }

   @FunctionalInterface
   public interface Type<T> {
      @Nonnull
      T parse(@Nonnull String raw);
   }
}
