package tv.belsario.config.api.ui.flows;

import org.json.JSONObject;

/**
 * Config of the GuidedAppInstall flow: the object UIFlowConfig reads under the flow's key.
 */
public class GuidedAppInstallFlowConfig {

    private final JSONObject config;

    public GuidedAppInstallFlowConfig(JSONObject config) {
        this.config = config;
    }
}
