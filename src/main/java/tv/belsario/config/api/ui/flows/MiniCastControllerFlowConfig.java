package tv.belsario.config.api.ui.flows;

import org.json.JSONObject;

/**
 * Config of the MiniCastController flow: the object UIFlowConfig reads under the flow's key.
 */
public class MiniCastControllerFlowConfig {

    private final JSONObject config;

    public MiniCastControllerFlowConfig(JSONObject config) {
        this.config = config;
    }
}
