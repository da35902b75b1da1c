/*
 * Stand-in for the game server's API (the real server jar is in no registry we reach).
 * A command: its subcommands by name, then its arguments by position.
 */
package com.hypixel.hytale.server.core.command.system;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.universe.PlayerRef;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

public abstract class AbstractCommand {
   private final String name;
   private final String description;
   private final List<OptionalArg<?>> args = new ArrayList<>();
   private final Map<String, AbstractCommand> subCommands = new LinkedHashMap<>();

   protected AbstractCommand(@Nonnull String name, @Nonnull String description) {
      this.name = name;
      this.description = description;
   }

   @Nonnull
   public String getName() {
      return this.name;
   }

   @Nonnull
   protected <T> OptionalArg<T> withOptionalArg(@Nonnull String name, @Nonnull String description, @Nonnull ArgTypes.Type<T> type) {
      OptionalArg<T> arg = new OptionalArg<>(name, type);
      this.args.add(arg);
      return arg;
   }

   public void addSubCommand(@Nonnull AbstractCommand command) {
      this.subCommands.put(command.getName(), command);
   }

   void run(@Nonnull PlayerRef sender, @Nonnull List<String> words) {
      AbstractCommand sub = words.isEmpty() ? null : this.subCommands.get(words.get(0));
      if (sub != null) {
         sub.run(sender, words.subList(1, words.size()));
         return;
      }
      CommandContext context = new CommandContext(sender);
      if (words.size() > this.args.size()) {
         context.sendMessage(Message.raw(this.usage()));
         return;
      }
      for (int i = 0; i < words.size(); i++) {
         context.input.put(this.args.get(i), words.get(i));
      }
      this.execute(context);
   }

   @Nonnull
   protected String usage() {
      StringBuilder b = new StringBuilder("Usage: ").append(this.name);
      if (!this.subCommands.isEmpty()) {
         b.append(" <").append(String.join("|", this.subCommands.keySet())).append('>');
      }
      for (OptionalArg<?> arg : this.args) {
         b.append(" [").append(arg.name).append(']');
      }
      return b.append(" - ").append(this.description).toString();
   }

   protected abstract void execute(@Nonnull CommandContext context);
}
