/*
 * Test helper: writes small assets and species files into a folder, runs the stand-in server on
 * them with the plugin loaded from manifest.json, and returns what each step printed.
 */
package com.pelrano.orbisorigins;

import com.hypixel.hytale.server.core.plugin.HytaleServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

/**
 * Use in order: write files, boot, run any number of lines, then stop. The server field stays null
 * until boot, and System.out is redirected from boot until stop.
 */
final class StandIn {
   /**
    * Relative to the test folder. Boot passes dir/data as the data folder, so species files land
    * in mods/Pelrano_OrbisOrigins/species inside it.
    */
   static final String SPECIES = "data/mods/Pelrano_OrbisOrigins/species/";
   /**
    * Paths are below assets/Common, the form in which the model assets and species files refer to
    * them.
    */
   static final String FOX = "Characters/Fox/Fox.blockymodel";
   static final String RED = "Characters/Fox/Red.png";

   private final Path dir;
   /**
    * Collects everything printed while System.out is redirected; take empties it after each step.
    */
   private final ByteArrayOutputStream out = new ByteArrayOutputStream();
   /**
    * The console as it was when this helper was made, so stop can restore it and take can echo to
    * it without writing into the buffer.
    */
   private final PrintStream console = System.out;
   private HytaleServer server;

   StandIn(Path dir) {
      this.dir = dir;
   }

   /** A v2 fox (ears by default, two tail options sharing a model) and a legacy kweebec, with their art. */
   StandIn foxAndKweebec() throws Exception {
      // A 4 by 4 by 4 box whose front face takes its texture from the sheet's top-left corner.
      String box = "\"shape\": {\"type\": \"box\", \"settings\": {\"size\": {\"x\": 4, \"y\": 4, \"z\": 4}}, \"textureLayout\": {\"front\": {\"offset\": {\"x\": 0, \"y\": 0}}}}";
      this.write("assets/Common/" + FOX, "{\"nodes\": [{\"id\": \"1\", \"name\": \"Head\", " + box + "}]}");
      // Unlike Fox.blockymodel, the box here sits in a child of the Head node rather than on Head
      // itself.
      this.write("assets/Common/Characters/Fox/Part.blockymodel", "{\"nodes\": [{\"name\": \"Head\", \"children\": [{\"id\": \"1\", " + box + "}]}]}");
      // All four textures are plain grey and 16 by 16; the preview test relies on the 16-pixel
      // height.
      for (String png : new String[]{RED, "Characters/Fox/Grey.png", "Characters/Fox/Part.png", "Mods/Kweebec.png"}) {
         this.png("assets/Common/" + png, 16, 0xFF808080);
      }
      this.write("assets/Server/Models/Fox.json", "{\"Model\": \"" + FOX + "\", \"Texture\": \"" + RED + "\"}");
      // The Tail set keeps an empty entry under the key "null" beside "leafy"; the kweebec species
      // refers to this asset by the name Kweebec.
      this.write("assets/Server/Models/Kweebec.json", "{\"Model\": \"" + FOX + "\", \"Texture\": \"Mods/Kweebec.png\", \"RandomAttachmentSets\": {\"Tail\": "
         + "{\"null\": {}, \"leafy\": {\"Model\": \"Characters/Fox/Part.blockymodel\", \"Texture\": \"Characters/Fox/Part.png\"}}}}");
      // Only Fox_Night_Vision gets an effect file; Fox_Missing, also listed in the fox's
      // abilities, has none.
      this.write("assets/Server/Entity/Effects/Fox_Night_Vision.json", "{}");
      String part = "\"Model\": \"Characters/Fox/Part.blockymodel\", \"Texture\": \"Characters/Fox/Part.png\"";
      // The short tail option has a model but no texture.
      this.write(SPECIES + "fox.json", "{\"Id\": \"fox\", \"DisplayName\": \"Fox\", \"Version\": 2, \"Abilities\": [\"Fox_Night_Vision\", \"Fox_Missing\"], "
         + "\"Variants\": [{\"Name\": \"Red\", \"ParentModel\": \"Fox\", \"Model\": \"" + FOX + "\", \"Textures\": [\"" + RED + "\", \"Characters/Fox/Grey.png\"], "
         + "\"DefaultAttachments\": [{" + part + "}], \"Attachments\": {\"Tail\": {\"AllowNone\": true, \"Options\": {"
         + "\"fluffy\": {" + part + ", \"DisplayName\": \"Tail - Fluffy\"}, \"short\": {\"Model\": \"Characters/Fox/Part.blockymodel\", \"DisplayName\": \"Tail - Short\"}}}}}]}");
      // With no Version and a Models list, this is the legacy form. Returning write's result keeps
      // the helper chainable.
      return this.write(SPECIES + "kweebec.json", "{\"Id\": \"kweebec\", \"DisplayName\": \"Kweebec\", \"Models\": [\"Kweebec\"]}");
   }

   StandIn write(String path, String text) throws Exception {
      Path file = this.dir.resolve(path);
      // Parent folders are created so any nested path works, and an existing file is overwritten.
      Files.createDirectories(file.getParent());
      Files.writeString(file, text);
      return this;
   }

   /** A square PNG: the first pixels, in row order, as given; all others argb. */
   void png(String path, int size, int argb, int... pixels) throws Exception {
      BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
      for (int i = 0; i < size * size; i++) {
         // Index i maps to column i % size and row i / size, so with size 3 the fifth given pixel
         // (i = 4) is the centre; pixels past size * size are ignored.
         img.setRGB(i % size, i / size, i < pixels.length ? pixels[i] : argb);
      }
      Path file = this.dir.resolve(path);
      Files.createDirectories(file.getParent());
      ImageIO.write(img, "png", file.toFile());
   }

   String boot() throws Exception {
      // Redirected before the server is made so log lines from boot are captured; autoflush puts
      // each println into the buffer at once.
      System.setOut(new PrintStream(this.out, true, StandardCharsets.UTF_8));
      this.server = new HytaleServer();
      // The server gets the assets and data folders under the test folder.
      this.server.boot(this.dir.resolve("assets"), this.dir.resolve("data"));
      return this.take();
   }

   String run(String... lines) throws Exception {
      for (String line : lines) {
         // Lines are handled in the given order, so a join can come before that player's chat.
         this.server.handle(line);
      }
      return this.take();
   }

   String stop() {
      this.server.stop();
      // Restored before take, so the shutdown output is still returned while later printing goes
      // to the console.
      System.setOut(this.console);
      return this.take();
   }

   private String take() {
      // Read and reset together so each call returns only what was printed since the previous one.
      String text = this.out.toString(StandardCharsets.UTF_8);
      this.out.reset();
      // Echoed to the saved console rather than System.out, which during a run points back at this
      // buffer.
      this.console.print(text);
      return text;
   }
}
