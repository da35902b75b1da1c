/*
 * "/origins ability [on|off]": no word flips the racial abilities, on and off set them; any other
 * word replies with the usage and changes nothing.
 */
package com.pelrano.orbisorigins.commands;

import com.pelrano.orbisorigins.ability.AbilityToggle;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.ArgTypes;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.OptionalArg;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import javax.annotation.Nonnull;

/**
 * stateArg is matched exactly and case-sensitively against "on" and "off", so a word such as "On"
 * or "ON" gets the usage reply.
 */
public class OriginsAbilityCommand extends AbstractPlayerCommand {
   private final OptionalArg<String> stateArg = this.withOptionalArg("state", "on or off; none flips", ArgTypes.STRING);

   public OriginsAbilityCommand() {
      super("ability", "Turn your racial abilities on or off");
   }

   @Override
   protected void execute(
      @Nonnull CommandContext context, @Nonnull Store<EntityStore> store, @Nonnull Ref<EntityStore> ref, @Nonnull PlayerRef playerRef, @Nonnull World world
   ) {
      String state = this.stateArg.get(context);
      // The word is checked before any state is read or written, so a bad word leaves the player's
      // abilities and stored flag untouched.
      if (state != null && !state.equals("on") && !state.equals("off")) {
         context.sendMessage(Message.raw("[Orbis Origins] Usage: /origins ability [on|off]"));
         return;
      }
      // Three cases go to AbilityToggle.set: null when no word was given (flip), TRUE for "on",
      // FALSE for "off". Whatever Message it returns is sent back as the reply.
      Boolean enable = state == null ? null : state.equals("on");
      context.sendMessage(AbilityToggle.set(ref, store, playerRef, world, enable));
   }
}
