/*
 * Stand-in for the game server's API (the real server jar is in no registry we reach).
 * The player's own look, as the model it gives.
 */
package com.hypixel.hytale.server.core.modules.entity.player;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.asset.type.model.config.Model;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import javax.annotation.Nonnull;

public class PlayerSkinComponent implements Component<EntityStore> {
   private static final ComponentType<EntityStore, PlayerSkinComponent> TYPE = new ComponentType<>(null);
   private final Model model;

   public PlayerSkinComponent(@Nonnull Model model) {
      this.model = model;
   }

   @Nonnull
   public static ComponentType<EntityStore, PlayerSkinComponent> getComponentType() {
      return TYPE;
   }

   @Nonnull
   public Model getModel() {
      return this.model;
   }
}
