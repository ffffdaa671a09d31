package tv.belsario.config.api.ui.flows;

import org.json.JSONObject;

/**
 * Config of the SmartPlay flow: the object UIFlowConfig reads under the flow's key.
 */
public class SmartPlayFlowConfig {

    private final JSONObject config;

    public SmartPlayFlowConfig(JSONObject config) {
        this.config = config;
    }
}
