/*
 * Runs the watchdog with one Handler on the main looper plus a local broadcast receiver, so pings
 * and checks run on the main thread. A ready broadcast schedules the first ping, and each ping
 * broadcasts an app message and arms an error check. A keepalive reply cancels that check and
 * schedules the next ping. pause clears pending messages and blocks ready and reply handling until
 * load restarts pings, and destroy must be called to unregister the receiver.
 */
package tv.ixlelor.easelivesdk.bridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import tv.ixlelor.easelivesdk.IxleLorEventTypes;
import tv.ixlelor.easelivesdk.model.Error;
import tv.ixlelor.easelivesdk.util.LocalBroadcastUtils;
import tv.ixlelor.easelivesdk.util.LogUtils;

/**
 * Watchdog for the web app. After app.ready it broadcasts app.keepalive pings. A missing
 * ixlelor.bridge.keepalive reply first raises warnings with retries, then a fatal error.
 */
public class KeepAliveTimer {
    private final String TAG = LogUtils.makeLogTag("KeepAliveTimer");
    /**
     * Delays in milliseconds; these are static and writable, so a change applies to every timer,
     * including ones already running.
     */
    public static int KEEP_ALIVE_INITIAL_DELAY = 30000;
    public static int KEEP_ALIVE_INTERVAL = 30000;
    public static int KEEP_ALIVE_RETRY_INTERVAL = 5000;
    protected static int KEEP_ALIVE_RETRY_ATTEMPTS = 3;
    /**
     * Warnings left before the fatal error; each missed reply takes one, and a reply or reset
     * refills it to KEEP_ALIVE_RETRY_ATTEMPTS.
     */
    protected int keepAliveRetryAttempt = KEEP_ALIVE_RETRY_ATTEMPTS;
    private final int MSG_KEEPALIVE = 1;
    private final int MSG_KEEPALIVE_ERROR = 2;
    private final Handler handler;
    private final BroadcastReceiver broadcastReceiver;
    private final Context context;
    /**
     * Added to every outgoing broadcast as ixlelor.instanceId only when above zero.
     */
    public int instanceId;
    boolean isPaused = false;

    void sendBroadcast(Intent intent) {
        if (this.instanceId > 0) {
            intent.putExtra("ixlelor.instanceId", this.instanceId);
        }
        LocalBroadcastUtils.sendBroadcast(this.context, intent);
    }

    public KeepAliveTimer(Context ctx) {
        this.context = ctx;

        this.broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Starts empty because switching on a null String throws NullPointerException.
                String action = "";

                if (intent.getAction() != null) {
                    action = intent.getAction();
                }

                switch (action) {
                    case "ixlelor.bridge.app.ready": {
                        if (KeepAliveTimer.this.isPaused) {
                            break;
                        }
                        // Clearing first means a repeated ready restarts the wait instead of
                        // starting a second ping chain.
                        KeepAliveTimer.this.removeKeepAliveCallbacks();
                        KeepAliveTimer.this.handler.sendEmptyMessageDelayed(MSG_KEEPALIVE, KEEP_ALIVE_INITIAL_DELAY);
                        break;
                    }
                    case "ixlelor.bridge.keepalive": {
                        // Refilled before the pause check, so a reply that arrives while paused
                        // still restores full retries for later.
                        KeepAliveTimer.this.keepAliveRetryAttempt = KEEP_ALIVE_RETRY_ATTEMPTS;
                        if (KeepAliveTimer.this.isPaused) {
                            break;
                        }
                        KeepAliveTimer.this.removeKeepAliveCallbacks();
                        KeepAliveTimer.this.handler.sendEmptyMessageDelayed(MSG_KEEPALIVE, KEEP_ALIVE_INTERVAL);
                        break;
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ixlelor.bridge.app.ready");
        intentFilter.addAction("ixlelor.bridge.ready");
        intentFilter.addAction("ixlelor.bridge.keepalive");
        LocalBroadcastUtils.registerReceiver(ctx, this.broadcastReceiver, intentFilter);

        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Both message kinds are cleared on every delivery, so afterwards at most the one
                // message scheduled below is pending.
                KeepAliveTimer.this.removeKeepAliveCallbacks();
                if (msg.what == MSG_KEEPALIVE) {
                    // arg1 is the reply window: retry pings carry KEEP_ALIVE_RETRY_INTERVAL, while
                    // a ping sent as an empty message has arg1 0 and uses KEEP_ALIVE_INTERVAL.
                    int keepAliveInterval = msg.arg1;
                    if (keepAliveInterval <= 0) {
                        keepAliveInterval = KEEP_ALIVE_INTERVAL;
                    }
                    KeepAliveTimer.this.handler.sendEmptyMessageDelayed(MSG_KEEPALIVE_ERROR, keepAliveInterval);
                    Intent intent = new Intent("ixlelor.app.message");
                    intent.putExtra("jsonString", "{\"event\":\"" + IxleLorEventTypes.APP_KEEPALIVE + "\"}");
                    KeepAliveTimer.this.sendBroadcast(intent);
                } else if (msg.what == MSG_KEEPALIVE_ERROR) {
                    // With defaults and no replies: ping at 30 s, the check at 60 s warns (3 to
                    // 2), retry ping at 65 s, warnings at 70 s and 80 s, retry ping at 85 s, and
                    // the check at 90 s finds 0 and reports fatal; nothing is scheduled after
                    // that.
                    if (KeepAliveTimer.this.keepAliveRetryAttempt == 0) {
                        KeepAliveTimer.this.onError(new Error(Error.LEVEL_FATAL, Error.COMPONENT_BRIDGE, Error.ON_RUNTIME, "Bridge not working"));
                    } else {
                        KeepAliveTimer.this.onError(new Error(Error.LEVEL_WARNING, Error.COMPONENT_BRIDGE, Error.ON_RUNTIME, "Bridge didn't receive keep alive, retrying"));
                        keepAliveRetryAttempt--;
                        Message keepAliveMessage = new Message();
                        keepAliveMessage.what = MSG_KEEPALIVE;
                        keepAliveMessage.arg1 = KEEP_ALIVE_RETRY_INTERVAL;
                        this.sendMessageDelayed(keepAliveMessage, KEEP_ALIVE_RETRY_INTERVAL);
                    }
                }
            }
        };
    }

    /**
     * Clears pending messages and retries, then unregisters the receiver, after which ready and
     * reply broadcasts no longer affect this timer.
     */
    public void destroy() {
        this.reset();
        LocalBroadcastUtils.unregisterReceiver(this.context, this.broadcastReceiver);
    }

    private void onError(Error error) {
        Intent errorIntent = new Intent("ixlelor.bridge.error");
        errorIntent.putExtra("error", error);
        this.sendBroadcast(errorIntent);
    }

    private void removeKeepAliveCallbacks() {
        this.handler.removeMessages(MSG_KEEPALIVE);
        this.handler.removeMessages(MSG_KEEPALIVE_ERROR);
    }

    public void reset() {
        this.removeKeepAliveCallbacks();
        this.keepAliveRetryAttempt = KEEP_ALIVE_RETRY_ATTEMPTS;
    }

    public void invalidate() {
        this.removeKeepAliveCallbacks();
    }

    /**
     * Uses invalidate, which unlike reset keeps the retry count, so retries already spent stay
     * spent unless a reply arrives.
     */
    public void pause(){
        this.invalidate();
        isPaused = true;
    }

    /**
     * Only acts after pause; it does not wait for app.ready but sends a ping after a fixed 5000
     * ms, whose reply window is KEEP_ALIVE_INTERVAL.
     */
    public void load(){
        if(isPaused) {
            this.invalidate();
            isPaused = false;
            this.handler.sendEmptyMessageDelayed(MSG_KEEPALIVE, 5000);
        }
    }
}
