/*
 * Holds a build-time mod identifier constant in a class that cannot be instantiated.
 */
package com.pelrano.orbisorigins.generated;

public final class HstatsBuildMetadata {
   public static final String HSTATS_MOD_UUID = "00000000-0000-0000-0000-000000000000";

   private HstatsBuildMetadata() {
   }
}
