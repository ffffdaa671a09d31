/*
 * Keeps one PubNub client and a map from channel ID to PubnubChannel, reached through the
 * getInstance singleton. subscribe registers a channel and passes PubNub connect and disconnect
 * events to the caller's status callback. send encodes a SyncMessage with the V1 codec and
 * publishes it, and disconnect unregisters the channel and unsubscribes it. Messages arriving
 * through successCallback go to processMessage, which decodes them with the codec the factory
 * picks and hands them to the registered channel. If the config lookup fails in the constructor,
 * the client stays null, and subscribe and send then report failure without calling PubNub.
 */
package tv.belsario.sync.channel.implementations.pubnub;

import com.pubnub.api.Callback;
import com.pubnub.api.Pubnub;
import com.pubnub.api.PubnubError;
import com.pubnub.api.PubnubException;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.config.api.ChannelConfig;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.controller.IDUtils;
import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.PubnubChannelProvider;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.sync.message.codec.ISyncMessageCodec;
import tv.belsario.sync.message.codec.SyncCodecFactory;
import tv.belsario.sync.message.codec.SyncMessageCodecV1;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.StringUtils;
import tv.belsario.utils.BelsarioError;

public class PubnubService {
    
    private static final String LOG_TAG = "BelsarioPubnubService";

    // Singleton service object
    private static PubnubService instance;
    /**
     * Monitor held while the singleton instance is created in getInstance.
     */
    private static Object lock = new Object();
    /**
     * Null until connect runs; subscribe and send test for null before touching it.
     */
    private Pubnub mPubnubClient;

    /**
     * Keyed by channel ID; processMessage uses the channel name PubNub reports to find the
     * receiver here, and putting an existing ID replaces the earlier channel.
     */
    private HashMap<String, PubnubChannel> mChannels = new HashMap<String, PubnubChannel>();

    // Singleton Accessor
    public static PubnubService getInstance() {
        // Creates the service lazily on the first call; later calls return the same object.
        if (instance == null) {
            synchronized (lock) {
                instance = new PubnubService();
            }
        }
        return instance;
    }

    /**
     * If getChannelConfig throws, the error is logged and the constructor returns with
     * mPubnubClient still null.
     */
    public PubnubService() {

        ChannelConfig config;
        try {
            config = ConfigManager.getInstance().getChannelConfig();
        } catch (Exception e) {
            Logger.w(LOG_TAG, "Cannot init because config is not inited!");
            return;
        }

        connect(config.mPubKey, config.mSubKey, config.mEncryptionKey,
                config.mSubTimeout);
    }

    public void connect(String pubKey, String subKey, String encKey, Integer subTimeout) {
        mPubnubClient = PubnubChannelProvider.createClient(pubKey, subKey, encKey);

        // Identifies this client to PubNub by the device ID.
        mPubnubClient.setUUID(IDUtils.getMyDeviceID());

        // The subscribe timeout (in seconds) is only applied on FireTV
        if (IDUtils.getMyDeviceType().equalsIgnoreCase("firetv")) {
            // subTimeout is in seconds and the client takes milliseconds, so 30 becomes 30000;
            // zero or a negative value keeps the client's default.
            if (subTimeout > 0) {
                mPubnubClient.setSubscribeTimeout(subTimeout * 1000);
            }
        }

    }

    public void subscribe(final PubnubChannel channel, final IChannelProvider.IChannelStatusCallback callback) {

        if (mPubnubClient == null) {
            // Fails before the channel is added to mChannels.
            callback.onConnectionFailure(BelsarioError.newError("GENERIC_ERROR", "PubNub is not initialized"));
            return;
        }

        Logger.d(LOG_TAG, "\n-------------------------------------");
        Logger.d(LOG_TAG, "Subscribing to Pubnub");
        Logger.d(LOG_TAG, "-------------------------------------");
        Logger.d(LOG_TAG, "Pubnub subscribe channel           = " + channel.getChannelID());
        Logger.d(LOG_TAG, "Pubnub subscribe max retries       = " + mPubnubClient.getMaxRetries());
        Logger.d(LOG_TAG, "Pubnub subscribe retry interval    = " + mPubnubClient.getRetryInterval());
        Logger.d(LOG_TAG, "Pubnub subscribe timeout           = " + mPubnubClient.getSubscribeTimeout());
        Logger.d(LOG_TAG, "Pubnub subscribe resumeOnReconnect = " + mPubnubClient.getResumeOnReconnect());
        Logger.d(LOG_TAG, "-------------------------------------");
        
        // Registered before subscribing, so messages delivered as soon as the subscription starts
        // find their channel in processMessage.
        mChannels.put(channel.getChannelID(), channel);

        try {
            mPubnubClient.subscribe(channel.getChannelID(), new Callback() {
                @Override
                public void connectCallback(String channel, Object message) {
                    Logger.i(LOG_TAG, String.format("[%s] SUBSCRIBED %s", channel, PubnubService.this
                            .toString()));
                    // PubNub confirmed the subscription, which is the only place
                    // onConnectionSuccess is sent.
                    callback.onConnectionSuccess();
                }

                @Override
                public void disconnectCallback(String channel, Object message) {
                    Logger.e(LOG_TAG, String.format("[%s] DISCONNECTED %s", channel,
                            PubnubService.this.toString()));
                    // The channel stays in mChannels, so messages received after a reconnection
                    // are still delivered.
                    callback.onDisconnection(BelsarioError.newError("GENERIC_ERROR", "Disconnected from PubNub"));
                }

                @Override
                public void reconnectCallback(String channel, Object message) {
                    // Only logged; the status callback is not told that the connection came back.
                    Logger.i(LOG_TAG, String.format("[%s] RECONNECTED %s", channel,
                            PubnubService.this.toString()));
                }

                @Override
                public void successCallback(String channel, Object message) {
                    // Every payload PubNub delivers on the channel is decoded and routed by
                    // processMessage.
                    processMessage(channel, message);
                }

                @Override
                public void errorCallback(String channel, PubnubError error) {
                    // Only logged; the status callback receives nothing for this event.
                    Logger.e(LOG_TAG, String.format("[%s] CONNECTION_ERROR %s", channel,
                            PubnubService.this.toString()));
                }
            });
        } catch (PubnubException e) {
            // On failure the channel stays registered and the callback gets onConnectionFailure.
            Logger.e(LOG_TAG, e.getLocalizedMessage());
            callback.onConnectionFailure(BelsarioError.newError("GENERIC_ERROR", "PubNub subscribe failed"));
        }
    }

    public void disconnect(PubnubChannel channel) {
        // Removed before unsubscribing, so a message that still arrives for this ID is logged as
        // UNEXPECTED_CHANNEL instead of being delivered.
        mChannels.remove(channel.getChannelID());
        mPubnubClient.unsubscribe(channel.getChannelID());
        Logger.i(LOG_TAG, String.format("[%s] UNSUBSCRIBED %s", channel.getChannelID(),
                this.toString()));
    }

    /**
     * callback may be null; every place that uses it checks first.
     */
    public void send(SyncMessage msg, PubnubChannel channel, final ICommandCallback<Boolean> callback) {

        if (mPubnubClient == null) {
            if (callback != null)
                callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "PubNub is not initialized"));
            return;
        }

        try {
            // Encode the msg
            JSONObject jsonMsg = null;
            // Outgoing messages always use the V1 codec, whatever codec decoded the incoming ones.
            jsonMsg = SyncMessageCodecV1.getInstance().encode(msg);
            Logger.d(LOG_TAG, String.format("[%s] SEND %s", channel.getChannelID(), jsonMsg.toString()));
            // Publishing runs asynchronously; the callback gets onSuccess(true) or onFailure when
            // PubNub replies.
            mPubnubClient.publish(channel.getChannelID(), jsonMsg, new Callback() {
                @Override
                public void successCallback(String channel, Object message) {
                    if (callback != null)
                        callback.onSuccess(true);
                }

                @Override
                public void errorCallback(String channel, PubnubError error) {
                    // PubNub may pass a null error, in which case "Unknown error" is reported.
                    String errorMsg = (error != null) ? (error.getErrorString()) : ("Unknown error");
                    Logger.w(LOG_TAG, String.format("[%s] SEND_ERROR %s", channel, errorMsg));
                    if (callback != null)
                        callback.onFailure(BelsarioError.newError("GENERIC_ERROR", errorMsg));
                }
            });
        } catch (JSONException je) {
            // An encoding failure is only logged; the callback receives neither success nor
            // failure.
            Logger.e(LOG_TAG, "Sending error: " + je.getMessage());
        }
    }

    // Process an incoming PubNub message
    private void processMessage(String channelID, Object msg) {
        // Check to see if the obj is a JSONObject
        if (msg instanceof JSONObject) {
            // The codec is picked per incoming message from its JSON, so senders may use a codec
            // version other than V1.
            ISyncMessageCodec codec = SyncCodecFactory.getCodec((JSONObject)msg);
            SyncMessage syncMsg = null;
            try {
                // A decoding exception is logged and leaves syncMsg null, so the message ends in
                // the UNEXPECTED_MESSAGE branch.
                syncMsg = codec.decode((JSONObject)msg);
            } catch (Exception e) {
                Logger.w(LOG_TAG, String.format("Error decoding message on channel = %s\nError = %s\nMessage = %s", channelID, e.getMessage(), msg));
            }
            if (syncMsg!=null) {
                PubnubChannel channel = mChannels.get(channelID);
                if (channel != null) {
                    // Delivered before the logging below, so a rebound message still reaches the
                    // channel.
                    channel.onReceive(syncMsg);
                    // A header type matching this device's own role marks the message as its own
                    // echo: a remote device receiving "remote" logs REBOUND at verbose level,
                    // while receiving "screen" logs RECV.
                    if ((syncMsg.getHeader().ty.equalsIgnoreCase("remote") && IDUtils.isTypeRemote()) ||
                        (syncMsg.getHeader().ty.equalsIgnoreCase("screen") && !IDUtils.isTypeRemote())) {
                        // Log the received messages from self on a different level
                        Logger.v(LOG_TAG, String.format("[%s] REBOUND %s", channelID, msg.toString()));
                    } else {
                        Logger.d(LOG_TAG, String.format("[%s] RECV %s", channelID, msg.toString()));
                    }
                } else {
                    Logger.w(LOG_TAG, String.format("[%s] UNEXPECTED_CHANNEL %s", channelID, msg.toString()));
                }

            } else {
                Logger.w(LOG_TAG, String.format("[%s] UNEXPECTED_MESSAGE %s", channelID, msg != null ? msg : "NULL"));
            }
        } else {
            // Payloads that are not a JSONObject, such as plain strings, are logged and dropped.
            Logger.w(LOG_TAG, String.format("Pubnub threw a message that didn't resolve to a JSONObject. %s", msg != null ? msg : "NULL"));
        }
    }

    @Override
    public String toString() {
        // Lists the registered channel IDs numbered from 1, each passed through
        // StringUtils.subString with 20; rows follow HashMap iteration order, not subscription
        // order.
        StringBuilder str = new StringBuilder();

        str.append("\n-------------------------------\n");
        str.append(String.format("Pubnub Service: #channels=%d\n", mChannels
                .size()));
        str.append("-------------------------------\n");
        str.append(String
                .format("%-2s  %-20s\n", "##", "CHANNEL#"));

        int count = 1;
        for (String channelID : mChannels.keySet()) {
            str.append(String.format("%-2d %-20s\n", count++,
                    StringUtils.subString(channelID, 20)));
        }

        str.append("-------------------------------\n");

        return str.toString();
    }
}
