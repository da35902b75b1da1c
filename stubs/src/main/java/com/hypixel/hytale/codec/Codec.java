/*
 * Stand-in for the game server's API (the real server jar is in no registry we reach).
 * A codec for one kind of stored value. Plain: the stand-in does not rebuild saving.
 */
package com.hypixel.hytale.codec;

public interface Codec<T> {
   Codec<String> STRING = new Codec<>() {};
   Codec<Boolean> BOOLEAN = new Codec<>() {};
   Codec<Integer> INTEGER = new Codec<>() {};
}
