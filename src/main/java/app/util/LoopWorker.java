package app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the packet pipeline's queue loops on their own threads; shutdown() interrupts them.
 */
public final class LoopWorker {
    public ExecutorService executor = Executors.newCachedThreadPool();

    public final void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public final void shutdown() {
        executor.shutdownNow();
    }
}
