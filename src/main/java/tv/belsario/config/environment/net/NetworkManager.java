/*
 * Abstract base for network managers. It keeps the current NetworkInfo snapshot and a list of
 * weakly referenced change callbacks. Subclasses report new snapshots through onNetworkInfoChange,
 * which stores the snapshot and by default calls each live callback with it. Reading the snapshot,
 * registering, removing and notifying all synchronize on the instance, so the callback list and
 * the snapshot are only touched under that lock. A listener must stay strongly reachable from its
 * owner, or it is silently dropped from notifications.
 */
package tv.belsario.config.environment.net;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import tv.belsario.utils.Logger;

abstract class NetworkManager implements INetworkManager {

    protected final String LOG_TAG;
    /**
     * References cleared by garbage collection are skipped but stay in the list, so the sizes in
     * the log messages can count them.
     */
    final List<WeakReference<INetworkManager.NetworkChangeCallback>> networkCallbacks;
    protected NetworkInfo networkInfo;

    protected NetworkManager() {
        // Uses the runtime subclass's simple name, so log lines name the concrete manager rather
        // than this base class.
        LOG_TAG = getClass().getSimpleName();
        networkCallbacks = new ArrayList<>();
        // Starts as a default snapshot (disconnected, type NONE, empty strings) until a subclass
        // reports a change.
        networkInfo = new NetworkInfo();
    }

    @Override
    public synchronized NetworkInfo getNetworkInfo() {
        return networkInfo;
    }

    @Override
    public boolean isConnectedToLocalNetwork() {
        // Not synchronized itself, but the read goes through the synchronized getter.
        return getNetworkInfo().isConnectedToLocalNetwork();
    }

    @Override
    public boolean isConnectedToCellularNetwork() {
        return getNetworkInfo().isConnectedToCellularNetwork();
    }

    @Override
    public synchronized void addNetworkChangeCallback(NetworkChangeCallback callback) {

        for (WeakReference<NetworkChangeCallback> networkCallbackWeakRef : networkCallbacks) {
            // Matches with equals against live callbacks only, so registering the same callback
            // twice leaves one entry.
            if (networkCallbackWeakRef != null && networkCallbackWeakRef.get() != null
                    && networkCallbackWeakRef.get().equals(callback)) {
                Logger.w(LOG_TAG, "Not adding NetworkChangeCallback, callback is already added");
                return;
            }
        }
        // The logged count is the size after this add.
        Logger.d(LOG_TAG, String.format(Locale.US, "Adding NetworkChangeCallback: %s, count = %d", callback, networkCallbacks.size()+1));

        networkCallbacks.add(new WeakReference<>(callback));
    }

    @Override
    public synchronized void removeNetworkChangeCallback(NetworkChangeCallback callback) {

        // Logs size minus one even when the callback is not found and nothing is removed.
        Logger.d(LOG_TAG, String.format(Locale.US, "Removing NetworkChangeCallback: %s, count = %d", callback, networkCallbacks.size()-1));

        Iterator<WeakReference<NetworkChangeCallback>> i = networkCallbacks.iterator();
        while(i.hasNext()) {
            WeakReference<NetworkChangeCallback> callbackWeakRef = i.next();
            if (callbackWeakRef != null && callbackWeakRef.get() != null && callbackWeakRef.get().equals(callback)) {
                i.remove();
                // Stops at the first match, which add's duplicate check keeps as the only one.
                break;
            }
        }

    }

    void onNetworkInfoChange(NetworkInfo newNetworkInfo) {
        // The one-argument form always notifies callbacks.
        onNetworkInfoChange(newNetworkInfo, true);
    }

    synchronized void onNetworkInfoChange(NetworkInfo newNetworkInfo, boolean notifyCallbacks) {

        Logger.d(LOG_TAG, String.format(Locale.US, "onNetworkInfoChange: %s, notifiyCallbacks=%s, callbacks=%d", newNetworkInfo, notifyCallbacks, networkCallbacks.size()));

        // Stores the passed object itself, not a copy, so later changes to that object change what
        // getNetworkInfo returns.
        networkInfo = newNetworkInfo;

        if (notifyCallbacks) {
            for (WeakReference<NetworkChangeCallback> networkChangeCallbackWeakReference : networkCallbacks) {
                if (networkChangeCallbackWeakReference != null && networkChangeCallbackWeakReference.get() != null) {
                    // Callbacks run on the reporting thread while this lock is held. A callback
                    // must not add or remove callbacks on this manager, because the list is being
                    // iterated at that moment.
                    networkChangeCallbackWeakReference.get().onNetworkInfoChange(newNetworkInfo);
                }
            }
        }

    }
}
