/*
 * Converts between pixels and density-independent pixels using the display density of the
 * context's resources; the rounded forms add 0.5 and then truncate.
 */
package net.daum.adam.common.util;

import android.content.Context;
import android.util.TypedValue;

public class DisplayUtils {
   public static float pxToDp(float px, Context context) {
      return px / getDensity(context);
   }

   /**
    * With density 2.0, 15 px gives 7.5 dp, and 7.5 + 0.5 truncates to 8.
    */
   public static int pxToDpRounded(float px, Context context) {
      return (int)(pxToDp(px, context) + 0.5F);
   }

   public static float dpToPx(float dp, Context context) {
      return dp * getDensity(context);
   }

   public static int dpToPxRounded(float dp, Context context) {
      return (int)(dpToPx(dp, context) + 0.5F);
   }

   private static float getDensity(Context context) {
      return context.getResources().getDisplayMetrics().density;
   }

   public static float dpToPxTyped(float dp, Context context) {
      // In dip units this equals dp times density.
      return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
   }

   public static int dpToPxTypedRounded(float dp, Context context) {
      return (int)(dpToPxTyped(dp, context) + 0.5F);
   }
}
