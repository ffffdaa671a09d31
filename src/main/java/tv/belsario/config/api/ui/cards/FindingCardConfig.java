package tv.belsario.config.api.ui.cards;

import org.json.JSONObject;

/**
 * Config of the Finding card: the object UICardConfig reads under the card's key.
 */
public class FindingCardConfig {

    private final JSONObject config;

    public FindingCardConfig(JSONObject config) {
        this.config = config;
    }
}
