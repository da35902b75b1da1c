/*
 * Stand-in for the game server's API (the real server jar is in no registry we reach).
 * The client's movement report.
 */
package com.hypixel.hytale.protocol.packets.player;

import com.hypixel.hytale.protocol.MovementStates;
import com.hypixel.hytale.protocol.Packet;

public class ClientMovement implements Packet {
   public MovementStates movementStates;
}
