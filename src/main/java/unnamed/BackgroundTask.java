/*
 * Runs a loader's pending work as a Runnable and posts results back to the main thread. The
 * constructor ties a worker and a future to this instance and prepares a one-shot latch.
 * postResult lazily creates one handler that every instance shares.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class BackgroundTask implements Runnable {
   /**
    * Five core threads and at most 128; idle extra threads end after one second, and the queue of
    * ten fills before threads beyond the core are added.
    */
   public static final ThreadPoolExecutor DEFAULT_EXECUTOR = new ThreadPoolExecutor(5, 128, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue(10), new TaskThreadFactory(1));
   /**
    * Volatile so that a replaced executor is seen by every thread.
    */
   public static volatile ThreadPoolExecutor executor = DEFAULT_EXECUTOR;
   public static ResultHandler mainHandler;
   public final TaskLoader task;
   public volatile int state;

    public final AtomicBoolean cancelled;

    public final AtomicBoolean finished;

    public final WorkerCallable worker;

    public final ResultFuture futureTask;

    public final CountDownLatch doneSignal;
      public boolean running;

    public BackgroundTask(TaskLoader task) {
       this.task = task;
       state = 1;
       cancelled = new AtomicBoolean();
       finished = new AtomicBoolean();
       worker = new WorkerCallable(this, 1);
       futureTask = new ResultFuture(this, worker);
       doneSignal = new CountDownLatch(1);
    }

     // Delivers the result to the main thread through the shared handler.
     public final void postResult(Object result) {
       Handler handler;
       TaskResult taskResult;
      // The class lock keeps concurrent callers from creating two handlers; the chosen handler is
      // then used outside the lock.
      synchronized (BackgroundTask.class) {
         if (mainHandler == null) {
            mainHandler = new ResultHandler(Looper.getMainLooper());
         }

         handler = mainHandler;
      }

       taskResult = new TaskResult(this, result);
       handler.obtainMessage(1, taskResult).sendToTarget();
   }

   @Override
   public final void run() {
       running = false;
      this.task.executePendingTask();
   }
}
