/*
 * Runs the save flow once, as an ad's controller would, and prints each step rather than
 * asserting. It reuses the test's server, URL and awaitAnswer helpers, then prints the media store
 * inserts and the final toast.
 */
package net.daum.adam.publisher.impl.image;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.atomic.AtomicInteger;

import net.daum.adam.common.http.HttpRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/**
 * The image save dialog as an ad's controller uses it: `mvn -q test -Dtest=ImageSaveExample`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSaveExample {
   @Test
   public void saveAnImage() throws Exception {
      // Gets a throwaway counter, since /fail is never asked here.
      HttpServer server = ImageSaveDialogTest.serve(new AtomicInteger());
      Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
      // closeOnCancel is true, so a completed save calls this listener.
      MraidViewController controller = new MraidViewController(activity, true,
            () -> System.out.println("The ad's close listener was called"));

      String url = ImageSaveDialogTest.url(server, "/image");
      System.out.println("Asking " + url);
      // With null strings the dialog uses its default texts.
      new HttpRequest(activity).setUrl(url).setResponseHandler(new ImageSaveDialog(controller, null)).execute();
      AlertDialog dialog = ImageSaveDialogTest.awaitAnswer();
      // "image shown" is true when the icon has switched to the gallery icon.
      System.out.println("Dialog: " + shadowOf(dialog).getTitle() + ", image shown: "
            + (shadowOf(dialog).getIconId() == android.R.drawable.ic_menu_gallery)
            + ", Save enabled: " + dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());

      dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      // Runs the work posted by the click before the inserts are read.
      shadowOf(Looper.getMainLooper()).idle();
      // Prints every insert the shadow content resolver recorded.
      for (ShadowContentResolver.InsertStatement insert : shadowOf(activity.getContentResolver()).getInsertStatements()) {
         System.out.println("Media store insert: " + insert.getUri() + " " + insert.getContentValues());
      }
      System.out.println("Toast: " + ShadowToast.getTextOfLatestToast() + "; dialog showing: " + dialog.isShowing());
      server.stop(0);
   }
}
