/*
 * Gives each video property a getter and a matching setter, so an implementation can be filled
 * field by field and read back. The JSON fields carry free-form data alongside the typed ones.
 */
package tv.belsario.sync.message;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The video a sync message is about: its ids, texts, stream and DRM details.
 */
public interface ISyncVideoInfo {
    String getGUID();
    void setGUID(String guid);
    String getVideoURL();
    void setVideoURL(String url);
    String getTitle();
    void setTitle(String title);
    String getVideoDescription();
    void setVideoDescription(String description);
    String getImageURL();
    void setImageURL(String url);
    /**
     * Liveness is read with isLive but written with setIsLive.
     */
    boolean isLive();
    void setIsLive(boolean live);
    /**
     * Cuepoints are long values, and the declared type is ArrayList itself rather than List.
     */
    ArrayList<Long> getCuepoints();
    void setCuepoints(ArrayList<Long> cuepoints);
    JSONObject getCustomMetadata();
    void setCustomMetadata(JSONObject customMetadata);
    String getProtocolType();
    void setProtocolType(String protocolType);
    String getDrmType();
    void setDrmType(String drmType);
    String getDrmLicenseURL();
    void setDrmLicenseURL(String drmLicenseURL);
    String getDrmCustomData();
    void setDrmCustomData(String drmCustomData);
    JSONObject getCustomStreamInfo();
    void setCustomStreamInfo(JSONObject customStreamInfo);
}
