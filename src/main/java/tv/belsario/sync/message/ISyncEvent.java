package tv.belsario.sync.message;

import org.json.JSONObject;

/**
 * A custom event carried on the sync channel: its name and its data.
 */
public interface ISyncEvent {
    String getEventName();
    void setEventName(String eventName);
    JSONObject getEventData();
    void setEventData(JSONObject eventData);
}
