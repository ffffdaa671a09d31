package tv.belsario.config.api.ui.cards;

import org.json.JSONObject;

/**
 * Config of the CastIntroduction card: the object UICardConfig reads under the card's key.
 */
public class CastIntroductionCardConfig {

    private final JSONObject config;

    public CastIntroductionCardConfig(JSONObject config) {
        this.config = config;
    }
}
