package tv.belsario.config.api.ui.cards;

import org.json.JSONObject;

/**
 * Config of the AppInstall card: the object UICardConfig reads under the card's key.
 */
public class AppInstallCardConfig {

    private final JSONObject config;

    public AppInstallCardConfig(JSONObject config) {
        this.config = config;
    }
}
