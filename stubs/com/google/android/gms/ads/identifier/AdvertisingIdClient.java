/*
 * Stand-in for the advertising id client of Google Play services: it answers as a device whose
 * user has opted out, with the all-zero id and limit tracking on.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdClient {
   public static Info getAdvertisingIdInfo(Context context)
         throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
      return new Info("00000000-0000-0000-0000-000000000000", true);
   }

   public static final class Info {
      private final String id;
      private final boolean limitAdTracking;

      public Info(String id, boolean limitAdTracking) {
         this.id = id;
         this.limitAdTracking = limitAdTracking;
      }

      public String getId() {
         return id;
      }

      public boolean isLimitAdTrackingEnabled() {
         return limitAdTracking;
      }
   }
}
