/*
 * Sends and receives sync messages over a Google Cast custom namespace through GoogleCastFacade.
 * connect registers this object as the listener for the namespace and reports the result to the
 * callback, and disconnect removes that registration. send encodes a message with
 * SyncMessageCodecV1 and forwards the JSON text. Each failure is reported to the callback as an
 * error. Incoming text is parsed, matched to a codec by SyncCodecFactory, decoded and handed to
 * onReceive.
 */
package tv.belsario.sync.channel.implementations.googlecast;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.channel.base.BaseChannel;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.sync.message.codec.ISyncMessageCodec;
import tv.belsario.sync.message.codec.SyncCodecFactory;
import tv.belsario.sync.message.codec.SyncMessageCodecV1;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class GCCustomChannel extends BaseChannel implements Cast.MessageReceivedCallback {

    // Constants
    private static final String LOG_TAG = "GCCustomChannel";

    /**
     * These three fields hold the last received JSON, its codec and the decoded message, and each
     * incoming message overwrites them.
     */
    private JSONObject mReceivedMessage;
    private ISyncMessageCodec mSyncMessageCodec;
    private SyncMessage mSyncMessage;

    // Communication channel on a Google Cast custom namespace
    public GCCustomChannel(String channelID) {
        super(channelID);
    }

    @Override
    public void connect(IChannelProvider.IChannelStatusCallback callback) {
        // The base connect runs before registration and is not undone if registration fails.
        super.connect(callback);

        // Registers this object as the Cast.MessageReceivedCallback for the namespace, so
        // onMessageReceived gets its traffic.
        boolean didAddCustomChannel = GoogleCastFacade.getInstance().addCustomChannel(getChannelID(), this);
        if (didAddCustomChannel) {
            if (callback != null) callback.onConnectionSuccess();
        } else {
            if (callback != null) callback.onConnectionFailure(BelsarioError.newError("GENERIC_ERROR", "Could not add custom channel"));
        }
    }

    /**
     * Encodes the message as JSON and sends it on the custom channel
     *
     * @param message Message to send
     * @param callback Notified of the send result
     */
    @Override
    public void send(SyncMessage message, ICommandCallback<Boolean> callback) {
        // The base send runs for every call, including a null message, before the null check.
        super.send(message, callback);

        if (message == null) {
            if (callback != null)
                callback.onFailure(BelsarioError.newError("BAD_ARGS", "Message is null"));
            return;
        }

        JSONObject jsonData = null;
        try {
            jsonData = SyncMessageCodecV1.getInstance().encode(message);
        } catch (Exception e) {
            Logger.e(LOG_TAG, "Error sending message : " + e.getLocalizedMessage());
            if (callback != null)
                callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "Could not send message on custom channel"));
            return;
        }

        // A codec that returns null instead of throwing is reported with a separate JSON_ERROR.
        if (jsonData == null) {
            if (callback != null)
                callback.onFailure(BelsarioError.newError("JSON_ERROR"));
            return;
        }

        String jsonString = jsonData.toString();
        GoogleCastFacade.getInstance().sendMessage(getChannelID(), jsonString, new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                // The facade's Boolean is ignored; any success is reported as true.
                if (callback != null)
                    callback.onSuccess(true);
            }
            @Override
            public void onFailure(BelsarioError error) {
                // The facade's own error is dropped and replaced with a generic one.
                if (callback != null)
                    callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "Could not send message on custom channel"));
            }
        });
    }

    @Override
    public void disconnect() {
        super.disconnect();

        // Unregisters the namespace so no further messages reach this object.
        GoogleCastFacade.getInstance().removeCustomChannel(getChannelID());
    }

    ///////////////
    //
    // Received messages from the channel
    //
    ///////////////

    @Override
    public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
        Logger.v(LOG_TAG, String.format(Locale.US, "On channel %s, got status = %s", namespace, message));
        if(null != message)
        {
            try
            {
                mReceivedMessage = new JSONObject(message);
                // The codec is chosen from the message content; when none is returned, the message
                // is dropped without any log.
                mSyncMessageCodec = SyncCodecFactory.getCodec(mReceivedMessage);

                if (mSyncMessageCodec != null) {
                    mSyncMessage = mSyncMessageCodec.decode(mReceivedMessage);

                    if (mSyncMessage != null) {
                        onReceive(mSyncMessage);
                    }
                }
            }
            catch(JSONException e)
            {
                // Only JSONException is caught here, and this log line is the only trace of
                // malformed text.
                Logger.e(LOG_TAG, "Error parsing received message: " + e.getLocalizedMessage());
            }
        }
    }

}
