/*
 * Turns a program JSON object from the REST API into a Program with a Metadata part. id, name and
 * state are required, and a missing one makes fromJson throw, while projectId and each metadata
 * field are optional and stay null when absent or JSON null.
 */
package tv.ixlelor.easelivesdk.model;

import org.json.JSONException;
import org.json.JSONObject;

import tv.ixlelor.easelivesdk.util.LogUtils;

public class Program {

    public String id;
    public String projectId;
    public String name;
    public String state;

    public Metadata metadata;

    public static class Metadata {
        public String streamUrl = null;
        public String status;
    }

    public static Program fromJson(JSONObject json) throws JSONException {
        Program p = new Program();
        p.id = json.getString("id");
        if (json.has("projectId") && !json.isNull("projectId")) {
            p.projectId = json.getString("projectId");
        }
        p.name = json.getString("name");
        p.state = json.getString("state");

        // Metadata is always assigned, even when empty, so callers can read p.metadata without a
        // null check; a malformed metadata value is only logged.
        Metadata metadata = new Metadata();
        try {
            if (json.has("metadata") && !json.isNull("metadata")) {
                final JSONObject mdObj = json.getJSONObject("metadata");
                if (mdObj.has("streamUrl") && !mdObj.isNull("streamUrl")) {
                    metadata.streamUrl = mdObj.getString("streamUrl");
                }
                if (mdObj.has("status") && !mdObj.isNull("status")) {
                    metadata.status = mdObj.getString("status");
                }
            }
        } catch (JSONException e) {
            LogUtils.LOGW("RestApi", "getProgram", e);
        }
        p.metadata = metadata;

        return p;
    }

}
