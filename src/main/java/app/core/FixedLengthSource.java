/*
 * Wraps a tN source so that reads are counted against an expected length and completion is
 * reported to q9 once. Each read through e adds to bytesRead. Reaching expectedLength, end of
 * stream, close or an I/O failure calls complete, and its completed flag makes later calls return
 * their exception without reporting again. Receiving more bytes than expected throws
 * ProtocolException.
 */
package app.core;

import java.io.IOException;
import java.net.ProtocolException;

public final class FixedLengthSource implements tN {
   public long bytesRead;
   public boolean completed;
   public boolean closed;
   public final q9 exchange;
   public final tN delegate;
   /**
    * -1 means the length is unknown and turns off both the overflow check and the exact-end
    * completion. 0 completes in the constructor.
    */
   public final long expectedLength;
   public boolean invokeStartEvent;

   public FixedLengthSource(q9 exchange, tN delegate, long expectedLength) {
      Tt.m(delegate, "delegate");
      this.exchange = exchange;
      this.delegate = delegate;
      this.expectedLength = expectedLength;
      this.invokeStartEvent = true;
      if (expectedLength == 0L) {
         this.complete((IOException)null);
      }

   }

   public final void closeDelegate() throws IOException {
      this.delegate.close();
   }

   @Override
   public final bR c() {
      return this.delegate.c();
   }

   @Override
   public final void close() throws IOException {
      if (!this.closed) {
         this.closed = true;

         try {
            this.closeDelegate();
            this.complete((IOException)null);
         } catch (IOException e) {
            throw this.complete(e);
         }
      }
   }

   /**
    * Calls exchange.a only on the first call and returns its result. Later calls hand e back
    * untouched, so a close after end of stream does not report twice.
    */
   public final IOException complete(IOException e) {
      if (this.completed) {
         return e;
      }

      this.completed = true;
      if (e == null && this.invokeStartEvent) {
         this.invokeStartEvent = false;
      }

      return this.exchange.a(true, false, e);
   }

   @Override
   public final long e(Buffer sink, long byteCount) {
      if (this.closed) {
         throw new IllegalStateException("closed");
      }

      long read;
      try {
         read = this.delegate.e(sink, byteCount);
         if (this.invokeStartEvent) {
            this.invokeStartEvent = false;
         }

         if (read == -1L) {
            this.complete((IOException)null);
            return -1L;
         }
      } catch (Exception e) {
         if (e instanceof IOException) {
            // sneakyThrow lets the IOException returned by complete escape e, which declares no
            // checked exceptions.
            throw sneakyThrow(this.complete((IOException)e));
         }

         throw e;
      }

      long total = this.bytesRead + read;
      try {
         // Example: expectedLength 10, bytesRead 8 and a read of 4 give total 12, which throws
         // before bytesRead is updated.
         if (this.expectedLength != -1L && total > this.expectedLength) {
            throw new ProtocolException("expected " + this.expectedLength + " bytes but received " + total);
         }

         this.bytesRead = total;
         if (total == this.expectedLength) {
            this.complete((IOException)null);
         }

         return read;
      } catch (IOException e) {
         throw sneakyThrow(this.complete(e));
      }
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append(FixedLengthSource.class.getSimpleName());
      builder.append('(');
      builder.append(this.delegate);
      builder.append(')');
      return builder.toString();
   }

   // Throws a checked exception from a method that does not declare it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
