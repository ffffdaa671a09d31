/*
 * Keeps the last known limit-ad-tracking flag and advertising id in two fields, so the getters
 * return at once without blocking, for example on the main thread. Both values start as "UNKNOWN".
 * fetchAndCacheAdId refreshes them in a background task through AppSessionModel. Once
 * listenForAppStateChanges has registered the shared instance, each foreground event starts that
 * refresh. Readers see the older values until the task has written new ones.
 */
package tv.belsario.utils.ads;

import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.Logger;
import tv.belsario.utils.appstatemonitor.AppStateListener;
import tv.belsario.utils.appstatemonitor.AppStateMonitor;
import tv.belsario.utils.model.session.app.AppSessionModel;

/**
 * AndroidCacheAdvertisingIdClient
 * 
 * Because getting the ad identifier is slow, we cache this value so that
 * a cached value is returned immediately. Asynchronously, if app is in foreground, the
 * ad identifier is fetched and updated for next call.
 */
public class AndroidCacheAdvertisingIdClient implements
        AdvertisingIdClientInterface,
        AppStateListener {

    private static final String LOG_TAG = AndroidCacheAdvertisingIdClient.class.getSimpleName();

    private static AndroidCacheAdvertisingIdClient androidCacheAdvertisingIdClient;

    /**
     * volatile so that values written by the background task are visible to readers on other
     * threads.
     */
    private volatile String limitAdTracking = "UNKNOWN";
    private volatile String idfa = "UNKNOWN";

    public static AndroidCacheAdvertisingIdClient getInstance() {
        if (androidCacheAdvertisingIdClient == null) {
            androidCacheAdvertisingIdClient = new AndroidCacheAdvertisingIdClient();
        }
        return androidCacheAdvertisingIdClient;
    }

    /**
     * Registers the instance that getInstance created, so getInstance must run first. With the
     * lifecycle-observer strategy, registering while the app is already in the foreground calls
     * onForeground at once, which starts a fetch.
     */
    public void listenForAppStateChanges() {
        AppStateMonitor appStateMonitor = AppStateMonitor.getInstance();
        appStateMonitor.addListener(androidCacheAdvertisingIdClient);
    }

    public void fetchAndCacheAdId() {
        AsyncManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                String deviceType = "android";
                String newLimitAdTracking = AppSessionModel.getInstance().getLimitAdTracking(deviceType);
                // The id is refreshed only when the returned flag is not that same "UNKNOWN"
                // string. The flag itself is stored in every case, after the id.
                if (newLimitAdTracking != "UNKNOWN") {
                    idfa = AppSessionModel.getInstance().getDeviceIDFAWithUpperCase(deviceType);
                    Logger.v(LOG_TAG, "Updated idfa: " + idfa);
                }
                limitAdTracking = newLimitAdTracking;
            }
        });
    }

    @Override
    public void onForeground() {
        Logger.v(LOG_TAG, "App is in foreground!");
        fetchAndCacheAdId();
    }

    @Override
    public void onBackground() {
        // Going to the background only logs. The cached values stay as they are and are refreshed
        // on the next foreground.
        Logger.v(LOG_TAG, "App is in background!");
    }

    @Override
    public String getLimitAdTracking() {
        return limitAdTracking;
    }

    @Override
    public String getDeviceIDFA() {
        return idfa;
    }
}
