/*
 * Wraps another Command so that each attempt of the wrapped command starts from a scheduled task,
 * with a growing wait between attempts. The inherited execute calls action for the first attempt
 * and again for each retry that the base retry logic grants. action schedules the wrapped
 * command's execute with the sub-callback, so the wrapped command's success or failure drives this
 * wrapper's retries. The wrapper's own timeout starts only once, so it covers all attempts and
 * waits together.
 */
package tv.belsario.utils;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import tv.belsario.utils.Async.AsyncManager;

public class ExponentialRetriesCommand<T> extends Command<T> {

    private long mInitialRetryDelayInSeconds = 0;
    private int mRetryDelayMultiplierInSeconds = 2;
    private long mCurrentRetryDelayInSeconds = 0;

    private final AtomicInteger mInternalRetryCount = new AtomicInteger(-1);

    private Future mRetryDelayTask;

    private final Command<T> mRealCommand;

    public ExponentialRetriesCommand(Command<T> realCommand) {
        super();
        mRealCommand = realCommand;
    }

    /**
     * Zero is accepted, and a negative value throws before any field changes. Unlike the base
     * setters, this returns nothing and cannot be chained.
     */
    public void setInitialRetryDelay(long initialRetryDealyInSeconds) throws IllegalArgumentException{
        if (initialRetryDealyInSeconds < 0) {
            throw new IllegalArgumentException("The initial retry delay is negative");
        }
        mInitialRetryDelayInSeconds = initialRetryDealyInSeconds;
    }

    public void setRetryDelayMultiplier(int retryDelayMultiplierInSeconds) throws IllegalArgumentException {
        if (retryDelayMultiplierInSeconds < 0) {
            throw new IllegalArgumentException("The retry delay multiplier is negative");
        }
        mRetryDelayMultiplierInSeconds = retryDelayMultiplierInSeconds;
    }

    @Override
    protected void action(ICommandCallback<T> callback) {

        // Traced with the defaults (initial 0, multiplier 2): the counter goes from -1 to 0 and
        // the delay is 0. On the next call the counter is 1, current is set to 1 and the delay is
        // 1, then 2, 4 and 8 seconds. A nonzero initial delay is added to every retry but not to
        // the first attempt. With multiplier 0, current stays 0, so every retry waits only the
        // initial delay.
        mInternalRetryCount.getAndIncrement();

        // Calculate the retry delay time
        if (1 == mInternalRetryCount.get() && mRetryDelayMultiplierInSeconds != 0) {
            mCurrentRetryDelayInSeconds = 1;
        } else {
            mCurrentRetryDelayInSeconds *= mRetryDelayMultiplierInSeconds;
        }
        final long delayInSeconds = mInternalRetryCount.get() == 0 ? 0 : mCurrentRetryDelayInSeconds + mInitialRetryDelayInSeconds;
        Runnable retryDelayRunnable = new Runnable() {

            WeakReference<Command<T>> commandWeakRef = new WeakReference<>(mRealCommand);
            long delay = delayInSeconds;

            @Override
            public void run() {
                // Hold a strong reference to the real command while executing it
                Command<T> command = commandWeakRef.get();
                if (command != null) {
                    Logger.v(LOG_TAG, "Trying command= " + command.getClass().getSimpleName() + " after waiting for " + delay + " seconds");
                    command.execute(callback);
                } else {
                    Logger.w(LOG_TAG, "Unable to execute the task as real command is not valid");
                    if (callback != null) {
                        callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "Real command is not valid"));
                    }
                }
            }
        };

        // Submit the task to the ScheduledExecutorService
        Logger.w(LOG_TAG, "Scheduling future task for the command" + mRealCommand.getClass().getSimpleName() + " to run after " + delayInSeconds + " seconds");
        mRetryDelayTask = AsyncManager.scheduleTask(retryDelayRunnable, delayInSeconds, TimeUnit.SECONDS);
    }

    @Override
    public void cancel() {
        Logger.v(LOG_TAG, "Canceling the real command task");
        mRealCommand.cancel();
        super.cancel();
    }

    /**
     * The base class calls resetTimer on finish, timeout, cancel and reset, so this override also
     * drops any retry still waiting to start. cancel(false) does not interrupt an attempt that is
     * already running.
     */
    @Override
    protected void resetTimer() {
        resetRetryDelayTask();
        super.resetTimer();
    }

    private void resetRetryDelayTask() {
        if (mRetryDelayTask != null) {
            Logger.v(LOG_TAG, "Resetting the current retry delay task");
            mRetryDelayTask.cancel(false);
            mRetryDelayTask = null;
        }
    }

}
