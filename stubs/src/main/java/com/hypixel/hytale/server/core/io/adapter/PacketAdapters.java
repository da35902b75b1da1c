/*
 * Stand-in for the game server's API (the real server jar is in no registry we reach).
 * The inbound packet filters, asked in registration order until one swallows the packet.
 */
package com.hypixel.hytale.server.core.io.adapter;

import com.hypixel.hytale.protocol.Packet;
import com.hypixel.hytale.server.core.universe.PlayerRef;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nonnull;

public final class PacketAdapters {
   private static final List<PacketFilter> INBOUND = new CopyOnWriteArrayList<>();

   private PacketAdapters() {
   }

   @Nonnull
   public static PacketFilter registerInbound(@Nonnull PacketFilter filter) {
      INBOUND.add(filter);
      return filter;
   }

   public static void deregisterInbound(@Nonnull PacketFilter filter) {
      INBOUND.remove(filter);
   }

   /** @return true when a filter swallowed the packet. */
   public static boolean handleInbound(@Nonnull PlayerRef player, @Nonnull Packet packet) {
      for (PacketFilter filter : INBOUND) {
         if (filter.test(player, packet)) {
            return true;
         }
      }
      return false;
   }
}
