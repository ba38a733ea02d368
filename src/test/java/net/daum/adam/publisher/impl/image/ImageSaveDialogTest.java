/*
 * Exercises ImageSaveDialog under Robolectric against a loopback HTTP server. Each test builds a
 * controller, passes an ImageSaveDialog to an HttpRequest as its response handler, then runs the
 * main looper and clicks the dialog's buttons. The server bumps a shared counter on each /fail
 * hit, and the controller's close listener bumps another. setUp starts a fresh server and activity
 * before each test, and tearDown stops the server.
 */
package net.daum.adam.publisher.impl.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.Button;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.daum.adam.common.http.HttpRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSaveDialogTest {
   private HttpServer server;
   /**
    * Counts /fail requests. The server's handler thread writes it and the test thread reads it, so
    * it is atomic.
    */
   private final AtomicInteger failures = new AtomicInteger();
   /**
    * Counts calls to the ad's close listener made through the dialog.
    */
   private final AtomicInteger closes = new AtomicInteger();
   private Activity activity;

   /** A server on this machine: /image answers the Base64 text of a small PNG, /fail a 503 that points back to /fail. */
   static HttpServer serve(final AtomicInteger failures) throws Exception {
      // Encoded once, so every /image answer carries the same body.
      final String image = pngBase64();
      // Port 0 makes the system pick a free port. The loopback address keeps the server local, and
      // a backlog of 0 means the system default.
      final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
      server.createContext("/image", exchange -> answer(exchange, 200, image));
      server.createContext("/fail", exchange -> {
         failures.incrementAndGet();
         // Location points back at /fail, so each retry that follows it lands there again and adds
         // one to failures.
         exchange.getResponseHeaders().add("Location", url(server, "/fail"));
         answer(exchange, 503, "busy");
      });
      server.start();
      return server;
   }

   static String url(HttpServer server, String path) {
      // Reads the bound host and port, which is needed because the port was picked at bind time.
      return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + path;
   }

   private static void answer(com.sun.net.httpserver.HttpExchange exchange, int status, String body) throws java.io.IOException {
      byte[] bytes = body.getBytes("UTF-8");
      // The length is counted in bytes, not characters, so it matches what is written.
      exchange.sendResponseHeaders(status, bytes.length);
      // Closing the body stream ends the exchange.
      try (OutputStream out = exchange.getResponseBody()) {
         out.write(bytes);
      }
   }

   private static String pngBase64() {
      // Width 4 is what the first test checks on the shown bitmap.
      Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
      bitmap.eraseColor(0xFF336699);
      ByteArrayOutputStream png = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
      // NO_WRAP keeps the Base64 text on one line.
      return Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
   }

   /** Runs the main looper until the dialog leaves the progress state, as the request's answer arrives. */
   static AlertDialog awaitAnswer() throws InterruptedException {
      AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
      // Gives up after 1000 rounds of at least 10 ms each, so about 10 s. The dialog is returned
      // either way, and the caller's asserts catch a timeout.
      for (int i = 0; i < 1000 && shadowOf(dialog).getIconId() == android.R.drawable.stat_sys_download; i++) {
         Thread.sleep(10);
         // Runs tasks posted to the main looper, which is where the request's answer reaches the
         // dialog.
         shadowOf(Looper.getMainLooper()).idle();
      }
      return dialog;
   }

   @Before
   public void setUp() throws Exception {
      server = serve(failures);
      // setup() takes the activity through create, start and resume, so the dialog has a live
      // window.
      activity = Robolectric.buildActivity(Activity.class).setup().get();
   }

   @After
   public void tearDown() {
      server.stop(0);
   }

   /** The dialog holds its controller weakly: the ad's side keeps it. */
   private final List<MraidViewController> controllers = new ArrayList<MraidViewController>();

   private ImageSaveDialog open(boolean closeOnCancel, Bundle strings, String path) {
      // The close listener's result is dropped. Each call adds one to closes.
      controllers.add(new MraidViewController(activity, closeOnCancel, closes::incrementAndGet));
      // Uses the controller added on the line above. The list keeps it reachable for the test's
      // whole run.
      ImageSaveDialog handler = new ImageSaveDialog(controllers.get(controllers.size() - 1), strings);
      new HttpRequest(activity).setUrl(url(server, path)).setResponseHandler(handler).execute();
      return handler;
   }

   private static Button save(AlertDialog dialog) {
      return dialog.getButton(AlertDialog.BUTTON_POSITIVE);
   }

   @Test
   public void anImageIsShownAndSaveStoresItThenCloses() throws Exception {
      open(true, null, "/image");
      // The dialog exists as soon as the request is issued, before any answer arrives.
      AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
      assertEquals("이미지를 내려받는 중입니다.\n잠시만 기다려주세요.", shadowOf(dialog).getMessage().toString());
      // Save stays disabled while the download is pending.
      assertFalse(save(dialog).isEnabled());

      awaitAnswer();
      assertEquals(android.R.drawable.ic_menu_gallery, shadowOf(dialog).getIconId());
      assertTrue(save(dialog).isEnabled());
      // The dialog's view is an ImageView holding the decoded bitmap.
      Bitmap shown = ((BitmapDrawable) ((ImageView) shadowOf(dialog).getView()).getDrawable()).getBitmap();
      assertEquals(4, shown.getWidth());

      save(dialog).performClick();
      // Lets the work posted by the click run, so the insert, the toast and the dismiss can be
      // checked.
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
      assertEquals("저장이 완료되었습니다.", ShadowToast.getTextOfLatestToast());
      assertFalse(dialog.isShowing());
      // closeOnCancel is true here, so saving also calls the close listener once.
      assertEquals(1, closes.get());
   }

   @Test
   public void aFailureOffersRetriesToTheLocationThenGivesUp() throws Exception {
      // These Bundle keys replace the dialog's retry label and final message.
      Bundle strings = new Bundle();
      strings.putString("retryButtonLabel", "Retry");
      strings.putString("cancelMessage", "No image");
      open(false, strings, "/fail");
      AlertDialog dialog = awaitAnswer();

      // The first request makes failures 1, and retry r brings it to r + 1, so six requests are
      // made in all.
      for (int retry = 1; retry <= 5; retry++) {
         assertEquals(android.R.drawable.ic_dialog_alert, shadowOf(dialog).getIconId());
         assertEquals("Retry", save(dialog).getText().toString());
         assertTrue(save(dialog).isEnabled());
         save(dialog).performClick();
         awaitAnswer();
         assertEquals(retry + 1, failures.get());
      }

      // After the fifth retry the dialog shows cancelMessage and offers no further retry.
      assertEquals("No image", shadowOf(dialog).getMessage().toString());
      assertFalse(save(dialog).isEnabled());
   }

   @Test
   public void cancelCallsTheCloseListenerOnlyWhenTheSettingsSaySo() {
      open(false, null, "/image");
      // Cancel is clicked without waiting for the answer.
      ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
      shadowOf(Looper.getMainLooper()).idle();
      // closeOnCancel is false, so cancel leaves the listener uncalled.
      assertEquals(0, closes.get());

      // getLatestAlertDialog now returns this second dialog, so the click below lands on it.
      open(true, null, "/image");
      ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(1, closes.get());
   }
}
