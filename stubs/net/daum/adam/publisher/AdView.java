/*
 * Stand-in for the Adam ad SDK's banner view: no ad server can be reached here. It inflates from a
 * layout and keeps the app's listeners. Once made visible it asks for an ad, which fails; a test may
 * set serveTestAd so that the ad loads instead. A click on a loaded ad reports the click, and
 * destroy() closes a loaded ad. Each step is logged.
 */
package net.daum.adam.publisher;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import net.daum.adam.publisher.impl.AdError;

public class AdView extends View {
   public static final String TAG = "AdamStandIn";
   /** Set by tests alone: the next requests load an ad instead of failing. */
   public static boolean serveTestAd = false;

   public enum AnimationType {
      FLIP_HORIZONTAL
   }

   public interface OnAdClickedListener {
      void OnAdClicked();
   }

   public interface OnAdFailedListener {
      void OnAdFailed(AdError error, String message);
   }

   public interface OnAdLoadedListener {
      void OnAdLoaded();
   }

   public interface OnAdWillLoadListener {
      void OnAdWillLoad(String url);
   }

   public interface OnAdClosedListener {
      void OnAdClosed();
   }

   private OnAdClickedListener clickedListener;
   private OnAdFailedListener failedListener;
   private OnAdLoadedListener loadedListener;
   private OnAdWillLoadListener willLoadListener;
   private OnAdClosedListener closedListener;
   private boolean loaded;

   public AdView(Context context, AttributeSet attrs) {
      super(context, attrs);
      setOnClickListener(new OnClickListener() {
         public void onClick(View v) {
            if (loaded && clickedListener != null) {
               Log.i(TAG, "click");
               clickedListener.OnAdClicked();
            }
         }
      });
   }

   public void setOnAdClickedListener(OnAdClickedListener listener) {
      clickedListener = listener;
   }

   public void setOnAdFailedListener(OnAdFailedListener listener) {
      failedListener = listener;
   }

   public void setOnAdLoadedListener(OnAdLoadedListener listener) {
      loadedListener = listener;
   }

   public void setOnAdWillLoadListener(OnAdWillLoadListener listener) {
      willLoadListener = listener;
   }

   public void setOnAdClosedListener(OnAdClosedListener listener) {
      closedListener = listener;
   }

   public void setAdCache(boolean adCache) {
      Log.i(TAG, "setAdCache " + adCache);
   }

   public void setAnimationType(AnimationType type) {
      Log.i(TAG, "setAnimationType " + type);
   }

   @Override
   public void setVisibility(int visibility) {
      super.setVisibility(visibility);
      if (visibility == VISIBLE && !loaded) {
         requestAd();
      }
   }

   private void requestAd() {
      String url = "http://ad.invalid/banner?app=" + getContext().getPackageName();
      Log.i(TAG, "request " + url);
      if (willLoadListener != null) {
         willLoadListener.OnAdWillLoad(url);
      }
      if (serveTestAd) {
         loaded = true;
         Log.i(TAG, "loaded");
         if (loadedListener != null) {
            loadedListener.OnAdLoaded();
         }
      } else {
         Log.i(TAG, "failed");
         if (failedListener != null) {
            failedListener.OnAdFailed(AdError.NO_AD_SERVER, "No ad server can be reached: " + url);
         }
      }
   }

   public void destroy() {
      Log.i(TAG, "destroy");
      if (loaded) {
         loaded = false;
         if (closedListener != null) {
            closedListener.OnAdClosed();
         }
      }
   }
}
