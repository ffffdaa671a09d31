package tv.belsario.config.api.ui.flows;

import org.json.JSONObject;

/**
 * Config of the SmartInstall flow: the object UIFlowConfig reads under the flow's key.
 */
public class SmartInstallFlowConfig {

    private final JSONObject config;

    public SmartInstallFlowConfig(JSONObject config) {
        this.config = config;
    }
}
