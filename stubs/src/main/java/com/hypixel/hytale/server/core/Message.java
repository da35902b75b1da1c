/*
 * Stand-in for the game server's API (the real server jar is in no registry we reach).
 * A chat message.
 */
package com.hypixel.hytale.server.core;

import javax.annotation.Nonnull;

public final class Message {
   private final String text;

   private Message(@Nonnull String text) {
      this.text = text;
   }

   @Nonnull
   public static Message raw(@Nonnull String text) {
      return new Message(text);
   }

   @Nonnull
   public String getRawText() {
      return this.text;
   }
}
