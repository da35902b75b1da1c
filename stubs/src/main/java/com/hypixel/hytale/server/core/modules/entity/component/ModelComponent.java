/*
 * Stand-in for the game server's API (the real server jar is in no registry we reach).
 * The model an entity shows.
 */
package com.hypixel.hytale.server.core.modules.entity.component;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.asset.type.model.config.Model;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import javax.annotation.Nonnull;

public class ModelComponent implements Component<EntityStore> {
   private static final ComponentType<EntityStore, ModelComponent> TYPE = new ComponentType<>(null);
   private final Model model;

   public ModelComponent(@Nonnull Model model) {
      this.model = model;
   }

   @Nonnull
   public static ComponentType<EntityStore, ModelComponent> getComponentType() {
      return TYPE;
   }

   @Nonnull
   public Model getModel() {
      return this.model;
   }
}
