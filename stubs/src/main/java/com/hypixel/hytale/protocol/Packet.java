/*
 * Stand-in for the game server's API (the real server jar is in no registry we reach).
 * A packet the client sends.
 */
package com.hypixel.hytale.protocol;

public interface Packet {
}
