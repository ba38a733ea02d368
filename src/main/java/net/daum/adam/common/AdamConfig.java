/*
 * Keeps library-wide settings in one eagerly built instance; debugMode is private, starts false,
 * and this class never assigns it again.
 */
package net.daum.adam.common;

/**
 * The library's settings. Debug mode is off.
 */
public class AdamConfig {
   private static final AdamConfig INSTANCE = new AdamConfig();
   private boolean debugMode = false;

   private AdamConfig() {
   }

   public static AdamConfig getInstance() {
      return INSTANCE;
   }

   public boolean isDebugMode() {
      return this.debugMode;
   }
}
