package tv.belsario.config.api.ui.flows;

import org.json.JSONObject;

/**
 * Config of the Disconnect flow: the object UIFlowConfig reads under the flow's key.
 */
public class DisconnectFlowConfig {

    private final JSONObject config;

    public DisconnectFlowConfig(JSONObject config) {
        this.config = config;
    }
}
