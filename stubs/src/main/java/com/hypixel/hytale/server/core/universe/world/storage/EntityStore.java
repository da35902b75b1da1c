/*
 * Stand-in for the game server's API (the real server jar is in no registry we reach).
 * What an entity store knows beside its entities: its world.
 */
package com.hypixel.hytale.server.core.universe.world.storage;

import com.hypixel.hytale.server.core.universe.world.World;

import javax.annotation.Nonnull;

public final class EntityStore {
   private final World world;

   public EntityStore(@Nonnull World world) {
      this.world = world;
   }

   @Nonnull
   public World getWorld() {
      return this.world;
   }
}
