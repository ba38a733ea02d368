package net.daum.adam.common.report;

import android.util.Log;

/**
 * Collects the errors that the library catches; each one is written to the log.
 */
public class ErrorReporter {
   private static final String TAG = "AdamErrorReporter";
   private static final ErrorReporter INSTANCE = new ErrorReporter();

   private ErrorReporter() {
   }

   public static ErrorReporter getInstance() {
      return INSTANCE;
   }

   public void report(Throwable e) {
      Log.e(TAG, "Reported error", e);
   }
}
