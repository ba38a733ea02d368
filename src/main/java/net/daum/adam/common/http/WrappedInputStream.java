/*
 * InputStream that forwards reads, skips, mark, reset and available to a wrapped stream but
 * ignores close(), so code that closes it leaves the underlying stream open. Only closeQuietly
 * releases the wrapped stream. The no-argument form wraps a shared zero-length stream whose reads
 * return -1 at once.
 */
package net.daum.adam.common.http;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

class WrappedInputStream extends InputStream {
   /**
    * Shared by every instance built with no argument; it holds no bytes, so its read position
    * never moves.
    */
   private static final InputStream EMPTY_STREAM = new ByteArrayInputStream(new byte[0]);
   private final InputStream wrapped;

   public WrappedInputStream() {
      this(EMPTY_STREAM);
   }

   public WrappedInputStream(InputStream wrapped) {
      this.wrapped = wrapped;
   }

   /**
    * Deliberately empty so that consumers closing this stream do not end the wrapped one.
    */
   public void close() throws IOException {
   }

   public void closeQuietly() {
      IoUtils.closeQuietly(this.wrapped);
   }

   public int available() throws IOException {
      return this.wrapped.available();
   }

   public boolean equals(Object o) {
      return this.wrapped.equals(o);
   }

   public int hashCode() {
      return this.wrapped.hashCode();
   }

   public void mark(int readlimit) {
      this.wrapped.mark(readlimit);
   }

   public boolean markSupported() {
      return this.wrapped.markSupported();
   }

   public int read() throws IOException {
      return this.wrapped.read();
   }

   public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
      return this.wrapped.read(buffer, byteOffset, byteCount);
   }

   public int read(byte[] buffer) throws IOException {
      return this.wrapped.read(buffer);
   }

   public void reset() throws IOException {
      this.wrapped.reset();
   }

   public long skip(long byteCount) throws IOException {
      return this.wrapped.skip(byteCount);
   }

   public String toString() {
      return this.wrapped.toString();
   }
}
