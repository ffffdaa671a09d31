/*
 * Broadcasts every metrics event inside the app so local observers can react to it, using
 * LocalBroadcastManager with the event properties as a JSON string extra. The parent update runs
 * first without a completion, then this class does the broadcast and reports to the caller itself.
 * The broadcast is skipped when no completion is given or no context was supplied. The event is
 * never dropped here: the caller is always told success once a completion exists.
 */
package tv.belsario.metrics.workers.notification;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.metrics.workers.MetricsWorker;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;

public class MetricsNotificationWorker extends MetricsWorker {

    // ********************************************************************
    // Internal Member Variables

    protected final String LOG_TAG = MetricsNotificationWorker.class.getSimpleName();

    // ********************************************************************
    // Private Member Variables

    private final Context context;

    // ********************************************************************
    // Public Methods

    public MetricsNotificationWorker(Context context) {
        this.context = context;
    }

    @Override
    public void update(String event, JSONObject properties, JSONObject objects,
                       ICommandCallback<Object> completion) throws JSONException {
        // A null completion is passed so that only this method answers the caller, and it answers
        // exactly once.
        super.update(event, properties, objects, null);

        // Let the observer know about this event as locally broadcasted
        // metrics event

        if(completion != null) {
            try {
                if (context != null) {
                    // Adds the event name under EVENT to the caller's own properties object, so
                    // the change stays visible to that object's later readers.
                    properties.put("EVENT", event);

                    Intent intent = new Intent("tv.belsario.METRICS_EVENT_NOTIFICATION");
                    // Receivers get the properties as a JSON string and must parse it back into an
                    // object.
                    intent.putExtra("tv.belsario.EXTRA.METRICS_EVENT", properties.toString());

                    // Let anyone listening for this know about the event
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            } catch (JSONException e) {
                Logger.e(LOG_TAG, "ERROR sending metrics event notification", e);
            }
            // Reached even after a missing context or a failed put, so a notification problem
            // never stops the event.
            completion.onSuccess(null);
        }
    }

}
