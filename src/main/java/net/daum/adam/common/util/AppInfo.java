/*
 * Reads facts about the host app from PackageManager: its label, its version name and the package
 * names of installed non-system apps. Each method catches its lookup failure, reports it through
 * ErrorReporter and returns a fallback instead of throwing.
 */
package net.daum.adam.common.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.HashSet;
import java.util.List;

import net.daum.adam.common.report.ErrorReporter;

public class AppInfo {
    public static String getAppName(Context context) {
        String name = "unknown";
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            name = pm.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            ErrorReporter.getInstance().report(e);
        }
        return name;
    }

    public static String getAppVersion(Context context) {
        try {
            // A context whose application context is not an Application makes this cast throw,
            // which ends in the "unknown" fallback.
            Application mApplication = (Application) context.getApplicationContext();
            PackageManager packageManager = mApplication.getPackageManager();
            // Formatting with %s turns a null versionName into the text "null".
            return String.format("%s", packageManager.getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
        return "unknown";
    }

    public static HashSet<String> getInstalledPackages(Context context) {
        HashSet<String> installedPackages = new HashSet<String>(0);
        try {
            PackageManager pm = context.getPackageManager();
            List<ApplicationInfo> applications = pm.getInstalledApplications(PackageManager.GET_META_DATA);
            for (ApplicationInfo app : applications) {
                // Only apps without FLAG_SYSTEM are kept. A failure partway through returns the
                // names gathered so far, or an empty set.
                if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    installedPackages.add(app.packageName);
                }
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
        return installedPackages;
    }
}
