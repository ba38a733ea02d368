/*
 * Collects device and user details: a hash of an account name, the Android ID, the advertising ID
 * with its tracking-limit flag, network type, network operator, an emulator guess and a user agent
 * string. Several getters swallow failures and return a fallback such as null, an empty string,
 * "unknown" or "offline". getAdvertisingInfo instead passes Play services errors to the caller.
 * getUserAgent keeps its first result in a static field shared by all callers.
 */
package net.daum.adam.common.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import net.daum.adam.common.report.ErrorReporter;
import net.daum.adam.publisher.impl.AdCommon;

public class DeviceInfo {
   private static String userAgent;

   /**
    * Only the first account of the matching type is hashed with SHA-1 before the loop stops, so
    * the array holds at most one entry. The result is null, not an empty array, when no account
    * matches or the lookup throws.
    */
   public static String[] getAccountHashes(Context context) {
      HashSet<String> res = new HashSet<String>();

      String[] arr= null;
      try {
         AccountManager manager = AccountManager.get(context);
         Account[] list = manager.getAccounts();

         for(int index = 0; index < list.length; ++index) {
            Account account = list[index];
            if("com.google".equals(account.type)) {
               res.add(Hasher.hash(account.name, "SHA-1"));
               break;
            }
         }
      } catch (Exception e) {
      }

      if(res.size() > 0) {
         arr= new String[res.size()];
         res.toArray(arr);
      }

      return arr;
   }

   /**
    * Returns the empty string if the lookup throws; a null from the settings store is passed back
    * as is.
    */
   public static String getAndroidId(Context context) {
      String androidId = "";

      try {
         androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
      } catch (Exception e) {
      }

      return androidId;
   }

   /**
    * The client call blocks, so this should run off the main thread. The ID is stored under the
    * key "androidId" even though it is the advertising ID, not the Settings value returned by
    * getAndroidId.
    */
   public static Map<String, Object> getAdvertisingInfo(Context context) throws GooglePlayServicesNotAvailableException, IOException, GooglePlayServicesRepairableException {
      HashMap<String, Object> map = new HashMap<String, Object>();
      AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
      map.put("androidId", info.getId());
      map.put("limitTracking", Boolean.valueOf(info.isLimitAdTrackingEnabled()));
      return map;
   }

   /**
    * Returns "unknown" without a context or ACCESS_NETWORK_STATE. Otherwise it falls through to
    * "offline" for errors and for connected types other than wifi and mobile (reported as "3g").
    */
   public static String getNetworkType(Context context) {
      String networkType = "unknown";

      if(context != null && PermissionUtils.hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
         try {
            ConnectivityManager manager = (ConnectivityManager)context.getSystemService("connectivity");
            if(manager.getActiveNetworkInfo() == null) {
               return "offline";
            }

            if(!manager.getActiveNetworkInfo().isConnected()) {
               return "offline";
            }

            if(manager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
               return "wifi";
            }

            if(manager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE) {
               return "3g";
            }
         } catch (Exception e) {
         }

         // Reached when a connected network is neither wifi nor mobile, or when any call above
         // threw, for example on a null manager.
         networkType = "offline";
      }

      return networkType;
   }

   /**
    * Returns "" without READ_PHONE_STATE, without a telephony service, or on failure; otherwise it
    * returns TelephonyManager's numeric operator code string.
    */
   public static String getNetworkOperator(Context context) {
      String operator = "";
      if(!PermissionUtils.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
         return operator;
      } else {
         try {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
            if(telephonyManager != null) {
               AdCommon.debug("NetworkOperator", telephonyManager.getNetworkOperator());
               operator = telephonyManager.getNetworkOperator();
            }
         } catch (Exception e) {
         }

         return operator;
      }
   }

   public static boolean isEmulator() {
      // Uses Build.HARDWARE when SDK_INT is above ECLAIR_MR1, otherwise falls back to the
      // manufacturer name.
      boolean goldfish = Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1?Build.HARDWARE.contains("goldfish"):Build.MANUFACTURER.equals("unknown");
      boolean emu = "sdk".equals(Build.PRODUCT) || "google_sdk".equals(Build.PRODUCT);
      boolean generic = Build.FINGERPRINT.startsWith("generic");
      // Any single signal is enough: a generic brand, a fingerprint starting with "generic", the
      // hardware or manufacturer check above, or an sdk product name.
      return Build.BRAND.equalsIgnoreCase("generic") || generic || goldfish || emu;
   }

   /**
    * Cached in a static after the first call, so later context changes are ignored.
    */
   public static synchronized String getUserAgent(Context context) {
      if(userAgent != null) {
         return userAgent;
      } else {
         userAgent = System.getProperty("http.agent");

         try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            // Concatenating with "" turns a null versionName into "null".
            String versionName = String.format("%s", "" + packageManager.getPackageInfo(context.getPackageName(), 0).versionName);
            userAgent = String.format("%s %s %s", userAgent, packageName, versionName);
         } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
         }

         return userAgent;
      }
   }
}
