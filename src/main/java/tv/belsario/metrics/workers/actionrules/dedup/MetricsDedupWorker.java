package tv.belsario.metrics.workers.actionrules.dedup;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.metrics.workers.actionrules.MetricsBaseActionRulesWorker;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * MetricsDedupWorker drops the duplicate events based on the defined dedup filter
 * parameters. Timestamps, network, entry point and custom attributes are masked
 * out of the event before comparison, so that events differing only in those
 * attributes are treated as duplicates.
 */
public class MetricsDedupWorker extends MetricsBaseActionRulesWorker {

    // ********************************************************************
    // Private Member Variables

    private static final String LOG_TAG = MetricsDedupWorker.class.getSimpleName();

    /**
     * These keys are removed before comparison, so two events that differ only in them produce the
     * same dedup string.
     */
    private static final String KEY_TIMESTAMP = "VZB_TIMESTAMP";
    private static final String KEY_NETWORK_SESSION_ID = "REMOTE_NETWORK_SESSION_ID";
    private static final String KEY_NETWORK_WIFI_BSSID = "WIFI_BSSID";
    private static final String KEY_NETWORK_WIFI_SSID = "WIFI_SSID";
    private static final String KEY_NETWORK_WIFI_ON_COUNT = "WIFI_ON_COUNT";
    private static final String KEY_DISTINCT_ID = "distinct_id";
    private static final String KEY_SDK_ENTRY_POINT = "SDK_ENTRY_POINT";
    private static final String KEY_PRV_SDK_ENTRY_POINT = "PRV_SDK_ENTRY_POINT";

    /**
     * Matching uses startsWith and is case-sensitive, so only keys beginning with exactly CUSTOM
     * or custom are masked.
     */
    private static final String KEY_PREFIX_CUSTOM_CAPS = "CUSTOM";
    private static final String KEY_PREFIX_CUSTOM_SMALLS = "custom";

    /**
     * Maps a masked event string to the time that string was last accepted. Entries are only
     * dropped when testResetCache replaces the map.
     */
    private HashMap<String, Date> dedupCache;

    // ********************************************************************
    // Public Methods

    public static MetricsDedupWorker getInstance() {
        // Created on first use, so every caller shares one dedup cache.
        if(sInstance == null) {
            sInstance = new MetricsDedupWorker();
        }

        return sInstance;
    }

    private static MetricsDedupWorker sInstance;

    // ********************************************************************
    // Private Methods

    private MetricsDedupWorker() {
        super("metricsParams.dedup.actionRules");
        this.dedupCache = new HashMap<>();
    }

    // ********************************************************************
    // Overridden Methods {MetricsBaseActionRulesWorker}

    @Override
    public void doAction(JSONObject actionRulePayload, JSONObject event, ICommandCallback<Object> callback) throws JSONException {
        // Drops the event from processing if the same masked event was seen
        // within the last timeGapInSecs seconds
        JSONObject actionParms = actionRulePayload;
        // With no rule payload there is nothing to dedup against, so the event passes.
        if(actionParms == null) {
            completeWithSuccess(callback);
            return;
        }

        // Get timegap that is defined for the current dedup logic
        long timeGapInSecs = actionParms.optLong("timeGapInSecs");
        // optLong gives 0 for a missing or non-numeric timeGapInSecs, and that disables dedup for
        // this rule.
        if(timeGapInSecs <= 0) {
            completeWithSuccess(callback);
            return;
        }

        // Mask required attributes for the current event
        this.maskAttributes(event);

        // Get the masked event string
        String maskedEvt = this.convertToString(event);
        // maskAttributes removed the masked keys from the caller's own event object, so later
        // stages see the event without them.
        Logger.v(LOG_TAG, String.format("Masked string for event %s = %s", event.optString("event"), maskedEvt));

        // Check if the event already exists in the dedup cache
        Date tsNextOccurance = this.dedupCache.get(maskedEvt);
        if(tsNextOccurance == null) {
            // New event, add it to the dedup cache
            this.dedupCache.put(maskedEvt, new Date());
            completeWithSuccess(callback);
        } else {
            // The event is already part of dedup cache, i.e. it matched an earlier occurance
            // of the same event, so derive the timegap (in seconds) between the cached
            // timestamp and the current timestamp
            //
            // NOTE: It is deliberately converted to -ve seconds for extra comparison at later stages
            long calcTsNextOccurInSecs = (tsNextOccurance.getTime() - new Date().getTime()) / 1000;
            // Example with timeGapInSecs = 10: cached 5 s ago gives -5 + 10 = 5, so the event is
            // dropped; cached 12 s ago gives -2, so it is accepted. Integer division truncates, so
            // 10.9 s ago gives -10 and is still dropped. With a null callback a duplicate is
            // dropped silently and the cache is left unchanged.
            if((calcTsNextOccurInSecs + timeGapInSecs) >= 0) {
                // We need to skip processing of the event as it came too soon
                if(callback != null) {
                    // Negating turns the value back into elapsed seconds for the log.
                    String log = String.format(Locale.US, "DROPPING duplicate event received within time = %d seconds", -calcTsNextOccurInSecs);
                    // getString throws JSONException when "event" is missing, and that exception
                    // leaves doAction.
                    logEvent(event.getString("event"), event, log);
                    // Notify the caller
                    callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "Already in dedup cache"));
                }
            } else {
                // We can update the cache
                this.dedupCache.put(maskedEvt, new Date());
                // The window restarts only from an accepted occurrence. Dropped duplicates never
                // refresh the timestamp, so a steady stream still lets one event through each time
                // the gap elapses.
                completeWithSuccess(callback);
            }
        }
    }

    // ********************************************************************
    // Private Methods

    /**
     * Prepares the dedup unique string built from all the remaining event
     * properties
     *
     * @param actionParms Masked event properties
     * @return Dedup string built from all the event properties as
     *  case insensitively sorted key=value pairs joined by '|'. If there are
     *  no properties, an empty string is returned.
     */
    String convertToString(JSONObject actionParms) {
        // Every event that is empty after masking maps to the same "" entry.
        if(actionParms.length() == 0) {
            // No properties left to compare
            return "";
        }

        // Turn event properties into key=value pairs
        ArrayList<String> data = new ArrayList<>();
        Iterator<String> keys = actionParms.keys();
        while(keys.hasNext()) {
            String next = keys.next();
            // Values are rendered with String.format, so nested objects and arrays appear as their
            // JSON text.
            data.add(String.format("%s=%s", next, actionParms.opt(next)));
        }

        // Sort all props in case insensitive ascending order
        Collections.sort(data, String.CASE_INSENSITIVE_ORDER);

        // The list was sorted first, so the string does not depend on key iteration order, e.g.
        // {b:2, A:1} gives "A=1|b=2".
        return TextUtils.join("|", data);
    }

    /**
     * Masks the attributes of event received which are not applicable to allow
     * the comparison of other attributes without any interference
     *
     * @param evt Event which needs to be checked for dedup capture
     */
    void maskAttributes(JSONObject evt) {
        // Mutates evt in place; nothing is copied.
        evt.remove(KEY_TIMESTAMP);
        evt.remove(KEY_NETWORK_SESSION_ID);
        evt.remove(KEY_NETWORK_WIFI_BSSID);
        evt.remove(KEY_NETWORK_WIFI_SSID);
        evt.remove(KEY_NETWORK_WIFI_ON_COUNT);
        evt.remove(KEY_DISTINCT_ID);
        evt.remove(KEY_SDK_ENTRY_POINT);
        evt.remove(KEY_PRV_SDK_ENTRY_POINT);

        // Mask any custom properties from dedup capture
        Iterator<String> keys = evt.keys();
        while(keys.hasNext()) {
            String next = keys.next();
            if(
                    next.startsWith(KEY_PREFIX_CUSTOM_CAPS) ||
                            next.startsWith(KEY_PREFIX_CUSTOM_SMALLS)
            ) {
                // Removing through the iterator lets the key set change while it is being walked.
                keys.remove();
            }
        }
    }

    /**
     * Resets the dedup cache data. Used in tests to flush the data
     */
    public void testResetCache() {
        // Swaps in a new map instead of clearing the old one.
        this.dedupCache = new HashMap<>();
    }

}
