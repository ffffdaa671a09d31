/*
 * Runs a subclass action only when the incoming event satisfies action rules read from feature
 * config at a given path. Each update first logs the event. It completes with success without
 * acting if the path is empty, the config is empty or the rules do not match. Otherwise doAction
 * receives the rule's action parameters and the event data, and takes over the callback.
 */
package tv.belsario.metrics.workers.actionrules;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.metrics.workers.MetricsWorker;
import tv.belsario.utils.ActionRules;
import tv.belsario.utils.ICommandCallback;

public abstract class MetricsBaseActionRulesWorker extends MetricsWorker {

    private final String actionRulesConfigPath;

    public MetricsBaseActionRulesWorker(String actionRulesConfigPath) {
        this.actionRulesConfigPath = actionRulesConfigPath;
    }

    /**
     * This override replaces the base flow, so the three-argument update hook is never called for
     * these workers.
     */
    @Override
    public void update(String event, JSONObject attributes, JSONObject objects,
                       ICommandCallback<Object> callback) throws JSONException {
        logEvent(event, attributes, null);

        if(TextUtils.isEmpty(actionRulesConfigPath)){
            // No action rules config path. Return
            completeWithSuccess(callback);
            return;
        }

        // The rules are fetched on every event, so each update uses whatever ConfigManager returns
        // at that moment.
        JSONObject actionRulesConfig = ConfigManager.getInstance().getFeatureJSONObjectConfig(actionRulesConfigPath, new JSONObject());
        if(actionRulesConfig.length() == 0){
            // Empty action rules config. Return
            completeWithSuccess(callback);
            return;
        }

        ActionRules actionRules =  new ActionRules(actionRulesConfig);
        // Parsing the attributes' string form makes a separate copy, so adding the event key
        // leaves the caller's object unchanged. An attribute already named event is overwritten in
        // the copy.
        JSONObject keyValues = new JSONObject(attributes.toString());
        keyValues.put("event", event);

        boolean doesMatch = actionRules.matches(keyValues);
        if(!doesMatch){
            completeWithSuccess(callback);
            return;
        }

        JSONObject actionParams = actionRules.getActionParams();
        doAction(actionParams, keyValues, callback);
    }

    protected void completeWithSuccess(ICommandCallback<Object> callback) {
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    /**
     * update hands completion of the callback to this method on a match, so implementations must
     * end by calling onSuccess or onFailure on it.
     */
    public abstract void doAction(JSONObject actionParams, JSONObject keyValues, ICommandCallback<Object> callback) throws JSONException;
}
