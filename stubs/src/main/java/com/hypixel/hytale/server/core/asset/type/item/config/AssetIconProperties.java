/*
 * Stand-in for the game server's API (the real server jar is in no registry we reach).
 * How an item's icon frames its model: scale, translation and rotation.
 */
package com.hypixel.hytale.server.core.asset.type.item.config;

import org.joml.Vector2f;
import org.joml.Vector3f;

public record AssetIconProperties(float scale, Vector2f translation, Vector3f rotation) {
}
