/*
 * Holds the start settings for the player and the web view: each part keeps a base URL and a
 * parameter map, and its createUrl passes both to UrlUtils.createUrl. fromJson fills a Config from
 * an object with optional player and view sections, and the Parcelable methods write and rebuild
 * it. The parcel order is player then view, and within each part the URL then the map; the reading
 * constructors depend on that order.
 */
package tv.ixlelor.easelivesdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import tv.ixlelor.easelivesdk.util.UrlUtils;

public class Config implements Parcelable {
    public static final Parcelable.Creator<Config> CREATOR = new Parcelable.Creator<Config>() {
        @Override
        public Config createFromParcel(Parcel in) {
            return new Config(in);
        }

        @Override
        public Config[] newArray(int size) {
            return new Config[size];
        }
    };
    private final PlayerConfig player;
    private final ViewConfig view;

    public PlayerConfig getPlayer() {
        return this.player;
    }

    public ViewConfig getView() {
        return this.view;
    }

    /**
     * Both parts start with null URLs and empty maps, which fromJson keeps for any key that is
     * absent.
     */
    public Config() {
        this.player = new PlayerConfig();
        this.view = new ViewConfig();
    }

    public Config(Parcel parcel) {
        this.player = parcel.readParcelable(PlayerConfig.class.getClassLoader());
        this.view = parcel.readParcelable(ViewConfig.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.player, flags);
        dest.writeParcelable(this.view, flags);
    }

    /**
     * Copies each entry of json.params into params with its JSON value type, skipping keys whose
     * value is JSON null. Without a params key the map is left as is, and a params value that is
     * not an object throws JSONException.
     */
    private static void readParams(JSONObject json, HashMap<String, Object> params) throws JSONException {
        if (json.has("params")) {
            JSONObject jsonParams = json.getJSONObject("params");
            Iterator<String> iterator = jsonParams.keys();
            while (iterator.hasNext()) {
                String k = iterator.next();
                if (jsonParams.isNull(k)) {
                    continue;
                }
                Object v = jsonParams.get(k);
                params.put(k, v);
            }
        }
    }

    /**
     * Sections and keys are optional, but a player, view or params that is present and not an
     * object throws JSONException. Example: {"player":{"videoUrl":"v","params":{"a":1,"b":null}}}
     * gives videoUrl v, player params {a=1}, and a view with null webUrl and no params.
     */
    public static Config fromJson(JSONObject json) throws JSONException {
        Config config = new Config();
        if (json.has("player")) {
            JSONObject jsonPlayer = json.getJSONObject("player");
            if (jsonPlayer.has("videoUrl")) {
                config.player.videoUrl = jsonPlayer.getString("videoUrl");
            }
            readParams(jsonPlayer, config.player.params);
        }
        if (json.has("view")) {
            JSONObject jsonView = json.getJSONObject("view");
            if (jsonView.has("webUrl")) {
                config.view.webUrl = jsonView.getString("webUrl");
            }
            readParams(jsonView, config.view.params);
        }
        return config;
    }

    public static class PlayerConfig implements Parcelable {
        public static final Parcelable.Creator<PlayerConfig> CREATOR = new Parcelable.Creator<PlayerConfig>() {
            @Override
            public PlayerConfig createFromParcel(Parcel in) {
                return new PlayerConfig(in);
            }

            @Override
            public PlayerConfig[] newArray(int size) {
                return new PlayerConfig[size];
            }
        };
        private HashMap<String, Object> params;
        private String videoUrl;

        protected PlayerConfig() {
            this.params = new HashMap<>();
        }

        /**
         * Reads the URL, then the map, matching writeToParcel.
         */
        protected PlayerConfig(Parcel parcel) {
            this.videoUrl = parcel.readString();
            this.params = new HashMap<>();
            parcel.readMap(this.params, Object.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.videoUrl);
            dest.writeMap(this.params);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The URL may be null when none was set; the result is whatever UrlUtils.createUrl makes
         * of that.
         */
        public String createUrl() {
            return UrlUtils.createUrl(this.videoUrl, this.params);
        }
    }

    /**
     * Same layout and parcel order as PlayerConfig, with webUrl in place of videoUrl.
     */
    public static class ViewConfig implements Parcelable {
        public static final Parcelable.Creator<ViewConfig> CREATOR = new Parcelable.Creator<ViewConfig>() {
            @Override
            public ViewConfig createFromParcel(Parcel in) {
                return new ViewConfig(in);
            }

            @Override
            public ViewConfig[] newArray(int size) {
                return new ViewConfig[size];
            }
        };
        private HashMap<String, Object> params;
        private String webUrl;

        protected ViewConfig() {
            this.params = new HashMap<>();
        }

        protected ViewConfig(Parcel parcel) {
            this.webUrl = parcel.readString();
            this.params = new HashMap<>();
            parcel.readMap(this.params, Object.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.webUrl);
            dest.writeMap(this.params);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String createUrl() {
            return UrlUtils.createUrl(this.webUrl, this.params);
        }
    }
}
