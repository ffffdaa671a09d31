package tv.belsario.config.api.ui.flows;

import org.json.JSONObject;

/**
 * Config of the DeepLink flow: the object UIFlowConfig reads under the flow's key.
 */
public class DeepLinkFlowConfig {

    private final JSONObject config;

    public DeepLinkFlowConfig(JSONObject config) {
        this.config = config;
    }
}
