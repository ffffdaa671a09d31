package tv.belsario.config.api.ui;

import org.json.JSONObject;

/**
 * Each setting has a has* check and a getter. The has* check reports whether the key was in the
 * JSON. The getter returns the parsed value, or the field default when the key was absent. Callers
 * need the has* check to tell a real false from a default.
 */
public class UIConfig {

    // Keys

    private static final String KEY_SHOULD_SHOW_FIRST_TIME_USER_HELP_CARD = "shouldShowFirstTimeUserHelpCard";
    private static final String KEY_SHOULD_SHOW_TROUBLESHOOTING_CARDS = "shouldShowTroubleshootingCards";
    private static final String KEY_SHOULD_SHOW_DEVICE_SELECTION_CARD_ON_DEEPLINK = "shouldShowDeviceSelectionCardOnDeepLink";
    private static final String KEY_SHOULD_SHOW_DEVICE_SELECTION_CARD_ON_SMART_NOTIFICATION = "shouldShowDeviceSelectionCardOnSmartNotification";
    private static final String KEY_SHOULD_SHOW_SWITCH_VIDEO_CARD = "shouldShowSwitchVideoCard";
    private static final String KEY_SHOULD_PLAY_ON_PHONE_ON_DISCONNECT = "shouldPlayOnPhoneOnDisconnect";
    private static final String KEY_SMART_PLAY_CARD_FREQUENCY = "smartPlayCardFrequency";
    private static final String KEY_SHOULD_PERSIST_SMART_PLAY_ACROSS_SESSIONS = "shouldPersistSmartPlayAcrossSessions";
    private static final String KEY_SHOULD_REPEAT_SMART_PLAY_UNTIL_USER_SELECTS_DEVICE = "shouldRepeatSmartPlayUntilUserSelectsDevice";
    private static final String KEY_SHOULD_SMART_PLAY_INVOKE_PLAY_ON_LOCAL_DEVICE = "shouldSmartPlayInvokePlayOnLocalDevice";
    private static final String KEY_SHOULD_SYNC_RECONNECT = "shouldSyncReconnect";

    // Member Variables

    private boolean mShouldShowFirstTimeUserHelpCard = false;
    /**
     * Defaults are not uniform. Several settings default to true, so an absent key and an explicit
     * false give different results.
     */
    private boolean mShouldShowTroubleshootingCards = false;
    private boolean mShouldShowDeviceSelectionCardOnDeepLink = true;
    private boolean mShouldShowDeviceSelectionCardOnSmartNotification = true;
    private boolean mShouldShowSwitchVideoCard = false;
    private boolean mShouldPlayOnPhoneOnDisconnect = true;
    private int mSmartPlayCardFrequency = 0;
    private boolean mShouldPersistSmartPlayAcrossSessions = true;
    private boolean mShouldRepeatSmartPlayUntilUserSelectsDevice = false;
    private boolean mShouldSmartPlayInvokePlayOnLocalDevice = false;
    private boolean mShouldSyncReconnect = true;
    /**
     * Starts as an empty object, so every has* call returns false when no JSON or null was given.
     * Non-null input is held by reference. Later edits to it change what has* reports, but not the
     * values already read.
     */
    private JSONObject mUIJSONConfig = new JSONObject();

    // Constructor

    private UIConfig() {}

    /**
     * Passing null keeps every default and leaves all has* checks false.
     */
    public UIConfig(JSONObject uiConfig) {
        this();
        deserialize(uiConfig);
    }

    // Deserialization

    private void deserialize(JSONObject uiConfig) {

        if (uiConfig != null) {

            // Must be assigned before the checks below, because each has* method reads this field
            // rather than the argument.
            mUIJSONConfig = uiConfig;

            // Each value is read only when its key exists, so the default survives otherwise.
            // optBoolean accepts booleans and the strings "true" and "false". Any other present
            // value yields false, which overrides even a true default.
            if (hasShouldShowFirstTimeUserHelp()) {
                mShouldShowFirstTimeUserHelpCard = uiConfig.optBoolean(KEY_SHOULD_SHOW_FIRST_TIME_USER_HELP_CARD);
            }

            if (hasShouldShowTroubleshootingCards()) {
                mShouldShowTroubleshootingCards = uiConfig.optBoolean(KEY_SHOULD_SHOW_TROUBLESHOOTING_CARDS);
            }

            if (hasShouldShowDeviceSelectionCardOnDeepLink()) {
                // For example, {"shouldShowDeviceSelectionCardOnDeepLink": "yes"} flips this
                // setting from its default of true to false.
                mShouldShowDeviceSelectionCardOnDeepLink = uiConfig.optBoolean(KEY_SHOULD_SHOW_DEVICE_SELECTION_CARD_ON_DEEPLINK);
            }

            if (hasShouldShowDeviceSelectionCardOnSmartNotification()) {
                mShouldShowDeviceSelectionCardOnSmartNotification = uiConfig.optBoolean(KEY_SHOULD_SHOW_DEVICE_SELECTION_CARD_ON_SMART_NOTIFICATION);
            }

            if (hasShouldShowSwitchVideoCard()) {
                mShouldShowSwitchVideoCard = uiConfig.optBoolean(KEY_SHOULD_SHOW_SWITCH_VIDEO_CARD);
            }

            if (hasShouldPlayOnPhoneOnDisconnect()) {
                mShouldPlayOnPhoneOnDisconnect = uiConfig.optBoolean(KEY_SHOULD_PLAY_ON_PHONE_ON_DISCONNECT);
            }

            if (hasSmartPlayCardFrequency()) {
                // optInt turns a non-numeric value into 0 and truncates fractions, so 3.8 becomes
                // 3.
                mSmartPlayCardFrequency = uiConfig.optInt(KEY_SMART_PLAY_CARD_FREQUENCY);
            }

            if (hasShouldPersistSmartPlayAcrossSessions()) {
                mShouldPersistSmartPlayAcrossSessions = uiConfig.optBoolean(KEY_SHOULD_PERSIST_SMART_PLAY_ACROSS_SESSIONS);
            }

            if (hasShouldRepeatSmartPlayUntilUserSelectsDevice()) {
                mShouldRepeatSmartPlayUntilUserSelectsDevice = uiConfig.optBoolean(KEY_SHOULD_REPEAT_SMART_PLAY_UNTIL_USER_SELECTS_DEVICE);
            }

            if (hasShouldSmartPlayInvokePlayOnLocalDevice()) {
                mShouldSmartPlayInvokePlayOnLocalDevice = uiConfig.optBoolean(KEY_SHOULD_SMART_PLAY_INVOKE_PLAY_ON_LOCAL_DEVICE);
            }

            if (hasShouldSyncReconnect()) {
                mShouldSyncReconnect = uiConfig.optBoolean(KEY_SHOULD_SYNC_RECONNECT);
            }

        }
    }

    // Public Methods

    public boolean hasShouldShowFirstTimeUserHelp() {
        // Checks key presence only. A key whose value cannot be read as a boolean still reports
        // true here, while the getter returns false.
        return mUIJSONConfig != null && mUIJSONConfig.has(KEY_SHOULD_SHOW_FIRST_TIME_USER_HELP_CARD);
    }

    /**
     * Call hasShouldShowFirstTimeUserHelp to check if shouldShowFirstTimeUserHelp setting exists.
     *
     * @return whether to show first time user help card to the user.
     */
    public boolean shouldShowFirstTimeUserHelpCard() {
        return mShouldShowFirstTimeUserHelpCard;
    }

    public boolean hasShouldShowTroubleshootingCards() {
        return mUIJSONConfig != null && mUIJSONConfig.has(KEY_SHOULD_SHOW_TROUBLESHOOTING_CARDS);
    }

    /**
     * Call hasShouldShowTroubleshootingCards to check if ShouldShowTroubleshootingCards setting exists.
     *
     * @return whether to show troubleshooting cards to the user.
     */
    public boolean shouldShowTroubleshootingCards() {
        return mShouldShowTroubleshootingCards;
    }

    public boolean hasShouldShowDeviceSelectionCardOnDeepLink() {
        return mUIJSONConfig != null && mUIJSONConfig.has(KEY_SHOULD_SHOW_DEVICE_SELECTION_CARD_ON_DEEPLINK);
    }

    /**
     * Call hasShouldShowDeviceSelectionCardOnDeepLink to check if ShouldShowDeviceSelectionCardOnDeepLink setting exists.
     *
     * @return whether to show device selection card to the user on deep link.
     *
     */
    public boolean shouldShowDeviceSelectionCardOnDeepLink() {
        return mShouldShowDeviceSelectionCardOnDeepLink;
    }

    public boolean hasShouldShowDeviceSelectionCardOnSmartNotification() {
        return mUIJSONConfig != null && mUIJSONConfig.has(KEY_SHOULD_SHOW_DEVICE_SELECTION_CARD_ON_SMART_NOTIFICATION);
    }

    /**
     * Call hasShouldShowDeviceSelectionCardOnSmartNotification to check if ShouldShowDeviceSelectionCardOnSmartNotification setting exists.
     *
     * @return whether to show device selection card to the user on smart notification.
     *
     */
    public boolean shouldShowDeviceSelectionCardOnSmartNotification() {
        return mShouldShowDeviceSelectionCardOnSmartNotification;
    }

    public boolean hasShouldShowSwitchVideoCard() {
        return mUIJSONConfig != null && mUIJSONConfig.has(KEY_SHOULD_SHOW_SWITCH_VIDEO_CARD);
    }

    /**
     * Call hasShouldShowSwitchVideoCard to check if ShouldShowSwitchVideoCard setting exists.
     *
     * @return whether to show switch video card to the user.
     *
     */
    public boolean shouldShowSwitchVideoCard() {
        return mShouldShowSwitchVideoCard;
    }

    public boolean hasShouldPlayOnPhoneOnDisconnect() {
        return mUIJSONConfig != null && mUIJSONConfig.has(KEY_SHOULD_PLAY_ON_PHONE_ON_DISCONNECT);
    }

    /**
     * Call hasShouldPlayOnPhoneOnDisconnect to check if ShouldPlayOnPhoneOnDisconnect setting exists.
     *
     * @return whether to play on phone on disconnect from the device.
     *
     */
    public boolean shouldPlayOnPhoneOnDisconnect() {
        return mShouldPlayOnPhoneOnDisconnect;
    }

    public boolean hasSmartPlayCardFrequency() {
        // Presence alone counts here too, so a non-numeric frequency reports true while the getter
        // returns 0.
        return mUIJSONConfig != null && mUIJSONConfig.has(KEY_SMART_PLAY_CARD_FREQUENCY);
    }

    /**
     * Call hasSmartPlayCardFrequency to check if SmartPlayCardFrequency setting exists.
     *
     * @return frequency of the SmartPlay card.
     */
    public int getSmartPlayCardFrequency() {
        return mSmartPlayCardFrequency;
    }

    public boolean hasShouldPersistSmartPlayAcrossSessions() {
        return mUIJSONConfig != null && mUIJSONConfig.has(KEY_SHOULD_PERSIST_SMART_PLAY_ACROSS_SESSIONS);
    }

    /**
     * Call hasShouldPersistSmartPlayAcrossSessions to check if ShouldPersistSmartPlayAcrossSessions setting exists.
     *
     * @return whether to persist smart play across sessions.
     *
     */
    public boolean shouldPersistSmartPlayAcrossSessions() {
        return mShouldPersistSmartPlayAcrossSessions;
    }

    public boolean hasShouldRepeatSmartPlayUntilUserSelectsDevice() {
        return mUIJSONConfig != null && mUIJSONConfig.has(KEY_SHOULD_REPEAT_SMART_PLAY_UNTIL_USER_SELECTS_DEVICE);
    }

    /**
     * Call hasShouldRepeatSmartPlayUntilUserSelectsDevice to check if ShouldRepeatSmartPlayUntilUserSelectsDevice setting exists.
     *
     * @return whether to repeat smart play until user selects a device.
     *
     */
    public boolean shouldRepeatSmartPlayUntilUserSelectsDevice() {
        return mShouldRepeatSmartPlayUntilUserSelectsDevice;
    }

    public boolean hasShouldSmartPlayInvokePlayOnLocalDevice() {
        return mUIJSONConfig != null && mUIJSONConfig.has(KEY_SHOULD_SMART_PLAY_INVOKE_PLAY_ON_LOCAL_DEVICE);
    }

    /**
     * Call hasShouldSmartPlayInvokePlayOnLocalDevice to check if ShouldSmartPlayInvokePlayOnLocalDevice setting exists.
     *
     * @return whether smart play should invoke play on the local device.
     *
     */
    public boolean shouldSmartPlayInvokePlayOnLocalDevice() {
        return mShouldSmartPlayInvokePlayOnLocalDevice;
    }

    public boolean hasShouldSyncReconnect() {
        return mUIJSONConfig != null && mUIJSONConfig.has(KEY_SHOULD_SYNC_RECONNECT);
    }

    /**
     * Call hasShouldSyncReconnect to check if ShouldSyncReconnect setting exists.
     *
     * @return whether to sync on reconnect.
     *
     */
    public boolean shouldSyncReconnect() {
        return mShouldSyncReconnect;
    }


}
