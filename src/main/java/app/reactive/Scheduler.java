/*
 * Runs tasks through workers. scheduleDirect creates a new worker for each task, wraps the task in
 * a ScheduledRunnable and schedules it with zero delay. The wrapper records the thread running it,
 * so that after the task ends it can tear down the worker that ran it. Disposing the wrapper, or
 * asking whether it is disposed, always goes through that worker.
 */
package app.reactive;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.disposables.Disposable;
import schedulers.ExecutorWorker;

public abstract class Scheduler
{
	// Reads the drift tolerance property; the value itself is not kept.
	static
	{
		TimeUnit.MINUTES.toNanos(Long.getLong("rx3.scheduler.drift-tolerance", 15));
	}

    public static final class ScheduledRunnable implements Disposable, Runnable
	{

		public final Runnable decoratedRun;

		public final Worker worker;

		/**
		 * Set only while run() is executing; dispose() compares it with the calling thread to tell
		 * self-disposal apart from disposal by another thread.
		 */
		public Thread runner;

		public ScheduledRunnable(Runnable decoratedRun, Worker worker)
		{
			this.decoratedRun = decoratedRun;
			this.worker = worker;
		}

		@Override
		public void run()
		{
			runner = Thread.currentThread();
			try
			{
				decoratedRun.run();
			}
			finally
			{
				// Runs even if the task throws, so each one-shot worker is released after its
				// single task; runner is still set here, which picks the executor branch in
				// dispose().
				dispose();
				runner = null;
			}
		}

		@Override
		public void dispose()
		{
			if (runner == Thread.currentThread() && worker instanceof ExecutorWorker)
			{
				// Running on the worker's own thread: shut its executor down instead of disposing it.
				ExecutorWorker executorWorker = (ExecutorWorker) worker;
				if (!executorWorker.disposed)
				{
					// The flag is set before shutdown so that a second dispose on this thread
					// skips the shutdown.
					executorWorker.disposed = true;
					executorWorker.executor.shutdown();
				}
			}
			else
			{
				worker.dispose();
			}
		}

		@Override
		public boolean isDisposed()
		{
			// Reports the worker's state, so a task counts as disposed once its worker is, even if
			// the task never ran.
			return worker.isDisposed();
		}
	}

	public abstract static class Worker implements Disposable
	{
		public abstract Disposable schedule(Runnable run, long delay, TimeUnit unit);

		public void schedule(Runnable runnable)
		{
			// With a zero delay the time unit has no effect.
			schedule(runnable, 0, TimeUnit.NANOSECONDS);
		}
    }

	public Disposable scheduleDirect(Runnable run)
	{
		return scheduleDirect(run, TimeUnit.NANOSECONDS);
	}

	public abstract Worker createWorker();

	public Disposable scheduleDirect(Runnable run, TimeUnit unit)
	{
		// A fresh worker per call; the returned task owns it, so disposing the task disposes that
		// worker.
		final Worker worker = createWorker();

		final ScheduledRunnable task = new ScheduledRunnable(run, worker);

		worker.schedule(task, 0, unit);

		return task;
	}
}
