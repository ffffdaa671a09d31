/*
 * Tracks app state from ProcessLifecycleOwner events and passes them on to registered listeners.
 * init subscribes this object to the process lifecycle and hands the Application to an
 * ActivityLifeCycleObserver, which supplies the visible activity. Each start, resume, pause or
 * stop event updates appState before the listeners are notified, so a listener that queries the
 * state sees the new value. onForeground and onBackground go to every listener, while onResume and
 * onPause go only to AppStateListenerV2 listeners. A newly added listener first gets a replay of
 * the current state.
 */
package tv.belsario.utils.appstatemonitor.impls;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.concurrent.CopyOnWriteArrayList;

import tv.belsario.utils.Logger;
import tv.belsario.utils.appstatemonitor.AppStateListener;
import tv.belsario.utils.appstatemonitor.AppStateListenerV2;
import tv.belsario.utils.appstatemonitor.base.BaseAppStateMonitor;

/**
 * AppStateMonitor
 *
 * Implementation of AppStateMonitor based on the process lifecycle
 */
public class AppStateMonitorWithLifeCycleObserver extends BaseAppStateMonitor implements LifecycleObserver {

    private static final String LOG_TAG = AppStateMonitorWithLifeCycleObserver.class.getSimpleName();

    /**
     * Stays UNKNOWN until the first lifecycle event after init, and isAppLaunching relies on that.
     */
    private AppState appState = AppState.UNKNOWN;

    /**
     * CopyOnWriteArrayList loops over a snapshot, so a listener can add or remove listeners during
     * a notification without a ConcurrentModificationException. The snapshot also means such a
     * change takes effect from the next event.
     */
    public final CopyOnWriteArrayList<AppStateListener> mAppStateListeners = new CopyOnWriteArrayList<AppStateListener>();

    public ActivityLifeCycleObserver activityLifeCycleObserver = new ActivityLifeCycleObserver();

    /*******************************************************
     *
     * TIME APP
     *
     *******************************************************/

    private long foregroundedTime = -1L;


    /*******************************************************
     *
     * ANDROID CONSTRUCTION
     *
     *******************************************************/


    public void setActivityLifecycleObserver(ActivityLifeCycleObserver activityLifeCycleObserver) {
        // Replace the observer before init, because init registers whichever observer is set at
        // that moment.
        this.activityLifeCycleObserver = activityLifeCycleObserver;
    }


    /*******************************************************
     *
     * ANDROID SPECIFIC
     *
     *******************************************************/

    /**
     * Starts observing the process lifecycle and the activity lifecycle callbacks
     */
    @Override
    public void init(Application application) {
        // A newly added lifecycle observer is brought up to the current state, so calling init
        // after the process has started still delivers ON_START, and ON_RESUME if the app is
        // resumed.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        activityLifeCycleObserver.registerLifeCycleCallbacks(application);
    }

    @SuppressWarnings("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onAppForegrounded() {
        Logger.i(LOG_TAG, "Notifying app is in FOREGROUND");
        // Wall-clock milliseconds of the last start, read by timeSinceAppForegrounded and
        // appForegroundedTime.
        foregroundedTime = System.currentTimeMillis();
        appState = AppState.FOREGROUND;
        for (AppStateListener appStateListener : mAppStateListeners) {
            appStateListener.onForeground();
        }
    }

    @SuppressWarnings("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onAppBackgrounded() {
        Logger.i(LOG_TAG, "Notifying app is in BACKGROUND");
        // -1 marks the app as not in the foreground, and the time getters pass it through
        // unchanged.
        foregroundedTime = -1L;
        appState = AppState.BACKGROUND;
        for (AppStateListener appStateListener : mAppStateListeners) {
            appStateListener.onBackground();
        }
    }

    @SuppressWarnings("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume() {
        Logger.i(LOG_TAG, "Notifying app is in RESUMED");
        // RESUMED and PAUSED still count as foreground in isAppInForeground. Plain listeners hear
        // only start and stop.
        appState = AppState.RESUMED;
        for (AppStateListener appStateListener : mAppStateListeners) {
            if (appStateListener instanceof AppStateListenerV2) {
                ((AppStateListenerV2) appStateListener).onResume();
            }
        }
    }

    @SuppressWarnings("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onPause() {
        Logger.i(LOG_TAG, "Notifying app is in PAUSED");
        appState = AppState.PAUSED;
        for (AppStateListener appStateListener : mAppStateListeners) {
            if (appStateListener instanceof AppStateListenerV2) {
                ((AppStateListenerV2) appStateListener).onPause();
            }
        }
    }


    /*******************************************************
     *
     * APPSTATEMONITOR INTERFACE IMPLEMENTATION
     *
     *******************************************************/

    /**
     * Add an app state listener <br>
     * Note that any other registered listeners will still be called <br>
     */
    @Override
    public void addListener(AppStateListener appStateListener) {
        // The listener is stored first, so it also gets all later events, and is then caught up.
        // In PAUSED, a V2 listener gets onForeground then onPause. In BACKGROUND it gets onPause
        // then onBackground. In UNKNOWN it gets nothing. Adding the same listener twice stores it
        // twice, so it is notified twice per event.
        mAppStateListeners.add(appStateListener);
        if (appState == AppState.FOREGROUND) {
            appStateListener.onForeground();
        } else if (appState == AppState.RESUMED) {
            appStateListener.onForeground();
            if (appStateListener instanceof AppStateListenerV2) {
                ((AppStateListenerV2) appStateListener).onResume();
            }
        } else if (appState == AppState.PAUSED) {
            appStateListener.onForeground();
            if (appStateListener instanceof AppStateListenerV2) {
                ((AppStateListenerV2) appStateListener).onPause();
            }
        } else if (appState == AppState.BACKGROUND) {
            if (appStateListener instanceof AppStateListenerV2) {
                ((AppStateListenerV2) appStateListener).onPause();
            }
            appStateListener.onBackground();
        }
    }

    /**
     * Remove listener from list of listeners who want to listen to the app state changes
     */
    @Override
    public void removeListener(AppStateListener appStateListener) {
        // Removes only the first matching entry, so a listener added twice stays registered once.
        mAppStateListeners.remove(appStateListener);
    }

    /**
     * Get the currently visible activity
     * Can be null
     *
     * @return visible activity
     */
    @Override
    public synchronized Activity getVisibleActivity() {
        return activityLifeCycleObserver.getVisibleActivity();
    }

    /**
     * Get the app state
     *
     * @return appState
     */
    @Override
    public AppState getAppState() {
        return appState;
    }

    /**
     * Get if the app is in foreground
     *
     * @return true/false
     */
    @Override
    public boolean isAppInForeground() {
        // True for FOREGROUND, RESUMED and PAUSED. False before the first event and after a stop.
        return appState != AppState.BACKGROUND && appState != AppState.UNKNOWN;
    }

    /**
     * Is app launching or there are no lifecycle callbacks received till now.
     */
    @Override
    public boolean isAppLaunching() {
        return appState == AppState.UNKNOWN;
    }

    /**
     * Get the amount of time the app has been in the foreground
     *
     * @return amount of time app is in foreground (ms)
     */
    @Override
    public long timeSinceAppForegrounded() {
        // Example: after a stop, or before any start, foregroundedTime is -1 and -1 is returned.
        // If the app started at 1,000,000 ms and the clock now reads 1,005,000 ms, the result is
        // 5,000 ms.
        if (foregroundedTime <= 0) {
            return foregroundedTime;

        } else {
            return System.currentTimeMillis() - foregroundedTime;

        }
    }

    @Override
    public long appForegroundedTime() {
        // Raw epoch milliseconds of the last start, or -1 when the app is not in the foreground.
        return foregroundedTime;
    }


}
