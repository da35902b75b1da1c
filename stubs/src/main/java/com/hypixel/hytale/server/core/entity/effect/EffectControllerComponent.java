/*
 * Stand-in for the game server's API (the real server jar is in no registry we reach).
 * The effects active on an entity. The stand-in keeps infinite effects only.
 */
package com.hypixel.hytale.server.core.entity.effect;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.asset.type.entityeffect.config.EntityEffect;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import javax.annotation.Nonnull;

public class EffectControllerComponent implements Component<EntityStore> {
   private static final ComponentType<EntityStore, EffectControllerComponent> TYPE = new ComponentType<>(EffectControllerComponent::new);
   private final Map<String, EntityEffect> active = new ConcurrentSkipListMap<>();

   @Nonnull
   public static ComponentType<EntityStore, EffectControllerComponent> getComponentType() {
      return TYPE;
   }

   public void addInfiniteEffect(@Nonnull EntityEffect effect) {
      this.active.put(effect.getId(), effect);
   }

   public void removeEffect(@Nonnull EntityEffect effect) {
      this.active.remove(effect.getId());
   }

   @Nonnull
   public Collection<EntityEffect> getActiveEffects() {
      return this.active.values();
   }
}
