/*
 * Ties a channel id to a Cast receiver message namespace on the shared CastReceiverContext,
 * sending SyncMessages as JSON strings and turning incoming JSON strings back into SyncMessages.
 * connect registers this object as the namespace's listener and reports success or failure
 * straight away, so messages reach onMessageReceived only after it. send encodes with the V1 codec
 * and, for a VideoStatusMessage, adds extra video, caption and ad objects to the body before
 * sending. onMessageReceived picks a codec for each message through SyncCodecFactory and passes
 * decoded messages to onReceive. disconnect removes the listener.
 */
package tv.belsario.sync.channel.implementations.googlecast;

import com.google.android.gms.cast.tv.CastReceiverContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.channel.base.BaseChannel;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.sync.message.SyncTextTrack;
import tv.belsario.sync.message.VideoStatusMessage;
import tv.belsario.sync.message.codec.ISyncMessageCodec;
import tv.belsario.sync.message.codec.SyncCodecFactory;
import tv.belsario.sync.message.codec.SyncMessageCodecV1;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * A custom channel to send / receive messages in GC-TV
 */
public class GCTVCustomChannel extends BaseChannel implements CastReceiverContext.MessageReceivedListener {
    private static final String LOG_TAG = "VZBSDK::GCTVCustomChannel";


    /**
     * These three fields hold only the most recent received message's state and are overwritten on
     * each onMessageReceived call.
     */
    private SyncMessage mSyncMessage;
    private JSONObject mReceivedMessage;

    private ISyncMessageCodec mSyncMessageCodec;

    private int txCount = 0;

    public GCTVCustomChannel(String channelID) {
        super(channelID);
    }

    @Override
    public void connect(IChannelProvider.IChannelStatusCallback channelStatusCallback) {
        super.connect(channelStatusCallback);
        // When there is no receiver context, failure is reported and nothing is registered.
        if (CastReceiverContext.getInstance() == null) {
            Logger.w(LOG_TAG, "Failed to connect as CastReceiverContext is null");
            channelStatusCallback.onConnectionFailure(BelsarioError.newError("GENERIC_ERROR", "CastReceiverContext is null"));
            return;
        }
        // Any listener already bound to this id is cleared before this instance is bound.
        CastReceiverContext.getInstance().removeMessageReceivedListener(getChannelID());
        Logger.v(LOG_TAG, "setMessageReceivedListener " + getChannelID());
        CastReceiverContext.getInstance().setMessageReceivedListener(getChannelID(), this);
        // Success is reported as soon as the listener is set, without waiting for any sender.
        channelStatusCallback.onConnectionSuccess();
    }

    @Override
    public void disconnect() {
        super.disconnect();
        Logger.v(LOG_TAG, "ResetMessageReceivedListener " + getChannelID());
        // After removal, messages on this namespace no longer reach onMessageReceived.
        CastReceiverContext.getInstance().removeMessageReceivedListener(getChannelID());
    }

    @Override
    public void send(SyncMessage m, ICommandCallback<Boolean> callback) {
        super.send(m, callback);
        // Note that super.send has already run with the null message before this check.
        if (m == null) {
            if (callback != null) {
                callback.onFailure(BelsarioError.newError("BAD_ARGS", "Message is null"));
            }
            return;
        }
        JSONObject jsonObj = null;
        try {
            // Sending always uses the V1 codec, whatever codec was chosen for received messages.
            jsonObj = SyncMessageCodecV1.getInstance().encode(m);
            if (m instanceof VideoStatusMessage) {
                VideoStatusMessage videoStatusMessage = (VideoStatusMessage) m;
                // The encoded object must contain a "b" body; if it is missing, getJSONObject
                // throws and the catch below reports GENERIC_ERROR.
                JSONObject body = jsonObj.getJSONObject("b");

                JSONObject vinfoext = new JSONObject();
                vinfoext.put("title", videoStatusMessage.getTitle());
                vinfoext.put("subtitle", videoStatusMessage.getSubTitle());
                vinfoext.put("desc", videoStatusMessage.getVideoDescription());
                vinfoext.put("imgurl", videoStatusMessage.getImageURL());
                vinfoext.put("isdvrsupported", videoStatusMessage.isDVRSupported());
                body.put("vinfoext", vinfoext);

                JSONObject vstatus = new JSONObject();
                vstatus.put("id", videoStatusMessage.getGUID());
                vstatus.put("st", videoStatusMessage.getVideoStatus());
                vstatus.put("du", videoStatusMessage.getVideoDuration());
                vstatus.put("po", videoStatusMessage.getVideoPosition());

                JSONObject trackObj = new JSONObject();
                SyncTextTrack currentTextTrack = videoStatusMessage.getClosedCaptions().getCurrentTextTrack();
                JSONObject currentTextTrackObj = new JSONObject();
                // With no current track, currentTextTrack stays an empty object.
                if (currentTextTrack != null) {
                    currentTextTrackObj.put("screenTrackId", currentTextTrack.getTrackId());
                    currentTextTrackObj.put("languageCode", currentTextTrack.getLanguageCode());
                }
                JSONArray availableTracksObj = new JSONArray();

                for (SyncTextTrack textTrack : videoStatusMessage.getClosedCaptions().getAvailableTracks()) {
                    JSONObject textTrackObj = new JSONObject();
                    textTrackObj.put("screenTrackId", textTrack.getTrackId());
                    textTrackObj.put("languageCode", textTrack.getLanguageCode());
                    availableTracksObj.put(textTrackObj);
                }

                // "tr" is added only when at least one track is available. With zero tracks,
                // vstatus keeps only id, st, du and po, even if a current track is set.
                if (availableTracksObj.length() > 0) {
                    trackObj.put("currentTextTrack", currentTextTrackObj);
                    trackObj.put("availableTextTracks", availableTracksObj);
                    vstatus.put("tr", trackObj);
                }

                body.put("vstatus", vstatus);

                JSONObject adstatus = new JSONObject();
                // The ad status reuses the video GUID as its id.
                adstatus.put("id", videoStatusMessage.getGUID());
                adstatus.put("st", videoStatusMessage.getAdStatus());
                adstatus.put("du", videoStatusMessage.getAdDuration());
                adstatus.put("po", videoStatusMessage.getAdPosition());
                adstatus.put("qu", videoStatusMessage.getAdQuartile());

                body.put("adstatus", adstatus);
            }
        } catch (Exception e) {
            // Any exception from encoding or from building the extra objects ends the send here
            // with a GENERIC_ERROR failure.
            Logger.e(LOG_TAG, "Error sending message : " + e.getLocalizedMessage());
            if (callback != null) {
                callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "Could not send message on custom channel"));
            }
            return;
        }

        // JSON_ERROR is reached only for non-video messages whose encoding returned null. For a
        // VideoStatusMessage, a null result throws at getJSONObject and is caught above.
        if (jsonObj == null) {
            if (callback != null) {
                callback.onFailure(BelsarioError.newError("JSON_ERROR"));
            }
        } else {
            String jsonStr = jsonObj.toString();

            Logger.v(LOG_TAG, "Sending message : " + jsonStr + " On Channel " + mChannelID);
            // Null is passed as the sender id, and success is reported once this call returns, not
            // on delivery.
            CastReceiverContext.getInstance().sendMessage(mChannelID, null, jsonStr);

            if (callback != null) {
                callback.onSuccess(true);
            }
        }
    }

    @Override
    public void onMessageReceived(String namespace, String senderId, String message) {
        // A null payload is ignored without logging.
        if (message != null) {

            try {

                mReceivedMessage = new JSONObject(message);
                // A null codec means the payload's format is not recognised, and the message is
                // dropped silently.
                mSyncMessageCodec = SyncCodecFactory.getCodec(mReceivedMessage);
                if (mSyncMessageCodec != null) {
                    // Parse the sync message from received object
                    mSyncMessage = mSyncMessageCodec.decode(mReceivedMessage);
                    // Fire up the message
                    if (mSyncMessage != null) {
                        onReceive(mSyncMessage);
                    }
                }

            } catch (JSONException e) {
                // Only JSONException is caught here, so malformed JSON is logged and dropped,
                // while other exception types from decode or onReceive propagate.
                Logger.e(LOG_TAG, "Error parsing received message: " + e.getLocalizedMessage());
            }
        }
    }
}
