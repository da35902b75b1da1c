/*
 * Registers the "origins" command as a collection of four subcommands: reload, hide model, choose
 * and ability.
 */
package com.pelrano.orbisorigins.commands;

import com.pelrano.orbisorigins.OrbisOriginsPlugin;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractCommandCollection;

import javax.annotation.Nonnull;

public class OriginsCommand extends AbstractCommandCollection {
   /**
    * Only the reload subcommand is given the plugin instance; the other three are built without
    * it.
    */
   public OriginsCommand(@Nonnull OrbisOriginsPlugin plugin) {
      super("origins", "Orbis Origins commands");
      this.addSubCommand(new OriginsReloadCommand(plugin));
      this.addSubCommand(new OriginsHideModelCommand());
      this.addSubCommand(new OriginsChooseCommand());
      this.addSubCommand(new OriginsAbilityCommand());
   }
}
