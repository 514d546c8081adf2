/*
 * Schedules work on a wrapped scheduled executor, but first wraps each task and returns a handle
 * that pairs the wrapper with the delegate's future. One-shot Runnables are turned into Callables
 * that return null and get the same wrapper as Callables, while repeating Runnables get a separate
 * wrapper type. Every method returns the combined handle rather than the raw future.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class SafeScheduledExecutor extends DelegatingExecutor implements ScheduledExecutorService {
   public final ScheduledExecutorService delegate;

   public SafeScheduledExecutor(ScheduledExecutorService delegate) {
      super(delegate);
      this.delegate = delegate;
   }

   @Override
   public final ScheduledFuture schedule(Runnable runnable, long delay, TimeUnit unit) {
      // Executors.callable makes a Callable whose result is null, so both schedule overloads go
      // through the same wrapper type.
      CallableTask task = new CallableTask(Executors.callable(runnable, null));
      ScheduledFuture future = this.delegate.schedule(task, delay, unit);
      return new ScheduledTaskHandle(task, future);
   }

   @Override
   public final ScheduledFuture scheduleAtFixedRate(Runnable runnable, long initialDelay, long period, TimeUnit unit) {
      RepeatingTask task = new RepeatingTask(runnable);
      ScheduledFuture future = this.delegate.scheduleAtFixedRate(task, initialDelay, period, unit);
      return new ScheduledTaskHandle(task, future);
   }

   @Override
   public final ScheduledFuture scheduleWithFixedDelay(Runnable runnable, long initialDelay, long delay, TimeUnit unit) {
      RepeatingTask task = new RepeatingTask(runnable);
      ScheduledFuture future = this.delegate.scheduleWithFixedDelay(task, initialDelay, delay, unit);
      return new ScheduledTaskHandle(task, future);
   }

   @Override
   public final ScheduledFuture schedule(Callable callable, long delay, TimeUnit unit) {
      CallableTask task = new CallableTask(callable);
      ScheduledFuture future = this.delegate.schedule(task, delay, unit);
      return new ScheduledTaskHandle(task, future);
   }
}
