/*
 * "/origins choose <species> [variant]": the variant is a 1-based number, 1 when absent. An absent
 * or unknown species, or a variant out of range, is refused and nothing changes. Otherwise the
 * previous species' abilities are cleared, the choice is stored, the model the choice calls for is
 * put on, the new abilities are applied unless disabled, and the player is told their species.
 * showModel also serves the hidemodel subcommand.
 */
package com.pelrano.orbisorigins.commands;

import com.pelrano.orbisorigins.ability.AbilityApiBridge;
import com.pelrano.orbisorigins.data.PlayerSpeciesData;
import com.pelrano.orbisorigins.species.SpeciesData;
import com.pelrano.orbisorigins.species.SpeciesRegistry;
import com.pelrano.orbisorigins.species.SpeciesVariantData;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.asset.type.model.config.Model;
import com.hypixel.hytale.server.core.asset.type.model.config.ModelAsset;
import com.hypixel.hytale.server.core.asset.type.model.config.ModelAttachment;
import com.hypixel.hytale.server.core.command.system.ArgTypes;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.OptionalArg;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.modules.entity.component.ModelComponent;
import com.hypixel.hytale.server.core.modules.entity.player.PlayerSkinComponent;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class OriginsChooseCommand extends AbstractPlayerCommand {
   private final OptionalArg<String> speciesArg = this.withOptionalArg("species", "Species id", ArgTypes.STRING);
   private final OptionalArg<String> variantArg = this.withOptionalArg("variant", "Variant number, from 1", ArgTypes.STRING);

   public OriginsChooseCommand() {
      super("choose", "Choose your species");
   }

   @Override
   protected void execute(
      @Nonnull CommandContext context, @Nonnull Store<EntityStore> store, @Nonnull Ref<EntityStore> ref, @Nonnull PlayerRef playerRef, @Nonnull World world
   ) {
      String id = this.speciesArg.get(context);
      SpeciesData species = id == null ? null : SpeciesRegistry.getSpecies(id);
      if (species == null) {
         String known = SpeciesRegistry.getAllSpecies().stream().map(SpeciesData::getId).collect(Collectors.joining(", "));
         context.sendMessage(Message.raw("[Orbis Origins] Unknown species " + id + ". Known species: " + known + "."));
         return;
      }
      int variants = Math.max(1, species.getVariantCount());
      int variant;
      try {
         variant = context.provided(this.variantArg) ? Integer.parseInt(this.variantArg.get(context)) - 1 : 0;
      } catch (NumberFormatException e) {
         variant = -1;
      }
      if (variant < 0 || variant >= variants) {
         context.sendMessage(Message.raw("[Orbis Origins] " + species.getDisplayName() + " has variants 1 to " + variants + "."));
         return;
      }

      if (PlayerSpeciesData.hasChosenSpecies(ref, store, world) && AbilityApiBridge.isAvailable()) {
         SpeciesData previous = SpeciesRegistry.getSpeciesOrDefault(PlayerSpeciesData.getEffectiveSpeciesId(ref, store, world));
         AbilityApiBridge.clearSpeciesAbilities(playerRef, ref, store, world, previous);
      }
      PlayerSpeciesData data = PlayerSpeciesData.get(ref, store);
      data.choose(species.getId(), variant);
      showModel(ref, store, species, data);
      if (!PlayerSpeciesData.getAbilitiesDisabled(ref, store) && AbilityApiBridge.isAvailable()) {
         AbilityApiBridge.applySpeciesAbilities(playerRef, ref, store, world, species);
      }
      context.sendMessage(Message.raw("[Orbis Origins] You are now " + species.getDisplayName() + "."));
   }

   /** Puts on the species' model for the chosen variant, or the player's own model when it is hidden. */
   static void showModel(
      @Nonnull Ref<EntityStore> ref, @Nonnull Store<EntityStore> store, @Nonnull SpeciesData species, @Nonnull PlayerSpeciesData data
   ) {
      Model model = data.isModelHidden() ? null : speciesModel(species, data.getVariantIndex());
      if (model == null) {
         model = store.getComponent(ref, PlayerSkinComponent.getComponentType()).getModel();
      }
      store.putComponent(ref, ModelComponent.getComponentType(), new ModelComponent(model));
   }

   /**
    * Version 2: the variant's model with its first texture and its default attachments; older: the
    * variant's model asset. Null for a species that uses the player model or a model not found.
    */
   @Nullable
   private static Model speciesModel(@Nonnull SpeciesData species, int variant) {
      if (species.usesPlayerModel()) {
         return null;
      }
      if (species.isVersion2()) {
         SpeciesVariantData v = species.getVariantData(variant);
         if (v == null) {
            return null;
         }
         ModelAttachment[] parts = v.getDefaultAttachments()
            .stream()
            .map(a -> new ModelAttachment(a.getModel(), a.getTexture(), null))
            .toArray(ModelAttachment[]::new);
         return new Model(v.getModel(), v.getTextures().isEmpty() ? null : v.getTextures().get(0), parts);
      }
      ModelAsset asset = ModelAsset.getAssetMap().getAsset(species.getModelName(variant));
      return asset == null ? null : Model.createUnitScaleModel(asset);
   }
}
