/*
 * Builds SyncChannelConfig objects by putting a type and optional string options into a JSON
 * object, which SyncChannelConfig.deserialize turns into a config, then fills in their channel ids
 * later. getEnrichedSyncChannelConfig picks its action by channel type. Pubnub and sender_test
 * configs are enriched directly. Dual_redundant and dual_preferred configs get an empty channel id
 * of their own, and each nested config in their "channels" option is enriched instead. Enrichment
 * reads the "id" option as a ':'-separated list of data-map keys and replaces each key with its
 * value. The joined string, with the app id and device type, goes to ConfigManager, which returns
 * the MD5-based channel id.
 */
package tv.belsario.sync.channel.factory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.utils.Logger;

public class SyncChannelConfigFactory {

    public static final String APP_ID = "app_id";
    public static final String DEVICE_ID = "device_id";
    public static final String DEVICE_TYPE = "device_type";
    public static final String FRIENDLY_NAME = "friendly_name";
    public static final String SERIAL_NUMBER = "serial_number";
    public static final String INT_IP = "int_ip";
    public static final String EXT_IP = "ext_ip";
    public static final String SESSION_ID = "session_id";
    /**
     * Set as the channel id of every Google Cast config built here.
     */
    public static final String GOOGLECAST_CUSTOM_CHANNEL_NAMESPACE = "urn:x-cast:tv.belsario.sync";

    private static String LOG_TAG = SyncChannelConfigFactory.class.getSimpleName();

    /**
     * For use with Pubnub communication channels
     */
    public static SyncChannelConfig createPubnubChannelConfig(String pubnubConfigId) {
        HashMap<String, String> options = new HashMap<String, String>();
        options.put("id", pubnubConfigId);
        // The id is stored under the "id" option, where getEnrichedPubnubId later reads it back as
        // a token template.
        return createChannelConfig("pubnub", options);
    }

    public static SyncChannelConfig createSenderTestChannelConfig(String pubnubConfigId) {
        HashMap<String, String> options = new HashMap<String, String>();
        options.put("id", pubnubConfigId);
        return createChannelConfig("sender_test", options);
    }

    /**
     * For use with Google Cast communication channels
     */
    public static SyncChannelConfig createGoogleCastChannelConfig() {
        // Google Cast configs carry no options, so they get the fixed namespace as their channel
        // id rather than an enriched one.
        SyncChannelConfig channelConfig = createChannelConfig("google_cast", null);
        channelConfig.setChannelId(SyncChannelConfigFactory.GOOGLECAST_CUSTOM_CHANNEL_NAMESPACE);
        return channelConfig;
    }

    /**
     * Generic channel config creation
     */
    private static SyncChannelConfig createChannelConfig(String channelType, HashMap<String, String> options) {
        JSONObject jsonObject = new JSONObject();
        // JSONObject.put declares a checked JSONException; if one is thrown, the partly built
        // object is still deserialized below.
        try {
            jsonObject.put("type", channelType);
            // A null options map leaves out the "options" key entirely rather than writing an
            // empty object.
            if (options != null) {
                JSONObject optionsJsonObj = new JSONObject();
                Set<String> keys = options.keySet();
                for (final String key : keys) {
                    optionsJsonObj.put(key, options.get(key));
                }
                jsonObject.put("options", optionsJsonObj);
            }
        } catch (Exception e) {
            // should never happen, but just in case, return a config object without parameters
        }

        return SyncChannelConfig.deserialize(jsonObject);
    }

    public SyncChannelConfig getEnrichedSyncChannelConfig(SyncChannelConfig syncChannelConfig,
    ChannelConfigDataProvider dataProvider)
    {
        String channelType = syncChannelConfig.getChannelType();
        // Configs without a type, or of any other type such as google_cast, are returned
        // unchanged.
        if (channelType != null) {
            switch (channelType) {
                case "pubnub":
                case "sender_test":
                    // The provider is asked for data on every enrichment, so in the dual case it
                    // is called once per nested config.
                    enrichSyncChannelConfig(syncChannelConfig, dataProvider.getData());
                    break;
                case "dual_redundant":
                case "dual_preferred":
                    // Set default channel id to empty string.
                    syncChannelConfig.setChannelId("");
                    // The nested configs are changed in place; the outer config itself only has
                    // its channel id reset.
                    List<SyncChannelConfig> channelsConfig = getDualChannelsConfig(syncChannelConfig);
                    if (channelsConfig != null) {
                        for (SyncChannelConfig channelConfig : channelsConfig) {
                            enrichSyncChannelConfig(channelConfig, dataProvider.getData());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return syncChannelConfig;
    }

    private void enrichSyncChannelConfig(SyncChannelConfig channelConfig, HashMap<String, String> dataMap) {
        String channelType = channelConfig.getChannelType();
        // The comparison here ignores case, while the switch in getEnrichedSyncChannelConfig
        // matches the lowercase names exactly.
        if (channelType.equalsIgnoreCase("pubnub") || channelType.equalsIgnoreCase("sender_test")) {
            setChannelId(channelConfig, getEnrichedPubnubId(channelConfig, dataMap), dataMap);
        }
    }

    /**
     * Enriches a PubnubId string by replacing each ":"-separated token
     * (e.g. "app_id", "device_id") with its value from the data map.
     * The values are concatenated using a ":". If any token has no value,
     * an empty string is returned.
     *
     * @param pubnubSyncChannelConfig Config whose "id" option holds the pubnubId
     * @param dataMap Values used to replace the tokens
     * @return The enriched version of the pubnubId string
     */
    String getEnrichedPubnubId(SyncChannelConfig pubnubSyncChannelConfig,
                                       HashMap<String, String> dataMap) {

        String pubnubId = "";
        ConcurrentHashMap<String, Object> options = pubnubSyncChannelConfig.getOptions();
        // Without an "id" option the template is the empty string.
        if (options != null && options.containsKey("id")) {
            pubnubId = (String) options.get("id");
        }

        return enrichPubnubId(pubnubId, dataMap);
    }

    private String enrichPubnubId(String id, HashMap<String, String> dataMap) {
        Logger.i(LOG_TAG, "enrichPubnubId");
        String enrichedId = "";

        // With a null or empty data map no token is resolved and the empty string comes back,
        // which setChannelId treats as nothing to set.
        if (dataMap != null && dataMap.size() > 0) {
            // For example, the id "app_id:device_id" with app_id=a1 and device_id=d7 resolves to
            // "a1" and "d7" and gives "a1:d7".
            String[] tokens = id.split(":");
            for (String token: tokens) {
                // The separator is added only once something has been appended, so an empty first
                // value drops its ':'.
                if (enrichedId.length() > 0) {
                    enrichedId += ":";
                }

                String enrichedValue = dataMap.get(token);
                if (enrichedValue == null) {
                    Logger.w(LOG_TAG, "enrichPubnubId: unresolved token [" + token + "] \u2014 aborting channel ID computation");
                    // One missing token discards the whole id rather than producing a partial one.
                    return "";
                }
                enrichedId += enrichedValue;
            }
            Logger.d(LOG_TAG, "dataMap:" + dataMap.toString());
        }

        Logger.d(LOG_TAG, "id        : " + id + "\n" +
                        "enrichedId: " + enrichedId);
        return enrichedId;
    }

    private void setChannelId(SyncChannelConfig channelConfig, String enrichedId, HashMap<String, String> dataMap) {
        // An empty id leaves the config's existing channel id untouched.
        if (enrichedId == null || enrichedId.isBlank()) {
            Logger.w(LOG_TAG, "setChannelId: enrichedId is empty \u2014 skipping MD5 hash");
            return;
        }
        if (dataMap != null) {
            // A missing app_id or device_type is hashed as an empty string.
            String appId = dataMap.containsKey(APP_ID) ? dataMap.get(APP_ID) : "";
            String deviceType = dataMap.containsKey(DEVICE_TYPE) ? dataMap.get(DEVICE_TYPE) : "";
            String channelId = ConfigManager.getInstance().getChannelIDWithMD5Hash(appId, deviceType, enrichedId);
            channelConfig.setChannelId(channelId);
            Logger.d(LOG_TAG, "channelId : " + channelId);
        }
    }

    /**
     * Helper function to return the list of channel configs for the dual channel options
     * @param syncChannelConfig Sync channel config for a dual channel option
     * @return List of channel config
     */
    public static List<SyncChannelConfig> getDualChannelsConfig(SyncChannelConfig syncChannelConfig) {
        ConcurrentHashMap<String, Object> options = syncChannelConfig.getOptions();
        // The stored list itself is returned, so enriching its elements changes this config;
        // without a "channels" option a new empty list is returned.
        if (options != null && options.containsKey("channels")) {
            return (ArrayList<SyncChannelConfig>) options.get("channels");
        }
        return new ArrayList<SyncChannelConfig>();
    }

    /**
     * Supplies the token-to-value map used to resolve pubnub id templates; its app_id and
     * device_type entries also feed the hash.
     */
    public interface ChannelConfigDataProvider {
        HashMap<String, String> getData();
    }

}
