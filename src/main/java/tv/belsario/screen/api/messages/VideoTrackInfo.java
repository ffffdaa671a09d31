/*
 * Describes one media track (text, audio or video) by id, by type and subtype constants, and by
 * content id, MIME type, language, name and custom JSON. The setters are private, so a track can
 * be filled only through the nested Builder, which takes the id and type up front and chains the
 * optional fields. Fields left unset stay null, the subtype stays 0 (SUBTYPE_NONE, not
 * SUBTYPE_UNKNOWN) and customData stays an empty JSONObject.
 */
package tv.belsario.screen.api.messages;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Class to represent a media track of a video.
 * Instances are created with {@link Builder}.
 */
public class VideoTrackInfo {
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_VIDEO = 3;

    /**
     * Sub-type of the media track
     */
    public static final int SUBTYPE_UNKNOWN = -1;
    public static final int SUBTYPE_NONE = 0;
    public static final int SUBTYPE_SUBTITLES = 1;
    public static final int SUBTYPE_CAPTIONS = 2;
    public static final int SUBTYPE_DESCRIPTIONS = 3;
    public static final int SUBTYPE_CHAPTERS = 4;
    public static final int SUBTYPE_METADATA = 5;

    private long id; // Identifies the track
    private int type; // TEXT, AUDIO, VIDEO
    private String contentId; // Content id identifies the track
    private String contentType; // MIME type
    private String language; // Language of the track. Usually the ISO-639 language code
    private String name; // Name of the track
    private int subtype; // Subtype of the track - see the subtype constants.
    private JSONObject customData = new JSONObject(); // Additional data associated with the track

    private void setId(long id) { this.id = id; }
    private void setType(int type) { this.type = type; }
    private void setContentId(String contentId) { this.contentId = contentId; }
    private void setContentType(String contentType) { this.contentType = contentType; }
    private void setLanguage(String language) { this.language = language; }
    private void setName(String name) { this.name = name; }
    private void setSubtype(int subtype) { this.subtype = subtype; }
    private void setCustomData(JSONObject customData) { this.customData = customData; }

    public long getId() { return this.id; }
    public int getType() { return this.type; }
    public String getContentId() { return this.contentId; }
    public String getContentType() { return this.contentType; }
    public String getLanguage() { return this.language; }
    public String getName() { return this.name; }
    public int getSubtype() { return this.subtype; }
    public JSONObject getCustomData() { return this.customData; }

    public static class Builder {
        /**
         * Each Builder owns a single instance, and build returns that same object every time, so
         * setters called after build still change tracks that were already handed out.
         */
        private final VideoTrackInfo track = new VideoTrackInfo();

        public Builder(long id, int type) {
            track.setId(id);
            track.setType(type);
        }

        public VideoTrackInfo build() {
            return track;
        }

        public Builder setContentId(String contentId) {
            track.setContentId(contentId);
            return this;
        }

        public Builder setContentType(String contentType) {
            track.setContentType(contentType);
            return this;
        }

        public Builder setCustomData(JSONObject customData) {
            track.setCustomData(customData);
            return this;
        }

        public Builder setLanguage(String language) {
            track.setLanguage(language);
            return this;
        }

        /**
         * Stores only the language part of the locale as Locale.getLanguage returns it; for
         * example, Locale.US yields "en" and the country is dropped.
         */
        public Builder setLanguage(Locale locale) {
            track.setLanguage(locale.getLanguage());
            return this;
        }

        public Builder setName(String name) {
            track.setName(name);
            return this;
        }

        public Builder setSubtype(int subtype) {
            track.setSubtype(subtype);
            return this;
        }
    }
}
