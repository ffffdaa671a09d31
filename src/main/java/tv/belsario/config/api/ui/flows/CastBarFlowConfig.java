package tv.belsario.config.api.ui.flows;

import org.json.JSONObject;

/**
 * Config of the CastBar flow: the object UIFlowConfig reads under the flow's key.
 */
public class CastBarFlowConfig {

    private final JSONObject config;

    public CastBarFlowConfig(JSONObject config) {
        this.config = config;
    }
}
