/*
 * Stand-in for the game server's API (the real server jar is in no registry we reach).
 * Registers a plugin's commands in the server's one command table, and runs a player's command.
 */
package com.hypixel.hytale.server.core.command.system;

import com.hypixel.hytale.server.core.universe.PlayerRef;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;

public final class CommandRegistry {
   private static final Map<String, AbstractCommand> COMMANDS = new ConcurrentHashMap<>();

   public void registerCommand(@Nonnull AbstractCommand command) {
      COMMANDS.put(command.getName(), command);
   }

   /** Runs "name words..." (the text after the slash) for the player; false when no command has that name. */
   public static boolean dispatch(@Nonnull PlayerRef sender, @Nonnull String line) {
      List<String> words = Arrays.asList(line.trim().split("\\s+"));
      AbstractCommand command = COMMANDS.get(words.get(0));
      if (command == null) {
         return false;
      }
      command.run(sender, words.subList(1, words.size()));
      return true;
   }
}
