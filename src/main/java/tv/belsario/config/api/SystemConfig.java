/*
 * Holds the LG webOS version string read from the system config JSON. It defaults to "4.1.0" and
 * is replaced only when the lgWebosVersionFor8DigitPairing key is present; a null JSON keeps the
 * default.
 */
package tv.belsario.config.api;

import org.json.JSONObject;

public class SystemConfig {

    private static final String KEY_LG_WEB_OS_VERSION_8_DIGIT_PAIRING = "lgWebosVersionFor8DigitPairing";

    private String mLGWebOSVersionFor8DigitPinCode = "4.1.0";

    private SystemConfig() {
    }

    /**
     * Runs the private constructor first, so the default is in place before deserialize may
     * override it.
     */
    public SystemConfig(JSONObject systemConfig) {
        this();
        deserialize(systemConfig);
    }

    private void deserialize(JSONObject systemConfig) {
        if (systemConfig != null) {
            if (systemConfig.has(KEY_LG_WEB_OS_VERSION_8_DIGIT_PAIRING)) {
                mLGWebOSVersionFor8DigitPinCode = systemConfig.optString(KEY_LG_WEB_OS_VERSION_8_DIGIT_PAIRING);
            }
        }
    }

    public String getLGWebOSVersionFor8DigitPinCode() {
        return mLGWebOSVersionFor8DigitPinCode;
    }
}
