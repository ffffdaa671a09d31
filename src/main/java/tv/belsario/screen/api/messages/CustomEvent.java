package tv.belsario.screen.api.messages;

import org.json.JSONObject;

import tv.belsario.utils.Logger;

public class CustomEvent {
    private static final String LOG_TAG = CustomEvent.class.getSimpleName();

    private String mEventType = null;
    private JSONObject mEventData = null;
    private SenderInfo senderInfo = null;

    /**
     * Fills type and data from a JSON message. Sender info is not read from the JSON and has to be
     * attached with setSenderInfo. A null argument leaves every field unchanged.
     */
    public void fromJSON(JSONObject jsonEvent) {
        if(jsonEvent == null) {
            return;
        }
        try {
            // A missing "type" key gives null, and "data" is null when the key is absent or is not
            // an object.
            mEventType = jsonEvent.optString("type", null);
            mEventData = jsonEvent.optJSONObject("data");
        }catch(Exception e) {
            Logger.w(LOG_TAG, "Failed to parse JSONObject=" + jsonEvent.toString());
        }
    }

    /**
     * Get custom event data
     */
    public JSONObject getEventData() {
        return mEventData;
    }

    /**
     * Get custom event type
     */
    public String getEventType() {
        return mEventType;
    }

    /**
     * Get sender info of the app that sent the custom event
     */
    public SenderInfo getSenderInfo() {
        return senderInfo;
    }

    /**
     * Sets the sender info for the app that sent the custom event
     * @param senderInfo info identifying the origin of this custom event
     */
    public void setSenderInfo(SenderInfo senderInfo) {
        this.senderInfo = senderInfo;
    }

    @Override
    public String toString() {
        return "CustomEvent [ type = " + mEventType + " data = " + mEventData + " sender = " + senderInfo +" ]";
    }
}
