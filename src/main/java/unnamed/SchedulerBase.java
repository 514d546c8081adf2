/*
 * Base dispatcher that counts its users in one long and runs queued tasks one at a time through
 * runNextTask. Shared users count in steps of 2^32 and others in steps of 1, so both tallies share
 * activeCount.
 */
package unnamed;

import kotlinx.coroutines.CoroutineDispatcher;

public abstract class SchedulerBase extends CoroutineDispatcher {
   public static final int INITIAL_COUNT;
   public long activeCount;
   public boolean closing;
   public TaskDeque queue;

   static {
      INITIAL_COUNT = 0;
   }

   public final void release(boolean shared) {
      // E.g. one shared and two other users give 4294967296 + 2. shutdown runs once the count
      // reaches zero or below while closing is set.
      this.activeCount -= shared ? 4294967296L : 1L;
      if (this.activeCount <= 0L && this.closing) {
         this.shutdown();
      }

   }

   public abstract void shutdown();

   public final void enqueue(Task task) {
      TaskDeque queue;
      if (this.queue == null) {
         queue = new TaskDeque();
         this.queue = queue;
      } else {
         queue = this.queue;
      }

      queue.addLast(task);
   }

   public final void acquire(boolean shared) {
      this.activeCount += shared ? 4294967296L : 1L;
      if (!shared) {
         this.closing = true;
      }

   }

   /**
    * Returns false when there is no queue or it is empty; otherwise runs exactly one task on the
    * calling thread.
    */
   public final boolean runNextTask() {
      TaskDeque queue = this.queue;
      if (queue != null) {
         Task task;
         if (queue.isEmpty()) {
            task = null;
         } else {
            task = (Task)queue.removeFirst();
         }

         if (task != null) {
            task.run();
            return true;
         }
      }

      return false;
   }

   public abstract long nextTime();

   @Override
   public final CoroutineDispatcher limitedParallelism(int parallelism) {
      // Only checks the value and returns this dispatcher unchanged.
      ParallelismChecks.checkParallelism(parallelism);
      return this;
   }
}
