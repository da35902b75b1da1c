/*
 * Stand-in for the game server's API (the real server jar is in no registry we reach).
 * A chat line or a slash command typed by the client.
 */
package com.hypixel.hytale.protocol.packets.interface_;

import com.hypixel.hytale.protocol.Packet;

public class ChatMessage implements Packet {
   public String message;
}
