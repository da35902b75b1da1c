/*
 * "/origins reload": re-reads the species files, registers the preview items again and replies
 * with how many species loaded.
 */
package com.pelrano.orbisorigins.commands;

import com.pelrano.orbisorigins.OrbisOriginsPlugin;
import com.pelrano.orbisorigins.gui.DisplayItems;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.basecommands.CommandBase;

import javax.annotation.Nonnull;

/**
 * A CommandBase gets no player ref or store, so reload needs no player entity.
 */
public class OriginsReloadCommand extends CommandBase {
   private final OrbisOriginsPlugin plugin;

   public OriginsReloadCommand(@Nonnull OrbisOriginsPlugin plugin) {
      super("reload", "Re-read the species files");
      this.plugin = plugin;
   }

   @Override
   protected void executeSync(@Nonnull CommandContext context) {
      // If the species folder cannot be listed, load keeps the old species and the count is the
      // old size. For example, 2 species stay loaded and the reply reads "Reloaded 2 species."
      int count = this.plugin.reloadSpecies();
      // Runs after the reload so the preview items follow the species set just read.
      DisplayItems.syncAll();
      context.sendMessage(Message.raw("[Orbis Origins] Reloaded " + count + " species."));
   }
}
