/*
 * Stand-in for the game server's API (the real server jar is in no registry we reach).
 * A plugin: the server calls setup, then start, and shutdown when it stops.
 */
package com.hypixel.hytale.server.core.plugin;

import com.hypixel.hytale.component.ComponentRegistry;
import com.hypixel.hytale.logger.HytaleLogger;
import com.hypixel.hytale.server.core.command.system.CommandRegistry;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.nio.file.Path;

import javax.annotation.Nonnull;

public abstract class JavaPlugin {
   private final JavaPluginInit init;
   private final HytaleLogger logger = new HytaleLogger(this.getClass().getSimpleName());
   private final CommandRegistry commandRegistry = new CommandRegistry();
   private final ComponentRegistry<EntityStore> entityStoreRegistry = new ComponentRegistry<>();

   public JavaPlugin(@Nonnull JavaPluginInit init) {
      this.init = init;
   }

   protected void setup() {
   }

   protected void start() {
   }

   protected void shutdown() {
   }

   @Nonnull
   public Path getDataDirectory() {
      return this.init.getDataDirectory();
   }

   @Nonnull
   public HytaleLogger getLogger() {
      return this.logger;
   }

   @Nonnull
   public CommandRegistry getCommandRegistry() {
      return this.commandRegistry;
   }

   @Nonnull
   public ComponentRegistry<EntityStore> getEntityStoreRegistry() {
      return this.entityStoreRegistry;
   }
}
