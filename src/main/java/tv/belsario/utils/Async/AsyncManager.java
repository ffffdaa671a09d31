/*
 * Gathers the app's thread hops. Runnables can be posted to the Android main thread through one
 * shared Handler, run on an unbounded cached pool of background threads, or run delayed or
 * repeating on a one-thread scheduled executor. Background and scheduled work is wrapped so each
 * run first logs its thread name and the background pool's active-thread count, then calls the
 * caller's Runnable on that same thread. All state is static and built at class load.
 */
package tv.belsario.utils.Async;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import tv.belsario.utils.Logger;

public class AsyncManager {

    // ------------------------------------------------------------------------
    // LOG Constants
    // ------------------------------------------------------------------------

    private static final String LOG_TAG = "AsyncManager";

    /**
     * Bound to the main Looper rather than the caller's, so runOnUI called from a background
     * thread still runs the Runnable on the main thread.
     */
    private static Handler mUIThreadHandler = new Handler(Looper.getMainLooper());

    private static final AtomicInteger mBackgroundThreadCounter = new AtomicInteger(0);
    private static final AtomicInteger mScheduledExecutorThreadCounter = new AtomicInteger(0);

    /**
     * Cached Thread Pool for background runs
     */
    private static final ExecutorService BACKGROUND_EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {

        @Override
        public Thread newThread(final Runnable runnable) {

            final Thread thread = new Thread(runnable);
            // %03d pads to at least three digits: counter 7 gives "TV BG: 007", while 1234 gives
            // "TV BG: 1234" without truncation. The number grows only when the cached pool creates
            // a new thread, not when it reuses an idle one.
            final String threadName =
                    String.format(Locale.US, "TV BG: %03d", mBackgroundThreadCounter.getAndIncrement());
            thread.setName(threadName);

            return thread;
        }
    });

    /**
     * A core size of 1 means scheduled tasks run one at a time; a slow task delays every later
     * one, including fixed-rate repeats.
     */
    private static final ScheduledThreadPoolExecutor SCHEDULED_EXECUTOR =
            new ScheduledThreadPoolExecutor(1, new ThreadFactory() {

                @Override
                public Thread newThread(final Runnable runnable) {

                    final Thread thread = new Thread(runnable);
                    final String threadName =
                            String.format(Locale.US, "Thread-Scheduled: %03d",
                                    mScheduledExecutorThreadCounter.getAndIncrement());
                    thread.setName(threadName);

                    return thread;
                }
            });

    static {
        // With this policy a cancelled scheduled Future is removed from the queue at once instead
        // of staying there until its delay expires.
        SCHEDULED_EXECUTOR.setRemoveOnCancelPolicy(true);
    }

    public static boolean isMain() {
        // A thread with no Looper gets null from myLooper, so pool threads report false here.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnUI(final Runnable runnable) {
        mUIThreadHandler.post(runnable);
    }

    // Pass in delay for running the runnable in millis
    public static void runOnUIDelayed(final Runnable runnable, long delay) {
        mUIThreadHandler.postDelayed(runnable, delay);
    }

    /**
     * Removes only pending posts of this exact Runnable instance; a run already in progress is not
     * stopped.
     */
    public static void cancelUIRunnable(final Runnable runnable) {
        mUIThreadHandler.removeCallbacks(runnable);
    }

    public static Future<?> runInBackground(final Runnable runnable) {
        // An exception thrown by the caller's Runnable is captured in the returned Future, as
        // submit does, instead of ending the pool thread.
        return BACKGROUND_EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                //Logging out performance stats
                logPerformance(LOG_TAG + "-RunInBackground");
                runnable.run();
            }
        });
    }

    public static Future<?> scheduleTask(final Runnable runnable,
                                         final long delay,
                                         final TimeUnit timeUnit) {

        return SCHEDULED_EXECUTOR.schedule(new Runnable() {
            @Override
            public void run() {
                //Logging out performance stats
                logPerformance(LOG_TAG + "-ScheduleTask");
                runnable.run();
            }
        }, delay, timeUnit);
    }

    public static Future<?> scheduleTaskAtFixedRate(final Runnable runnable,
                                                    final long initialDelay,
                                                    final long period,
                                                    final TimeUnit timeUnit) {

        // Under the standard ScheduledThreadPoolExecutor rules, a run that throws stops all later
        // repeats. A run longer than the period delays the next one rather than overlapping it.
        return SCHEDULED_EXECUTOR.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                //Logging out performance stats
                logPerformance(LOG_TAG + "-ScheduleTaskAtFixedRate");
                runnable.run();
            }
        }, initialDelay, period, timeUnit);
    }

    /**
     * Logs out performance and counts the active thread count present in the pool
     */
    private static void logPerformance(String logTag) {
        // The cast works because Executors.newCachedThreadPool returns a ThreadPoolExecutor. Any
        // exception while logging is swallowed so the task still runs. Scheduled runs also report
        // the background pool's count, not the scheduler's.
        try {
            Logger.v(logTag,
                    String.format(Locale.US, "Executing runnable on Thread: %s, C = %03d",
                            Thread.currentThread().getName(),
                            ((ThreadPoolExecutor) BACKGROUND_EXECUTOR).getActiveCount()));

        } catch (Exception e) {

        }
    }

}
