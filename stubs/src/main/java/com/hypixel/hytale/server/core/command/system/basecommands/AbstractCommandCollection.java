/*
 * Stand-in for the game server's API (the real server jar is in no registry we reach).
 * A command that only groups subcommands; run alone, it replies with its usage.
 */
package com.hypixel.hytale.server.core.command.system.basecommands;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.AbstractCommand;
import com.hypixel.hytale.server.core.command.system.CommandContext;

import javax.annotation.Nonnull;

public abstract class AbstractCommandCollection extends AbstractCommand {
   protected AbstractCommandCollection(@Nonnull String name, @Nonnull String description) {
      super(name, description);
   }

   @Override
   protected final void execute(@Nonnull CommandContext context) {
      context.sendMessage(Message.raw(this.usage()));
   }
}
