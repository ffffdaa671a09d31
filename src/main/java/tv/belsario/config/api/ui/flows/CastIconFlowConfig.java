package tv.belsario.config.api.ui.flows;

import org.json.JSONObject;

/**
 * Config of the CastIcon flow: the object UIFlowConfig reads under the flow's key.
 */
public class CastIconFlowConfig {

    private final JSONObject config;

    public CastIconFlowConfig(JSONObject config) {
        this.config = config;
    }
}
