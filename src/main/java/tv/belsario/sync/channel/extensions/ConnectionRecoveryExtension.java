/*
 * Wraps a channel so that a failed connect or a dropped connection is retried on its own before
 * the caller hears about it. connect resets the state and calls doConnect, which hands the wrapped
 * channel a callback; a failure or disconnection schedules doRetry, whose task raises the retry
 * count and calls doConnect again. Once MAX_RETRIES retries have been made, the next failure or
 * drop goes up to the stored callback and the state is reset. disconnect sets a flag that makes
 * every later callback from the wrapped channel be ignored, which stops all retrying until connect
 * is called again.
 */
package tv.belsario.sync.channel.extensions;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.channel.base.BaseChannel;
import tv.belsario.sync.logging.LogActionTag;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class ConnectionRecoveryExtension extends BaseChannelExtension {

    private static final String LOG_TAG = "ConnectionRecoveryExtension";

    public ConnectionRecoveryExtension(BaseChannel channel) {
        super(channel);
    }

    @Override
    protected void extent() {

    }

    // Max retries after the initial attempt
    private static final int MAX_RETRIES = 3;

    // Time before first retry
    private static final long FIRST_RETRY_DEBOUNCE = 1000;

    // Gap between retries
    private static final long GAP_BW_RETRIES = 1000;

    /**
     * Set by disconnect and cleared by connect; while true, all wrapped channel callbacks return
     * at once.
     */
    private boolean isDisconnectCalled = false;
    /** True once onConnectionSuccess has been sent up for the current connect(). */
    private boolean isSuccessSentUp = false;
    /**
     * Counts retries that have run since the last reset; the first attempt is not counted.
     */
    private int noOfRetriesAttempted = 0;
    /**
     * The pending retry, kept so it can be cancelled by a new retry, connect or disconnect.
     */
    private Future<?> recoveryTask;

    @Override
    public void connect(IChannelProvider.IChannelStatusCallback callback) {
        mConnectionCallback = callback;
        isDisconnectCalled = false;
        isSuccessSentUp = false;
        // Cancels any retry left from an earlier connect so it cannot fire against this one, and
        // restarts the count at zero.
        exitRecovery();
        doConnect();
    }

    private void doConnect() {
        mExtendedChannel.connect(new IChannelProvider.IChannelStatusCallback() {
            @Override
            public void onConnectionSuccess() {
                Logger.d(LOG_TAG, "[" + LogActionTag.ActionConnectSuccess + "]"+
                        " isDisconnectCalled = "
                        + isDisconnectCalled + " noOfRetriesAttempted " + noOfRetriesAttempted);
                if (isDisconnectCalled) {
                    return;
                }
                // A success after retries resets the retry state. Success goes up once per
                // connect(), also after failed first attempts, but not when a drop the caller
                // never heard of is recovered.
                if (noOfRetriesAttempted != 0) {
                    // Resetting here gives a later drop of this connection the full number of
                    // retries again.
                    exitRecovery();
                }
                if (!isSuccessSentUp) {
                    isSuccessSentUp = true;
                    sendConnectionSuccessUp();
                }
            }

            @Override
            public void onConnectionFailure(BelsarioError error) {
                Logger.d(LOG_TAG, "[" + LogActionTag.ActionConnectFailure + "]"+
                        " isDisconnectCalled = "
                        + isDisconnectCalled + " noOfRetriesAttempted " + noOfRetriesAttempted);
                if (isDisconnectCalled) {
                    return;
                }
                // Example: the first attempt fails at count 0 and a retry is scheduled; retries 1
                // and 2 fail at counts 1 and 2; retry 3 fails at count 3, so the failure goes up
                // after four attempts in all.
                if (noOfRetriesAttempted >= MAX_RETRIES) {
                    sendConnectionFailureUp(error);
                    exitRecovery();
                } else {
                    doRetry();
                }
            }

            @Override
            public void onDisconnection(BelsarioError error) {
                Logger.d(LOG_TAG, "[" + LogActionTag.ActionOnDisconnection + "]"+
                        " isDisconnectCalled = "
                        + isDisconnectCalled + " noOfRetriesAttempted " + noOfRetriesAttempted);
                if (isDisconnectCalled) {
                    return;
                }
                // A drop is handled like a failed connect; if a retry then succeeds, the caller
                // hears nothing because success was already sent up.
                if (noOfRetriesAttempted >= MAX_RETRIES) {
                    sendDisconnectionUp(error);
                    exitRecovery();
                } else {
                    doRetry();
                }
            }
        });
    }

    private void sendConnectionSuccessUp() {
        log(LogActionTag.ActionConnectSuccess.toString(), "", Logger.TYPE.INFO);
        if (mConnectionCallback != null)
            mConnectionCallback.onConnectionSuccess();
    }

    private void sendConnectionFailureUp(BelsarioError error) {
        log(LogActionTag.ActionConnectFailure.toString(), "", Logger.TYPE.INFO);
        if (mConnectionCallback != null)
            mConnectionCallback.onConnectionFailure(error);
    }

    private void sendDisconnectionUp(BelsarioError error) {
        String additionalMessage = "";
        if (error != null) {
            additionalMessage = error.getMessage();
        }
        log(LogActionTag.ActionOnDisconnection.toString(), additionalMessage, Logger.TYPE.INFO);
        if (mConnectionCallback != null)
            mConnectionCallback.onDisconnection(BelsarioError.newError("WEB_SOCKET_ERROR", "onDisconnect from WebSocket"));
    }

    private void doRetry() {
        if (recoveryTask != null) {
            // cancel(false) stops a queued retry but lets one that is already running finish, so
            // at most one retry is waiting.
            recoveryTask.cancel(false);
        }

        long delay = GAP_BW_RETRIES;
        // The first retry uses FIRST_RETRY_DEBOUNCE and later ones GAP_BW_RETRIES; both are 1000
        // ms now, so changing one changes only its own gap.
        if (noOfRetriesAttempted == 0) {
            delay = FIRST_RETRY_DEBOUNCE;
        }
        recoveryTask = AsyncManager.scheduleTask(new Runnable() {
            @Override
            public void run() {
                // The count rises when the retry runs, not when it is scheduled, so the failure
                // check sees how many retries have been made.
                noOfRetriesAttempted++;
                Logger.d(LOG_TAG, "Retrying connect, retry number = " + noOfRetriesAttempted);
                doConnect();
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    @Override
    public void disconnect() {
        // The flag is set before the channel disconnects so that callbacks caused by this
        // disconnect are ignored instead of starting a retry.
        isDisconnectCalled = true;
        exitRecovery();
        super.disconnect();
    }

    private void exitRecovery() {
        Logger.d(LOG_TAG, "Exit recovery");
        noOfRetriesAttempted = 0;

        if (recoveryTask != null) {
            recoveryTask.cancel(false);
            recoveryTask = null;
        }
    }
}
