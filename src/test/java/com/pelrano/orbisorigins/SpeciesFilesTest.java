/*
 * Species files, /origins reload, the preview items registered at start, the picker's categories
 * and swatch colours, through the plugin as it runs in the stand-in server.
 */
package com.pelrano.orbisorigins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelrano.orbisorigins.gui.CosmeticCatalog;
import com.pelrano.orbisorigins.gui.DisplayItems;
import com.pelrano.orbisorigins.gui.SwatchColours;
import com.pelrano.orbisorigins.species.SpeciesRegistry;
import com.hypixel.hytale.server.core.asset.common.CommonAssetRegistry;

import java.io.ByteArrayInputStream;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test gets a fresh temporary folder and a freshly booted server on it.
 */
class SpeciesFilesTest {
   @TempDir
   Path dir;
   StandIn server;

   @BeforeEach
   void boot() throws Exception {
      // The fox and kweebec files and the swatch image are written before boot, so they are
      // already on disk when the server starts on the folder.
      this.server = new StandIn(this.dir).foxAndKweebec();
      // Four pixels by luminance: black, dark red, dark green, white; one faint pixel is left out.
      this.server.png("assets/Common/Swatch.png", 3, 0x10FFFFFF, 0xFF000000, 0xFF640000, 0xFF006400, 0xFFFFFFFF);
      this.server.boot();
   }

   @AfterEach
   void stop() {
      // Stopping also puts System.out back, so output from later tests is not captured into this
      // server's buffer.
      this.server.stop();
   }

   @Test
   void reloadReadsNewFilesAndSkipsBrokenOnes() throws Exception {
      // A valid wolf file and a truncated one are added after boot, so they reach the plugin only
      // through the reload below.
      this.server.write(StandIn.SPECIES + "wolf.json", "{\"Id\": \"wolf\", \"UsePlayerModel\": true}").write(StandIn.SPECIES + "broken.json", "{\"Id\": ");
      String out = this.server.run("join Ann", "Ann say /origins reload");
      assertTrue(out.contains("Skipped species file broken.json"), out);
      // Three is fox, kweebec and wolf; broken.json is not counted.
      assertTrue(out.contains("[to Ann] [Orbis Origins] Reloaded 3 species."), out);
      assertEquals("wolf", SpeciesRegistry.getSpeciesOrDefault("wolf").getId());
      // An unknown id is expected to give the fox species here rather than null.
      assertEquals("fox", SpeciesRegistry.getSpeciesOrDefault("bear").getId());
   }

   @Test
   void previewItemsAreComposedRelocatedAndFramedAtStart() throws Exception {
      // The preview id is derived from the pair of the fox model and its red texture.
      String id = DisplayItems.idFor(StandIn.FOX, StandIn.RED);
      String out = this.server.run("item " + id);
      String texture = "Items/OrbisOrigins/Previews/" + id + ".png";
      // The item's model and texture sit under OrbisOrigins/Previews and
      // Items/OrbisOrigins/Previews rather than at the fox's own paths, and its icon carries a
      // scale.
      assertTrue(out.contains("model: OrbisOrigins/Previews/" + id + ".blockymodel, texture: " + texture + ", icon: scale "), out);
      // The body sheet (16 high) and the ears' sheet below it, rounded up to 32.
      byte[] sheet = CommonAssetRegistry.getByName(texture).getBlob().join();
      // The ears are the fox variant's default attachment, textured with Part.png, which is 16
      // high like Red.png, so stacking gives 16 + 16 = 32.
      assertEquals(32, ImageIO.read(new ByteArrayInputStream(sheet)).getHeight());

      // The kweebec's model asset pairs the fox model with Mods/Kweebec.png, and that pair is
      // expected to get its own preview item.
      String legacy = DisplayItems.idFor(StandIn.FOX, "Mods/Kweebec.png");
      assertTrue(this.server.run("item " + legacy).contains("texture: Items/OrbisOrigins/Previews/" + legacy + ".png"));
      // An id that no model and texture pair produced is not registered as an item.
      assertTrue(this.server.run("item OrbisOrigins_Preview_none").contains("no such item"));
   }

   @Test
   void catalogGroupsVersion2SlotsAndHonoursLegacyNullKey() {
      // Fox has Version 2, so its first category is the body, with one choice for each entry in
      // the variant's Textures, labelled by file name.
      List<CosmeticCatalog.Category> fox = CosmeticCatalog.build(SpeciesRegistry.getSpeciesOrDefault("fox"), 0, "Body");
      assertTrue(fox.get(0).isBody());
      assertEquals(List.of("Red", "Grey"), fox.get(0).styles().get(0).choices().stream().map(CosmeticCatalog.Choice::label).toList());
      CosmeticCatalog.Category tail = fox.get(1);
      // AllowNone is true for the fox's Tail slot in fox.json.
      assertTrue(tail.allowsNone());
      assertEquals("Tail", tail.styles().get(0).name());
      // The labels are Fluffy and Short, not the DisplayNames "Tail - Fluffy" and "Tail - Short"
      // given in fox.json.
      assertEquals(List.of("Fluffy", "Short"), tail.styles().get(0).choices().stream().map(CosmeticCatalog.Choice::label).toList());

      // Kweebec has no Version and names a model asset whose Tail set holds the keys "null" and
      // "leafy".
      List<CosmeticCatalog.Category> kweebec = CosmeticCatalog.build(SpeciesRegistry.getSpeciesOrDefault("kweebec"), 0, "Body");
      assertEquals(1, kweebec.size());
      assertTrue(kweebec.get(0).allowsNone());
      // The "null" key shows up as allowsNone rather than as a choice, leaving only leafy, so the
      // count is 1.
      assertEquals(1, kweebec.get(0).choiceCount());
      // Kweebec lists no variant textures, and its one category is not a body.
      assertFalse(kweebec.get(0).isBody());
   }

   @Test
   void swatchAveragesTheMiddleBandOrFallsBackToGrey() {
      // Swatch.png is named below assets/Common. Its four opaque pixels are black, (100,0,0),
      // (0,100,0) and white; the mean of the middle two is (50,50,0), and 50 is 0x32.
      assertEquals("#323200", SwatchColours.of("Swatch.png"));
      // No texture exists at this path, so the fixed fallback grey is expected.
      assertEquals("#7a8696", SwatchColours.of("Characters/Missing.png"));
   }
}
