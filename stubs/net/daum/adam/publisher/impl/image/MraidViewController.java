/*
 * Stand-in for the Adam ad SDK's rich-media controller: it holds only what ImageSaveDialog asks of
 * it, namely a context, the close-on-cancel setting and the ad view's close listener.
 */
package net.daum.adam.publisher.impl.image;

import android.content.Context;

public class MraidViewController {
   private final Context context;
   private final Settings settings;
   private final AdView adView;

   public MraidViewController(Context context, boolean closeOnCancel, OnCloseListener onCloseListener) {
      this.context = context;
      this.settings = new Settings(closeOnCancel);
      this.adView = new AdView(onCloseListener);
   }

   public Context getContext() {
      return context;
   }

   public Settings getSettings() {
      return settings;
   }

   public AdView getAdView() {
      return adView;
   }

   public interface OnCloseListener {
      void onClose();
   }

   public static class Settings {
      private final boolean closeOnCancel;

      Settings(boolean closeOnCancel) {
         this.closeOnCancel = closeOnCancel;
      }

      public boolean isCloseOnCancel() {
         return closeOnCancel;
      }
   }

   public static class AdView {
      private final OnCloseListener onCloseListener;

      AdView(OnCloseListener onCloseListener) {
         this.onCloseListener = onCloseListener;
      }

      public OnCloseListener getOnCloseListener() {
         return onCloseListener;
      }
   }
}
