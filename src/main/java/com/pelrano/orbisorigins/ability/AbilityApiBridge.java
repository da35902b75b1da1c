/*
 * Grants and removes a species' racial abilities through the server's effect system. Each ability
 * id names an entity effect: applying gives the player each effect with no end, clearing removes
 * them. An id without an effect asset is logged and skipped.
 */
package com.pelrano.orbisorigins.ability;

import com.pelrano.orbisorigins.species.SpeciesData;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.logger.HytaleLogger;
import com.hypixel.hytale.server.core.asset.type.entityeffect.config.EntityEffect;
import com.hypixel.hytale.server.core.entity.effect.EffectControllerComponent;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/** Applies and clears a species' abilities as infinite entity effects. */
public final class AbilityApiBridge {

  private static final HytaleLogger LOGGER = HytaleLogger.forEnclosingClass();

  private AbilityApiBridge() {
  }

  /** Whether the server's effect system is there: its effect controller component type is registered. */
  public static boolean isAvailable() {
    return EffectControllerComponent.getComponentType() != null;
  }

  public static void applySpeciesAbilities(
      @Nonnull PlayerRef playerRef,
      @Nonnull Ref<EntityStore> ref,
      @Nonnull Store<EntityStore> store,
      @Nonnull World world,
      @Nonnull SpeciesData species) {
    EffectControllerComponent effects = store.ensureAndGetComponent(ref, EffectControllerComponent.getComponentType());
    for (EntityEffect effect : effectsOf(species)) {
      effects.addInfiniteEffect(effect);
    }
  }

  public static void clearSpeciesAbilities(
      @Nonnull PlayerRef playerRef,
      @Nonnull Ref<EntityStore> ref,
      @Nonnull Store<EntityStore> store,
      @Nonnull World world,
      @Nonnull SpeciesData species) {
    EffectControllerComponent effects = store.ensureAndGetComponent(ref, EffectControllerComponent.getComponentType());
    for (EntityEffect effect : effectsOf(species)) {
      effects.removeEffect(effect);
    }
  }

  @Nonnull
  private static List<EntityEffect> effectsOf(@Nonnull SpeciesData species) {
    List<EntityEffect> out = new ArrayList<>();
    for (String id : species.getAbilities()) {
      EntityEffect effect = EntityEffect.getAssetMap().getAsset(id);
      if (effect == null) {
        LOGGER.atWarning().log("No entity effect %s for an ability of species %s", id, species.getId());
      } else {
        out.add(effect);
      }
    }
    return out;
  }
}
