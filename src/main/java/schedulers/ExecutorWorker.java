package schedulers;

import java.util.concurrent.ExecutorService;

import app.reactive.Scheduler;

/**
 * A worker that runs its tasks on one executor; disposed is set once that executor is shut down.
 */
public abstract class ExecutorWorker extends Scheduler.Worker {
    public volatile boolean disposed;

    public ExecutorService executor;
}
