/*
 * Stand-in for the game server's API (the real server jar is in no registry we reach).
 * A reference to one entity of a store; valid while the store holds the entity.
 */
package com.hypixel.hytale.component;

import javax.annotation.Nonnull;

public final class Ref<ECS_TYPE> {
   private final Store<ECS_TYPE> store;

   Ref(@Nonnull Store<ECS_TYPE> store) {
      this.store = store;
   }

   @Nonnull
   public Store<ECS_TYPE> getStore() {
      return this.store;
   }

   public boolean isValid() {
      return this.store.holds(this);
   }
}
