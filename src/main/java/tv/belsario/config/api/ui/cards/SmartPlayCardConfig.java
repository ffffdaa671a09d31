package tv.belsario.config.api.ui.cards;

import org.json.JSONObject;

/**
 * Config of the SmartPlay card: the object UICardConfig reads under the card's key.
 */
public class SmartPlayCardConfig {

    private final JSONObject config;

    public SmartPlayCardConfig(JSONObject config) {
        this.config = config;
    }
}
