package tv.belsario.metrics.workers.disable;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.metrics.workers.MetricsWorker;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.BelsarioError;

/**
 * While the static disableAllEvents flag is set, every event is failed. The flag is shared by all
 * instances.
 */
public class MetricsDisableWorker extends MetricsWorker {

    // ********************************************************************
    // Public Member Variables

    public static boolean disableAllEvents = false;

    // ********************************************************************
    // Public Methods

    @Override
    public void update(String event, JSONObject properties, JSONObject objects, ICommandCallback<Object> completion) throws JSONException {
        // Passes null so this event's completion is reported only from this method.
        super.update(event, properties, objects, null);

        // Fail the event when all events are disabled, otherwise let it through
        if(completion != null) {
            // The flag is read on each event, so changing it takes effect on the next update.
            if(MetricsDisableWorker.disableAllEvents) {
                String log = "DROPPING the event due to privacy setting";

                logEvent(event, properties, log);

                //
                // Let the caller know about this and let him decide
                // what action needs to be taken on notify and logging
                //
                BelsarioError error = BelsarioError.newError("GENERIC_ERROR", "As per Disable-Events setting, drop the event");
                completion.onFailure(error);
            } else {
                completion.onSuccess(null);
            }
        }
    }

}
