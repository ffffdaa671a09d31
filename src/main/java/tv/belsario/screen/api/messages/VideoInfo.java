/*
 * Holds the metadata for one video (identifiers, display text, live and DVR flags, playback and
 * DRM settings, custom JSON and a track list) and carries it between Android components as a
 * Parcelable. Every constructor first runs the no-argument one, so no string or JSON field starts
 * out null, and then overlays the values it was given. Identity rests on the GUID alone: equals
 * and hashCode look at nothing else, so two objects with different titles or URLs but the same
 * GUID count as the same video. writeToParcel and the private Parcel constructor must handle the
 * fields in the same order, since a Parcel is read back by position.
 */
package tv.belsario.screen.api.messages;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to represent Video Information.
 * Two instances are equal when their GUIDs are equal.
 * There are getters and setters for all the member variables so that clients can set or
 * get values individually.
 */
public class VideoInfo implements Parcelable {

    /**
     * Sole key for equals and hashCode, so changing it on an object already stored in a HashSet or
     * used as a HashMap key leaves it filed under its old hash.
     */
    private String guid; // GUID is identifier of your choice
    private String luid; // LUID is platform identifier for current playing track on local device
    private String title; // Video title
    private String subtitle; // Video subtitle (episode info)
    private String description; // Video description
    private boolean live; // is it live or vid on demand
    private boolean dvrSupported; // is DVR supported
    private String imageUrl; // Image URL to be displayed
    private JSONObject customMetadata; // Additional metadata
    private String videoUrl; // Video playback URL
    private String mobileDeeplink; // deeplink to mobile endpoint
    private JSONObject customStreamInfo; // Custom stream info
    private String protocolType; // Streaming protocol type
    private String drmType; // DRM type
    private String drmLicenseUrl; // The url to be used to get the license
    private String drmCustomData; // Value of the custom data to be sent during license request.
    private List<VideoTrackInfo> tracks; // List of tracks associated with video.

    /**
     * Sets every string to "" and gives each JSON field and the track list a fresh empty instance,
     * so callers and toString can use them without null checks as long as no setter later stores
     * null.
     */
    public VideoInfo() {
        this.guid = "";
        this.luid = "";
        this.title = "";
        this.subtitle = "";
        this.description = "";
        this.live = false;
        this.dvrSupported = false;
        this.imageUrl = "";
        this.customMetadata = new JSONObject();
        this.videoUrl = "";
        this.mobileDeeplink = "";
        this.customStreamInfo = new JSONObject();
        this.protocolType = "";
        this.drmType = "";
        this.drmLicenseUrl = "";
        this.drmCustomData = "";
        this.tracks = new ArrayList<>();
    }

    /**
     * The constructors chain, each delegating to a shorter one, so this is where the GUID gets
     * stored for all the longer forms.
     */
    public VideoInfo(String videoGUID) {
        this();

        this.guid = videoGUID;
    }

    public VideoInfo(String videoGUID, boolean isLive) {
        this(videoGUID);

        this.live = isLive;

    }

    public VideoInfo(String videoGUID, String videoUrl, boolean isLive) {
        this(videoGUID, isLive);

        this.videoUrl = videoUrl;
    }
    /**
     * Unlike the three-argument form, this one also sets the title; subtitle, image URL and the
     * rest keep their empty defaults.
     */
    public VideoInfo(String videoGUID, String videoTitle, String videoUrl, boolean isLive) {
        this(videoGUID, isLive);

        this.title = videoTitle;
        this.videoUrl = videoUrl;
    }

    public VideoInfo(String videoGUID, String videoTitle,
                     String videoSubtitle, String videoImageUrl, String videoUrl, boolean isLive) {
        this(videoGUID, isLive);

        this.title = videoTitle;
        this.subtitle = videoSubtitle;
        this.imageUrl = videoImageUrl;
        this.videoUrl = videoUrl;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show
     * through getTracks.
     */
    public VideoInfo(String videoGUID, String videoTitle,
                     String videoSubtitle, String videoImageUrl, String videoUrl, boolean isLive, List<VideoTrackInfo> tracks) {
        this(videoGUID, isLive);

        this.title = videoTitle;
        this.subtitle = videoSubtitle;
        this.imageUrl = videoImageUrl;
        this.videoUrl = videoUrl;
        this.tracks = tracks;
    }

    /**
     * Copies field by field through the setters. Strings are immutable, but the two JSONObjects
     * and the track list are assigned by reference, so the copy and the source share them and an
     * edit to one's custom metadata is seen by the other.
     */
    public VideoInfo copy() {

        VideoInfo oInfo = new VideoInfo();
        oInfo.setGUID(guid);
        oInfo.setLUID(luid);
        oInfo.setTitle(title);
        oInfo.setSubtitle(subtitle);
        oInfo.setDescription(description);
        oInfo.setLive(live);
        oInfo.setDVRSupported(dvrSupported);
        oInfo.setImageURL(imageUrl);
        oInfo.setCustomMetadata(customMetadata);
        oInfo.setVideoURL(videoUrl);
        oInfo.setMobileDeeplink(mobileDeeplink);
        oInfo.setCustomStreamInfo(customStreamInfo);
        oInfo.setProtocolType(protocolType);
        oInfo.setDrmType(drmType);
        oInfo.setDrmLicenseURL(drmLicenseUrl);
        oInfo.setDrmCustomData(drmCustomData);
        oInfo.setTracks(tracks);

        return oInfo;
    }

    @Override
    public String toString() {
        // The description is cut to at most 20 characters: for a 50-character description only
        // characters 0 to 19 appear, while a 5-character one prints whole because Math.min picks
        // its length.
        return "\n\n\tGUID             = " + guid +
                "\n\tLUID            = " + luid +
                "\n\tTitle            = " + title +
                "\n\tSubtitle         = " + subtitle +
                "\n\tDescription      = " + description.substring(0, Math.min(20, description.length())) +
                "\n\tLive             = " + live +
                // DVR support is not printed
                "\n\tImage URL        = " + imageUrl +
                "\n\tCustomMetadata   = " + customMetadata.toString() +
                "\n\tVideo URL        = " + videoUrl +
                "\n\tMobile Deeplink  = " + mobileDeeplink +
                "\n\tCustomStreamInfo = " + customStreamInfo.toString() +
                "\n\tProtocol type    = " + protocolType +
                "\n\tDRM type         = " + drmType +
                "\n\tDRM License URL  = " + drmLicenseUrl +
                "\n\tDRM custom data  = " + drmCustomData +
                "\n\tTracks           = " + tracks;
    }

    public String toShortInlineString() {
        // %-12s left-aligns the image and video URLs and pads each to at least 12 characters so
        // log lines align; longer values print in full and are not cut.
        return String.format("guid=%s title=%s imageUrl=%-12s videoUrl=%-12s", guid, title, imageUrl, videoUrl);
    }

    /**
     * Compares GUIDs only. Any object that is not a VideoInfo, including null, fails the
     * instanceof test and gives false.
     */
    @Override
    public boolean equals(Object oOther) {
        if (!(oOther instanceof VideoInfo)) {
            return false;
        }
        VideoInfo oOtherVIDI = (VideoInfo) oOther;
        return this.guid.equals(oOtherVIDI.getGUID());
    }

    /**
     * Derived from the GUID just as equals is, so equal objects hash alike; a null GUID hashes to
     * 0.
     */
    @Override
    public int hashCode() {
        return this.guid != null ? this.guid.hashCode() : 0;
    }

    public JSONObject getCustomMetadata() {
        return this.customMetadata;
    }

    public JSONObject getCustomStreamInfo() {
        return this.customStreamInfo;
    }

    public String getDescription() {
        return this.description;
    }

    public boolean isDVRSupported() {
        return this.dvrSupported;
    }
    public String getDrmCustomData() {return this.drmCustomData;}
    public String getDrmLicenseURL() {return this.drmLicenseUrl;}
    public String getDrmType() {return this.drmType;}
    public String getGUID() {
        return this.guid;
    }
    public String getImageURL() {
        return this.imageUrl;
    }
    public String getLUID() {
        return this.luid;
    }
    public String getMobileDeeplink() {
        return this.mobileDeeplink;
    }
    public String getProtocolType() {return this.protocolType; }
    public String getSubtitle() {
        return this.subtitle;
    }
    public String getTitle() {
        return this.title;
    }
    public List<VideoTrackInfo> getTracks() {return this.tracks;}
    public String getVideoURL() {
        return this.videoUrl;
    }
    public boolean isLive() {
        return this.live;
    }
    public void setCustomMetadata(JSONObject customMetadata) {
        this.customMetadata = customMetadata;
    }
    public void setCustomStreamInfo(JSONObject customStreamInfo) {this.customStreamInfo = customStreamInfo;}
    public void setDVRSupported(boolean dvrSupported) {this.dvrSupported = dvrSupported;}
    public void setDescription(String description) {
        this.description = description;
    }
    public void setDrmCustomData(String drmCustomData) {
        this.drmCustomData = drmCustomData;
    }
    public void setDrmLicenseURL(String drmLicenseUrl) {
        this.drmLicenseUrl = drmLicenseUrl;
    }
    public void setDrmType(String drmType) {
        this.drmType = drmType;
    }
    public void setGUID(String guid) {
        this.guid = guid;
    }
    public void setImageURL(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    public void setLUID(String luid) {
        this.luid = luid;
    }
    public void setLive(boolean live) {
        this.live = live;
    }
    public void setMobileDeeplink(String mobileDeeplink){this.mobileDeeplink = mobileDeeplink;}
    public void setProtocolType(String protocolType) {this.protocolType = protocolType; }
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setTracks(List<VideoTrackInfo> tracks) {this.tracks = tracks;}
    public void setVideoURL(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Reads in exactly the order writeToParcel writes. Because this() runs first, every field
     * already holds its default before the parcel values replace it.
     */
    private VideoInfo(Parcel oParcel) {
        this();
        this.guid = oParcel.readString();
        this.luid = oParcel.readString();
        this.title = oParcel.readString();
        this.subtitle = oParcel.readString();
        this.description = oParcel.readString();
        // A boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        this.live = oParcel.readByte() != 0;
        this.dvrSupported = oParcel.readByte() != 0;
        this.imageUrl = oParcel.readString();
        // The JSON was written as text, so it is parsed again here; text that does not parse
        // leaves an empty object instead of failing the whole read.
        try {
            this.customMetadata = new JSONObject(oParcel.readString());
        } catch (JSONException e) {
            this.customMetadata = new JSONObject();
        }
        this.videoUrl = oParcel.readString();
        this.mobileDeeplink = oParcel.readString();
        try {
            this.customStreamInfo = new JSONObject(oParcel.readString());
        } catch (JSONException e) {
            this.customStreamInfo = new JSONObject();
        }
        this.protocolType = oParcel.readString();
        this.drmType = oParcel.readString();
        this.drmLicenseUrl = oParcel.readString();
        this.drmCustomData = oParcel.readString();
        // Appends into the list that this() created, which is still empty here, so the result
        // holds only the tracks that were written.
        oParcel.readList(this.tracks, VideoTrackInfo.class.getClassLoader());
    }

    /**
     * Parcelable object creator.
     */
    public static final Parcelable.Creator<VideoInfo> CREATOR = new Parcelable.Creator<VideoInfo>() {
        // The Android framework calls this when it reads a VideoInfo from a Parcel; newArray
        // serves the framework when it needs a typed array.
        @Override
        public VideoInfo createFromParcel(Parcel oParcel) {
            return new VideoInfo(oParcel);
        }

        @Override
        public VideoInfo[] newArray(int nSize) {
            return new VideoInfo[nSize];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel oParcel, int nFlags) {
        oParcel.writeString(this.guid);
        oParcel.writeString(this.luid);
        oParcel.writeString(this.title);
        oParcel.writeString(this.subtitle);
        oParcel.writeString(this.description);
        oParcel.writeByte((byte) (this.live ? 1 : 0));
        oParcel.writeByte((byte) (this.dvrSupported ? 1 : 0));
        oParcel.writeString(this.imageUrl);
        // JSONObject.toString gives compact text that the Parcel constructor parses back;
        // customMetadata and customStreamInfo must be non-null when this runs.
        oParcel.writeString(this.customMetadata.toString());
        oParcel.writeString(this.videoUrl);
        oParcel.writeString(this.mobileDeeplink);
        oParcel.writeString(this.customStreamInfo.toString());
        oParcel.writeString(this.protocolType);
        oParcel.writeString(this.drmType);
        oParcel.writeString(this.drmLicenseUrl);
        oParcel.writeString(this.drmCustomData);
        oParcel.writeList(this.tracks);
    }
}
