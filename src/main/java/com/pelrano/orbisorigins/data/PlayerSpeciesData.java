/*
 * The player's species choice, kept as a component on the player entity and saved by the server
 * through CODEC: chosen species id (none at first), variant index, abilities disabled and model
 * hidden. The static helpers read and write it for a player entity, adding it when missing.
 */
package com.pelrano.orbisorigins.data;

import com.pelrano.orbisorigins.species.SpeciesData;
import com.pelrano.orbisorigins.species.SpeciesRegistry;
import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class PlayerSpeciesData implements Component<EntityStore> {
   public static final BuilderCodec<PlayerSpeciesData> CODEC = BuilderCodec.builder(PlayerSpeciesData.class, PlayerSpeciesData::new)
      .append(new KeyedCodec<>("SpeciesId", Codec.STRING), (d, v) -> d.speciesId = v, d -> d.speciesId)
      .add()
      .append(new KeyedCodec<>("VariantIndex", Codec.INTEGER), (d, v) -> d.variantIndex = v, d -> d.variantIndex)
      .add()
      .append(new KeyedCodec<>("AbilitiesDisabled", Codec.BOOLEAN), (d, v) -> d.abilitiesDisabled = v, d -> d.abilitiesDisabled)
      .add()
      .append(new KeyedCodec<>("ModelHidden", Codec.BOOLEAN), (d, v) -> d.modelHidden = v, d -> d.modelHidden)
      .add()
      .build();

   private static ComponentType<EntityStore, PlayerSpeciesData> componentType;

   @Nullable
   private String speciesId;
   private int variantIndex;
   private boolean abilitiesDisabled;
   private boolean modelHidden;

   /** Set once by the plugin when it registers the component. */
   public static void setComponentType(@Nonnull ComponentType<EntityStore, PlayerSpeciesData> type) {
      componentType = type;
   }

   @Nonnull
   public static PlayerSpeciesData get(@Nonnull Ref<EntityStore> ref, @Nonnull Store<EntityStore> store) {
      return store.ensureAndGetComponent(ref, componentType);
   }

   public static boolean getAbilitiesDisabled(@Nonnull Ref<EntityStore> ref, @Nonnull Store<EntityStore> store) {
      return get(ref, store).abilitiesDisabled;
   }

   public static void setAbilitiesDisabled(@Nonnull Ref<EntityStore> ref, @Nonnull Store<EntityStore> store, boolean disabled) {
      get(ref, store).abilitiesDisabled = disabled;
   }

   public static boolean hasChosenSpecies(@Nonnull Ref<EntityStore> ref, @Nonnull Store<EntityStore> store, @Nonnull World world) {
      return get(ref, store).speciesId != null;
   }

   /** The chosen species id while the registry still knows it, else the default species' id. */
   @Nullable
   public static String getEffectiveSpeciesId(@Nonnull Ref<EntityStore> ref, @Nonnull Store<EntityStore> store, @Nonnull World world) {
      SpeciesData species = SpeciesRegistry.getSpeciesOrDefault(get(ref, store).speciesId);
      return species == null ? null : species.getId();
   }

   public void choose(@Nonnull String speciesId, int variantIndex) {
      this.speciesId = speciesId;
      this.variantIndex = variantIndex;
   }

   public int getVariantIndex() {
      return this.variantIndex;
   }

   public boolean isModelHidden() {
      return this.modelHidden;
   }

   public void setModelHidden(boolean hidden) {
      this.modelHidden = hidden;
   }
}
