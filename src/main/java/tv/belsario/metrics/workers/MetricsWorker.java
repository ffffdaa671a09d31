/*
 * Base class for metrics workers. It logs each event, passes it to a three-argument update hook
 * that subclasses override, and then reports success on the same thread.
 */
package tv.belsario.metrics.workers;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.StringUtils;

public abstract class MetricsWorker {

    private static final String LOG_TAG = MetricsWorker.class.getSimpleName();

    public MetricsWorker() {
        super();
    }

    // Logs the event, runs the three-argument update and then reports success
    public void update(String event,
                       JSONObject attributes,
                       JSONObject objects,
                       ICommandCallback<Object> callback) throws JSONException {
        logEvent(event, attributes, null);
        update(event, attributes, objects);
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    // Meant to be overridden by the subclass
    public void update(String event, JSONObject attributes, JSONObject objects) {
    }

    // To be called by subclass
    public void logEvent(String event, JSONObject attributes, String message) {
        // Replacing null with an empty string keeps the word null out of the debug line.
        if(message == null){
            message = "";
        }
        // The class name is left-aligned in a 32-column field so event values line up across
        // workers. The debug line carries the message, and the verbose line carries the full
        // attributes.
        String debugLogLine = String.format("%-32s event=%s %s",
                StringUtils.subString(this.getClass().getSimpleName(), 32), event, message);
        Logger.d(LOG_TAG, debugLogLine);
        String logLine = String.format("%-32s event=%s attrs=%s",
                StringUtils.subString(this.getClass().getSimpleName(), 32), event, attributes);
        Logger.v(LOG_TAG, logLine);
    }
}
