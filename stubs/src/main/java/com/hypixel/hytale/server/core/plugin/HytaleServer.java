/*
 * Stand-in for the game server (the real server jar is in no registry we reach): a console host
 * that loads assets from --assets, builds the plugin that manifest.json names with its data
 * directory under --data, and reads console lines (join, crouch, stand, say, look, item, stop),
 * each handled to the end, world tasks included, before the next.
 */
package com.hypixel.hytale.server.core.plugin;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hypixel.hytale.assetstore.AssetStore;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.logger.HytaleLogger;
import com.hypixel.hytale.protocol.MovementStates;
import com.hypixel.hytale.protocol.packets.interface_.ChatMessage;
import com.hypixel.hytale.protocol.packets.player.ClientMovement;
import com.hypixel.hytale.server.core.asset.common.CommonAsset;
import com.hypixel.hytale.server.core.asset.common.CommonAssetModule;
import com.hypixel.hytale.server.core.asset.type.entityeffect.config.EntityEffect;
import com.hypixel.hytale.server.core.asset.type.item.config.AssetIconProperties;
import com.hypixel.hytale.server.core.asset.type.item.config.Item;
import com.hypixel.hytale.server.core.asset.type.model.config.Model;
import com.hypixel.hytale.server.core.asset.type.model.config.ModelAsset;
import com.hypixel.hytale.server.core.asset.type.model.config.ModelAttachment;
import com.hypixel.hytale.server.core.command.system.CommandRegistry;
import com.hypixel.hytale.server.core.entity.effect.EffectControllerComponent;
import com.hypixel.hytale.server.core.io.adapter.PacketAdapters;
import com.hypixel.hytale.server.core.modules.entity.component.ModelComponent;
import com.hypixel.hytale.server.core.modules.entity.player.PlayerSkinComponent;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.foreign.MemorySegment;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class HytaleServer {
   private static final HytaleLogger LOGGER = HytaleLogger.forEnclosingClass();
   private static final Gson GSON = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
   private static final String PACK = "Hytale:Hytale";

   private final World world = new World("default");
   private final Store<EntityStore> store = new Store<>(new EntityStore(this.world));
   private final Map<String, PlayerRef> players = new HashMap<>();
   private JavaPlugin plugin;
   private String pluginId;

   public static void main(String[] args) throws Exception {
      Path assets = null;
      Path data = Path.of("data");
      for (int i = 0; i + 1 < args.length; i += 2) {
         switch (args[i]) {
            case "--assets" -> assets = Path.of(args[i + 1]);
            case "--data" -> data = Path.of(args[i + 1]);
            default -> throw new IllegalArgumentException("unknown option " + args[i]);
         }
      }
      HytaleServer server = new HytaleServer();
      server.boot(assets, data);
      BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
      for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
         server.handle(line);
      }
      server.stop();
   }

   public void boot(@Nullable Path assets, @Nonnull Path data) throws Exception {
      if (assets != null) {
         loadAssets(assets);
      }
      JsonObject manifest;
      try (Reader r = new InputStreamReader(HytaleServer.class.getClassLoader().getResourceAsStream("manifest.json"), StandardCharsets.UTF_8)) {
         manifest = JsonParser.parseReader(r).getAsJsonObject();
      }
      this.pluginId = manifest.get("Group").getAsString() + "_" + manifest.get("Name").getAsString();
      JavaPluginInit init = new JavaPluginInit(data.resolve("mods").resolve(this.pluginId));
      this.plugin = (JavaPlugin) Class.forName(manifest.get("Main").getAsString()).getConstructor(JavaPluginInit.class).newInstance(init);
      LOGGER.atInfo().log("Setting up plugin %s", this.pluginId);
      this.plugin.setup();
      LOGGER.atInfo().log("Starting plugin %s", this.pluginId);
      this.plugin.start();
   }

   public void stop() {
      LOGGER.atInfo().log("Shutting down plugin %s", this.pluginId);
      this.plugin.shutdown();
   }

   public void handle(@Nonnull String line) throws Exception {
      String[] w = line.trim().split("\\s+", 3);
      PlayerRef player = this.players.get(w[0]);
      if (w.length > 1 && w[0].equals("join")) {
         this.join(w[1]);
      } else if (w.length > 1 && w[0].equals("item")) {
         item(w[1]);
      } else if (w.length > 1 && player != null) {
         this.act(w[0], player, w[1], w.length > 2 ? w[2] : "");
      } else if (!w[0].isEmpty()) {
         System.out.println("unknown line: " + line);
      }
      this.world.drain();
   }

   private void join(@Nonnull String name) {
      Ref<EntityStore> ref = this.store.addEntity();
      ModelAsset skin = ModelAsset.getAssetMap().getAsset("Player");
      Model own = skin != null ? Model.createUnitScaleModel(skin) : new Model("Characters/Player.blockymodel", "Characters/Player.png", new ModelAttachment[0]);
      this.store.putComponent(ref, PlayerSkinComponent.getComponentType(), new PlayerSkinComponent(own));
      this.store.putComponent(ref, ModelComponent.getComponentType(), new ModelComponent(own));
      this.store.putComponent(ref, EffectControllerComponent.getComponentType(), new EffectControllerComponent());
      this.players.put(name, new PlayerRef(name, ref));
      System.out.println(name + " joined world default");
   }

   private void act(@Nonnull String name, @Nonnull PlayerRef player, @Nonnull String action, @Nonnull String text) {
      switch (action) {
         case "crouch", "stand" -> {
            ClientMovement movement = new ClientMovement();
            movement.movementStates = new MovementStates();
            movement.movementStates.crouching = action.equals("crouch");
            PacketAdapters.handleInbound(player, movement);
         }
         case "say" -> {
            ChatMessage chat = new ChatMessage();
            chat.message = text;
            if (PacketAdapters.handleInbound(player, chat)) {
               return;
            }
            if (!text.startsWith("/")) {
               System.out.println("[chat] " + name + ": " + text);
            } else if (!CommandRegistry.dispatch(player, text.substring(1))) {
               System.out.println("unknown command: " + text);
            }
         }
         case "look" -> this.world.execute(() -> this.look(name, player.getReference()));
         default -> System.out.println("unknown line: " + name + " " + action);
      }
   }

   private void look(@Nonnull String name, @Nonnull Ref<EntityStore> ref) {
      Model model = this.store.getComponent(ref, ModelComponent.getComponentType()).getModel();
      List<String> parts = new ArrayList<>();
      for (ModelAttachment a : model.getAttachments()) {
         parts.add(a.getModel() + " (" + a.getTexture() + ")");
      }
      List<String> effects = this.store.getComponent(ref, EffectControllerComponent.getComponentType()).getActiveEffects().stream().map(EntityEffect::getId).toList();
      System.out.println(name + " model: " + model.getModel() + ", texture: " + model.getTexture() + ", attachments: " + parts);
      System.out.println(name + " effects: " + (effects.isEmpty() ? "none" : String.join(", ", effects)));
   }

   private static void item(@Nonnull String id) {
      Item item = Item.getAssetMap().getAsset(id);
      if (item == null) {
         System.out.println("no such item");
         return;
      }
      AssetIconProperties icon = item.getIconProperties();
      String framing = icon == null ? "none" : String.format(Locale.ROOT, "scale %.3f, translation (%.2f, %.2f), rotation (%.0f, %.0f, %.0f)",
         icon.scale(), icon.translation().x, icon.translation().y, icon.rotation().x, icon.rotation().y, icon.rotation().z);
      System.out.println("item " + id + " model: " + item.getModel() + ", texture: " + item.getTexture() + ", icon: " + framing);
   }

   private static void loadAssets(@Nonnull Path root) throws IOException {
      Path common = root.resolve("Common");
      for (Path f : files(common, "")) {
         String name = common.relativize(f).toString().replace(File.separatorChar, '/');
         CommonAssetModule.get().addCommonAsset(PACK, new FileAsset(name, Files.readAllBytes(f)), false);
      }
      load(root.resolve("Server/Models"), ModelAsset.class, ModelAsset.getAssetMap());
      load(root.resolve("Server/Entity/Effects"), EntityEffect.class, EntityEffect.getAssetMap());
   }

   /** Each .json file below dir becomes an asset whose id is the file name without .json. */
   private static <T> void load(@Nonnull Path dir, @Nonnull Class<T> type, @Nonnull AssetStore<T> assets) throws IOException {
      for (Path f : files(dir, ".json")) {
         try {
            JsonObject json = JsonParser.parseString(Files.readString(f)).getAsJsonObject();
            json.addProperty("Id", f.getFileName().toString().replaceFirst("\\.json$", ""));
            assets.loadAssets(PACK, List.of(GSON.fromJson(json, type)));
         } catch (RuntimeException e) {
            LOGGER.atWarning().withCause(e).log("Skipped asset %s", f);
         }
      }
   }

   @Nonnull
   private static List<Path> files(@Nonnull Path dir, @Nonnull String suffix) throws IOException {
      if (!Files.isDirectory(dir)) {
         return List.of();
      }
      try (Stream<Path> walk = Files.walk(dir)) {
         return walk.filter(p -> Files.isRegularFile(p) && p.toString().endsWith(suffix)).sorted().toList();
      }
   }

   /** A common asset read from a file under Common/. */
   private static final class FileAsset extends CommonAsset {
      private final byte[] data;

      FileAsset(@Nonnull String name, @Nonnull byte[] data) {
         super(name, data);
         this.data = data;
      }

      @Nonnull
      @Override
      protected CompletableFuture<byte[]> getBlob0() {
         return CompletableFuture.completedFuture(this.data);
      }

      @Nonnull
      @Override
      protected MemorySegment readBlobPrefix(int length) {
         return MemorySegment.ofArray(Arrays.copyOf(this.data, Math.min(length, this.data.length)));
      }
   }
}
