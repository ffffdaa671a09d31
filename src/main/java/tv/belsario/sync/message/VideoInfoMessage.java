/*
 * A video request that carries a video's metadata: GUID, title, subtitle, description, image and
 * video URLs, live and DVR flags, cuepoints, protocol, DRM type, license URL and custom data, plus
 * two free-form JSON objects. The constructor sets namespace "video" and type "req" and fills
 * every field with a non-null default: "?" for the GUID, empty strings, an empty list, empty JSON
 * objects and false flags. Subclasses then set mName, which is otherwise left as "?" by
 * SyncMessage. Getters and setters hand out and store references without copying.
 */
package tv.belsario.sync.message;

import java.util.ArrayList;

import org.json.JSONObject;

public class VideoInfoMessage extends SyncMessage implements ISyncVideoInfo {
    /**
     * "?" until setGUID is called; StartMessage prints it in toString as guid=.
     */
    protected String mVideoGUID;
    protected String mVideoTitle;
    protected String mVideoImageURL;
    protected String mVideoDescription;
    protected String mVideoURL;
    protected boolean mIsLive;
    /**
     * Starts as an empty list; setCuepoints may replace it with any list, including null.
     */
    protected ArrayList<Long> mCuepoints;
    /**
     * Free-form JSON; starts empty and is shared by reference with whoever calls the getter or
     * setter.
     */
    protected JSONObject mCustomMetadata;
    protected String mProtocolType;
    protected String mDRMType;
    protected String mDRMLicenseURL;
    /**
     * Free-form JSON like mCustomMetadata, also starting empty.
     */
    protected JSONObject mCustomStreamInfo;
    protected String mDRMCustomData;
    /**
     * Read and written through getSubTitle and setSubTitle; starts as an empty string.
     */
    protected String mVideoSubTitle;
    /**
     * Starts false; changed only through setDVRSupported.
     */
    protected boolean mIsDVRSupported;

    /**
     * mParam is left as "NONE" from SyncMessage, so toString prints no param for a plain video
     * info message.
     */
    public VideoInfoMessage() {
        super();
        this.mNamespace = "video";
        this.mType = "req";
        this.mVideoGUID = "?";
        this.mVideoTitle = "";
        this.mVideoImageURL = "";
        this.mVideoDescription = "";
        this.mVideoURL = "";
        this.mIsLive = false;
        this.mCuepoints = new ArrayList<Long>();
        this.mCustomMetadata = new JSONObject();
        this.mProtocolType = "";
        this.mDRMType = "";
        this.mDRMLicenseURL = "";
        this.mDRMCustomData = "";
        this.mCustomStreamInfo = new JSONObject();
        this.mVideoSubTitle = "";
        this.mIsDVRSupported = false;
    }

    public String getSubTitle() {
        return mVideoSubTitle;
    }

    public void setSubTitle(String subTitle) {
        mVideoSubTitle = subTitle;
    }

    public boolean isDVRSupported() {
        return mIsDVRSupported;
    }

    public void setDVRSupported(boolean dvrSupported) {
        mIsDVRSupported = dvrSupported;
    }

    @Override
    public String getGUID() {
        return mVideoGUID;
    }

    @Override
    public void setGUID(String guid) {
        mVideoGUID = guid;
    }

    @Override
    public String getVideoURL() {
        return mVideoURL;
    }

    @Override
    public void setVideoURL(String url) {
        mVideoURL = url;
    }

    @Override
    public String getTitle() {
        return mVideoTitle;
    }

    @Override
    public void setTitle(String title) {
        mVideoTitle = title;
    }

    @Override
    public String getVideoDescription() {
        return mVideoDescription;
    }

    @Override
    public void setVideoDescription(String description) {
        mVideoDescription = description;
    }

    @Override
    public String getImageURL() {
        return mVideoImageURL;
    }

    @Override
    public void setImageURL(String url) {
        mVideoImageURL = url;
    }

    @Override
    public boolean isLive() {
        return mIsLive;
    }

    @Override
    public void setIsLive(boolean live) {
        mIsLive = live;
    }

    @Override
    public ArrayList<Long> getCuepoints() {
        // Returns the stored list itself, so adding to it changes this message.
        return mCuepoints;
    }

    @Override
    public void setCuepoints(ArrayList<Long> cuepoints) {
        // Stores the given reference as is, so later changes by the caller show up in this
        // message.
        mCuepoints = cuepoints;
    }

    @Override
    public JSONObject getCustomMetadata() {
        // Returns the stored object itself, so puts by the caller change this message.
        return mCustomMetadata;
    }

    @Override
    public void setCustomMetadata(JSONObject customMetadata) {
        // A null argument replaces the empty default, so readers must then handle null.
        mCustomMetadata = customMetadata;
    }

    @Override
    public String getProtocolType() {
        return mProtocolType;
    }

    @Override
    public void setProtocolType(String protocolType) {
        mProtocolType = protocolType;
    }

    @Override
    public String getDrmType() {
        return mDRMType;
    }

    @Override
    public void setDrmType(String drmType) {
        mDRMType = drmType;
    }

    @Override
    public String getDrmLicenseURL() {
        return mDRMLicenseURL;
    }

    @Override
    public void setDrmLicenseURL(String drmLicenseURL) {
        mDRMLicenseURL = drmLicenseURL;
    }

    @Override
    public String getDrmCustomData() {
        return mDRMCustomData;
    }

    @Override
    public void setDrmCustomData(String drmCustomData) {
        mDRMCustomData = drmCustomData;
    }

    @Override
    public JSONObject getCustomStreamInfo() {
        // Returns the stored object itself, not a copy.
        return mCustomStreamInfo;
    }

    @Override
    public void setCustomStreamInfo(JSONObject customStreamInfo) {
        // Stores the given reference; null is accepted and replaces the empty default.
        mCustomStreamInfo = customStreamInfo;
    }
}
