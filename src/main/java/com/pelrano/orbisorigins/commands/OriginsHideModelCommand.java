/*
 * "/origins hidemodel": flips whether the species' model is hidden. Hidden puts the player's own
 * model back; shown puts the species' model on again. Without a chosen species it says so.
 */
package com.pelrano.orbisorigins.commands;

import com.pelrano.orbisorigins.data.PlayerSpeciesData;
import com.pelrano.orbisorigins.species.SpeciesRegistry;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import javax.annotation.Nonnull;

public class OriginsHideModelCommand extends AbstractPlayerCommand {
   public OriginsHideModelCommand() {
      super("hidemodel", "Hide or show your species' model");
   }

   @Override
   protected void execute(
      @Nonnull CommandContext context, @Nonnull Store<EntityStore> store, @Nonnull Ref<EntityStore> ref, @Nonnull PlayerRef playerRef, @Nonnull World world
   ) {
      // Without a species there is no model to swap, so the flag is left alone. hasChosenSpecies
      // still goes through get, which adds an empty component when the player has none.
      if (!PlayerSpeciesData.hasChosenSpecies(ref, store, world)) {
         context.sendMessage(Message.raw("[Orbis Origins] You have not chosen a species yet: /origins choose <species>."));
         return;
      }
      PlayerSpeciesData data = PlayerSpeciesData.get(ref, store);
      // The new flag is stored before showModel runs, because showModel reads data.isModelHidden()
      // to pick between the player's skin model and the species model.
      data.setModelHidden(!data.isModelHidden());
      // The effective id is used, so a chosen species dropped by a reload falls back to the first
      // loaded one. For example, if fox was chosen, and kweebec is first after fox's file is
      // removed, showing puts on kweebec's model.
      OriginsChooseCommand.showModel(ref, store, SpeciesRegistry.getSpeciesOrDefault(PlayerSpeciesData.getEffectiveSpeciesId(ref, store, world)), data);
      // The flag is read after the toggle, so the reply names the state just set.
      context.sendMessage(Message.raw(data.isModelHidden() ? "[Orbis Origins] Species model hidden." : "[Orbis Origins] Species model shown."));
   }
}
