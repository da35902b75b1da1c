/*
 * Stand-in for the game server's API (the real server jar is in no registry we reach).
 * A connected player: its name, id and entity. A message sent to it prints as [to NAME] text.
 */
package com.hypixel.hytale.server.core.universe;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.UUID;

import javax.annotation.Nonnull;

public final class PlayerRef {
   private final UUID uuid = UUID.randomUUID();
   private final String username;
   private final Ref<EntityStore> reference;

   public PlayerRef(@Nonnull String username, @Nonnull Ref<EntityStore> reference) {
      this.username = username;
      this.reference = reference;
   }

   @Nonnull
   public UUID getUuid() {
      return this.uuid;
   }

   @Nonnull
   public Ref<EntityStore> getReference() {
      return this.reference;
   }

   public void sendMessage(@Nonnull Message message) {
      System.out.println("[to " + this.username + "] " + message.getRawText());
   }
}
