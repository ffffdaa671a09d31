/*
 * Wraps a named event and its JSON payload as a sync message whose constructor presets name
 * "event", namespace "video" and type "req".
 */
package tv.belsario.sync.message;

import org.json.JSONObject;

public class SyncMessageEvent extends SyncMessage implements ISyncEvent {
    protected String mEventName;
    protected JSONObject mEventData;

    public SyncMessageEvent() {
        super();

        mName = "event";
        mNamespace = "video";
        mType = "req";
        mParam = "";

        // Both start non-null, so the getters return an empty name and an empty object until a
        // setter replaces them.
        mEventName = "";
        mEventData = new JSONObject();
    }

    /***************************************************************
     *
     * ISyncEvent
     *
     ***************************************************************/

    @Override
    public String getEventName() {
        return mEventName;
    }

    @Override
    public void setEventName(String eventName) {
        mEventName = eventName;
    }

    @Override
    public JSONObject getEventData() {
        return mEventData;
    }

    @Override
    public void setEventData(JSONObject eventData) {
        // Keeps the caller's object itself, so later changes to it show through getEventData.
        mEventData = eventData;
    }

}
