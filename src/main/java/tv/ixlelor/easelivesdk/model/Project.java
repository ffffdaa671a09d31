/*
 * Turns a project JSON object from the REST API into a Project with its web app URL and metadata,
 * including optional second-screen settings. id and name are required and their absence makes
 * fromJson throw; every other field is optional and stays null when missing or JSON null.
 */
package tv.ixlelor.easelivesdk.model;

import org.json.JSONException;
import org.json.JSONObject;

import tv.ixlelor.easelivesdk.util.LogUtils;

public class Project {

    public String id;
    public String name;
    public String webappUrl;

    public Metadata metadata;

    public static class Metadata {
        public String status;
        public SecondScreenConfig secondScreen;
    }

    public static class SecondScreenConfig {
        public String baseUrl;
    }

    public static Project fromJson(JSONObject json) throws JSONException {
        Project p = new Project();
        p.id = json.getString("id");
        p.name = json.getString("name");

        if (json.has("webappUrl") && !json.isNull("webappUrl")) {
            p.webappUrl = json.getString("webappUrl");
        }

        // The metadata object is always set, but its secondScreen stays null unless the JSON
        // carries one.
        final Metadata metadata = new Metadata();
        try {
            if (json.has("metadata") && !json.isNull("metadata")) {
                final JSONObject mdObj = json.getJSONObject("metadata");
                if (mdObj.has("status") && !mdObj.isNull("status")) {
                    metadata.status = mdObj.getString("status");
                }
                // This inner catch keeps an already parsed status when secondScreen is malformed,
                // for example a string instead of an object; the outer catch covers a bad metadata
                // value.
                try {
                    if (mdObj.has("secondScreen") && !mdObj.isNull("secondScreen")) {
                        final JSONObject ssObj = mdObj.getJSONObject("secondScreen");
                        final SecondScreenConfig secondScreen = new SecondScreenConfig();
                        if (ssObj.has("baseUrl") && !ssObj.isNull("baseUrl")) {
                            secondScreen.baseUrl = ssObj.getString("baseUrl");
                        }
                        metadata.secondScreen = secondScreen;
                    }
                } catch (JSONException e) {
                    LogUtils.LOGW("RestApi", "getProject", e);
                }
            }
        } catch (JSONException e) {
            LogUtils.LOGW("RestApi", "getProject", e);
        }
        p.metadata = metadata;

        return p;
    }

}
