/*
 * Stand-in for the game server's API (the real server jar is in no registry we reach).
 * A codec for an object built field by field. The stand-in keeps only the way to make an empty
 * object; fields are listed but not stored.
 */
package com.hypixel.hytale.codec.builder;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;

import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.annotation.Nonnull;

public final class BuilderCodec<T> implements Codec<T> {
   private final Supplier<T> supplier;

   private BuilderCodec(@Nonnull Supplier<T> supplier) {
      this.supplier = supplier;
   }

   @Nonnull
   public static <T> Builder<T> builder(@Nonnull Class<T> type, @Nonnull Supplier<T> supplier) {
      return new Builder<>(supplier);
   }

   @Nonnull
   public Supplier<T> getSupplier() {
      return this.supplier;
   }

   public static final class Builder<T> {
      private final Supplier<T> supplier;

      private Builder(@Nonnull Supplier<T> supplier) {
         this.supplier = supplier;
      }

      @Nonnull
      public <F> Builder<T> append(@Nonnull KeyedCodec<F> key, @Nonnull BiConsumer<T, F> setter, @Nonnull Function<T, F> getter) {
         return this;
      }

      @Nonnull
      public Builder<T> add() {
         return this;
      }

      @Nonnull
      public BuilderCodec<T> build() {
         return new BuilderCodec<>(this.supplier);
      }
   }
}
