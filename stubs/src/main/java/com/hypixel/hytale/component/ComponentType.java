/*
 * Stand-in for the game server's API (the real server jar is in no registry we reach).
 * The key of one kind of component in a store; it knows how to make an empty one.
 */
package com.hypixel.hytale.component;

import java.util.function.Supplier;

import javax.annotation.Nullable;

public final class ComponentType<ECS_TYPE, T extends Component<ECS_TYPE>> {
   @Nullable
   private final Supplier<T> factory;

   /** A null factory marks a component that is only ever put, never ensured. */
   public ComponentType(@Nullable Supplier<T> factory) {
      this.factory = factory;
   }

   T create() {
      return this.factory.get();
   }
}
