package tv.belsario.utils;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import tv.belsario.utils.Async.AsyncManager;

/**
 * Runs an async action() with retries, an overall timeout and cancel. State moves NONE -> STARTED
 * -> FINISHED, TIMED_OUT or CANCELLED. Results arriving after STARTED are ignored, so the caller
 * gets at most one outcome.
 */
public abstract class Command<T> {

    //---------------------------------------
    // Logging
    //---------------------------------------
    protected final String LOG_TAG = getClass().getSimpleName();

    public enum CommandState {
            NONE,
            STARTED,
            TIMED_OUT,
            FINISHED,
            CANCELLED
    };

    public interface ICommandRetryDelegate {

        public boolean shouldRetry(BelsarioError error);

    }

    // The current callback
    private WeakReference<ICommandCallback<T>> mCallbackWeakReference;

    // Command retries
    private int mRetries = 1;
    /**
     * Counts down once per failure. With the default mRetries of 1 there is one attempt and no
     * retry. setRetries(3) allows up to 3 attempts in total.
     */
    private int mInternalRetries = -1;
    private ICommandRetryDelegate mRetryDelegate = null;

    // Timeout support
    private long mTimeout = -1;

    // State
    private CommandState mCommandState = CommandState.NONE;

    // Timer task to handle timeout
    private Future mTimeoutTask = null;


    // Code to be implemented by subclasses
    protected abstract void action(final ICommandCallback<T> subCallback);

    public Command() {
    }

    public Command<T> setRetries(int times) {
        mRetries = times;
        mInternalRetries = times;
        return this;
    }

    public Command<T> setRetries(int times, ICommandRetryDelegate delegate) {
        mRetries = times;
        mInternalRetries = times;
        mRetryDelegate = delegate;
        return this;
    }

    /**
     * Timeout is in milliseconds, and -1 disables it. The timer is scheduled only from state NONE,
     * so it spans all retries together.
     */
    public Command<T> setTimeout(long timeout) {
        mTimeout = timeout;
        return this;
    }

    private void reset() {
        mInternalRetries = mRetries;
        synchronized (this) {
            mCommandState = CommandState.NONE;
            resetTimer();
        }
    }

    protected void resetTimer() {
        if (mTimeoutTask != null) {
            Logger.v(LOG_TAG, "Resetting timer");
            mTimeoutTask.cancel(false);
            mTimeoutTask = null;
        }
    }

    public void execute(final ICommandCallback<T> callback) {
        execute(callback, true);
    }

    /**
     * Retries pass firstAttempt=false, which keeps state STARTED and the running timer instead of
     * restarting them.
     */
    private void execute(final ICommandCallback<T> finalCallback, boolean firstAttempt) {

        if (firstAttempt) {
            reset();
        }

        Logger.v(LOG_TAG, "Executing command with retries=" + mInternalRetries + " and timeout=" + mTimeout);

        synchronized (this) {

            // onSuccess reaches the caller only through this weak reference, so the caller must
            // keep its callback reachable. onFailure uses the captured finalCallback directly.
            mCallbackWeakReference = new WeakReference<>(finalCallback);

            // Handle command state
            // For the first pass, register a timeout task with the thread pool
            if (CommandState.NONE == mCommandState) {
                mCommandState = CommandState.STARTED;

                // Set up timeout task on the executor service
                if (mTimeout != -1) {
                    mTimeoutTask = AsyncManager.scheduleTask(new TimeoutTask(this), mTimeout, TimeUnit.MILLISECONDS);
                }
            }
        }

        // Pass callback code to sub class
        ICommandCallback<T> localSubCallback = new ICommandCallback<T>() {
            @Override
            public void onSuccess(T ret) {

                synchronized (Command.this) {

                    if (CommandState.TIMED_OUT == mCommandState || CommandState.CANCELLED == mCommandState || CommandState.FINISHED == mCommandState) {
                        // IGNORE
                        Logger.v(LOG_TAG, "Success ignored because command timed out, cancelled or finished");
                        return;
                    }

                    // Change state
                    mCommandState = CommandState.FINISHED;
                    // Reset timer, as this command is finished
                    resetTimer();

                    // Call success
                    Logger.v(LOG_TAG, "Command success!");
                    ICommandCallback<T> callback = getCallback();
                    if (callback != null) {
                        callback.onSuccess(ret);
                    }
                }
            }

            @Override
            public void onFailure(BelsarioError error) {

                synchronized (Command.this) {
                    if (CommandState.TIMED_OUT == mCommandState || CommandState.CANCELLED == mCommandState || CommandState.FINISHED == mCommandState) {
                        // IGNORE
                        Logger.v(LOG_TAG, "Failure ignored because command timed out, canceled or finished");
                        // Reset timer, just in case
                        resetTimer();
                        return;
                    }
                }

                // e.g. with 3 retries, the first two failures leave 2 and then 1 and are retried.
                // The third leaves 0 and reports onFailure. A delegate can veto any retry.
                mInternalRetries--;

                // Retry if needed
                if ((mInternalRetries > 0 && mRetryDelegate == null)
                        || (mInternalRetries > 0 && mRetryDelegate != null && mRetryDelegate.shouldRetry(error))) {
                    // Do not reset on retries
                    Logger.v(LOG_TAG, "Retrying command");
                    // The retry runs synchronously on whichever thread reported the failure.
                    execute(finalCallback, false);
                } else {
                    synchronized (Command.this) {
                        if (CommandState.TIMED_OUT == mCommandState || CommandState.CANCELLED == mCommandState || CommandState.FINISHED == mCommandState) {
                            Logger.v(LOG_TAG, "Failure ignored because command timed out, canceled or finished");
                            return;
                        }
                        // Change state
                        mCommandState = CommandState.FINISHED;
                        // Reset timer, as this command is finished
                        resetTimer();
                    }

                    // Call failed
                    Logger.v(LOG_TAG, "Done with retries - calling onFailure");
                    if (finalCallback != null) {
                        finalCallback.onFailure(error);
                    }
                }

            }
        };

        // Call the actual action
        action(localSubCallback);
    }


    /**
     * Reports straight to the user callback, bypassing the retry logic. It acts only while the
     * state is STARTED.
     */
    private void handleTimeout(final ICommandCallback<T> callback) {

        synchronized (Command.this) {

            // Handle the expiration only if we're still waiting
            // for command completion
            if (CommandState.STARTED == mCommandState) {

                Logger.w(LOG_TAG, "Command timed out");

                mCommandState = CommandState.TIMED_OUT;
                // Reset timer, as this command is finished
                resetTimer();

                if (callback != null) {
                    // The callback provided here is the user callback
                    // passed in to the execute() method. That way, we
                    // do not trigger retries as a result of a timeout
                    callback.onFailure(new BelsarioError("EXCEEDED_TIMEOUT",""+"Command timed out"));
                }

            } else {
                Logger.v(LOG_TAG, "IGNORE: Timer expired after command finished");
            }
        }

    }

    /**
     * Does not notify the callback. It only marks the command cancelled, so any later result is
     * dropped.
     */
    public void cancel() {

        synchronized (Command.this) {

            if (CommandState.STARTED == mCommandState) {

                Logger.w(LOG_TAG, "Command cancelled");
                mCommandState = CommandState.CANCELLED;
                // Reset timer, as this command is finished
                resetTimer();

            } else {

                Logger.v(LOG_TAG, "IGNORE Cancel called after command finished");
            }
        }

    }



    private ICommandCallback<T> getCallback() {

        if (mCallbackWeakReference != null) {
            // Capture the callback in a strong reference so that it doesn't disappear
            // while we're calling callback.onX methods
            ICommandCallback<T> callback = mCallbackWeakReference.get();
            return callback;
        }

        return null;
    }

    /**
     * Holds the command weakly so a pending timer does not keep it alive. If the command has been
     * collected, the timeout does nothing.
     */
    private static class TimeoutTask implements Runnable {

        private final WeakReference<Command> commandWeakReference;

        private TimeoutTask(Command command) {
            this.commandWeakReference = new WeakReference<>(command);
        }

        @Override
        public void run() {

            Command command = commandWeakReference.get();
            if (command != null) {
                synchronized (command) {
                    ICommandCallback callback = command.getCallback();
                    command.handleTimeout(callback);
                }
            }
        }
    }


}
