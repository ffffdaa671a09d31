/*
 * Sends a metrics event to a list of child workers one at a time. After logging and running its
 * own base update, the director hands the event to each worker in list order. It starts the next
 * worker only when the previous one reports success. The subclass supplies the workers list. The
 * caller's callback is told of success after the last worker, or receives the first failure.
 */
package tv.belsario.metrics.workers;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public abstract class MetricsDirector extends MetricsWorker
{
    private static final String LOG_TAG = MetricsDirector.class.getSimpleName();

    /**
     * The subclass must fill this list before update runs. An empty list reports success to the
     * caller at once.
     */
    protected ArrayList<MetricsWorker> workers;

    public MetricsDirector()
    {
        super();
    }

    @Override
    public void update(final String event,
                       final JSONObject attributes,
                       final JSONObject objects,
                       final ICommandCallback<Object> callback) throws JSONException
    {
        // Passing null means the base update only logs and runs the three-argument hook, without
        // signalling the caller before the workers have run.
        super.update(event, attributes, objects, null);
        update(event, attributes, objects, 0, callback); // Call iteratively
    }

    private void update(final String event,
                        final JSONObject attributes,
                        final JSONObject objects,
                        final int index,
                        final ICommandCallback<Object> callback) throws JSONException
    {
        // This is the end of the chain. With three workers the index goes 0, 1, 2 and then reaches
        // 3 here, which reports success to the caller.
        if (index >= workers.size()) {

            if (callback != null) {
                callback.onSuccess(null);
            }

        } else {

            final MetricsWorker worker = workers.get(index);
            final int nextIndex = index + 1;
            ICommandCallback<Object> callback1 = callback;

            worker.update(event, attributes, objects, new ICommandCallback<Object>() {
                @Override
                public void onFailure(BelsarioError error) {
                    // A failure stops the chain, so workers after this one never receive the
                    // event.
                    if (callback1 != null) {
                        callback1.onFailure(error);
                    }
                }

                @Override
                public void onSuccess(Object object) {
                    try {
                        // When a worker succeeds synchronously, this call runs on the same stack,
                        // so the depth grows with each worker in the list.
                        MetricsDirector.this.update(event, attributes, objects, nextIndex, callback1); // Call iteratively
                    } catch (JSONException e) {
                        // The exception is logged here rather than propagated, and in that case
                        // the caller's callback is not invoked.
                        Logger.e(LOG_TAG, "Exception while calling iterative update method", e);
                    }
                }
            });

        }

    }
}
