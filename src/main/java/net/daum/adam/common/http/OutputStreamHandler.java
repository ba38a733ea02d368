/*
 * Response handler that copies the response body into a given output stream in 1 KB chunks and
 * closes that output stream whether or not copying succeeds.
 */
package net.daum.adam.common.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class OutputStreamHandler extends ResponseHandler {
   private final OutputStream output;

   public OutputStreamHandler(OutputStream output) {
      if(output == null) {
         throw new IllegalArgumentException("Output stream cannot be null");
      } else {
         this.output = output;
      }
   }

   /**
    * Read or write failures surface as HttpException with the IOException as cause; the response's
    * own input stream is not closed here.
    */
   public void handle(HttpResponse response) throws HttpException {
      try {
         InputStream input = response.getInputStream();
         byte[] buffer = new byte[1024];

         int read;
         while((read = input.read(buffer)) != -1) {
            this.output.write(buffer, 0, read);
         }

      } catch (IOException ex) {
         throw new HttpException("Cannot write Http response to output stream", ex);
      } finally {
         IoUtils.closeQuietly(this.output);
      }
   }
}
