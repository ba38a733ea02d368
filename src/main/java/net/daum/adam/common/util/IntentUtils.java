/*
 * Builds intents for starting a component and checks whether a URI or intent can be handled by any
 * installed activity; the private constructor blocks instantiation.
 */
package net.daum.adam.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class IntentUtils {
	private IntentUtils() {
	}

	public static Intent createIntent(Context context, Class classObject, Bundle bundle) {
		Intent intent = new Intent(context, classObject);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, so the
        // flag is added for any other kind of context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
		if (bundle != null) {
            intent.putExtras(bundle);
		}
		return intent;
	}

	/**
	 * A malformed URI leaves intent null and gives false.
	 */
	public static boolean canOpenUri(Context context, String uriString) {
		Intent intent = null;
		try {
            intent = Intent.parseUri(uriString, Intent.URI_INTENT_SCHEME);
		} catch (Exception e) {
            e.printStackTrace();
		}
        return intent != null && canResolveIntent(context, intent);
	}

	public static boolean canResolveIntent(Context context, Intent intent) {
		PackageManager packageManager = context.getPackageManager();
        // True when at least one activity matches; a null PackageManager counts as no match.
        return packageManager != null && packageManager.queryIntentActivities(intent, 0).size() > 0;
	}
}
