/*
 * Stand-in for the game server's API (the real server jar is in no registry we reach).
 * An argument a command may be given.
 */
package com.hypixel.hytale.server.core.command.system;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class OptionalArg<T> {
   final String name;
   private final ArgTypes.Type<T> type;

   OptionalArg(@Nonnull String name, @Nonnull ArgTypes.Type<T> type) {
      this.name = name;
      this.type = type;
   }

   /** The value given in this run, or null when none was. */
   @Nullable
   public T get(@Nonnull CommandContext context) {
      String raw = context.input.get(this);
      return raw == null ? null : this.type.parse(raw);
   }
}
