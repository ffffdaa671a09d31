/*
 * Contract for consuming one incoming JSON message at a time.
 */
package app.pubnub.sync;

import org.json.JSONObject;

public interface MessageHandler {
    void handleMessage(JSONObject jSONObject);
}
