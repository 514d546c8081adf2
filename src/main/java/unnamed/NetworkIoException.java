/*
 * Wraps I/O failures as coded errors that carry a type value, mapping common IOException
 * subclasses and messages to specific codes.
 */
package unnamed;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;

public class NetworkIoException extends ErrorCodeException {
   public final int type;

   public NetworkIoException() {
      super(2008);
      this.type = 1;
   }

   public NetworkIoException(String message, IOException cause, int errorCode) {
      // A generic code of 2000 is always raised to 2001 here, while the constructor below raises
      // it only when type is 1.
      super(message, errorCode == 2000 ? 2001 : errorCode, cause);
      this.type = 1;
   }

   public NetworkIoException(int errorCode, int type, IOException cause) {
      super(errorCode == 2000 && type == 1 ? 2001 : errorCode, cause);
      this.type = type;
   }

   public static NetworkIoException createForIoException(IOException cause, int type) {
      String message = cause.getMessage();
      int errorCode;
      // Order matters: SocketTimeoutException extends InterruptedIOException, so it must be tested
      // first to get code 2002 instead of 1004.
      if (cause instanceof SocketTimeoutException) {
         errorCode = 2002;
      } else if (cause instanceof InterruptedIOException) {
         errorCode = 1004;
      } else if (message != null && TextUtil.normalize(message).matches("cleartext.*not permitted.*")) {
         errorCode = 2007;
      } else {
         errorCode = 2001;
      }

      // Cleartext failures return a dedicated subclass, and the type argument is not passed on to
      // it.
      if (errorCode == 2007) {
         return new CleartextNotPermittedException("Cleartext HTTP traffic not permitted. See https://developer.android.com/guide/topics/media/issues/cleartext-not-permitted", cause, 2007);
      }

      return new NetworkIoException(errorCode, type, cause);
   }
}
