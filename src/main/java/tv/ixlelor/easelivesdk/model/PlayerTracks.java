/*
 * Holds the video, audio and text track lists for a player, each as a TrackConfig of available
 * Tracks plus a selected id. Instances travel between Android components as Parcelables and to and
 * from JSON through toJson and fromJson. The parcel constructors read fields in exactly the order
 * writeToParcel writes them. JSON output carries the full lists, but parsing restores only each
 * selectedId, so a JSON round trip drops the available tracks.
 */
package tv.ixlelor.easelivesdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerTracks implements Parcelable {
    TrackConfig video;
    TrackConfig audio;
    TrackConfig text;

    /**
     * Each kind starts with an empty list and no selection, so the getters and fromJson never meet
     * a null TrackConfig.
     */
    public PlayerTracks() {
        video = new TrackConfig();
        audio = new TrackConfig();
        text = new TrackConfig();
    }
    /**
     * Reads video, audio and text in the order writeToParcel writes them; swapping the order on
     * one side would give one kind's tracks to another.
     */
    protected PlayerTracks(Parcel in) {
        video = in.readParcelable(TrackConfig.class.getClassLoader());
        audio = in.readParcelable(TrackConfig.class.getClassLoader());
        text = in.readParcelable(TrackConfig.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(video, flags);
        dest.writeParcelable(audio, flags);
        dest.writeParcelable(text, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PlayerTracks> CREATOR = new Creator<PlayerTracks>() {
        @Override
        public PlayerTracks createFromParcel(Parcel in) {
            return new PlayerTracks(in);
        }

        @Override
        public PlayerTracks[] newArray(int size) {
            return new PlayerTracks[size];
        }
    };

    public TrackConfig getAudio() {
        return audio;
    }
    public TrackConfig getVideo() {
        return video;
    }
    public TrackConfig getText() {
        return text;
    }
    /**
     * Nests each kind's config under its own key, as in
     * {"video":{...},"audio":{...},"text":{...}}.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("video", video.toJson());
        obj.put("audio", audio.toJson());
        obj.put("text", text.toJson());
        return obj;
    }
    /**
     * Starts from empty configs and copies only the selectedId of each kind that is present; a
     * missing kind keeps no selection, and track lists are never read.
     */
    public static PlayerTracks fromJson(JSONObject obj) throws JSONException {
        PlayerTracks pt = new PlayerTracks();
        pt.getVideo().setFromJson(obj, "video");
        pt.getAudio().setFromJson(obj, "audio");
        pt.getText().setFromJson(obj, "text");
        return pt;
    }

    /**
     * One selectable track; its fields are package-visible so TrackConfig.addTrack can fill them
     * directly.
     */
    public static class Track implements Parcelable {
        String id;
        String name;
        String language;

        /**
         * Field order matches writeToParcel, and readString gives back null for any field that was
         * written as null.
         */
        protected Track(Parcel in) {
            id = in.readString();
            name = in.readString();
            language = in.readString();
        }

        public Track() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(language);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Track> CREATOR = new Creator<Track>() {
            @Override
            public Track createFromParcel(Parcel in) {
                return new Track(in);
            }

            @Override
            public Track[] newArray(int size) {
                return new Track[size];
            }
        };

        public String getId() {
            return id;
        }
        public String getName() {
            return name;
        }
        public String getLanguage() {
            return language;
        }
        /**
         * JSONObject.put with a null value removes the key, so an unset id, name or language is
         * left out rather than written as null.
         */
        JSONObject toJson() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put("id", id);
            obj.put("name", name);
            obj.put("language", language);
            return obj;
        }
    }
    /**
     * Tracks of one kind plus the chosen id; selectedId is never checked against the list, so it
     * can name an id that isn't available.
     */
    public static class TrackConfig implements Parcelable {
        ArrayList<Track> available;
        String selectedId;

        public TrackConfig() {
            available = new ArrayList<>();
        }
        protected TrackConfig(Parcel in) {
            // createTypedArrayList rebuilds each Track through Track.CREATOR, pairing with
            // writeTypedList in writeToParcel.
            available = in.createTypedArrayList(Track.CREATOR);
            selectedId = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(available);
            dest.writeString(selectedId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<TrackConfig> CREATOR = new Creator<TrackConfig>() {
            @Override
            public TrackConfig createFromParcel(Parcel in) {
                return new TrackConfig(in);
            }

            @Override
            public TrackConfig[] newArray(int size) {
                return new TrackConfig[size];
            }
        };

        /**
         * Appends without looking for an existing id, so adding the same ID twice leaves two
         * entries.
         */
        public void addTrack(String ID, String name, String lang) {
            Track t = new Track();
            t.id = ID;
            t.name = name;
            t.language = lang;
            available.add(t);
        }
        public void setSelectedId(String ID) {
            selectedId = ID;
        }
        public ArrayList<Track> getAvailable() {
            return available;
        }
        public String getSelectedId() {
            return selectedId;
        }
        /**
         * A null selectedId is dropped by put, while available is always written, as an empty
         * array when no tracks were added.
         */
        JSONObject toJson() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put("selectedId", selectedId);
            JSONArray arr = new JSONArray();
            for (Track t : available)
                arr.put(t.toJson());
            obj.put("available", arr);
            return obj;
        }
        /**
         * Leaves the config unchanged when the kind key or its selectedId is absent; getJSONObject
         * throws JSONException when the kind holds a non-object value.
         */
        void setFromJson(JSONObject obj, String key) throws JSONException {
            if (!obj.has(key)) return;
            JSONObject configJson = obj.getJSONObject(key);
            if (!configJson.has("selectedId")) return;
            setSelectedId(configJson.getString("selectedId"));
        }
    }
}
