package tv.belsario.config.api.ui.cards;

import org.json.JSONObject;

/**
 * Config of the Pairing card: the object UICardConfig reads under the card's key.
 */
public class PairingCardConfig {

    private final JSONObject config;

    public PairingCardConfig(JSONObject config) {
        this.config = config;
    }
}
