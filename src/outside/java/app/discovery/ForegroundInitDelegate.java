/*
 * Holds back SDK initialization until the app is in the foreground, then passes it down the
 * delegate chain. onInit first runs onAppInit. On its first call, onAppInit hands the
 * SessionStore's AppStateMonitor to M_2.i.f.a and registers the monitor's activity callbacks on
 * the app. While the SessionStore reports background, onInit stores the app, adapter and options
 * in savedInitParams and registers this object as a listener, and onForeground replays onInit with
 * them. Once the app is in the foreground, the saved params are cleared and the wrapped delegate's
 * onInit runs.
 */
package app.discovery;

import androidx.lifecycle.M_2;

import androidx.media3.exoplayer.source.c_2;

import com.ralvonex.ballylive.TvApp;

import logging.Logger2;

import appstate.AppStateListener;
import appstate.SessionStore;

import messaging.MessagePort;

import monitor.ActivityCallbacks;
import monitor.AppStateMonitor;

import adapter.EventAdapter;

import options.InitOptions;

public final class ForegroundInitDelegate extends InitDelegateExtension implements AppStateListener {
    /**
     * Guards the one-time monitor setup in onAppInit, which is entered again on every replayed
     * onInit.
     */
    public boolean isAppStarted = false;
    public c_2 savedInitParams;
    public final SessionStore appStateTracker;

    public ForegroundInitDelegate(InitDelegateCore delegate, InitDelegateState delegateState, SessionStore appState) {
        super(delegate, delegateState);
        this.appStateTracker = appState;
    }

    @Override
    public final void onForeground() {
        Logger2.info("VZBSDK_BelsarioInitDelegate", "onForeground: savedInitParams = " + this.savedInitParams);
        c_2 params = this.savedInitParams;
        if (null != params) {
            onInit((TvApp) params.b, (EventAdapter) params.c, (InitOptions) params.d);
        }
    }

    @Override
    public final void onBackground() {
        Logger2.info("VZBSDK_BelsarioInitDelegate", "onBackground: do nothing");
    }

    @Override
    public final void onAppInit(TvApp app) {
        if (!this.isAppStarted) {
            this.isAppStarted = true;
            Logger2.verbose("VZBSDK_BelsarioInitDelegate", "Initializing AppStateMonitor");
            AppStateMonitor monitor = this.appStateTracker.monitor;
            M_2.i.f.a(monitor);
            ActivityCallbacks callbacks = monitor.activityCallbacks;
            app.registerActivityLifecycleCallbacks(callbacks);
        }
        super.onAppInit(app);
    }

    @Override
    public final void onInit(TvApp app, EventAdapter adapter, InitOptions options) {
        onAppInit(app);
        InitDelegateState state = (InitDelegateState) this.initState;
        // Trigger state and time are recorded only while the stored app state is still 0, so a
        // replay from onForeground keeps the values from the first call.
        if (state.initTriggerAppState == 0) {
            MessagePort lifecycleTracker = state.lifecycleTracker;
            int appState = this.appStateTracker.getAppState();
            ((InitDelegateState) lifecycleTracker.owner).initTriggerAppState = appState;
            ((InitDelegateState) lifecycleTracker.owner).initTriggerTimeStamp = System.currentTimeMillis();
        }
        if (!this.appStateTracker.isForeground()) {
            Logger2.warn("VZBSDK_BelsarioInitDelegate", "App is NOT in foreground, saving init params.");
            c_2 params = new c_2(2, false);
            params.b = app;
            params.c = adapter;
            params.d = options;
            this.savedInitParams = params;
            this.appStateTracker.addListener(this);
            return;
        }
        // Clearing here makes later onForeground callbacks do nothing, since this class never
        // removes itself as a listener.
        this.savedInitParams = null;
        super.onInit(app, adapter, options);
    }
}
