/*
 * The plugin as the server starts it. setup loads the species files, registers the player species
 * component, the /origins commands and the crouch key; start registers the preview items of every
 * species; shutdown closes the crouch key. reloadSpecies re-reads the species files for the reload
 * subcommand.
 */
package com.pelrano.orbisorigins;

import com.pelrano.orbisorigins.ability.AbilityKey;
import com.pelrano.orbisorigins.commands.OriginsCommand;
import com.pelrano.orbisorigins.data.PlayerSpeciesData;
import com.pelrano.orbisorigins.gui.DisplayItems;
import com.pelrano.orbisorigins.species.SpeciesRegistry;
import com.hypixel.hytale.server.core.plugin.JavaPlugin;
import com.hypixel.hytale.server.core.plugin.JavaPluginInit;

import javax.annotation.Nonnull;

public class OrbisOriginsPlugin extends JavaPlugin {
   private AbilityKey abilityKey;

   public OrbisOriginsPlugin(@Nonnull JavaPluginInit init) {
      super(init);
   }

   @Override
   protected void setup() {
      this.reloadSpecies();
      PlayerSpeciesData.setComponentType(
         this.getEntityStoreRegistry().registerComponent(PlayerSpeciesData.class, "OrbisOriginsPlayerSpecies", PlayerSpeciesData.CODEC)
      );
      this.getCommandRegistry().registerCommand(new OriginsCommand(this));
      this.abilityKey = new AbilityKey();
   }

   @Override
   protected void start() {
      DisplayItems.syncAll();
   }

   @Override
   protected void shutdown() {
      this.abilityKey.close();
   }

   /** Re-reads the species files of the data directory; returns how many species loaded. */
   public int reloadSpecies() {
      return SpeciesRegistry.load(this.getDataDirectory().resolve("species"), this.getLogger());
   }
}
