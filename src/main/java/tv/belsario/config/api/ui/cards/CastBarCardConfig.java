package tv.belsario.config.api.ui.cards;

import org.json.JSONObject;

/**
 * Config of the CastBar card: the object UICardConfig reads under the card's key.
 */
public class CastBarCardConfig {

    private final JSONObject config;

    public CastBarCardConfig(JSONObject config) {
        this.config = config;
    }
}
