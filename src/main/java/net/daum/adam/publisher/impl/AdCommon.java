/*
 * Writes a debug log line; a null message is logged as the text null.
 */
package net.daum.adam.publisher.impl;

import android.util.Log;

public class AdCommon {
   public static void debug(String tag, String message) {
      Log.d(tag, String.valueOf(message));
   }
}
