/*
 * Tracks when each remote sender was last heard from and decides whether any are still present.
 * updateSender stamps a sender with the current time and clears the warning flags.
 * areSendersPresent is called repeatedly: it measures each sender's age, fires listener callbacks
 * as ages pass 40 and 50 seconds, and drops senders idle for 60 seconds or more. The two warning
 * flags are shared by all senders, so each warning stage fires at most once until some sender is
 * refreshed.
 */
package tv.belsario.sync;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.utils.Logger;

public class SenderPresenceMonitor {
    private static final String LOG_TAG = "SenderPresenceMonitor";

    /**
     * Thresholds in milliseconds, compared against the time since a sender's last update; both
     * warning stages come before removal at the presence timeout.
     */
    private final static long SENDER_WARNING_TIMEOUT_1 = 40000;

    private final static long SENDER_WARNING_TIMEOUT_2 = 50000;

    private final static long SENDER_PRESENCE_TIMEOUT = 60000;

    /**
     * Maps sender ID to last update time in epoch milliseconds; the concurrent map lets entries be
     * put or removed while another thread iterates it without ConcurrentModificationException.
     */
    private ConcurrentHashMap<String, Long> mSenderMap = new ConcurrentHashMap<>();

    private boolean mFirstWarningSent;
    private boolean mSecondWarningSent;

    public interface WarningCheckListener {
        public void onWarningCheck();
    }

    private CopyOnWriteArraySet<WarningCheckListener> mWarningCheckListeners = new CopyOnWriteArraySet<>();

    public SenderPresenceMonitor() {
    }

    public void updateSender(String senderID) {
        String mDeviceId = ConfigManager.getInstance().getDeviceID();

        // The local device's own ID is never recorded, so its messages neither count as a sender
        // nor reset warnings; senderID must be non-null because equals is called on it.
        if (!senderID.equals(mDeviceId)) {
            long timeNow = Calendar.getInstance().getTimeInMillis();
            Logger.i(LOG_TAG, String.format("Updating sender %s ", formatSenderString(senderID, timeNow)));
            mSenderMap.put(senderID, timeNow);

            // Reset warning
            resetSenderWarning();
        }
    }

    public boolean areSendersPresent() {
        Iterator<Map.Entry<String, Long>> itr = mSenderMap.entrySet().iterator();

        long timeNow = Calendar.getInstance().getTimeInMillis();

        while (itr.hasNext()) {
            Map.Entry<String, Long> senderEntry = itr.next();

            long elapsedTime = timeNow - senderEntry.getValue();

            // Because the flag check is an else-if, one call advances only one stage: an entry
            // aged 55000 ms with no flags set raises only the first warning, and the second needs
            // another qualifying entry or call.
            if (shouldDispatchSenderWarning(elapsedTime)) {
                notifyWarningCheckListeners();
            }

            if (elapsedTime >= SENDER_PRESENCE_TIMEOUT) {
                Logger.i(LOG_TAG, String.format("Removing sender %s ", senderEntry.getKey()));
                // Removed only if not refreshed since it was read.
                mSenderMap.remove(senderEntry.getKey(), senderEntry.getValue());
            }
        }

        return !mSenderMap.isEmpty();
    }

    private synchronized boolean shouldDispatchSenderWarning(long elapsedTime)
    {
        if (elapsedTime >= SENDER_WARNING_TIMEOUT_1 && !mFirstWarningSent) {
            mFirstWarningSent = true;

            return true;
        }
        else if (elapsedTime >= SENDER_WARNING_TIMEOUT_2 && !mSecondWarningSent)
        {
            mSecondWarningSent = true;

            return true;
        }

        return false;
    }

    private synchronized void resetSenderWarning()
    {
        mFirstWarningSent = false;
        mSecondWarningSent = false;
    }

    public void addListener(WarningCheckListener listener) {
        mWarningCheckListeners.add(listener);
    }

    public void removeListener(WarningCheckListener listener) {
        mWarningCheckListeners.remove(listener);
    }

    private void notifyWarningCheckListeners() {
        Logger.i(LOG_TAG, String.format("Notifying warning check listeners: %s %s", mFirstWarningSent, mSecondWarningSent));

        // The copy-on-write set iterates over a snapshot, so a listener may remove itself during
        // its callback; adding the same listener twice stores it once.
        for (WarningCheckListener eachListener : mWarningCheckListeners) {
            eachListener.onWarningCheck();
        }
    }

    @Override
    public String toString() {
        Iterator<Map.Entry<String, Long>> itr = mSenderMap.entrySet().iterator();

        long timeNow = Calendar.getInstance().getTimeInMillis();

        StringBuilder sb = new StringBuilder();
        sb.append("\n-------------------------------------------------------------\n");
        sb.append("* " + formatSenderString("Sender ID", "Elapsed time") + "\n");
        sb.append("-------------------------------------------------------------\n");

        while (itr.hasNext()) {
            Map.Entry<String, Long> senderEntry = itr.next();

            long elapsedTime = timeNow - senderEntry.getValue();

            // Age is shown in whole seconds by integer division, so 42500 ms shows as 42.
            sb.append("* " + formatSenderString(senderEntry.getKey(), (elapsedTime / 1000) + "\n"));
        }

        sb.append("-------------------------------------------------------------\n");

        return sb.toString();
    }

    private String formatSenderString(String senderStr, long timeMillis) {
        return formatSenderString(senderStr, String.valueOf(timeMillis));
    }

    /**
     * Right-justifies the ID in a 16-character column, padding shorter IDs with spaces; longer IDs
     * are not truncated.
     */
    private String formatSenderString(String senderStr, String timeStr) {
        return String.format("%16s %s",
                senderStr,
                timeStr);
    }
}
