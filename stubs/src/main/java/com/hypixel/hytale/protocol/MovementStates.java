/*
 * Stand-in for the game server's API (the real server jar is in no registry we reach).
 * The movement flags a client reports.
 */
package com.hypixel.hytale.protocol;

public class MovementStates {
   public boolean crouching;
}
