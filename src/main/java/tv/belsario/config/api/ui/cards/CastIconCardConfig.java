package tv.belsario.config.api.ui.cards;

import org.json.JSONObject;

/**
 * Config of the CastIcon card: the object UICardConfig reads under the card's key.
 */
public class CastIconCardConfig {

    private final JSONObject config;

    public CastIconCardConfig(JSONObject config) {
        this.config = config;
    }
}
