/*
 * Tests the http package: HttpRequest against a local HttpServer and a silent socket, and
 * HttpResponse, OutputStreamHandler and WrappedInputStream on in-memory streams. Recorder replaces
 * the handler and notes what it got and on which thread. request starts a request and polls until
 * the recorder is done or time runs out, idling the main looper each pass so that posted runnables
 * run. response builds a 200 response whose Content-Type header lists two values.
 */
package net.daum.adam.common.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {
   /** Records what the request hands it, on which thread. */
   static class Recorder extends ResponseHandler {
      /**
       * done ends the polling in request; timedOut and onMainThread tell which callback ran and
       * where.
       */
      volatile boolean done, onMainThread, timedOut;
      HttpResponse response;
      String text;

      @Override
      public void handle(HttpResponse response) throws Exception {
         onMainThread = Looper.myLooper() == Looper.getMainLooper();
         this.response = response;
         StringBuilder body = new StringBuilder();
         response.readTextInto(body);
         text = body.toString();
         // The handler closes the body itself; HttpRequest closes it quietly again afterwards.
         response.getInputStream().close();
         done = true;
      }

      @Override
      public void throwTimeout() {
         onMainThread = Looper.myLooper() == Looper.getMainLooper();
         timedOut = done = true;
      }
   }

   private static void request(String url, Recorder recorder, long millis) throws InterruptedException {
      new HttpRequest(RuntimeEnvironment.getApplication()).setUrl(url).setResponseHandler(recorder).execute();
      // The deadline is checked each pass, so a request that never calls back ends the loop after
      // millis.
      for (long end = System.currentTimeMillis() + millis; !recorder.done && System.currentTimeMillis() < end; ) {
         Thread.sleep(10);
         // Runnables posted by the worker run only when the main looper is idled here on the test
         // thread.
         shadowOf(Looper.getMainLooper()).idle();
      }
   }

   private static HttpResponse response(String contentType, byte[] body) {
      Map<String, List<String>> headers = new HashMap<String, List<String>>();
      if (contentType != null) {
         // Two values, so the tests can show that only the first is read.
         headers.put("Content-Type", Arrays.asList(contentType, "text/plain"));
      }
      return new HttpResponse(200, new ByteArrayInputStream(body), headers, Collections.<String, String>emptyMap());
   }

   @Test
   public void aRequestHandsTheServersAnswerToItsHandlerOnTheMainThread() throws Exception {
      // Port 0 lets the system pick a free port, read back through getAddress below.
      HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
      server.createContext("/saying", exchange -> {
         byte[] body = "Le Chemin".getBytes("ISO-8859-1");
         exchange.getResponseHeaders().add("X-answer", "42");
         // A 202 status and a custom header check that status and headers pass through, not just
         // the body.
         exchange.sendResponseHeaders(202, body.length);
         try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
         }
      });
      server.start();
      Recorder recorder = new Recorder();
      request("http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/saying", recorder, 10000);
      server.stop(0);

      assertTrue(recorder.onMainThread);
      assertEquals(202, recorder.response.getStatusCode());
      assertEquals("42", recorder.response.getHeader("X-answer"));
      assertEquals("Le Chemin", recorder.text);
      // No file is left in the cache directory once the handler has returned.
      assertEquals(0, RuntimeEnvironment.getApplication().getCacheDir().list().length);
   }

   @Test
   public void aTimeoutGoesToTheHandlerAndOtherFailuresAreReported() throws Exception {
      // With backlog 1 and no accept, the connection is queued but never answered, so the read
      // hits HttpRequest's 10-second timeout; 30 seconds leaves room.
      ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
      Recorder recorder = new Recorder();
      String loopback = "http://" + silent.getInetAddress().getHostAddress() + ":";
      request(loopback + silent.getLocalPort() + "/", recorder, 30000);
      assertTrue(recorder.timedOut && recorder.onMainThread);

      int closedPort = silent.getLocalPort();
      silent.close();
      Recorder refused = new Recorder();
      // The closed port refuses the connection; that failure is only reported, so a second later
      // the recorder is still not done.
      request(loopback + closedPort + "/", refused, 1000);
      assertFalse(refused.done);
      assertFalse(ShadowLog.getLogsForTag("AdamErrorReporter").isEmpty());

      try {
         // A plain ResponseHandler, which HttpRequest uses by default, turns a timeout into an
         // HttpException.
         new ResponseHandler().throwTimeout();
         fail();
      } catch (HttpException e) {
         assertEquals("Timeout", e.getMessage());
      }
   }

   @Test
   public void contentTypeAndCharsetComeFromTheFirstContentTypeHeader() throws Exception {
      // The charset parameter is split off the content type, and readTextInto decodes the
      // ISO-8859-1 bytes with it.
      HttpResponse html = response("text/html; charset=ISO-8859-1", "caf\u00e9".getBytes("ISO-8859-1"));
      assertEquals("text/html", html.getContentType());
      assertEquals("ISO-8859-1", html.getCharset());
      StringBuilder text = new StringBuilder();
      html.readTextInto(text);
      assertEquals("caf\u00e9", text.toString());

      // Without a charset, getCharset is null, yet these UTF-8 bytes still read back as the same
      // text.
      HttpResponse plain = response("text/plain", "caf\u00e9".getBytes("UTF-8"));
      assertEquals("text/plain", plain.getContentType());
      assertNull(plain.getCharset());
      text.setLength(0);
      plain.readTextInto(text);
      assertEquals("caf\u00e9", text.toString());

      HttpResponse none = response(null, new byte[0]);
      assertNull(none.getContentType());
      assertNull(none.getHeader("content-type"));
   }

   @Test
   public void outputStreamHandlerCopiesTheBodyAndClosesItsStreamEvenOnFailure() throws Exception {
      final boolean[] closed = new boolean[1];
      // close only records that it was called.
      ByteArrayOutputStream copy = new ByteArrayOutputStream() {
         @Override
         public void close() {
            closed[0] = true;
         }
      };
      new OutputStreamHandler(copy).handle(response(null, "The Way".getBytes("UTF-8")));
      assertEquals("The Way", copy.toString("UTF-8"));
      assertTrue(closed[0]);

      closed[0] = false;
      // Every read throws, so the copy fails at once.
      InputStream broken = new InputStream() {
         @Override
         public int read() throws IOException {
            throw new IOException("cut");
         }
      };
      try {
         new OutputStreamHandler(copy).handle(new HttpResponse(200, broken, Collections.<String, List<String>>emptyMap(),
               Collections.<String, String>emptyMap()));
         fail();
      } catch (HttpException e) {
         // The IOException comes back as the HttpException's cause, and the output stream is
         // closed anyway.
         assertEquals("cut", e.getCause().getMessage());
      }
      assertTrue(closed[0]);
   }

   @Test
   public void wrappedInputStreamIgnoresCloseUntilCloseQuietly() throws Exception {
      final boolean[] closed = new boolean[1];
      // Calling close on the wrapper doesn't reach the inner stream, and reads keep working
      // afterwards; only closeQuietly closes it.
      WrappedInputStream wrapped = new WrappedInputStream(new ByteArrayInputStream(new byte[] { 1, 2 }) {
         @Override
         public void close() {
            closed[0] = true;
         }
      });
      wrapped.close();
      assertFalse(closed[0]);
      byte[] read = new byte[2];
      assertEquals(2, wrapped.read(read));
      assertArrayEquals(new byte[] { 1, 2 }, read);
      wrapped.closeQuietly();
      assertTrue(closed[0]);
   }
}
