package tv.belsario.config.api.ui.flows;

import org.json.JSONObject;

/**
 * Config of the AutomaticDeviceSelection flow: the object UIFlowConfig reads under the flow's key.
 */
public class AutomaticDeviceSelectionFlowConfig {

    private final JSONObject config;

    public AutomaticDeviceSelectionFlowConfig(JSONObject config) {
        this.config = config;
    }
}
