/*
 * Tests whether a view's root contains the framework content frame (android.R.id.content),
 * returning false on any exception, including when that view is not a FrameLayout.
 */
package net.daum.adam.common.util;

import android.view.View;
import android.widget.FrameLayout;

public class ViewUtils {
	public static boolean hasContentView(View view) {
		boolean hasContentView = false;
		try {
			FrameLayout content = (FrameLayout) (view.getRootView().findViewById(android.R.id.content));
			hasContentView = content != null;
		} catch (Exception e) {

		}
		return hasContentView;
	}

}
