/*
 * Reduces a texture asset to one hex colour string, #rrggbb, for GUI swatches: of caches per path,
 * and compute loads the asset, decodes it, filters pixels by alpha, sorts them by luminance and
 * averages the middle band.
 */
package com.pelrano.orbisorigins.gui;

import com.hypixel.hytale.logger.HytaleLogger;
import com.hypixel.hytale.server.core.asset.common.CommonAsset;
import com.hypixel.hytale.server.core.asset.common.CommonAssetRegistry;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import javax.annotation.Nonnull;
import javax.imageio.ImageIO;

/**
 * Derives a representative solid colour from a texture asset. Results are
 * memoised by texture path in {@link #of(String)}.
 *
 * <p>Each mostly opaque pixel is packed into a key carrying {@code luma << 24}
 * above its raw 24-bit RGB, so sorting the keys orders pixels by luminance.
 * Averaging the middle half (P25–P75) skips dark outlines and bright highlights.
 * Any failure yields a neutral grey fallback.
 */
public final class SwatchColours {

   private static final HytaleLogger LOGGER = HytaleLogger.forEnclosingClass();
   private static final String FALLBACK = "#7a8696";
   /**
    * Failures are cached too, because compute returns the fallback instead of throwing, so a path
    * that failed once keeps the grey.
    */
   private static final Map<String, String> CACHE = new ConcurrentHashMap<>();

   private SwatchColours() {}

   @Nonnull
   public static String of(@Nonnull String texturePath) {
      return CACHE.computeIfAbsent(texturePath, SwatchColours::compute);
   }

   @Nonnull
   private static String compute(@Nonnull String path) {
      try {
         CommonAsset asset = CommonAssetRegistry.getByName(path);
         if (asset == null) {
            return FALLBACK;
         }
         // Blocks until the blob is loaded; a failed future throws and is caught below.
         byte[] bytes = asset.getBlob().join();
         if (bytes == null) {
            return FALLBACK;
         }
         BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
         if (img == null) {
            return FALLBACK;
         }
         int w = img.getWidth();
         int h = img.getHeight();
         int[] argb = img.getRGB(0, 0, w, h, null, 0, w);
         int n = 0;
         long[] keyed = new long[argb.length];
         for (int p : argb) {
            // Only pixels with alpha of at least 200 out of 255 count, so transparent or faint
            // edges never skew the average.
            if ((p >>> 24) >= 200) {
               int r = (p >> 16) & 0xFF;
               int g = (p >> 8) & 0xFF;
               int b = p & 0xFF;
               // The weights sum to 1000, so luma is at most 255000, which fits in 18 bits and
               // leaves the 24-bit RGB below untouched.
               long luma = r * 299L + g * 587L + b * 114L;
               keyed[n++] = (luma << 24) | (p & 0xFFFFFFL);
            }
         }
         if (n == 0) {
            return FALLBACK;
         }
         Arrays.sort(keyed, 0, n);
         int from = n / 4;
         // The max keeps at least one pixel, e.g. n=1 gives from=0, to=1; n=10 gives the five
         // pixels from 2 to 6.
         int to = Math.max(from + 1, (3 * n) / 4);
         long r = 0;
         long g = 0;
         long b = 0;
         for (int i = from; i < to; i++) {
            int p = (int) (keyed[i] & 0xFFFFFFL);
            r += (p >> 16) & 0xFF;
            g += (p >> 8) & 0xFF;
            b += p & 0xFF;
         }
         int c = to - from;
         // c is always at least 1, and each average is at most 255, so it fits two hex digits.
         return String.format("#%02x%02x%02x", r / c, g / c, b / c);
      } catch (Exception e) {
         LOGGER.at(Level.FINE).withCause(e).log("No swatch colour for %s", path);
         return FALLBACK;
      }
   }
}
