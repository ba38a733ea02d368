package net.daum.adam.common.http;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {
   private IoUtils() {
   }

   /**
    * Closes the stream if there is one, ignoring any error.
    */
   public static void closeQuietly(Closeable closeable) {
      if(closeable != null) {
         try {
            closeable.close();
         } catch (IOException e) {
         }
      }
   }
}
