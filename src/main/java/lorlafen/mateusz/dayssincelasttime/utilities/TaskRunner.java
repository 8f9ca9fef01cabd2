/*
 * Runs background tasks on a fixed pool of two threads and logs how long each took. BackgroundTask
 * subclasses supply a name and the work, and can send results to the UI through postToMainThread.
 */
package lorlafen.mateusz.dayssincelasttime.utilities;

import timber.log.Timber;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class TaskRunner {

    /**
     * Counts tasks started since the class loaded; all tasks share it and it is never reset.
     */
    private static final AtomicInteger taskCount = new AtomicInteger();
    /**
     * With two threads, a third task waits in the queue until one of the running tasks finishes.
     */
    private final static ExecutorService executor = Executors.newFixedThreadPool(2);

    public static void schedule(BackgroundTask task) {
        Timber.d("Schedule new async task %s", task.getTaskName());

        executor.execute(task);
    }

    public static abstract class BackgroundTask implements Runnable {

        protected abstract String getTaskName();

        protected abstract void performTask();

        protected void postToMainThread(Runnable task) {
            new Handler(Looper.getMainLooper()).post(task);
        }

        @Override
        public void run() {
            // The count rises before the work runs, so the logged total includes this task. An
            // exception thrown from performTask skips the timing log.
            taskCount.incrementAndGet();
            long startTime = System.currentTimeMillis();
            performTask();
            long stopTime = System.currentTimeMillis();
            long timeTaken = stopTime - startTime;
            Timber.d("Task %s taken: %s milliseconds. Performed tasks during single running: %s",
                    getTaskName(), timeTaken, taskCount.get());
        }
    }
}
