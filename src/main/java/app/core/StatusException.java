/*
 * An exception that keeps the Status it was built from and derives its message from that status.
 */
package app.core;

import com.google.android.gms.common.api.Status;

public class StatusException extends Exception {
   public final Status status;

   public StatusException(Status status) {
      // A null c leaves the text after the colon empty.
      super(status.b + ": " + (status.c != null ? status.c : ""));
      this.status = status;
   }
}
