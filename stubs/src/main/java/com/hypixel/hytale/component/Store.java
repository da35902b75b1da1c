/*
 * Stand-in for the game server's API (the real server jar is in no registry we reach).
 * The entities of one world and their components, kept in memory.
 */
package com.hypixel.hytale.component;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class Store<ECS_TYPE> {
   private final ECS_TYPE externalData;
   private final Map<Ref<ECS_TYPE>, Map<ComponentType<ECS_TYPE, ?>, Component<ECS_TYPE>>> entities = new ConcurrentHashMap<>();

   public Store(@Nonnull ECS_TYPE externalData) {
      this.externalData = externalData;
   }

   @Nonnull
   public ECS_TYPE getExternalData() {
      return this.externalData;
   }

   @Nonnull
   public Ref<ECS_TYPE> addEntity() {
      Ref<ECS_TYPE> ref = new Ref<>(this);
      this.entities.put(ref, new ConcurrentHashMap<>());
      return ref;
   }

   boolean holds(@Nonnull Ref<ECS_TYPE> ref) {
      return this.entities.containsKey(ref);
   }

   @Nullable
   @SuppressWarnings("unchecked")
   public <T extends Component<ECS_TYPE>> T getComponent(@Nonnull Ref<ECS_TYPE> ref, @Nonnull ComponentType<ECS_TYPE, T> type) {
      return (T) this.entities.get(ref).get(type);
   }

   @Nonnull
   @SuppressWarnings("unchecked")
   public <T extends Component<ECS_TYPE>> T ensureAndGetComponent(@Nonnull Ref<ECS_TYPE> ref, @Nonnull ComponentType<ECS_TYPE, T> type) {
      return (T) this.entities.get(ref).computeIfAbsent(type, t -> type.create());
   }

   public <T extends Component<ECS_TYPE>> void putComponent(@Nonnull Ref<ECS_TYPE> ref, @Nonnull ComponentType<ECS_TYPE, T> type, @Nonnull T component) {
      this.entities.get(ref).put(type, component);
   }
}
