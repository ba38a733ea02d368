/*
 * Holds one HTTP response: status code, body stream, headers, extra string values and a URL that
 * can be set later. Headers and extras are exposed read-only. On platforms before Gingerbread,
 * header names are recapitalized at construction so that getHeader("Content-Type") finds them.
 * getContentType and getCharset both parse the first Content-Type value. The body stream is
 * mutable state: cacheToFile swaps it for a stream over a file copy, and readTextInto reads
 * whichever stream is current.
 */
package net.daum.adam.common.http;

import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class HttpResponse {
   private final Map<String, List<String>> headers;
   private final Map<String, String> extras;
   private final int statusCode;
   private URL url;
   private InputStream inputStream;

   HttpResponse(int statusCode, InputStream inputStream, Map<String, List<String>> headers, Map<String, String> extras) {
      this.statusCode = statusCode;
      this.inputStream = inputStream;
      // Wrapping gives a read-only view; later changes to the caller's map still show through it.
      this.extras = Collections.unmodifiableMap(extras);
      if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
         // Older platforms: normalize header names to capitalized form (e.g. "Content-Type")
         Map<String, List<String>> responseHeaders = new HashMap<String, List<String>>(headers.size());
         Iterator<Map.Entry<String, List<String>>> iterator = headers.entrySet().iterator();

         while(iterator.hasNext()) {
            Map.Entry<String, List<String>> entry = iterator.next();
            String keyString = entry.getKey();
            int keyLength = keyString.length();
            StringBuilder keyBuilder = new StringBuilder(keyLength);

            for(int pos = 0; pos < keyLength; ++pos) {
               char c = keyString.charAt(pos);
               // Only the first character and each one after a hyphen are uppercased; the rest
               // stay as given, so "content-type" becomes "Content-Type" but "CONTENT-type"
               // becomes "CONTENT-Type".
               if(pos == 0 || keyString.charAt(pos - 1) == '-') {
                  c = Character.toUpperCase(c);
               }

               keyBuilder.append(c);
            }

            // If two names normalize to the same key, the later entry in iteration order replaces
            // the earlier one.
            responseHeaders.put(keyBuilder.toString(), entry.getValue());
         }

         this.headers = Collections.unmodifiableMap(responseHeaders);
      } else {
         this.headers = Collections.unmodifiableMap(headers);
      }

   }

   public String getContentType() {
      String contentType = this.getHeader("Content-Type");
      if(contentType == null) {
         return null;
      } else {
         // "text/html; charset=UTF-8" gives "text/html"; with no ';' the whole value is returned
         // untrimmed.
         int index = contentType.indexOf(';');
         return index == -1?contentType:contentType.substring(0, index).trim();
      }
   }

   public String getCharset() {
      String contentType = this.getHeader("Content-Type");
      if(contentType == null) {
         return null;
      } else {
         // Takes what follows the first '=' up to the next ';', unquoted, so
         // "text/html; charset=\"UTF-8\"; format=flowed" gives "UTF-8".
         int index = contentType.indexOf('=');
         return index == -1?null:contentType.substring(index + 1).split(";")[0].trim().replace("\"", "");
      }
   }

   public InputStream getInputStream() {
      return this.inputStream;
   }

   /**
    * Drains the current stream into the file, closes both, then rereads the body from that file.
    */
   void cacheToFile(File file) throws IOException {
      FileOutputStream outputStream = new FileOutputStream(file);

      byte[] buffer = new byte[1024];

      int read;
      try {
         while((read = this.getInputStream().read(buffer)) != -1) {
            outputStream.write(buffer, 0, read);
         }
      } finally {
         IoUtils.closeQuietly(outputStream);
         IoUtils.closeQuietly(this.getInputStream());
      }

      // From here getInputStream returns the file stream, so later reads see the cached copy from
      // its first byte.
      this.inputStream = new FileInputStream(file);
   }

   public void readTextInto(StringBuilder target) throws IOException {
      String charset = this.getCharset();
      // Without a charset in Content-Type the body is decoded as UTF-8. An unknown charset name
      // makes the reader constructor throw UnsupportedEncodingException, which is an IOException.
      if(charset == null) {
         charset = "UTF-8";
      }

      InputStream inputStream = this.getInputStream();
      InputStreamReader reader = new InputStreamReader(inputStream, charset);

      char[] buffer = new char[64];

      int count;
      // Neither the reader nor the stream is closed here; the caller stays responsible for closing
      // getInputStream().
      while((count = reader.read(buffer)) != -1) {
         target.append(buffer, 0, count);
      }

   }

   public int getStatusCode() {
      return this.statusCode;
   }

   public Map<String, List<String>> getHeaders() {
      return this.headers;
   }

   public String getHeader(String header) {
      // The lookup is an exact, case-sensitive key match, and only the first value of a repeated
      // header is returned; a missing header or an empty list gives null.
      List<String> headerList = this.headers.get(header);
      return headerList != null && !headerList.isEmpty()?headerList.get(0):null;
   }

   public Map<String, String> getExtras() {
      return this.extras;
   }

   public void setUrl(URL url) {
      this.url = url;
   }

   public URL getUrl() {
      return this.url;
   }
}
