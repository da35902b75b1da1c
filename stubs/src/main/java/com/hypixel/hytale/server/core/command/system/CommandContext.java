/*
 * Stand-in for the game server's API (the real server jar is in no registry we reach).
 * One run of a command: who sent it and the words given for its arguments.
 */
package com.hypixel.hytale.server.core.command.system;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.universe.PlayerRef;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

public final class CommandContext {
   final Map<OptionalArg<?>, String> input = new HashMap<>();
   private final PlayerRef sender;

   CommandContext(@Nonnull PlayerRef sender) {
      this.sender = sender;
   }

   @Nonnull
   public PlayerRef sender() {
      return this.sender;
   }

   public boolean provided(@Nonnull OptionalArg<?> arg) {
      return this.input.containsKey(arg);
   }

   public void sendMessage(@Nonnull Message message) {
      this.sender.sendMessage(message);
   }
}
