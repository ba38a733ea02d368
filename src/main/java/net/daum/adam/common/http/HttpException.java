/*
 * Checked exception for HTTP failures, with a message and optionally the cause.
 */
package net.daum.adam.common.http;

public class HttpException extends Exception {
   public HttpException(String message) {
      super(message);
   }

   public HttpException(String message, Throwable cause) {
      super(message, cause);
   }
}
