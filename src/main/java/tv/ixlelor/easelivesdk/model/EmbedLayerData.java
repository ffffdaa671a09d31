/*
 * Parses one embed layer description from JSON into public fields and keeps the source object so
 * that embedData can read its embedData section on demand.
 */
package tv.ixlelor.easelivesdk.model;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class EmbedLayerData {

    public String layerIid;
    public String componentName;
    public boolean visible;

    public double[] clipRect;
    public double[] layerRect;
    private JSONObject jsonObject;

    /**
     * componentName, clipRect, layerRect, layerIid and visible are all required; a missing key or
     * wrong type throws JSONException and no object is returned. Each rect becomes [x, y, w, h].
     */
    public static EmbedLayerData fromJson(JSONObject embedLayerJson) throws JSONException {
        EmbedLayerData data = new EmbedLayerData();

        data.jsonObject = embedLayerJson;
        data.componentName = embedLayerJson.getString("componentName");
        JSONObject clipRectJson = embedLayerJson.getJSONObject("clipRect");
        data.clipRect = new double[]{clipRectJson.getDouble("x"), clipRectJson.getDouble("y"), clipRectJson.getDouble("w"), clipRectJson.getDouble("h")};
        JSONObject layerRectJson = embedLayerJson.getJSONObject("layerRect");
        data.layerRect = new double[]{layerRectJson.getDouble("x"), layerRectJson.getDouble("y"), layerRectJson.getDouble("w"), layerRectJson.getDouble("h")};
        data.layerIid = embedLayerJson.getString("layerIid");
        data.visible = embedLayerJson.getBoolean("visible");
        return data;
    }

    /**
     * Built anew from the kept JSON on each call. A missing or non-object embedData gives an empty
     * map, and any failure while reading returns only the entries read before it.
     */
    public HashMap<String, String> embedData() {
        HashMap<String, String> res = new HashMap<>();
        try {
            JSONObject embedDataJson = this.jsonObject.getJSONObject("embedData");
            Iterator<String> it = embedDataJson.keys();
            while (it.hasNext()) {
                String k = it.next();
                res.put(k, embedDataJson.getString(k));
            }
        } catch (Exception ignored) {
        }

        return res;
    }

}
