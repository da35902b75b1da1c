/*
 * Stand-in for the game server's API (the real server jar is in no registry we reach).
 * A command run at once on the caller's thread.
 */
package com.hypixel.hytale.server.core.command.system.basecommands;

import com.hypixel.hytale.server.core.command.system.AbstractCommand;
import com.hypixel.hytale.server.core.command.system.CommandContext;

import javax.annotation.Nonnull;

public abstract class CommandBase extends AbstractCommand {
   protected CommandBase(@Nonnull String name, @Nonnull String description) {
      super(name, description);
   }

   @Override
   protected final void execute(@Nonnull CommandContext context) {
      this.executeSync(context);
   }

   protected abstract void executeSync(@Nonnull CommandContext context);
}
