/*
 * When run, cancels its scoped task with a timeout exception whose message names the timeout;
 * describe() appends the same value in parentheses.
 */
package unnamed;

public final class TimeoutTask extends ScopedTask implements Runnable {
   public final long timeoutMillis;

   public TimeoutTask(long timeoutMillis, IntermediateCollector continuation) {
      super(continuation, continuation.getContext());
      this.timeoutMillis = timeoutMillis;
   }

   @Override
   public final String describe() {
      StringBuilder builder = new StringBuilder();
      builder.append(super.describe());
      builder.append("(timeMillis=");
      return StringUtils.appendClosing(builder, this.timeoutMillis, ')');
   }

   @Override
   public final void run() {
      CoroutineUtils.checkState(this.delegate);
      StringBuilder builder = new StringBuilder();
      builder.append("Timed out waiting for ");
      builder.append(this.timeoutMillis);
      builder.append(" ms");
      String message = builder.toString();
      // For a timeout of 500, the message reads Timed out waiting for 500 ms.
      this.cancelWith(new TimeoutCancelledException(message, this));
   }
}
