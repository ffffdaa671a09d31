package tv.belsario.config.api.ui.flows;

import org.json.JSONObject;

/**
 * Config of the SwitchVideo flow: the object UIFlowConfig reads under the flow's key.
 */
public class SwitchVideoFlowConfig {

    private final JSONObject config;

    public SwitchVideoFlowConfig(JSONObject config) {
        this.config = config;
    }
}
