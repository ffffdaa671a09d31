/*
 * Parses a sync channel description, made of a type string and an options object, into a
 * SyncChannelConfig. deserialize delegates to parseSyncChannelConfig, which normalises the type
 * through channelTypeForString and reads options with parseOptions. An options key named channels
 * is turned by parseChannelList into a list of nested configs, each parsed by the same path, as in
 * the sample above. Parse errors are swallowed, leaving whatever was set before them. The channel
 * id is never read from JSON; the caller sets it through setChannelId.
 */
package tv.belsario.config.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
	Sample JSON

	{
	  "type": "dual_preferred",
	  "options": {
	    "channels": [
	      {
	        "type": "pubnub",
	        "options": {}
	      },
	      {
	        "type": "sender_test",
	        "options": {}
	      }
	    ]
	  }
	}

*/

public class SyncChannelConfig {

    // Keys
    public static final String KEY_TYPE           = "type";
    public static final String KEY_OPTIONS        = "options";
    public static final String KEY_CHANNELS       = "channels";
    public static final String OPTION_START_PORT  = "startPort";
    public static final String OPTION_ID          = "id";

    // Values
    public static final String TYPE_UNKNOWN            = "unknown";
    public static final String TYPE_GOOGLE_CAST        = "google_cast";
    public static final String TYPE_PUBNUB             = "pubnub";
    public static final String TYPE_SENDER_TEST        = "sender_test";
    public static final String TYPE_DUAL_REDUNDANT     = "dual_redundant";
    public static final String TYPE_DUAL_PREFERRED     = "dual_preferred";
    public static final String TYPE_LOCAL              = "local";

    /**
     * Source-only marker on the type strings; it adds no runtime check.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChannelType {}

    @ChannelType
    private String type = TYPE_UNKNOWN;

    /**
     * Stays null when parsing fails before options are read.
     */
    private ConcurrentHashMap<String, Object> options;

    private String channelId = "";

    public @ChannelType String getChannelType() {
        return this.type;
    }

    /**
     * When options is null, a new empty map is returned on each call, so entries put into it are
     * not kept.
     */
    public ConcurrentHashMap<String, Object> getOptions() {
        if (this.options != null) {
            return this.options;
        }
        return new ConcurrentHashMap<>();
    }

    public void setChannelId(String id) {
        this.channelId = id;
    }

    public String getChannelId() {
        return channelId;
    }

    // convenience method for parsing
    public static SyncChannelConfig deserialize(JSONObject aJSON) {
        return parseSyncChannelConfig(aJSON);
    }

    // parse the JSON into object
    private static SyncChannelConfig parseSyncChannelConfig(JSONObject aObj)
    {
        SyncChannelConfig channelChonfig = new SyncChannelConfig();
        try {

            // A missing or non-string type throws here and skips options too, leaving type as
            // unknown. A missing options object leaves the normalised type set and options null.
            channelChonfig.type = channelTypeForString(aObj.getString(KEY_TYPE));
            JSONObject optionObj = aObj.getJSONObject(KEY_OPTIONS);
            channelChonfig.options = parseOptions(optionObj);

        } catch(JSONException e) {
            // empty
        }

        return channelChonfig;
    }

    private static ConcurrentHashMap<String, Object> parseOptions(JSONObject optionObj) {

        ConcurrentHashMap<String, Object> options = new ConcurrentHashMap<>();
        Iterator<String> itr = optionObj.keys();
        String key;
        while (itr.hasNext()) {
            key = itr.next();

            try {

                // The key is matched ignoring case but stored under its original spelling, so
                // "Channels" stays "Channels". Its value becomes an ArrayList of
                // SyncChannelConfig.
                if (key.equalsIgnoreCase(KEY_CHANNELS)) {
                    JSONArray channelArr = optionObj.getJSONArray(key);
                    options.put(key, SyncChannelConfig.parseChannelList(channelArr));
                }
                else {
                    // Every other option keeps its raw org.json value.
                    options.put(key, optionObj.get(key));
                }

            } catch(JSONException e) {
                // empty
            }

        }

        return options;
    }

    private static ArrayList<SyncChannelConfig> parseChannelList(JSONArray channelArr) {

        ArrayList<SyncChannelConfig> channels = new ArrayList<>();
        SyncChannelConfig config;
        try {

            // A non-object element stops the loop; configs parsed before it are kept.
            for (int i = 0; i < channelArr.length(); i++) {
                config = SyncChannelConfig.parseSyncChannelConfig(channelArr.getJSONObject(i));
                channels.add(config);
            }

        } catch (JSONException e) {
            // empty
        }

        return channels;
    }

    /**
     * False for TYPE_UNKNOWN, which is what a missing or unrecognised type becomes.
     */
    public boolean isValid() {
        return (type != null &&
                !SyncChannelConfig.TYPE_UNKNOWN.equals(type));
    }

    @ChannelType
    private static String channelTypeForString(String channelType) {

        // Matching ignores case, so "PubNub" becomes "pubnub". Any other string, including null,
        // maps to unknown.
        if (TYPE_PUBNUB.equalsIgnoreCase(channelType)) {
            return TYPE_PUBNUB;
        } else if (TYPE_SENDER_TEST.equalsIgnoreCase(channelType)) {
            return TYPE_SENDER_TEST;
        } else if (TYPE_GOOGLE_CAST.equalsIgnoreCase(channelType)) {
            return TYPE_GOOGLE_CAST;
        } else if (TYPE_DUAL_PREFERRED.equalsIgnoreCase(channelType)) {
            return TYPE_DUAL_PREFERRED;
        } else if (TYPE_DUAL_REDUNDANT.equalsIgnoreCase(channelType)) {
            return TYPE_DUAL_REDUNDANT;
        } else if (TYPE_LOCAL.equalsIgnoreCase(channelType)) {
            return TYPE_LOCAL;
        }

        return TYPE_UNKNOWN;

    }

}
