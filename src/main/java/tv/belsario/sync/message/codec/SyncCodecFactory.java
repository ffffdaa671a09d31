/*
 * Picks a codec for an incoming message from its body's "vers" field; any numeric version gets the
 * V1 singleton, while a missing body, a missing version or a JSON error yields null.
 */
package tv.belsario.sync.message.codec;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncCodecFactory {
    
    public static ISyncMessageCodec getCodec(JSONObject message) {
        
        ISyncMessageCodec codec = null;
        try {
            if (message.has("b")) {
                JSONObject body = message.getJSONObject("b");
                if (body.has("vers")) {
                    // the version must be numeric; every version is handled by the V1 codec
                    body.getInt("vers");
                    codec = SyncMessageCodecV1.getInstance();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return codec;
    }
}
