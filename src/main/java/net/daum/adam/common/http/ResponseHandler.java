/*
 * Base handler with a no-op handle and a timeout hook that throws HttpException.
 */
package net.daum.adam.common.http;

public class ResponseHandler {
   public void handle(HttpResponse response) throws Exception {
   }

   public void throwTimeout() throws Exception {
      throw new HttpException("Timeout");
   }
}
