package tv.belsario.config.api.ui.cards;

import org.json.JSONObject;

/**
 * Config of the ManualAppInstall card: the object UICardConfig reads under the card's key.
 */
public class ManualAppInstallCardConfig {

    private final JSONObject config;

    public ManualAppInstallCardConfig(JSONObject config) {
        this.config = config;
    }
}
