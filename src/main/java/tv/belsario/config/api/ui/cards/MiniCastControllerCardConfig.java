package tv.belsario.config.api.ui.cards;

import org.json.JSONObject;

/**
 * Config of the MiniCastController card: the object UICardConfig reads under the card's key.
 */
public class MiniCastControllerCardConfig {

    private final JSONObject config;

    public MiniCastControllerCardConfig(JSONObject config) {
        this.config = config;
    }
}
