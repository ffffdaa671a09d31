package tv.belsario.config.api.ui.flows;

import org.json.JSONObject;

/**
 * Config of the CastIntroduction flow: the object UIFlowConfig reads under the flow's key.
 */
public class CastIntroductionFlowConfig {

    private final JSONObject config;

    public CastIntroductionFlowConfig(JSONObject config) {
        this.config = config;
    }
}
