/*
 * Coordinates a screen-side SDK through one shared controller. LAN, config and sync events move
 * three flags through processOnEvent, which fetches config, then connects sync, then activates the
 * player adapter; disableSdk unwinds those stages and retries sync a bounded number of times.
 * Foreground and background callbacks reconnect or disconnect the SyncController according to
 * ConfigManager flags, and attach or detach the EventDispatcher listener. startVideo and stopVideo
 * turn playback commands into EventBus messages after checking the VideoStatusTracker.
 * checkDialParams reads DIAL launch parameters from the visible activity and hands the result to a
 * metrics task two seconds later.
 */
package app.discovery;

import android.app.Activity;
import android.content.Context;

import app.config.ConfigCallback;
import app.config.ConfigManager;
import app.config.Ipv6FetchTask;
import app.player3.PlayerAdapter;
import app.ssdp.TaskRunner;
import app.ui.components.EventBus;

import core.AppContext;
import dial.DialResult;
import events.EventMessage;
import lifecycle.AppStateListener;
import lifecycle.SessionStore;
import logging.Logger2;
import sender.VideoDeeplink;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public final class ScreenController implements AppStateListener {
    /**
     * Shared instance, created on the first getInstance call and reused after that.
     */
    public static ScreenController __INSTANCE = null;
    public Context context;
    /**
     * Counts the sync reconnect attempts disableSdk has made since processOnEvent last reset it to
     * zero; maxRetries caps it.
     */
    public int retryCount;
    public SyncController syncController;
    public PlaybackMonitor sessionConfig;
    public final VideoStatusTracker playbackState;
    public final int maxRetries = 10;
    public Timer timer = null;
    public final Object initLock = new Object();
    /**
     * Remembers the last lifecycle state, so repeated foreground or background callbacks act only
     * when the state changes.
     */
    public boolean inForeground;
    /**
     * lanConnected, configFetched and syncConnected are the three stages that processOnEvent walks
     * through, in that order.
     */
    public boolean lanConnected;
    public boolean sdkEnabled;
    public boolean syncConnected;
    public boolean configFetched;
    public final AppContext appContext;
    /**
     * Listener added to the sync controller on foreground and removed on background.
     */
    public final EventDispatcher backgroundTask;

    public ScreenController() {
        this.sdkEnabled = false;
        this.lanConnected = false;
        this.configFetched = false;
        this.syncConnected = false;
        this.inForeground = false;
        this.retryCount = 0;
        this.backgroundTask = new EventDispatcher(this, 0);
        this.playbackState = new VideoStatusTracker();
        this.appContext = AppContext.getInstance();
    }

    public static ScreenController getInstance() {
        if (ScreenController.__INSTANCE == null) {
            ScreenController.__INSTANCE = new ScreenController();
            Logger2.info("CLSDK_ScreenController", "New instance of Screen Controller created");
        }
        return ScreenController.__INSTANCE;
    }

    /**
     * Reads the DIAL parameter extra from the visible activity, pulls the vzb value out of it, and
     * schedules MetricsDispatchTask with a DialResult. found stays false and value stays NOT_FOUND
     * when there is no activity, intent, extras bundle or extra.
     */
    public static void checkDialParams() {
        String dialParamString = "NOT_FOUND";
        String dialParam = "NOT_FOUND";
        boolean dialParamFound = false;

        Activity visibleActivity = null;
        SessionStore appStateHolder = SessionStore.getInstance();
        visibleActivity = appStateHolder.getVisibleActivity();

        Logger2.info("CLSDK_ScreenController", "onResume - visible activity = " + visibleActivity);

        if (visibleActivity != null &&
                visibleActivity.getIntent() != null &&
                visibleActivity.getIntent().getExtras() != null) {
            String DIAL_PARAMS_EXTRA = "com.amazon.extra.DIAL_PARAM";
            dialParamFound = visibleActivity.getIntent().getExtras().containsKey(DIAL_PARAMS_EXTRA);
            dialParamString = visibleActivity.getIntent().getStringExtra(DIAL_PARAMS_EXTRA);

            Logger2.notice("CLSDK_MetricsDispat", "contains dial param = " + dialParamFound + " dial param string = " + dialParamString);
            // Removing the extra means a later call on the same intent reports found=false instead
            // of handling the same launch again.
            visibleActivity.getIntent().removeExtra(DIAL_PARAMS_EXTRA);
        }

        if (dialParamFound) {
            Logger2.notice("CLSDK_MetricsDispat", "Found activity with DIAL parameters = " + dialParamString);
            try {
                // Example: a decoded string vzb=abc&x=1 gives the map {vzb:abc, x:1} and dialParam
                // abc. A pair without = throws on param[1]. Because vzb is read only after the
                // loop, the catch then leaves dialParam as NOT_FOUND while found stays true.
                dialParamString = URLDecoder.decode(dialParamString, "UTF-8");
                Map<String, String> dialParamsMap = new HashMap<>();
                String[] params = dialParamString.split("&");
                for (int i = 0; i < params.length; i++) {
                    String[] param = params[i].split("=");
                    dialParamsMap.put(param[0], param[1]);
                }
                if (dialParamsMap.containsKey("vzb")) {
                    dialParam = dialParamsMap.get("vzb");
                }
            } catch (Exception e) {
                Logger2.error("CLSDK_MetricsDispat", "Could not decode DIAL params!");
            }
            Logger2.onDialLaunch();
            Logger2.onDialActivity(visibleActivity);
        }

        DialResult dialParamObject = new DialResult();
        dialParamObject.found = dialParamFound;
        dialParamObject.value = dialParam;

        // One-shot timer: the task runs once after 2000 ms, and the finally cancels the timer so
        // its thread ends even when the task throws.
        final Timer timer = new Timer();
        final MetricsDispatchTask dispatchTask = new MetricsDispatchTask(dialParamObject, 0);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    dispatchTask.run();
                } finally {
                    timer.cancel();
                }
            }
        }, 2000);
    }

    @Override
    public final void onAppInForeground() {
        // Acts only on a change to foreground; the first call after construction also gets
        // through, because inForeground starts false.
        if (!this.inForeground) {
            Logger2.info("CLSDK_ScreenController", "App is in foreground");
            this.inForeground = true;

            if (this.syncController != null) {
                Logger2.info("CLSDK_SyncController", "In onAppInForeground");
                // enabled is set true only by onAppInBackground, so sync is reinitialised only
                // when returning from background. It also needs active mode and the reconnect
                // flag, which defaults to true.
                if (!this.syncController.enabled) {
                    Logger2.debug("CLSDK_SyncController", "IGNORING onAppInForeground because not backgrounded once yet");
                }
                else {
                    if (ConfigManager.getInstance().isActiveMode() && ConfigManager.getInstance().getBoolean("syncModule.shouldReconnectOnForeground", true)) {
                        Logger2.notice("CLSDK_SyncController", "REINITING onAppInForeground");
                        this.syncController.init();
                    }
                }
                // Added whether or not sync was reinitialised; onAppInBackground removes it only
                // when an app adapter is set.
                this.syncController.listeners.add(this.backgroundTask);
            }
        }
    }

    /**
     * Three outcomes. With no active video it posts a type 2 start event carrying the deeplink. A
     * deeplink equal to the current one is ignored. A different one is stored in switchVideoInfo
     * and switchState, and the current video is stopped with 102.
     */
    public final void startVideo(VideoDeeplink VideoDeeplinkInfo, int timeStamp) {
        Logger2.debug("CLSDK_ScreenController", "In start " + VideoDeeplinkInfo);

        AppStateHolderData mParams = (AppStateHolderData) AppContext.getInstance().appState;

        // Without an app adapter, no event is posted at all.
        if (mParams.initDelegate.getAppAdapter() == null) {
            Logger2.warn("CLSDK_ScreenController", "Ignoring start, app adapter is not set!");
            return;
        }

        VideoStatusTracker videoState = this.playbackState;
        if (!videoState.isVideoActive()) {
            EventBus.post(new EventMessage(timeStamp, 2, VideoDeeplinkInfo));
            return;
        }
        if (videoState.currentVideoInfo.equals(VideoDeeplinkInfo)) {
            Logger2.warn("CLSDK_ScreenController", "Ignoring start, same video is already playing");
            return;
        }
        Logger2.info("CLSDK_ScreenController", "Stopping current video before switching to a new one");
        Logger2.debug("a0", String.format("Switching video info to %s @ %d", VideoDeeplinkInfo.url, timeStamp));
        videoState.switchVideoInfo = VideoDeeplinkInfo;
        videoState.switchState = timeStamp;
        this.stopVideo(102);
    }

    /**
     * Posts a type 3 event carrying this controller, but only while a video is active. The int
     * becomes the event's first argument; startVideo passes 102.
     */
    public final void stopVideo(int timeStamp) {
        if (this.playbackState.isVideoActive()) {
            Logger2.debug("CLSDK_ScreenController", "Calling stop");
            EventBus.post(new EventMessage(timeStamp, 3, this));
        }
        else {
            Logger2.warn("CLSDK_ScreenController", "Got stop command when video is not playing!");
        }
    }

    /**
     * Runs only on a change to connected. It submits an IPv6 address fetch under the ConfigManager
     * class lock, then advances the stages through processOnEvent.
     */
    public final void onLanConnected() {
        if (this.lanConnected != true) {
            Logger2.debug("CLSDK_ScreenController", "LAN connected");
            this.lanConnected = true;

            ConfigManager.getInstance();
            Logger2.debug("e", "In Fetch IPv6 Address");
            synchronized (ConfigManager.class) {
                TaskRunner.submit(new Ipv6FetchTask(0));
            }

            this.processOnEvent();
        }
    }

    /**
     * Only a change from connected to disconnected calls disableSdk, so repeated disconnect
     * notices don't use up retries.
     */
    public final void onSyncDisconnected() {
        if (this.syncConnected == true) {
            Logger2.debug("CLSDK_ScreenController", "SYNC disconnected");
            this.syncConnected = false;
            this.disableSdk();
        }
    }

    /**
     * Deactivates the player adapter by passing null to the same three calls that processOnEvent
     * makes with this, then decides which stages to rebuild.
     */
    public final void disableSdk() {
        ((PlayerAdapter) AppContext.getInstance().player).selectTrack(null);
        ((PlayerAdapter) AppContext.getInstance().player).setTrack(null);
        ((PlayerAdapter) AppContext.getInstance().player).removeTrack(null);

        // Losing LAN invalidates config too, so the next processOnEvent fetches config again.
        if (this.lanConnected != true) {
            Logger2.debug("CLSDK_ScreenController", "Disabling Castline Screen SDK (not connected to LAN)!");
            this.configFetched = false;
            this.syncConnected = false;
        }
        if (this.configFetched != true) {
            Logger2.debug("CLSDK_ScreenController", "Disabling Castline Screen SDK (config not fetched)!");
            this.syncConnected = false;
        }
        else if ((this.syncConnected != true) && this.retryCount < this.maxRetries) {
            Logger2.debug("CLSDK_ScreenController", "OnProcessOFF Connecting to sync again");
            this.syncController.init();
            this.retryCount++;
        }
    }

    /**
     * Advances at most one stage per call, based on the flags. It never sets configFetched or
     * syncConnected itself, so reaching the next stage needs another call after those flags
     * change.
     */
    public final void processOnEvent() {
        Logger2.debug("CLSDK_ScreenController", "In ProcessOnEvent LAN=" + this.lanConnected + " Config=" + this.configFetched + " Sync=" + this.syncConnected);

        // A fresh ON event gives disableSdk a full new set of reconnect attempts.
        this.retryCount = 0;

        if (this.lanConnected != true) {
            Logger2.warn("CLSDK_ScreenController", "SHOULD NOT HAPPEN - got ON message when not connected");
        }
        else if ((this.lanConnected == true) && (this.configFetched != true)) {
            Logger2.info("CLSDK_ScreenController", "Fetching config ...");
            ConfigManager configManager = ConfigManager.getInstance();
            // This callback is queued for the end of the fetch; the second ConfigCallback, built
            // around the manager, is the task submitted to run it.
            ConfigCallback callback = new ConfigCallback(this, 2);
            Logger2.debug("e", "In fetchConfigInfo");
            synchronized (ConfigManager.class) {
                configManager.pendingCallbacks.add(callback);
                // Only one config fetch runs at a time; later callers just queue their callback
                if (!configManager.fetchInProgress) {
                    configManager.fetchInProgress = true;
                    TaskRunner.execute(new ConfigCallback(configManager, 0));
                }
            }
        }
        else if ((this.lanConnected == true) && (this.configFetched == true) && (this.syncConnected != true)) {
            Logger2.debug("CLSDK_ScreenController", "Connecting to sync ...");
            this.syncController.init();
        }
        else if ((this.lanConnected == true) && (this.configFetched == true) && (this.syncConnected == true)) {
            Logger2.debug("CLSDK_ScreenController", "Activating SDK ...");
            ((PlayerAdapter) AppContext.getInstance().player).selectTrack(this);
            ((PlayerAdapter) AppContext.getInstance().player).setTrack(this);
            ((PlayerAdapter) AppContext.getInstance().player).removeTrack(this);
        }
    }

    @Override
    public final void onAppInBackground() {
        // Acts only on a change to background.
        if (this.inForeground) {
            Logger2.info("CLSDK_ScreenController", "App is in background");
            this.inForeground = false;

            if (this.syncController != null) {
                SyncController syncController = this.syncController;
                // Sender presence is captured before the sync connection is touched below.
                boolean hasSenders = !syncController.getMembers().isEmpty();
                Logger2.info("CLSDK_ScreenController", "BG: Has senders = " + hasSenders);

                Logger2.info("CLSDK_SyncController", "In onAppInBackground");
                // Marking the controller as backgrounded is what later lets onAppInForeground
                // reinitialise sync.
                syncController.enabled = true;
                syncController.appInBackground = true;
                // In active mode with disconnect-on-background on (default true), the second flag
                // chooses between calling sendOlleh on a live connection and a full disconnect.
                if (ConfigManager.getInstance().isActiveMode() && ConfigManager.getInstance().getBoolean("syncModule.shouldDisconnectOnBackground", true)) {
                    if (ConfigManager.getInstance().getBoolean("syncModule.shouldDisconnectOnBackgroundWithJustOlleh", true)) {
                        if (syncController.syncClient != null && syncController.syncConnected) {
                            syncController.sendOlleh();
                            Logger2.notice("CLSDK_SyncController", "JUST SENDING OLLEH onAppInBackground");
                        }
                    }
                    else {
                        Logger2.notice("CLSDK_SyncController", "DISCONNECTING onAppInBackground");
                        syncController.disconnect();
                    }
                }

                // The dispatcher listener is detached only when an app adapter is set; otherwise
                // it stays attached through background.
                if (((AppStateHolderData) AppContext.getInstance().appState).initDelegate.getAppAdapter() != null) {
                    if (this.syncController != null) {
                        if (hasSenders) {
                            Logger2.notice("CLSDK_AppAdapter", "onSendersInactive");
                        }
                        this.syncController.listeners.remove(this.backgroundTask);
                    }
                }
            }
        }
    }
}
