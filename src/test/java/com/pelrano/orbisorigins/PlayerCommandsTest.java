/*
 * /origins choose, hidemodel and ability, and the crouch key, through the plugin as it runs in the
 * stand-in server.
 */
package com.pelrano.orbisorigins;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test boots a fresh server from its own temporary folder with the fox and kweebec species,
 * then joins Ann. run returns the text its lines printed, and each assertion searches that text.
 */
class PlayerCommandsTest {
   /**
    * OWN is what "look" prints while Ann wears her own skin model. FOX is the fox variant-1 model
    * with its first texture and its one default attachment.
    */
   static final String OWN = "Ann model: Characters/Player.blockymodel";
   static final String FOX = "Ann model: " + StandIn.FOX + ", texture: " + StandIn.RED
      + ", attachments: [Characters/Fox/Part.blockymodel (Characters/Fox/Part.png)]";

   @TempDir
   Path dir;
   StandIn server;

   @BeforeEach
   void boot() throws Exception {
      this.server = new StandIn(this.dir).foxAndKweebec();
      this.server.boot();
      this.server.run("join Ann");
   }

   @AfterEach
   void stop() {
      this.server.stop();
   }

   @Test
   void chooseRefusesUnknownIdsAndBadVariantsThenSetsTheModel() throws Exception {
      // wolf is unknown, so the known ids are listed in file-name order. "fox 2" parses to index
      // 1, and fox has one variant, so 1 >= 1 is refused. With both refused, the model stays OWN.
      String out = this.server.run("Ann say /origins choose wolf", "Ann say /origins choose fox 2", "Ann look");
      assertTrue(out.contains("[to Ann] [Orbis Origins] Unknown species wolf. Known species: fox, kweebec."), out);
      assertTrue(out.contains("[to Ann] [Orbis Origins] Fox has variants 1 to 1."), out);
      assertTrue(out.contains(OWN), out);

      out = this.server.run("Ann say /origins choose fox 1", "Ann look");
      assertTrue(out.contains("[to Ann] [Orbis Origins] You are now Fox.") && out.contains(FOX), out);
      out = this.server.run("Ann say /origins choose kweebec", "Ann look");
      // No variant number means variant 1, and the fox attachments are replaced by kweebec's
      // texture and empty attachment list.
      assertTrue(out.contains("Ann model: " + StandIn.FOX + ", texture: Mods/Kweebec.png, attachments: []"), out);
   }

   @Test
   void hideModelTogglesBetweenOwnAndSpeciesModel() throws Exception {
      assertTrue(this.server.run("Ann say /origins hidemodel").contains("You have not chosen a species yet"));
      String out = this.server.run("Ann say /origins choose fox", "Ann say /origins hidemodel", "Ann look");
      assertTrue(out.contains("[to Ann] [Orbis Origins] Species model hidden.") && out.contains(OWN), out);
      out = this.server.run("Ann say /origins hidemodel", "Ann look");
      assertTrue(out.contains("[to Ann] [Orbis Origins] Species model shown.") && out.contains(FOX), out);
   }

   @Test
   void abilityCommandRemovesAndRestoresTheSpeciesEffects() throws Exception {
      String out = this.server.run("Ann say /origins choose fox", "Ann look");
      // Fox lists an ability with no effect asset: it is logged and skipped, and only
      // Fox_Night_Vision is applied.
      assertTrue(out.contains("No entity effect Fox_Missing") && out.contains("Ann effects: Fox_Night_Vision"), out);
      out = this.server.run("Ann say /origins ability off", "Ann look");
      assertTrue(out.contains("[to Ann] [Orbis Origins] Fox abilities off.") && out.contains("Ann effects: none"), out);
      // "maybe" only gets the usage reply, so the following "on" still restores the effect.
      out = this.server.run("Ann say /origins ability maybe", "Ann say /origins ability on", "Ann look");
      assertTrue(out.contains("[to Ann] [Orbis Origins] Usage: /origins ability [on|off]"), out);
      assertTrue(out.contains("[to Ann] [Orbis Origins] Fox abilities on.") && out.contains("Ann effects: Fox_Night_Vision"), out);

      // Choosing kweebec clears the fox effects first. A bare "ability" then flips from on to off,
      // and since kweebec has no abilities the reply says so.
      out = this.server.run("Ann say /origins choose kweebec", "Ann say /origins ability", "Ann look");
      assertTrue(out.contains("[to Ann] [Orbis Origins] Racial abilities off. (Your species has none right now.)"), out);
      assertTrue(out.contains("Ann effects: none"), out);
   }

   @Test
   void crouchingGmTogglesAndIsSwallowedStandingItPassesThrough() throws Exception {
      // While crouching, "/gm c" toggles abilities and is not handled as a command. Standing, it
      // reaches the server, which reports it as unknown and leaves the effects unchanged.
      String out = this.server.run("Ann say /origins choose fox", "Ann crouch", "Ann say /gm c", "Ann look");
      assertTrue(out.contains("[to Ann] [Orbis Origins] Fox abilities off.") && out.contains("Ann effects: none"), out);
      assertFalse(out.contains("unknown command"), out);
      out = this.server.run("Ann stand", "Ann say /gm c", "Ann look");
      assertTrue(out.contains("unknown command: /gm c") && out.contains("Ann effects: none"), out);
   }
}
