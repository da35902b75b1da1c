/*
 * Stand-in for the game server's API (the real server jar is in no registry we reach).
 * A filter that sees a player's packet before the server handles it.
 */
package com.hypixel.hytale.server.core.io.adapter;

import com.hypixel.hytale.protocol.Packet;
import com.hypixel.hytale.server.core.universe.PlayerRef;

@FunctionalInterface
public interface PacketFilter {
   /** @return true to swallow the packet. */
   boolean test(PlayerRef player, Packet packet);
}
