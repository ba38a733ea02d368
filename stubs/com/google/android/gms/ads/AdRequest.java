/*
 * Stand-in for the AdMob ad request of Google Play services: it carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {
   private AdRequest() {
   }

   public static class Builder {
      public AdRequest build() {
         return new AdRequest();
      }
   }
}
