/*
 * Sets or flips the per-player abilities-disabled flag, then clears or reapplies the current
 * species' abilities, and returns a chat message describing the outcome. The abilities are touched
 * only when a species is chosen, its ability list is non-empty and the bridge reports it is
 * available. The flag is written first, so the stored setting changes even when no abilities can
 * be applied.
 */
package com.pelrano.orbisorigins.ability;

import com.pelrano.orbisorigins.data.PlayerSpeciesData;
import com.pelrano.orbisorigins.species.SpeciesData;
import com.pelrano.orbisorigins.species.SpeciesRegistry;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/** Executes a racial-ability on/off toggle: flips the flag, then grants or clears the species' abilities. */
public final class AbilityToggle {

  private AbilityToggle() {
  }

  @Nonnull
  public static Message set(
      @Nonnull Ref<EntityStore> ref,
      @Nonnull Store<EntityStore> store,
      @Nonnull PlayerRef playerRef,
      @Nonnull World world,
      @Nullable Boolean enable) {
    boolean currentlyDisabled = PlayerSpeciesData.getAbilitiesDisabled(ref, store);
    // Null enable inverts the stored flag; otherwise the flag is the negation of enable, e.g.
    // enable=true gives wantDisabled=false and enable=false gives true.
    boolean wantDisabled = enable == null ? !currentlyDisabled : !enable;
    PlayerSpeciesData.setAbilitiesDisabled(ref, store, wantDisabled);

    SpeciesData species = currentSpecies(ref, store, world);
    String speciesName =
        species == null || species.getAbilities().isEmpty() ? null : species.getDisplayName();
    // When the bridge is unavailable, only the flag and the message change.
    if (species != null && AbilityApiBridge.isAvailable() && !species.getAbilities().isEmpty()) {
      if (wantDisabled) {
        AbilityApiBridge.clearSpeciesAbilities(playerRef, ref, store, world, species);
      } else {
        AbilityApiBridge.applySpeciesAbilities(playerRef, ref, store, world, species);
      }
    }

    String state = wantDisabled ? "off" : "on";
    if (speciesName == null) {
      return Message.raw("[Orbis Origins] Racial abilities " + state + ". (Your species has none right now.)");
    }
    return Message.raw("[Orbis Origins] " + speciesName + " abilities " + state + ".");
  }

  @Nullable
  private static SpeciesData currentSpecies(
      @Nonnull Ref<EntityStore> ref, @Nonnull Store<EntityStore> store, @Nonnull World world) {
    // Without a chosen species no abilities are cleared or applied.
    if (!PlayerSpeciesData.hasChosenSpecies(ref, store, world)) {
      return null;
    }
    String effectiveSpecies = PlayerSpeciesData.getEffectiveSpeciesId(ref, store, world);
    // A null effective id yields null without consulting the registry.
    return effectiveSpecies == null ? null : SpeciesRegistry.getSpeciesOrDefault(effectiveSpecies);
  }
}
