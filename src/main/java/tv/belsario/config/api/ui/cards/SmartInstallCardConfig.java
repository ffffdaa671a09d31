package tv.belsario.config.api.ui.cards;

import org.json.JSONObject;

/**
 * Config of the SmartInstall card: the object UICardConfig reads under the card's key.
 */
public class SmartInstallCardConfig {

    private final JSONObject config;

    public SmartInstallCardConfig(JSONObject config) {
        this.config = config;
    }
}
