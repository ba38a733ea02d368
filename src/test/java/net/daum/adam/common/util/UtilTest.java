/*
 * Exercises each helper in the util package under Robolectric, setting device state through
 * shadows before each call: accounts, secure settings, telephony, connectivity, Build fields,
 * installed packages, permissions and resolve info. Most tests assert both the normal answer and
 * the fallback for missing input or permission, such as an empty string, null, unknown or false.
 * app is the Robolectric application and serves as the context throughout.
 */
package net.daum.adam.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
   private final Application app = RuntimeEnvironment.getApplication();

   @Test
   public void hasherGivesLowercaseHexOrEmptyForAnUnknownAlgorithm() {
      // Output is lowercase hex; an algorithm the platform doesn't know gives an empty string and
      // no exception.
      assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", Hasher.hash("abc", "SHA-1"));
      assertEquals("", Hasher.hash("abc", "NO-SUCH"));
   }

   @Test
   public void stringChecksAndJoin() {
      // isEmpty counts only null and zero length, so a single space isn't empty; isBlank also
      // counts strings of whitespace only.
      assertTrue(StringUtils.isEmpty(null) && StringUtils.isEmpty(""));
      assertTrue(StringUtils.isNotEmpty(" "));
      assertTrue(StringUtils.isBlank(" \t\n") && StringUtils.isBlank(null));
      assertTrue(StringUtils.isNotBlank(" a "));
      // join writes a null element as the text null and gives an empty string for an empty array.
      assertEquals("a, null, c", StringUtils.join(new String[] { "a", null, "c" }, ", "));
      assertEquals("", StringUtils.join(new String[0], ","));
   }

   @Test
   public void compressToBase64UnpacksToItsInputAndBuildQuerySkipsNulls() throws Exception {
      // The result must be single-line Base64 of gzip data that decodes and unzips to exactly the
      // input.
      String packed = StringUtils.compressToBase64("{\"who\":\"Laozi\"}");
      assertFalse(packed.contains("\n"));
      GZIPInputStream unpacked = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(packed, 0)));
      // The \A delimiter makes Scanner return the whole stream as one token.
      assertEquals("{\"who\":\"Laozi\"}", new Scanner(unpacked, "UTF-8").useDelimiter("\\A").next());

      Map<String, Object> params = new LinkedHashMap<String, Object>();
      params.put("a", 1);
      params.put("b", null);
      params.put("c", "x y");
      // Pairs keep map order, null values are dropped, and values aren't URL-encoded: the space in
      // x y stays.
      assertEquals("a=1&c=x y", StringUtils.buildQuery(params).toString());
   }

   @Test
   @GraphicsMode(GraphicsMode.Mode.NATIVE)
   public void decodeBitmapReadsBase64ImagesAndGivesNullForOtherText() {
      // The PNG is 5 wide and 2 high, so a width of 5 shows it was really decoded.
      Bitmap bitmap = Bitmap.createBitmap(5, 2, Bitmap.Config.ARGB_8888);
      ByteArrayOutputStream png = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
      assertEquals(5, StringUtils.decodeBitmap(Base64.encodeToString(png.toByteArray(), 0)).getWidth());
      // Text that isn't Base64, and Base64 that isn't an image, both give null.
      assertNull(StringUtils.decodeBitmap("not an image!"));
      assertNull(StringUtils.decodeBitmap(Base64.encodeToString(new byte[] { 1, 2, 3 }, 0)));
   }

   @Test
   @Config(qualifiers = "xhdpi")
   public void displayUtilsConvertAtTheScreensDensity() {
      // xhdpi means density 2: 100 px is 50 dp, 3 px is 1.5 dp rounded to 2, 1.5 dp is 3 px, and
      // 1.25 dp is 2.5 px rounded to 3.
      assertEquals(50f, DisplayUtils.pxToDp(100, app), 0f);
      assertEquals(2, DisplayUtils.pxToDpRounded(3, app));
      assertEquals(3f, DisplayUtils.dpToPx(1.5f, app), 0f);
      assertEquals(3, DisplayUtils.dpToPxRounded(1.25f, app));
      // The Typed variants give the same numbers at this density.
      assertEquals(3f, DisplayUtils.dpToPxTyped(1.5f, app), 0f);
      assertEquals(3, DisplayUtils.dpToPxTypedRounded(1.25f, app));
   }

   @Test
   public void deviceInfoHashesTheFirstGoogleAccountOnly() {
      // With no accounts, or only accounts of another type, the result is null rather than an
      // empty array; of two com.google accounts only the first is hashed, with SHA-1.
      assertNull(DeviceInfo.getAccountHashes(app));
      shadowOf(AccountManager.get(app)).addAccount(new Account("other@example.com", "com.example"));
      assertNull(DeviceInfo.getAccountHashes(app));
      shadowOf(AccountManager.get(app)).addAccount(new Account("first@example.com", "com.google"));
      shadowOf(AccountManager.get(app)).addAccount(new Account("second@example.com", "com.google"));
      assertArrayEquals(new String[] { Hasher.hash("first@example.com", "SHA-1") }, DeviceInfo.getAccountHashes(app));
   }

   @Test
   public void deviceInfoReadsIdsAndOperator() throws Exception {
      // Writing android_id to secure settings sets the id that getAndroidId returns.
      Settings.Secure.putString(app.getContentResolver(), "android_id", "0123abcd");
      assertEquals("0123abcd", DeviceInfo.getAndroidId(app));

      // Only checks that androidId is present and limitTracking is a Boolean.
      Map<String, Object> advertising = DeviceInfo.getAdvertisingInfo(app);
      assertNotNull(advertising.get("androidId"));
      assertTrue(advertising.get("limitTracking") instanceof Boolean);

      // The operator is set first, but the answer stays empty until READ_PHONE_STATE is granted.
      shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("45005");
      assertEquals("", DeviceInfo.getNetworkOperator(app));
      shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
      assertEquals("45005", DeviceInfo.getNetworkOperator(app));
   }

   @Test
   public void networkTypeNeedsThePermissionThenTellsOfflineWifiAndMobile() {
      ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
      // Without ACCESS_NETWORK_STATE, and for a null context, the type is unknown.
      shadowOf(app).denyPermissions("android.permission.ACCESS_NETWORK_STATE");
      assertEquals("unknown", DeviceInfo.getNetworkType(app));
      assertEquals("unknown", DeviceInfo.getNetworkType(null));

      shadowOf(app).grantPermissions("android.permission.ACCESS_NETWORK_STATE");
      // With the permission, no active network, a disconnected one and a connected ethernet one
      // all read offline; only connected wifi and mobile give wifi and 3g.
      shadowOf(manager).setActiveNetworkInfo(null);
      assertEquals("offline", DeviceInfo.getNetworkType(app));
      connect(manager, ConnectivityManager.TYPE_WIFI, false);
      assertEquals("offline", DeviceInfo.getNetworkType(app));
      connect(manager, ConnectivityManager.TYPE_WIFI, true);
      assertEquals("wifi", DeviceInfo.getNetworkType(app));
      connect(manager, ConnectivityManager.TYPE_MOBILE, true);
      assertEquals("3g", DeviceInfo.getNetworkType(app));
      connect(manager, ConnectivityManager.TYPE_ETHERNET, true);
      assertEquals("offline", DeviceInfo.getNetworkType(app));
   }

   /**
    * Sets both the detailed and the plain state to match connected.
    */
   private static void connect(ConnectivityManager manager, int type, boolean connected) {
      shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
            connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
   }

   @Test
   public void deviceInfoTellsAnEmulatorAndBuildsTheUserAgent() {
      // The default Robolectric build isn't an emulator by these checks; goldfish hardware or the
      // generic fingerprint each make it one.
      assertFalse(DeviceInfo.isEmulator());
      ShadowBuild.setHardware("goldfish");
      assertTrue(DeviceInfo.isEmulator());
      // Reset so the fingerprint case is checked without the hardware value.
      ShadowBuild.reset();
      ShadowBuild.setFingerprint("generic/sdk/generic");
      assertTrue(DeviceInfo.isEmulator());

      // The user agent is the http.agent system property followed by the package name and version.
      assertEquals(System.getProperty("http.agent") + " com.calretix.MyAnalects 1.0", DeviceInfo.getUserAgent(app));
   }

   @Test
   public void appInfoGivesNameVersionAndInstalledNonSystemPackages() {
      assertEquals("MyAnalects", AppInfo.getAppName(app));
      assertEquals("1.0", AppInfo.getAppVersion(app));

      // One user package and one with FLAG_SYSTEM are installed; only the user package is listed.
      shadowOf(app.getPackageManager()).installPackage(packageInfo("com.example.user", 0));
      shadowOf(app.getPackageManager()).installPackage(packageInfo("com.example.system", ApplicationInfo.FLAG_SYSTEM));
      assertTrue(AppInfo.getInstalledPackages(app).contains("com.example.user"));
      assertFalse(AppInfo.getInstalledPackages(app).contains("com.example.system"));
   }

   /**
    * Sets the package name on both PackageInfo and its ApplicationInfo, plus the flags used for
    * the system check.
    */
   private static PackageInfo packageInfo(String name, int flags) {
      PackageInfo info = new PackageInfo();
      info.packageName = name;
      info.applicationInfo = new ApplicationInfo();
      info.applicationInfo.packageName = name;
      info.applicationInfo.flags = flags;
      return info;
   }

   @Test
   public void permissionUtilsAnswerWithoutShowingAnythingOutOfDebugMode() {
      // Both an activity and the application are tried; with debug mode off a denied permission
      // shows neither a dialog nor a toast.
      Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
      shadowOf(app).denyPermissions("android.permission.CAMERA");
      assertFalse(PermissionUtils.hasPermission(activity, "android.permission.CAMERA"));
      assertFalse(PermissionUtils.checkPermission(activity, "android.permission.CAMERA"));
      assertFalse(PermissionUtils.checkPermission(app, "android.permission.CAMERA"));
      assertNull(ShadowAlertDialog.getLatestAlertDialog());
      assertNull(ShadowToast.getLatestToast());

      shadowOf(app).grantPermissions("android.permission.CAMERA");
      assertTrue(PermissionUtils.hasPermission(activity, "android.permission.CAMERA"));
      assertTrue(PermissionUtils.checkPermission(activity, "android.permission.CAMERA"));
   }

   @Test
   public void intentUtilsAddNewTaskOnlyOutsideAnActivityAndResolveUris() {
      Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
      Bundle extras = new Bundle();
      extras.putString("key", "value");
      Intent fromActivity = IntentUtils.createIntent(activity, Activity.class, extras);
      // From an activity the intent has no NEW_TASK flag; from the application context it does,
      // and the extras and the target class are set either way.
      assertEquals(0, fromActivity.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
      assertEquals("value", fromActivity.getStringExtra("key"));
      assertEquals(Activity.class.getName(), fromActivity.getComponent().getClassName());
      assertTrue((IntentUtils.createIntent(app, Activity.class, null).getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

      // A URI opens only when some activity resolves a VIEW intent for it; the intent: string here
      // gives false as well.
      assertFalse(IntentUtils.canOpenUri(app, "market://details?id=com.example"));
      assertFalse(IntentUtils.canOpenUri(app, "intent:#Intent;action"));
      Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=com.example"));
      android.content.pm.ResolveInfo store = new android.content.pm.ResolveInfo();
      store.activityInfo = new android.content.pm.ActivityInfo();
      store.activityInfo.packageName = "com.example.store";
      store.activityInfo.name = "Store";
      // Registering a resolver for that exact VIEW intent makes the answer true.
      shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, store);
      assertTrue(IntentUtils.canOpenUri(app, "market://details?id=com.example"));
   }

   @Test
   public void reflectionUtilsFindAndInvokePublicMethodsOrGiveNull() throws Exception {
      // Lookups find public methods by name, and an unknown method or class gives null;
      // invokeMethod also gives null when parseInt rejects x.
      assertEquals(3, ReflectionUtils.invokeMethod("abc", ReflectionUtils.getMethod(String.class, "length")));
      assertNull(ReflectionUtils.getMethod(String.class, "noSuchMethod"));
      assertEquals(String.class.getMethod("trim"), ReflectionUtils.getMethodByClassName("java.lang.String", "trim"));
      assertNull(ReflectionUtils.getMethodByClassName("no.such.Class", "trim"));
      assertNull(ReflectionUtils.invokeMethod(null, Integer.class.getMethod("parseInt", String.class), "x"));
   }

   @Test
   public void viewUtilsFindTheContentViewOnlyInAWindow() {
      Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
      View shown = new View(activity);
      activity.setContentView(shown);
      // Only a view set as an activity's content counts; a detached view or null gives false.
      assertTrue(ViewUtils.hasContentView(shown));
      assertFalse(ViewUtils.hasContentView(new View(activity)));
      assertFalse(ViewUtils.hasContentView(null));
   }

   @Test
   public void adamPreferencesAreTheSharedAdamSettingsFile() {
      // commit writes at once, so the value can be read straight back through the private
      // adamSettings preferences.
      AdamPreferences.getPreferences(app).edit().putString("key", "value").commit();
      assertEquals("value", app.getSharedPreferences("adamSettings", Context.MODE_PRIVATE).getString("key", null));
   }
}
