/*
 * Stand-in for the game server's API (the real server jar is in no registry we reach).
 * What the server hands a plugin it builds: its data directory.
 */
package com.hypixel.hytale.server.core.plugin;

import java.nio.file.Path;

import javax.annotation.Nonnull;

public final class JavaPluginInit {
   private final Path dataDirectory;

   public JavaPluginInit(@Nonnull Path dataDirectory) {
      this.dataDirectory = dataDirectory;
   }

   @Nonnull
   public Path getDataDirectory() {
      return this.dataDirectory;
   }
}
