package tv.belsario.config.api.ui.flows;

import org.json.JSONObject;

/**
 * Config of the SmartNotification flow: the object UIFlowConfig reads under the flow's key.
 */
public class SmartNotificationFlowConfig {

    private final JSONObject config;

    public SmartNotificationFlowConfig(JSONObject config) {
        this.config = config;
    }
}
