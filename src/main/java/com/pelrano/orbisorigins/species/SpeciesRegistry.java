/*
 * Loads the species files of the plugin's species folder in file-name order and answers lookups.
 * On first start, when the folder is missing, it writes the bundled default species there. A file
 * that cannot be read or parsed is logged with its name and skipped. The first species loaded is
 * the default. Attachment slots come from a version-2 species' own file, or for a legacy species
 * from the random attachment sets of the model asset it names.
 */
package com.pelrano.orbisorigins.species;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hypixel.hytale.logger.HytaleLogger;
import com.hypixel.hytale.server.core.asset.type.model.config.ModelAsset;
import com.hypixel.hytale.server.core.asset.type.model.config.ModelAttachment;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class SpeciesRegistry {
   /** Species files name their fields in upper camel case ("DisplayName"). */
   private static final Gson GSON = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
   private static final String DEFAULT_FILE = "human.json";

   /** Species by id, in file-name order; replaced whole by each load. */
   private static volatile Map<String, SpeciesData> species = Map.of();

   private SpeciesRegistry() {
   }

   /** Reads the species files of dir; returns how many species are loaded. */
   public static int load(@Nonnull Path dir, @Nonnull HytaleLogger logger) {
      List<Path> files;
      try {
         if (!Files.isDirectory(dir)) {
            Files.createDirectories(dir);
            try (InputStream in = SpeciesRegistry.class.getResourceAsStream("/species/" + DEFAULT_FILE)) {
               Files.copy(in, dir.resolve(DEFAULT_FILE));
            }
         }
         try (Stream<Path> list = Files.list(dir)) {
            files = list.filter(p -> p.getFileName().toString().endsWith(".json")).sorted().toList();
         }
      } catch (IOException e) {
         logger.atWarning().withCause(e).log("Could not read the species folder %s", dir);
         return species.size();
      }
      Map<String, SpeciesData> loaded = new LinkedHashMap<>();
      for (Path file : files) {
         try {
            SpeciesData s = GSON.fromJson(Files.readString(file), SpeciesData.class);
            loaded.put(s.getId(), s);
         } catch (IOException | RuntimeException e) {
            logger.atWarning().withCause(e).log("Skipped species file %s", file.getFileName());
         }
      }
      species = loaded;
      logger.atInfo().log("Loaded %d species", loaded.size());
      return loaded.size();
   }

   @Nullable
   public static SpeciesData getSpecies(@Nonnull String id) {
      return species.get(id);
   }

   /** That species, else the default (the first loaded), else null when none loaded. */
   @Nullable
   public static SpeciesData getSpeciesOrDefault(@Nullable String id) {
      Map<String, SpeciesData> all = species;
      SpeciesData s = id == null ? null : all.get(id);
      return s != null ? s : all.values().stream().findFirst().orElse(null);
   }

   @Nonnull
   public static Collection<SpeciesData> getAllSpecies() {
      return species.values();
   }

   /**
    * Slot -> option key -> option for one variant. Legacy species read the random attachment sets
    * of the model asset modelName, keys as they stand; an unknown or null model gives an empty map.
    */
   @Nonnull
   public static Map<String, Map<String, AttachmentOption>> getAvailableAttachments(
      @Nonnull SpeciesData species, int variantIndex, @Nullable String modelName
   ) {
      Map<String, Map<String, AttachmentOption>> out = new LinkedHashMap<>();
      if (species.isVersion2()) {
         for (String slot : species.getAttachmentSlotNames(variantIndex)) {
            out.put(slot, species.getAttachmentOptions(variantIndex, slot));
         }
         return out;
      }
      ModelAsset asset = ModelAsset.getAssetMap().getAsset(modelName);
      if (asset == null || asset.getRandomAttachmentSets() == null) {
         return out;
      }
      for (Map.Entry<String, Map<String, ModelAttachment>> slot : asset.getRandomAttachmentSets().entrySet()) {
         Map<String, AttachmentOption> options = new LinkedHashMap<>();
         for (Map.Entry<String, ModelAttachment> e : slot.getValue().entrySet()) {
            ModelAttachment a = e.getValue();
            options.put(e.getKey(), a == null ? null : new AttachmentOption(a.getModel(), a.getTexture()));
         }
         out.put(slot.getKey(), options);
      }
      return out;
   }
}
