/*
 * Stand-in for the game server's API (the real server jar is in no registry we reach).
 * A logger that prints each line with its level; lines below INFO are dropped.
 */
package com.hypixel.hytale.logger;

import java.util.logging.Level;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class HytaleLogger {
   private final String name;

   public HytaleLogger(@Nonnull String name) {
      this.name = name;
   }

   @Nonnull
   public static HytaleLogger forEnclosingClass() {
      return new HytaleLogger(StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass().getSimpleName());
   }

   @Nonnull
   public Api at(@Nonnull Level level) {
      return new Api(level, null);
   }

   @Nonnull
   public Api atInfo() {
      return this.at(Level.INFO);
   }

   @Nonnull
   public Api atWarning() {
      return this.at(Level.WARNING);
   }

   @Nonnull
   public Api atSevere() {
      return this.at(Level.SEVERE);
   }

   @Nonnull
   public Api atFine() {
      return this.at(Level.FINE);
   }

   /** One log statement: its level and, optionally, its cause. */
   public final class Api {
      private final Level level;
      @Nullable
      private final Throwable cause;

      private Api(@Nonnull Level level, @Nullable Throwable cause) {
         this.level = level;
         this.cause = cause;
      }

      @Nonnull
      public Api withCause(@Nullable Throwable cause) {
         return new Api(this.level, cause);
      }

      public void log(@Nonnull String message, @Nonnull Object... args) {
         if (this.level.intValue() < Level.INFO.intValue()) {
            return;
         }
         String text = args.length == 0 ? message : String.format(message, args);
         System.out.println("[" + this.level + "] [" + HytaleLogger.this.name + "] " + text + (this.cause == null ? "" : " (" + this.cause + ")"));
      }
   }
}
