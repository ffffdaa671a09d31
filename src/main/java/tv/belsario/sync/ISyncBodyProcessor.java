package tv.belsario.sync;

import org.json.JSONObject;

/**
 * Takes the body of a received sync message, once its header has been checked.
 */
public interface ISyncBodyProcessor {
    void processMessageBody(JSONObject body);
}
