/*
 * Turns an applet response string into one AppletConfig, filled section by section from the
 * uiInfo, adInfo and extensionsInfo objects. The public parse builds the JSON object and passes it
 * to a private parse, which calls one section parser per key. Each section parser writes only the
 * fields whose keys are present. All of them share the single AppletConfig held by the instance,
 * so values from an earlier parse call stay in place when a later response leaves those keys out.
 */
package tv.belsario.config.api.applet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.utils.Logger;

public class AppletResponseParser {

    // Constants

    private static final String LOG_TAG = "AppletResponseParser";

    // UI Info

    private static final String UI_INFO = "uiInfo";

    private static final String APPLET_NAME = "appletName";
    private static final String SPLASH_SCREEN_URL = "splashScreenURL";
    private static final String PRIMARY_COLOR = "primaryColor";
    private static final String SECONDARY_COLOR = "secondaryColor";
    private static final String TERTIARY_COLOR = "tertiaryColor";

    // Ad Info

    private static final String AD_INFO = "adInfo";

    private static final String AD_TAG_URL = "adTagURL";
    private static final String AD_TAG_URL_TYPE = "adTagURLType";
    private static final String AD_SYSTEM_TYPE = "adSystemType";
    private static final String PRE_ROLL_AD_COUNT = "prerollAdCount";
    private static final String MID_ROLL_AD_COUNT = "midrollAdCount";
    private static final String POST_ROLL_AD_COUNT = "postrollAdCount";

    // DRM Info

    private static final String DRM_INFO = "drmInfo";

    // Extensions Info

    private static final String EXTENSIONS_INFO = "extensionsInfo";

    private static final String EXTENSIONS_ORDER = "extensionsOrder";
    private static final String EXTENSION_ORDER = "order";
    private static final String EXTENSION_TYPE = "type";
    private static final String EXTENSION_CONFIG = "config";
    private static final String EXTENSION_CONFIG_IMAGE_URL = "imageUrl";

    // Applet Config

    private final AppletConfig appletConfig;

    // Constructor

    public AppletResponseParser() {
        // Created once per parser, so every parse call on this instance fills and returns this
        // same object.
        appletConfig = new AppletConfig();
    }

    // Public Methods

    public AppletConfig parse(String response) {
        try {

            JSONObject jsonObject = new JSONObject(response);
            parse(jsonObject);

        } catch (JSONException e) {
            // Only the JSONObject constructor can throw here, because the section parsers use opt
            // methods. On malformed input no setter runs, and the config comes back with whatever
            // values it already held.
            Logger.e(LOG_TAG, "Error parsing applet config: " + e.getLocalizedMessage());
        }
        return appletConfig;
    }

    // Private Methods

    private void parse(JSONObject response) {
        // Each section is optional. optJSONObject yields null for a missing or non-object value,
        // and each section parser then leaves the config untouched.
        parseUiInfo(response.optJSONObject(UI_INFO));
        parseAdInfo(response.optJSONObject(AD_INFO));
        parseDRMInfo(response.optJSONObject(DRM_INFO));
        parseExtensionsInfo(response.optJSONObject(EXTENSIONS_INFO));
    }

    private void parseUiInfo(JSONObject uiInfo) {
        if (uiInfo != null) {

            // The has check keeps the config's existing value when a key is absent, rather than
            // overwriting it with optString's empty default.
            if (uiInfo.has(APPLET_NAME))
                appletConfig.setAppletName(uiInfo.optString(APPLET_NAME));

            if (uiInfo.has(SPLASH_SCREEN_URL))
                appletConfig.setSplashScreenURL(uiInfo.optString(SPLASH_SCREEN_URL));

            if (uiInfo.has(PRIMARY_COLOR))
                appletConfig.setPrimaryColor(uiInfo.optString(PRIMARY_COLOR));

            if (uiInfo.has(SECONDARY_COLOR))
                appletConfig.setSecondaryColor(uiInfo.optString(SECONDARY_COLOR));

            if (uiInfo.has(TERTIARY_COLOR))
                appletConfig.setTertiaryColor(uiInfo.optString(TERTIARY_COLOR));
        }
    }

    private void parseAdInfo(JSONObject adInfo) {
        if (adInfo != null) {

            if (adInfo.has(AD_TAG_URL))
                appletConfig.setAdTagURL(adInfo.optString(AD_TAG_URL));

            if (adInfo.has(AD_TAG_URL_TYPE))
                appletConfig.setAdTagURLType(adInfo.optString(AD_TAG_URL_TYPE));

            if (adInfo.has(AD_SYSTEM_TYPE))
                appletConfig.setAdSystemType(adInfo.optString(AD_SYSTEM_TYPE));

            // optInt returns 0 for a value that cannot be read as a number, so a count that is
            // present but not numeric sets the count to 0.
            if (adInfo.has(PRE_ROLL_AD_COUNT))
                appletConfig.setPreRollAdCount(adInfo.optInt(PRE_ROLL_AD_COUNT));

            if (adInfo.has(MID_ROLL_AD_COUNT))
                appletConfig.setMidRollAdCount(adInfo.optInt(MID_ROLL_AD_COUNT));

            if (adInfo.has(POST_ROLL_AD_COUNT))
                appletConfig.setPostRollAdCount(adInfo.optInt(POST_ROLL_AD_COUNT));

        }
    }

    private void parseDRMInfo(JSONObject drmInfo) {
        // DRM info is currently ignored.
    }

    private void parseExtensionsInfo(JSONObject extensionInfo) {
        if (extensionInfo != null) {
            JSONArray extensions = extensionInfo.optJSONArray(EXTENSIONS_ORDER);
            if (extensions != null) {
                ArrayList<AppletExtension> appletExtensions = new ArrayList<>();
                for (int i = 0; i < extensions.length(); i++) {
                    // A non-object entry gives null here and becomes an empty AppletExtension. The
                    // result therefore keeps one element per array entry, in array order, and is
                    // not sorted by the order field.
                    appletExtensions.add(parseExtension(extensions.optJSONObject(i)));
                }
                // An empty extensionsOrder array still replaces any earlier extensions with a
                // zero-length array. A missing array leaves the earlier extensions as they were.
                appletConfig.setAppletExtensions(toArray(appletExtensions));
            }
        }
    }

    private AppletExtension[] toArray(ArrayList<AppletExtension> extensions) {
        // Zero-length fallback returned if the conversion fails, so the caller gets an array
        // rather than null.
        AppletExtension[] appletExtensions = new AppletExtension[0];
        try {
            appletExtensions = extensions.toArray(new AppletExtension[extensions.size()]);
        } catch (Exception e) {
            Logger.e(LOG_TAG, "Error converting applet extensions: " + e.getLocalizedMessage());
        }
        return appletExtensions;
    }

    private AppletExtension parseExtension(JSONObject extension) {
        AppletExtension appletExtension = new AppletExtension();
        if (extension != null) {
            if (extension.has(EXTENSION_TYPE))
                appletExtension.setType(extension.optString(EXTENSION_TYPE));

            // The order value is only stored on the extension; it does not affect the position of
            // the extension in the resulting array.
            if (extension.has(EXTENSION_ORDER))
                appletExtension.setOrder(extension.optInt(EXTENSION_ORDER));

            if (extension.has(EXTENSION_CONFIG)) {
                JSONObject extensionConfig = extension.optJSONObject(EXTENSION_CONFIG);
                // A config value that is not a JSON object is skipped, and the extension is left
                // without a config.
                if (extensionConfig != null) {
                    appletExtension.setConfig(parseExtensionConfig(extensionConfig));
                }
            }
        }
        return appletExtension;
    }

    private AppletExtension.Config parseExtensionConfig(JSONObject extensionConfig) {
        AppletExtension.Config config = new AppletExtension.Config();
        if (extensionConfig.has(EXTENSION_CONFIG_IMAGE_URL))
            config.setImageUrl(extensionConfig.optString(EXTENSION_CONFIG_IMAGE_URL));
        return config;
    }


}
