/*
 * The plugin boots in the stand-in server from manifest.json, writes its default species on first
 * start, and a player's /origins command reaches it.
 */
package com.pelrano.orbisorigins;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginBootTest {
   @Test
   void bootsFromManifestAndAnswersOrigins(@TempDir Path dir) throws Exception {
      StandIn server = new StandIn(dir);
      String boot = server.boot();
      assertTrue(boot.contains("Setting up plugin Pelrano_OrbisOrigins") && boot.contains("Loaded 1 species"), boot);
      assertTrue(Files.exists(dir.resolve(StandIn.SPECIES + "human.json")));

      String out = server.run("join Ann", "Ann say /origins choose human");
      assertTrue(out.contains("[to Ann] [Orbis Origins] You are now Human."), out);
      assertTrue(server.stop().contains("Shutting down plugin Pelrano_OrbisOrigins"));
   }
}
