/*
 * Builds the per-card UI settings from one JSON object. Each of the thirteen card sections is read
 * under its own key and passed to the matching card config class, and the getters expose those
 * instances. Every card config is constructed in the constructor whether or not its key is
 * present. A section the helper returns no value for is replaced by an empty JSONObject. The
 * instances are fixed once the constructor returns.
 */
package tv.belsario.config.api.ui.cards;

import org.json.JSONObject;

import tv.belsario.config.controller.JSONReadHelper;

public class UICardConfig {

    /**
     * Each field is assigned once in the constructor, and its getter returns that same instance on
     * every call.
     */
    private final CastIntroductionCardConfig castIntroductionCardConfig;
    private final SmartInstallCardConfig smartInstallCardConfig;
    private final FindingCardConfig findingCardConfig;
    private final CastIconCardConfig castIconCardConfig;
    private final SmartPlayCardConfig smartPlayCardConfig;
    private final DeviceStatusCardConfig deviceStatusCardConfig;
    private final MiniCastControllerCardConfig miniCastControllerCardConfig;
    private final CastBarCardConfig castBarCardConfig;
    private final PairingCardConfig pairingCardConfig;
    private final AppInstallCardConfig appInstallCardConfig;
    private final ManualAppInstallCardConfig manualAppInstallCardConfig;
    private final PlayerCardConfig playerCardConfig;
    private final GuidedAppInstallCardConfig guidedAppInstallCardConfig;

    /**
     * Same as passing an empty JSON object, so every card is built from the empty fallback
     * section.
     */
    public UICardConfig() {
        this(new JSONObject());
    }

    /**
     * Each key is looked up directly in the given object. For example, a config of
     * {"castBar":{...}} gives the cast bar card that inner object, and the other twelve cards are
     * built from the empty fallback when the helper yields no value for their keys. The order of
     * these assignments has no effect, because each section is read independently.
     */
    public UICardConfig(JSONObject config) {
        castIntroductionCardConfig = new CastIntroductionCardConfig(readConfigValue(config, "castIntroduction"));
        smartInstallCardConfig = new SmartInstallCardConfig(readConfigValue(config, "smartInstall"));
        findingCardConfig = new FindingCardConfig(readConfigValue(config, "finding"));
        castIconCardConfig = new CastIconCardConfig(readConfigValue(config, "castIcon"));
        smartPlayCardConfig = new SmartPlayCardConfig(readConfigValue(config, "smartPlay"));
        deviceStatusCardConfig = new DeviceStatusCardConfig(readConfigValue(config, "deviceStatus"));
        miniCastControllerCardConfig = new MiniCastControllerCardConfig(readConfigValue(config, "miniCastController"));
        castBarCardConfig = new CastBarCardConfig(readConfigValue(config, "castBar"));
        pairingCardConfig = new PairingCardConfig(readConfigValue(config, "pairing"));
        appInstallCardConfig = new AppInstallCardConfig(readConfigValue(config, "appInstall"));
        manualAppInstallCardConfig = new ManualAppInstallCardConfig(readConfigValue(config, "manualAppInstall"));
        playerCardConfig = new PlayerCardConfig(readConfigValue(config, "player"));
        guidedAppInstallCardConfig = new GuidedAppInstallCardConfig(readConfigValue(config, "guidedAppInstall"));
    }

    /**
     * Looks up the key through JSONReadHelper and substitutes a new empty JSONObject when no value
     * comes back. The result is cast, so the value the helper returns must be a JSONObject. A
     * fresh default is allocated on each call, so no two cards are handed the same mutable default
     * object.
     */
    private JSONObject readConfigValue(JSONObject config, String key) {
        return (JSONObject) JSONReadHelper.readJSONObject(config, key).getValueOrDefault(new JSONObject());
    }

    public CastIntroductionCardConfig getCastIntroductionCardConfig() {
        return castIntroductionCardConfig;
    }

    public SmartInstallCardConfig getSmartInstallCardConfig() {
        return smartInstallCardConfig;
    }

    public FindingCardConfig getFindingCardConfig() {
        return findingCardConfig;
    }

    public CastIconCardConfig getCastIconCardConfig() {
        return castIconCardConfig;
    }

    public SmartPlayCardConfig getSmartPlayCardConfig() {
        return smartPlayCardConfig;
    }

    public DeviceStatusCardConfig getDeviceStatusCardConfig() {
        return deviceStatusCardConfig;
    }

    public MiniCastControllerCardConfig getMiniCastControllerCardConfig() {
        return miniCastControllerCardConfig;
    }

    public CastBarCardConfig getCastBarCardConfig() {
        return castBarCardConfig;
    }

    public PairingCardConfig getPairingCardConfig() {
        return pairingCardConfig;
    }

    public AppInstallCardConfig getAppInstallCardConfig() {
        return appInstallCardConfig;
    }

    public ManualAppInstallCardConfig getManualAppInstallCardConfig() {
        return manualAppInstallCardConfig;
    }

    public PlayerCardConfig getPlayerCardConfig() {
        return playerCardConfig;
    }

    public GuidedAppInstallCardConfig getGuidedAppInstallCardConfig() {
        return guidedAppInstallCardConfig;
    }
}
