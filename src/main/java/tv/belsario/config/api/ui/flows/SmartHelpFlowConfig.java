package tv.belsario.config.api.ui.flows;

import org.json.JSONObject;

/**
 * Config of the SmartHelp flow: the object UIFlowConfig reads under the flow's key.
 */
public class SmartHelpFlowConfig {

    private final JSONObject config;

    public SmartHelpFlowConfig(JSONObject config) {
        this.config = config;
    }
}
