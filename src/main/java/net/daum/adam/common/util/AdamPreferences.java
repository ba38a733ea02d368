/*
 * Gives access to the library's private SharedPreferences file named adamSettings; the private
 * constructor keeps the class from being instantiated.
 */
package net.daum.adam.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AdamPreferences {
	public static final String PREFS_NAME = "adamSettings";

	private AdamPreferences() {
	}

	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
