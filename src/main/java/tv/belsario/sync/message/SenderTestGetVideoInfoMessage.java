/*
 * Video info message moved to the "test" namespace and named "test_get_video_info", with a public
 * error field that encodeError turns into JSON.
 */
package tv.belsario.sync.message;

import org.json.JSONObject;

import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class SenderTestGetVideoInfoMessage extends VideoInfoMessage {
    private static final String LOG_TAG = "VZBSyncMessageGetVideoInfo";

    public BelsarioError error;

    public SenderTestGetVideoInfoMessage(){
        super();
        mNamespace = "test";
        mName = "test_get_video_info";
    }

    /**
     * Builds {"method": error.getError(), "description": error.getMessage()}, using empty strings
     * when error is null; if put throws, the error is logged and the partly filled object is
     * returned.
     */
    public JSONObject encodeError() {
        JSONObject jsonError = new JSONObject();

        try {
            jsonError.put("method", (error == null) ? "" : error.getError());
            jsonError.put("description", (error == null) ? "" : error.getMessage());
        } catch (Exception e) {
            Logger.e(LOG_TAG, e.getLocalizedMessage());
        }
        return jsonError;
    }
}
