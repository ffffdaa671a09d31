/*
 * Builds the per-flow UI settings from one JSON object. Each of the fourteen flow sections is read
 * under its own key and passed to the matching flow config class, and the getters expose those
 * instances. Every flow config is constructed in the constructor whether or not its key is
 * present. A section the helper returns no value for is replaced by an empty JSONObject. The
 * instances are fixed once the constructor returns.
 */
package tv.belsario.config.api.ui.flows;

import org.json.JSONObject;

import tv.belsario.config.controller.JSONReadHelper;

public class UIFlowConfig {

    /**
     * Each field is assigned once in the constructor, and its getter returns that same instance on
     * every call. The getters are listed in a different order than the assignments, which has no
     * effect.
     */
    private final SmartHelpFlowConfig smartHelpFlowConfig;
    private final CastIconFlowConfig castIconFlowConfig;
    private final SmartInstallFlowConfig smartInstallFlowConfig;
    private final GuidedAppInstallFlowConfig guidedAppInstallFlowConfig;
    private final CastIntroductionFlowConfig castIntroductionFlowConfig;
    private final SmartPlayFlowConfig smartPlayFlowConfig;
    private final AutomaticDeviceSelectionFlowConfig automaticDeviceSelectionFlowConfig;
    private final DeepLinkFlowConfig deepLinkFlowConfig;
    private final DisconnectFlowConfig disconnectFlowConfig;
    private final HelpFlowConfig helpFlowConfig;
    private final MiniCastControllerFlowConfig miniCastControllerFlowConfig;
    private final CastBarFlowConfig castBarFlowConfig;
    private final SmartNotificationFlowConfig smartNotificationFlowConfig;
    private final SwitchVideoFlowConfig switchVideoFlowConfig;

    /**
     * Same as passing an empty JSON object, so every flow is built from the empty fallback
     * section.
     */
    public UIFlowConfig() {
        this(new JSONObject());
    }

    /**
     * Each key is looked up directly in the given object. For example, a config of
     * {"deepLink":{...}} gives the deep link flow that inner object, and the other thirteen flows
     * are built from the empty fallback when the helper yields no value for their keys. Sections
     * are read independently, so the order of these assignments does not matter.
     */
    public UIFlowConfig(JSONObject config) {
        smartHelpFlowConfig = new SmartHelpFlowConfig(readConfigValue(config, "smartHelp"));
        castIconFlowConfig = new CastIconFlowConfig(readConfigValue(config, "castIcon"));
        smartInstallFlowConfig = new SmartInstallFlowConfig(readConfigValue(config, "smartInstall"));
        guidedAppInstallFlowConfig = new GuidedAppInstallFlowConfig(readConfigValue(config, "guidedAppInstall"));
        castIntroductionFlowConfig = new CastIntroductionFlowConfig(readConfigValue(config, "castIntroduction"));
        smartPlayFlowConfig = new SmartPlayFlowConfig(readConfigValue(config, "smartPlay"));
        // The JSON key here is "autoDeviceSelection", which is shorter than the field and class
        // names. Config files must use this exact key, or the flow falls back to the empty
        // section.
        automaticDeviceSelectionFlowConfig = new AutomaticDeviceSelectionFlowConfig(readConfigValue(config, "autoDeviceSelection"));
        deepLinkFlowConfig = new DeepLinkFlowConfig(readConfigValue(config, "deepLink"));
        disconnectFlowConfig = new DisconnectFlowConfig(readConfigValue(config, "disconnect"));
        helpFlowConfig = new HelpFlowConfig(readConfigValue(config, "help"));
        miniCastControllerFlowConfig = new MiniCastControllerFlowConfig(readConfigValue(config, "miniCastController"));
        castBarFlowConfig = new CastBarFlowConfig(readConfigValue(config, "castBar"));
        smartNotificationFlowConfig = new SmartNotificationFlowConfig(readConfigValue(config, "smartNotification"));
        switchVideoFlowConfig = new SwitchVideoFlowConfig(readConfigValue(config, "switchVideo"));
    }

    /**
     * Looks up the key through JSONReadHelper and substitutes a new empty JSONObject when no value
     * comes back. The result is cast, so the value the helper returns must be a JSONObject. A
     * fresh default is allocated on each call, so flows never share a mutable default object.
     */
    private JSONObject readConfigValue(JSONObject config, String key) {
        return (JSONObject) JSONReadHelper.readJSONObject(config, key).getValueOrDefault(new JSONObject());
    }

    public SmartHelpFlowConfig getSmartHelpFlowConfig() {
        return smartHelpFlowConfig;
    }

    public CastIconFlowConfig getCastIconFlowConfig() {
        return castIconFlowConfig;
    }

    public CastIntroductionFlowConfig getCastIntroductionFlowConfig() {
        return castIntroductionFlowConfig;
    }

    public SmartInstallFlowConfig getSmartInstallFlowConfig() {
        return smartInstallFlowConfig;
    }

    public GuidedAppInstallFlowConfig getGuidedAppInstallFlowConfig() {
        return guidedAppInstallFlowConfig;
    }

    public SmartPlayFlowConfig getSmartPlayFlowConfig() {
        return smartPlayFlowConfig;
    }

    public AutomaticDeviceSelectionFlowConfig getAutomaticDeviceSelectionFlowConfig() {
        return automaticDeviceSelectionFlowConfig;
    }

    public DeepLinkFlowConfig getDeepLinkFlowConfig() {
        return deepLinkFlowConfig;
    }

    public DisconnectFlowConfig getDisconnectFlowConfig() {
        return disconnectFlowConfig;
    }

    public HelpFlowConfig getHelpFlowConfig() {
        return helpFlowConfig;
    }

    public MiniCastControllerFlowConfig getMiniCastControllerFlowConfig() {
        return miniCastControllerFlowConfig;
    }

    public CastBarFlowConfig getCastBarFlowConfig() {
        return castBarFlowConfig;
    }

    public SmartNotificationFlowConfig getSmartNotificationFlowConfig() {
        return smartNotificationFlowConfig;
    }

    public SwitchVideoFlowConfig getSwitchVideoFlowConfig() {
        return switchVideoFlowConfig;
    }
}
