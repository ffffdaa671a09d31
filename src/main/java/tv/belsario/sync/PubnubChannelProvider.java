/*
 * Implements the channel transport over one static PubNub client that every instance shares, built
 * lazily from the channel config and the device ID. sendMsg and registerChannelHandler try to
 * build the client on first use and report failure through the caller's callback when the config
 * is not ready. deregisterChannelHandler does nothing until a client exists. Publish results go to
 * an ICommandCallback, subscription events go to the status callback, and incoming messages go to
 * the channel processor.
 */
package tv.belsario.sync;

import com.pubnub.api.Callback;
import com.pubnub.api.Pubnub;
import com.pubnub.api.PubnubError;

import org.json.JSONObject;

import tv.belsario.config.api.ChannelConfig;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.controller.IDUtils;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class PubnubChannelProvider implements IChannelProvider {

    private static final String LOG_TAG = "BelsarioPubnub";

    /**
     * Shared by every instance and stays null until init succeeds, so each later sendMsg or
     * registerChannelHandler call tries init again.
     */
    private static Pubnub mPubnub;
    /**
     * Can return null, because init returns early without a client when the config cannot be read.
     */
    public static Pubnub getInstance() {
        if(mPubnub == null)
            init();
        return mPubnub;
    }

    /**
     * If getChannelConfig throws, init only logs and leaves mPubnub null; nothing here rethrows.
     */
    private static void init() {
        ChannelConfig pnConfig;
        try {
            pnConfig = ConfigManager.getInstance().getChannelConfig();
        } catch (Exception e) {
            Logger.d(LOG_TAG, "Cannot init because config is not inited!");
            return;
        }

        mPubnub = createClient(pnConfig.mPubKey, pnConfig.mSubKey, pnConfig.mEncryptionKey);
        mPubnub.setUUID(ConfigManager.getInstance().getDeviceID());
        // The seconds value is multiplied into milliseconds, so 30 becomes 30000; zero or a
        // negative value keeps the client's own timeout.
        if(IDUtils.getMyDeviceType().equalsIgnoreCase("firetv")) {
            // On FireTV, apply the configured subscribe timeout (in seconds)
            if(pnConfig.mSubTimeout > 0) {
                mPubnub.setSubscribeTimeout(pnConfig.mSubTimeout * 1000);
            }
        }
    }

    /**
     * A client on PubNub's own origin over TLS; the system property "pubnub.origin" (host:port, the
     * host with a dot) points it at another origin over plain http (tests, the start command).
     */
    public static Pubnub createClient(String pubKey, String subKey, String encKey) {
        String origin = System.getProperty("pubnub.origin");
        if (origin == null) {
            return new Pubnub(pubKey, subKey, encKey, true);
        }
        Pubnub pubnub = new Pubnub(pubKey, subKey, encKey, false);
        // The client joins its origin and domain with a dot.
        int dot = origin.indexOf('.');
        pubnub.setOrigin(origin.substring(0, dot));
        pubnub.setDomain(origin.substring(dot + 1));
        pubnub.setCacheBusting(false);
        return pubnub;
    }

    @Override
    public void sendMsg(String channel, JSONObject jo, final ICommandCallback<Boolean> callback) {
        if(mPubnub == null)
            init();

        // A null channel returns without calling the callback, so the caller gets neither success
        // nor failure.
        if(channel == null)
            return;

        // Reached only when the lazy init above could not read the config.
        if(mPubnub == null) {
            if (callback != null) {
                callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "PubNub is not initialized"));
            }
            return;
        }

        // jo must be non-null, since its toString is called before publishing.
        Logger.d(LOG_TAG, String.format("[%s] SEND %s", channel, jo.toString()));
        mPubnub.publish(channel, jo, new Callback() {
            @Override
            public void successCallback(String channel, Object response) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void errorCallback(String channel, PubnubError error) {
                // Used when PubNub passes no error object, so the failure still carries a message.
                String errorMessage = "PubNub send failed";
                if (error != null) {
                    errorMessage = error.getErrorString();
                }
                Logger.w(LOG_TAG, String.format("[%s] SEND_ERROR %s", channel, errorMessage));
                if (callback != null) {
                    callback.onFailure(BelsarioError.newError("GENERIC_ERROR", errorMessage));
                }
            }
        });
    }

    @Override
    public void deregisterChannelHandler(String channelName) {
        // Unlike the other two entry points, this does not call init; without a client there is
        // nothing subscribed to drop.
        if(mPubnub == null)
            return;

        mPubnub.unsubscribe(channelName);
        Logger.i(LOG_TAG, String.format("[%s] UNSUBSCRIBED", channelName));
    }

    @Override
    public void registerChannelHandler(final String channelName, final IChannelProcessor channelProcessor, final IChannelStatusCallback channelStatusCallback) {

        if(mPubnub == null)
            init();

        // The status callback hears about a missing client through onConnectionFailure, the same
        // path as a subscribe that throws.
        if(mPubnub == null) {
            if (channelStatusCallback != null) {
                channelStatusCallback.onConnectionFailure(BelsarioError.newError("GENERIC_ERROR", "PubNub is not initialized"));
            }
            return;
        }

        Logger.d(LOG_TAG, "\n-------------------------------------");
        Logger.d(LOG_TAG, "Subscribing to Pubnub");
        Logger.d(LOG_TAG, "-------------------------------------");
        Logger.d(LOG_TAG, "Pubnub subscribe channel           = " + channelName);
        Logger.d(LOG_TAG, "Pubnub subscribe max retries       =" + mPubnub.getMaxRetries());
        Logger.d(LOG_TAG, "Pubnub subscribe retry interval    =" + mPubnub.getRetryInterval());
        Logger.d(LOG_TAG, "Pubnub subscribe timeout           =" + mPubnub.getSubscribeTimeout());
        Logger.d(LOG_TAG, "Pubnub subscribe resumeOnReconnect =" + mPubnub.getResumeOnReconnect());
        Logger.d(LOG_TAG, "-------------------------------------");

        // A throwing subscribe is reported to the status callback through onConnectionFailure.
        try {
            mPubnub.subscribe(channelName, new Callback() {
                @Override
                public void connectCallback(String channel, Object message) {
                    Logger.i(LOG_TAG, String.format("[%s] SUBSCRIBED", channel));
                    if (channelStatusCallback != null) {
                        channelStatusCallback.onConnectionSuccess();
                    }
                }

                @Override
                public void disconnectCallback(String channel, Object message) {
                    Logger.e(LOG_TAG, String.format("[%s] DISCONNECTED", channel));
                    if (channelStatusCallback != null) {
                        channelStatusCallback.onDisconnection(BelsarioError.newError("GENERIC_ERROR", "Disconnected from PubNub"));
                    }
                }

                // A reconnect is only logged; the status callback gets no call from this path
                // after an earlier onDisconnection.
                @Override
                public void reconnectCallback(String channel, Object message) {
                    Logger.i(LOG_TAG, String.format("[%s] RECONNECTED", channel));
                }

                @Override
                public void successCallback(String channel, Object message) {
                    // channelProcessor must be non-null, because it is called with no check; the
                    // message goes on as PubNub delivered it.
                    channelProcessor.processChannelMsg(message);
                }

                @Override
                public void errorCallback(String channel, PubnubError error) {
                    // Channel errors are only logged and never reach the status callback or the
                    // processor.
                    String errorMessage = "PubNub error callback";
                    if (error != null) {
                        errorMessage = error.getErrorString();
                    }
                    Logger.e(LOG_TAG, String.format("[%s] CONNECTION_ERROR %s", channel, errorMessage));
                }
            });
        } catch (Exception e) {
            // Subscription failures are reported to the status callback
            Logger.e(LOG_TAG, String.format("[%s] SUBSCRIBE_ERROR %s", channelName, e.getMessage()));
            if (channelStatusCallback != null) {
                channelStatusCallback.onConnectionFailure(BelsarioError.newError("GENERIC_ERROR", "PubNub subscribe failed"));
            }
        }
    }
}
