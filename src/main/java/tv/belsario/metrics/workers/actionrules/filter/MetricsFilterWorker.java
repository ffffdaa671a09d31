package tv.belsario.metrics.workers.actionrules.filter;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.metrics.workers.actionrules.MetricsBaseActionRulesWorker;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.BelsarioError;

/**
 * MetricsFilterWorker drops the event from further processing and logging
 * when it matches the filter action rules.
 */
public class MetricsFilterWorker extends MetricsBaseActionRulesWorker {

    // ********************************************************************
    // Public Methods

    public MetricsFilterWorker() {
        super("metricsParams.filter.actionRules");
    }

    // ********************************************************************
    // Overridden Methods {MetricsBaseActionRulesWorker}

    @Override
    public void doAction(JSONObject actionParms, JSONObject event, ICommandCallback<Object> callback) throws JSONException {
        // Every event given to this worker is dropped. With a null callback nothing is logged and
        // no completion is sent.
        if(callback != null) {
            String log = "DROPPING the filtered event";

            // getString throws JSONException when "event" is missing, before the caller is
            // notified.
            logEvent(event.getString("event"), event, log);

            //
            // Let the caller know about this and let him decide
            // what action needs to be taken on notify and logging
            //
            BelsarioError error = BelsarioError.newError("GENERIC_ERROR", "Matched filter rules");
            callback.onFailure(error);
        }
    }

}
