/*
 * Stand-in for the game server's API (the real server jar is in no registry we reach).
 * A world with its own thread: execute runs each task there, in order.
 */
package com.hypixel.hytale.server.core.universe.world;

import com.hypixel.hytale.logger.HytaleLogger;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

public final class World {
   private static final HytaleLogger LOGGER = HytaleLogger.forEnclosingClass();
   private final ThreadPoolExecutor thread;

   public World(@Nonnull String name) {
      this.thread = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), task -> {
         Thread t = new Thread(task, "WorldThread - " + name);
         t.setDaemon(true);
         return t;
      });
   }

   public void execute(@Nonnull Runnable task) {
      this.thread.execute(() -> {
         try {
            task.run();
         } catch (RuntimeException e) {
            LOGGER.atSevere().withCause(e).log("World task failed");
         }
      });
   }

   /** Waits until every queued task, and each task those queue, has run. */
   public void drain() throws InterruptedException, ExecutionException {
      do {
         this.thread.submit(() -> {}).get();
      } while (!this.thread.getQueue().isEmpty());
   }
}
