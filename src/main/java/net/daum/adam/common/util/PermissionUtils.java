/*
 * Checks whether the app holds a permission and, in debug mode, tells the developer when one is
 * missing.
 */
package net.daum.adam.common.util;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import net.daum.adam.common.AdamConfig;

public final class PermissionUtils {
	private PermissionUtils() {

	}

	public static boolean checkPermission(Context context, String permission) {
		if (!hasPermission(context, permission)) {
			String msg = "Library requires permission " + permission + "\nPlease add a \"uses-permission\" element in the \"AndroidManifest.xml\" />";
			if (AdamConfig.getInstance().isDebugMode()) {
				// An application context gets a toast. Any other context gets an alert dialog,
				// which needs a context that can host windows, such as an activity.
				if (context instanceof Application) {
					Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("Error");
					builder.setMessage(msg);
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
			// Returns false whether or not a message was shown.
			return false;
		}
		return true;
	}

	public static boolean hasPermission(Context context, String permission) {
		// Grants held by either the calling process or this app count.
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
