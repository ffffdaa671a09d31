package tv.belsario.config.api.ui.cards;

import org.json.JSONObject;

/**
 * Config of the GuidedAppInstall card: the object UICardConfig reads under the card's key.
 */
public class GuidedAppInstallCardConfig {

    private final JSONObject config;

    public GuidedAppInstallCardConfig(JSONObject config) {
        this.config = config;
    }
}
