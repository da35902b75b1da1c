/*
 * Stand-in for the game server's API (the real server jar is in no registry we reach).
 * A component an entity of a store can hold.
 */
package com.hypixel.hytale.component;

public interface Component<ECS_TYPE> {
}
