package tv.belsario.config.api.ui.cards;

import org.json.JSONObject;

/**
 * Config of the DeviceStatus card: the object UICardConfig reads under the card's key.
 */
public class DeviceStatusCardConfig {

    private final JSONObject config;

    public DeviceStatusCardConfig(JSONObject config) {
        this.config = config;
    }
}
