package tv.belsario.config.api.ui.cards;

import org.json.JSONObject;

/**
 * Config of the Player card: the object UICardConfig reads under the card's key.
 */
public class PlayerCardConfig {

    private final JSONObject config;

    public PlayerCardConfig(JSONObject config) {
        this.config = config;
    }
}
