/*
 * Registers an inbound packet filter as soon as an instance is built and keeps it until close
 * deregisters it. Movement packets keep a shared per-player crouch set up to date. A chat packet
 * is swallowed only when its text exactly matches one of the two commands and the sender's last
 * reported state was crouching. The toggle itself is then queued on the player's world through
 * execute, so the packet callback never changes entity data directly.
 */
package com.pelrano.orbisorigins.ability;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.Packet;
import com.hypixel.hytale.protocol.packets.interface_.ChatMessage;
import com.hypixel.hytale.protocol.packets.player.ClientMovement;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.io.adapter.PacketAdapters;
import com.hypixel.hytale.server.core.io.adapter.PacketFilter;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Key-binding watcher for the racial-ability toggle. Tracks each player's crouch state from
 * {@code ClientMovement} packets; when a crouching player sends {@code /gm c} or {@code /gm a},
 * the chat is consumed and the abilities are toggled. Non-crouch use of those commands passes through.
 */
public final class AbilityKey implements AutoCloseable {

  /**
   * Matched by exact string equality, so extra spaces or different letter case fall through to
   * normal chat handling.
   */
  private static final Set<String> KEY_COMMANDS = Set.of("/gm c", "/gm a");

  /**
   * Concurrent set because the packet callback writes it. An entry is removed only by a movement
   * packet reporting no crouch, so a player whose last report was crouching stays in the set.
   */
  private final Set<UUID> crouching = ConcurrentHashMap.newKeySet();
  private final PacketFilter filter = PacketAdapters.registerInbound(this::intercept);

  /** @return true to swallow the packet (the command is the toggle). */
  private boolean intercept(PlayerRef playerRef, Packet packet) {
    if (packet instanceof ClientMovement m) {
      // Packets without movement states leave the last known crouch state unchanged.
      if (m.movementStates != null) {
        if (m.movementStates.crouching) {
          crouching.add(playerRef.getUuid());
        } else {
          crouching.remove(playerRef.getUuid());
        }
      }
      // Movement packets are only observed and never blocked.
      return false;
    }
    if (packet instanceof ChatMessage msg) {
      String text = msg.message;
      if (text == null || !KEY_COMMANDS.contains(text)) {
        return false;
      }
      if (!crouching.contains(playerRef.getUuid())) {
        return false; // normal use of /gm c or /gm a -> vanilla behavior
      }
      Ref<EntityStore> ref = playerRef.getReference();
      if (ref == null || !ref.isValid()) {
        // The command is still consumed even though no toggle happens, because the sender was
        // crouching.
        return true;
      }
      Store<EntityStore> store = ref.getStore();
      World world = store.getExternalData().getWorld();
      // Component access is deferred to the world's executor. The ref can become invalid before
      // the task runs, which is why it is checked again inside.
      world.execute(() -> {
        if (!ref.isValid()) {
          return;
        }
        // Passing null for enable makes the toggle flip the current setting.
        Message notice = AbilityToggle.set(ref, store, playerRef, world, null);
        playerRef.sendMessage(notice);
      });
      return true;
    }
    return false;
  }

  @Override
  public void close() {
    PacketAdapters.deregisterInbound(filter);
  }
}
