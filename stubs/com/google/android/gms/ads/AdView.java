/*
 * Stand-in for the AdMob banner view of Google Play services: no ad server can be reached here.
 * It inflates from a layout and logs each call that the app makes; it shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
   public static final String TAG = "AdMobStandIn";

   public AdView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public void loadAd(AdRequest request) {
      Log.i(TAG, "loadAd");
   }

   public void pause() {
      Log.i(TAG, "pause");
   }

   public void resume() {
      Log.i(TAG, "resume");
   }

   public void destroy() {
      Log.i(TAG, "destroy");
   }
}
