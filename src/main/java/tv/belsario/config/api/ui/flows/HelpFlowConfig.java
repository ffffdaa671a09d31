package tv.belsario.config.api.ui.flows;

import org.json.JSONObject;

/**
 * Config of the Help flow: the object UIFlowConfig reads under the flow's key.
 */
public class HelpFlowConfig {

    private final JSONObject config;

    public HelpFlowConfig(JSONObject config) {
        this.config = config;
    }
}
