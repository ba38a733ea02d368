/*
 * Each execute call starts a new thread that makes a temp file in the app cache directory, runs
 * fetch into it and posts the outcome to the main looper. fetch sets both timeouts, builds the
 * HttpResponse from the status, headers and final URL, and calls cacheToFile before its finally
 * block closes the body and disconnects. On success the posted runnable takes over the response
 * and the file and cleans both up. setUrl must be called before execute; without
 * setResponseHandler a plain ResponseHandler is used.
 */
package net.daum.adam.common.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;

import net.daum.adam.common.report.ErrorReporter;

/**
 * One GET request. execute() fetches the URL on a background thread, caches the body in a file and
 * hands the response to the handler on the main thread; the file is deleted after the handler
 * returns. A timeout goes to the handler's throwTimeout, other failures to the ErrorReporter.
 */
public class HttpRequest {
   private static final int TIMEOUT_MILLIS = 10000;
   private final Context context;
   /**
    * Bound to the main looper at construction, so posts run on the main thread whichever thread
    * built the request.
    */
   private final Handler mainHandler = new Handler(Looper.getMainLooper());
   private String url;
   private ResponseHandler responseHandler = new ResponseHandler();

   public HttpRequest(Context context) {
      this.context = context;
   }

   public HttpRequest setUrl(String url) {
      this.url = url;
      return this;
   }

   public HttpRequest setResponseHandler(ResponseHandler responseHandler) {
      this.responseHandler = responseHandler;
      return this;
   }

   public void execute() {
      new Thread(new Runnable() {
         public void run() {
            final File cache;
            try {
               // If the temp file can't be made, the error is reported and the handler is never
               // called.
               cache = File.createTempFile("http", null, context.getCacheDir());
            } catch (Exception e) {
               ErrorReporter.getInstance().report(e);
               return;
            }
            try {
               final HttpResponse response = fetch(cache);
               mainHandler.post(new Runnable() {
                  public void run() {
                     try {
                        // An exception from handle goes to the ErrorReporter, and the finally
                        // block still closes the stream and deletes the file.
                        responseHandler.handle(response);
                     } catch (Exception e) {
                        ErrorReporter.getInstance().report(e);
                     } finally {
                        IoUtils.closeQuietly(response.getInputStream());
                        cache.delete();
                     }
                  }
               });
            } catch (SocketTimeoutException e) {
               // Deleted here because on this path no posted runnable will delete it.
               cache.delete();
               mainHandler.post(new Runnable() {
                  public void run() {
                     try {
                        responseHandler.throwTimeout();
                     } catch (Exception e) {
                        ErrorReporter.getInstance().report(e);
                     }
                  }
               });
            } catch (Exception e) {
               // Any other failure, such as a refused connection, is only reported: the handler
               // gets neither handle nor throwTimeout.
               cache.delete();
               ErrorReporter.getInstance().report(e);
            }
         }
      }).start();
   }

   private HttpResponse fetch(File cache) throws Exception {
      HttpURLConnection connection = (HttpURLConnection)new URL(this.url).openConnection();
      connection.setConnectTimeout(TIMEOUT_MILLIS);
      connection.setReadTimeout(TIMEOUT_MILLIS);
      // Starts as an empty wrapper so the finally block can call closeQuietly without a null check
      // when no stream is obtained.
      WrappedInputStream body = new WrappedInputStream();
      try {
         int statusCode = connection.getResponseCode();
         // Status 400 and above read the error stream, which can be null; then the empty wrapper
         // stays.
         InputStream stream = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
         if(stream != null) {
            body = new WrappedInputStream(stream);
         }
         HttpResponse response = new HttpResponse(statusCode, body, connection.getHeaderFields(), new HashMap<String, String>());
         response.setUrl(connection.getURL());
         response.cacheToFile(cache);
         return response;
      } finally {
         // Runs after cacheToFile, so the body is closed and the connection dropped before the
         // response reaches the handler.
         body.closeQuietly();
         connection.disconnect();
      }
   }
}
