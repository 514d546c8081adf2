/*
 * Defers one of two static calls on a stored task object: mode 0 runs the first, and every other
 * mode value runs the second.
 */
package unnamed;

import com.applovin.impl.j4;

public final class CompletionRunnable implements Runnable {
   public final int mode;
   public final j4 task;

   public CompletionRunnable(j4 task, int mode) {
      this.mode = mode;
      this.task = task;
   }

   @Override
   public final void run() {
      switch(this.mode) {
      case 0:
         j4.a(this.task);
         break;
      default:
         j4.b(this.task);
      }

   }
}
