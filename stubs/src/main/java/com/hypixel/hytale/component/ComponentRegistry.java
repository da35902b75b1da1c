/*
 * Stand-in for the game server's API (the real server jar is in no registry we reach).
 * Registers a plugin's component kinds. The stand-in keeps entities in memory, so the codec only
 * supplies the empty component; saving is not rebuilt.
 */
package com.hypixel.hytale.component;

import com.hypixel.hytale.codec.builder.BuilderCodec;

import javax.annotation.Nonnull;

public final class ComponentRegistry<ECS_TYPE> {
   @Nonnull
   public <T extends Component<ECS_TYPE>> ComponentType<ECS_TYPE, T> registerComponent(
      @Nonnull Class<T> type, @Nonnull String id, @Nonnull BuilderCodec<T> codec) {
      return new ComponentType<>(codec.getSupplier());
   }
}
