/*
 * Process-wide singleton that forwards every app-state call to a replaceable strategy, by default
 * AppStateMonitorWithLifeCycleObserver. Callers get it through getInstance, call init with the
 * Application so the strategy starts observing, then add listeners. Most query methods log the
 * strategy's answer and return it. Listeners and lifecycle registration live inside the strategy,
 * not here, so they belong to whichever strategy was current when they were made. Tests can swap
 * the whole singleton with setInstance.
 */
package tv.belsario.utils.appstatemonitor;

import android.app.Activity;
import android.app.Application;

import tv.belsario.utils.Logger;
import tv.belsario.utils.appstatemonitor.base.BaseAppStateMonitor;
import tv.belsario.utils.appstatemonitor.impls.AppStateMonitorWithLifeCycleObserver;

/**
 * AppStateMonitor
 *
 * Implementation of AppStateMonitor that works on Android (phone + TV)
 */
public class AppStateMonitor extends BaseAppStateMonitor {

    private static final String LOG_TAG = AppStateMonitor.class.getSimpleName();
    private static AppStateMonitor appStateMonitor;

    /**
     * We can use this to switch between different implementations of appstate.
     */
    public BaseAppStateMonitor currentStrategy = new AppStateMonitorWithLifeCycleObserver();

    /*******************************************************
     *
     * SINGLETON
     *
     *******************************************************/

    /**
     * Singleton get instance method
     *
     * @return the singleton instance of AppStateMonitor
     */
    public static AppStateMonitor getInstance() {
        // Created lazily on the first call. Every later call returns the same object until
        // setInstance replaces it.
        if (appStateMonitor == null) {
            appStateMonitor = new AppStateMonitor();
        }
        return appStateMonitor;
    }

    /*******************************************************
     *
     * TEST AIDS
     *
     *******************************************************/

    /**
     * Injects the test object ONLY for test purpose
     */
    public static void setInstance(AppStateMonitor sInstance) {
        // Every later getInstance call returns this object. Passing null makes the next
        // getInstance build a fresh one.
        appStateMonitor = sInstance;
    }

    /*******************************************************
     *
     * ANDROID CONSTRUCTION
     *
     *******************************************************/

    private AppStateMonitor() {
    }

    public void setCurrentStrategy(BaseAppStateMonitor strategy) {
        // Only later calls use the new strategy. Listeners added to the old strategy, and its
        // init, are not carried over, so set the strategy before init and addListener.
        this.currentStrategy = strategy;
    }


    /*******************************************************
     *
     * ANDROID SPECIFIC
     *
     *******************************************************/

    @Override
    public void init(Application application) {
        // Must run before lifecycle events can reach listeners. The default strategy uses it to
        // subscribe to the process lifecycle and to activity callbacks.
        currentStrategy.init(application);
    }

    /*******************************************************
     *
     * APPSTATEMONITOR INTERFACE IMPLEMENTATION
     *
     *******************************************************/

    @Override
    public void addListener(AppStateListener listener) {
        Logger.v(LOG_TAG, "Register " + listener + " for appstate callbacks");
        currentStrategy.addListener(listener);
    }

    @Override
    public void removeListener(AppStateListener listener) {
        Logger.v(LOG_TAG, "Remove " + listener + " from appstate callbacks");
        currentStrategy.removeListener(listener);
    }

    @Override
    public synchronized Activity getVisibleActivity() {
        Logger.v(LOG_TAG, "VisibleActivity " + currentStrategy.getVisibleActivity());
        return currentStrategy.getVisibleActivity();
    }

    @Override
    public AppState getAppState() {
        // The strategy is queried twice, once for the log and once for the result, so a state
        // change in between can make the logged value differ from the returned one.
        Logger.v(LOG_TAG, "AppState " + currentStrategy.getAppState());
        return currentStrategy.getAppState();
    }

    @Override
    public boolean isAppInForeground() {
        Logger.v(LOG_TAG, "isAppInForeground " + currentStrategy.isAppInForeground());
        return currentStrategy.isAppInForeground();
    }

    @Override
    public boolean isAppLaunching() {
        Logger.v(LOG_TAG, "isAppLaunching " + currentStrategy.isAppLaunching());
        return currentStrategy.isAppLaunching();
    }

    @Override
    public long timeSinceAppForegrounded() {
        // Passed through without logging. The default strategy returns -1 here while the app is
        // not in the foreground.
        return currentStrategy.timeSinceAppForegrounded();
    }

    @Override
    public long appForegroundedTime() {
        return currentStrategy.appForegroundedTime();
    }

}
