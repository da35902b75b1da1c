/*
 * Stand-in for the game server's API (the real server jar is in no registry we reach).
 * A command a player runs; it runs on the player's world thread with the player's entity.
 */
package com.hypixel.hytale.server.core.command.system.basecommands;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.command.system.AbstractCommand;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import javax.annotation.Nonnull;

public abstract class AbstractPlayerCommand extends AbstractCommand {
   protected AbstractPlayerCommand(@Nonnull String name, @Nonnull String description) {
      super(name, description);
   }

   @Override
   protected final void execute(@Nonnull CommandContext context) {
      PlayerRef player = context.sender();
      Ref<EntityStore> ref = player.getReference();
      Store<EntityStore> store = ref.getStore();
      World world = store.getExternalData().getWorld();
      world.execute(() -> this.execute(context, store, ref, player, world));
   }

   protected abstract void execute(
      @Nonnull CommandContext context, @Nonnull Store<EntityStore> store, @Nonnull Ref<EntityStore> ref, @Nonnull PlayerRef playerRef, @Nonnull World world
   );
}
