package tv.belsario.config.api;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that holds all the Channel config information
 */
public class ChannelConfig implements Serializable{
    public static final String PUB_KEY = "pub_key";
    public static final String SUB_KEY = "sub_key";
    public static final String ENCRYPTION_KEY = "encryption_key";
    public static final String SUB_TIMEOUT_KEY = "sub_timeout";

    /**
     * Used to publish messages to the channel
     */
    public String mPubKey;

    /**
     * Used to subscribe and listen for messages from the channel
     */
    public String mSubKey;

    /**
     * Used to encrypt messages sent to the channel
     */
    public String mEncryptionKey;

    /**
     * Contains the subscription timeout params.
     */
    public Integer mSubTimeout;

    public ChannelConfig() {

    }

    public ChannelConfig(String pubKey, String subKey, String encKey) {
        mPubKey = pubKey;
        mSubKey = subKey;
        mEncryptionKey = encKey;
        // -1 is the same value deserialize falls back to when sub_timeout is absent, so both ways
        // of building a config agree on "no timeout given".
        mSubTimeout = -1;
    }

    /**
     * Util function to convert ChannelConfig to string
     * @return String representation of ChannelConfig
     */
    public static String serialize(ChannelConfig channelKeys) {
        JSONObject channelKeysObj = new JSONObject();
        try {
            // The keys are the same constants deserialize reads, so a round trip keeps every
            // non-null field. A null field is left out of the JSON, and for sub_timeout
            // deserialize then reads -1.
            channelKeysObj.put(PUB_KEY, channelKeys.mPubKey);
            channelKeysObj.put(SUB_KEY, channelKeys.mSubKey);
            channelKeysObj.put(ENCRYPTION_KEY, channelKeys.mEncryptionKey);
            channelKeysObj.put(SUB_TIMEOUT_KEY, channelKeys.mSubTimeout);
        } catch (JSONException e) {
            // Fields put before the failure stay in the output, and the partial JSON is still
            // returned.
            e.printStackTrace();
        }
        return channelKeysObj.toString();
    }

    /**
     * Util function to convert string to ChannelConfig
     * @param jsonStr String representation of ChannelConfig
     * @return ChannelConfig object
     */
    public static ChannelConfig deserialize(String jsonStr) {
        ChannelConfig channelKeys = new ChannelConfig();
        try {
            // getString throws on a missing key, so every field after the first missing one stays
            // null, including mSubTimeout. The object is returned anyway and is never null.
            JSONObject channelKeysObj = new JSONObject(jsonStr);
            channelKeys.mPubKey = channelKeysObj.getString(PUB_KEY);
            channelKeys.mSubKey = channelKeysObj.getString(SUB_KEY);
            channelKeys.mEncryptionKey = channelKeysObj.getString(ENCRYPTION_KEY);
            // Note: SUB_TIMEOUT_KEY may be absent/null, so must use optInt() here so that we
            //       don't get a JSONException. It then defaults to -1.
            channelKeys.mSubTimeout = channelKeysObj.optInt(SUB_TIMEOUT_KEY, -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return channelKeys;
    }

    /**
     * Helper function to check if the channelConfig is incomplete.
     * @return true if the pub, sub and encryption keys are all missing or empty.
     */
    public boolean isIncomplete() {

        // Incomplete only when all three keys are null or empty. For example, pub "", sub null and
        // encryption "x" counts as complete.
        boolean pubsubKeyNull = mPubKey == null || mPubKey.isEmpty();
        pubsubKeyNull = pubsubKeyNull && (mSubKey == null || mSubKey.isEmpty());

        boolean cipherKeyNull = mEncryptionKey == null || mEncryptionKey.isEmpty();

        boolean incomplete = pubsubKeyNull && cipherKeyNull;
        return incomplete;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ChannelConfig{");
        sb.append("mPubKey='").append ( mPubKey ).append ( '\'' );
        sb.append(", mSubKey='").append ( mSubKey ).append ( '\'' );
        sb.append(", mEncryptionKey='").append ( mEncryptionKey ).append ( '\'' );
        sb.append(", mSubTimeout='").append ( mSubTimeout ).append ( '\'' );
        sb.append('}');
        return sb.toString ();
    }
}
