/*
 * Performs the SDK setup at the inner end of the init delegate chain: onAppInit does nothing and
 * all work happens in onInit. onInit records the execution app state and time, loads local
 * preferences into PlayerConfig, resets the ScreenController's video tracker and flags, and gives
 * it a fresh ConnectionManager. It then picks a URL mode, sets up the config manager if it is not
 * yet initialized, and adds default metrics properties. It also starts SSDP scanning for the id
 * manager. Finally it registers the controller for app state and connectivity changes and acts on
 * local network status.
 */
package app.discovery;

import app.broadcast.DispatchReceiver;

import delegate.AutoplayInfo;

import messaging.MessagePort;

import metrics.MetricsHolder;
import metrics.MetricsKey;

import analytics.MetricsClient;

import app.config.ConfigManager;

import app.ssdp.DeviceInfo;
import network.UrlSettings;

import appconfig.AppConfigHolder;

import appstate.SessionStore;

import player.PlayerConfig;

import registry.AppRegistry;

import ssdp.SsdpSocket;

import tasks.TaskRunner;

import com.ralvonex.ballylive.TvApp;

import logging.Logger2;

import adapter.EventAdapter;

import options.InitOptions;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

public final class InitDelegateCore extends AutoplayInfo {
    /**
     * Set by onInit and returned by getAppAdapter; it stays null until onInit has run.
     */
    public EventAdapter appAdapter;
    /**
     * Filled with the ScreenController singleton on the first onInit and reused on later calls.
     */
    public ScreenController screenController = null;
    public final SessionStore state;

    public InitDelegateCore(InitDelegateState delegateState, SessionStore appState) {
        super(delegateState);
        this.state = appState;
    }

    @Override
    public final EventAdapter getAppAdapter() {
        return this.appAdapter;
    }

    /**
     * Does nothing; all setup is in onInit, so a call that ends here through onAppInit alone
     * changes no state.
     */
    @Override
    public final void onAppInit(TvApp app) {
    }

    @Override
    public final void onInit(TvApp app, EventAdapter adapter, InitOptions options) {
        String modeName = "PRODUCTION";
        Logger2.info("VZBSDK_BelsarioInitDelegate", "Init core impl invoked with application = " + app + ", appId = BELSARIO_APP_ID, appAdapter = " + adapter + ", options = " + options);
        // Record when and in which app state the core init actually ran, next to the trigger
        // values that ForegroundInitDelegate stores.
        MessagePort lifecycleTracker = ((InitDelegateState) this.initState).lifecycleTracker;
        int appState = this.state.getAppState();
        ((InitDelegateState) lifecycleTracker.owner).initExecutionAppState = appState;
        ((InitDelegateState) lifecycleTracker.owner).initExecutionTimeStamp = System.currentTimeMillis();
        // Mode 0 is Context.MODE_PRIVATE. The preferences, and an editor when they exist, are kept
        // in PlayerConfig's static fields.
        SharedPreferences prefs = app.getSharedPreferences("clasp_local_preferences", 0);
        PlayerConfig.preferences = prefs;
        if (prefs != null) {
            PlayerConfig.editor = PlayerConfig.preferences.edit();
        }
        this.appAdapter = adapter;
        if (null == this.screenController) {
            this.screenController = ScreenController.getInstance();
        }
        ScreenController controller = this.screenController;
        Logger2.debug("VZBSDK_ScreenController", "In Screen Controller init");
        // Reset the tracker so a repeated init drops any earlier video info, status, sanitizer and
        // switch state; with currentVideoInfo null, getVideoStatus returns null and setVideoStatus
        // ignores input.
        VideoStatusTracker tracker = controller.videoStatusTracker;
        Logger2.debug("a0", "Resetting current video info");
        tracker.currentVideoInfo = null;
        tracker.videoStatus = null;
        tracker.isSwitching = false;
        tracker.isPending = false;
        tracker.sanitizer = null;
        Logger2.debug("a0", "Resetting switch video info");
        tracker.switchVideoInfo = null;
        tracker.switchState = 0;
        controller.lanConnected = false;
        controller.sessionActive = false;
        controller.deviceConnected = false;
        controller.discoveryStarted = false;
        // SsdpIdManager reads its preferences through ScreenController.getInstance().context
        // further down, so this assignment must come first when this controller is the singleton.
        controller.context = app.getApplicationContext();
        boolean connectionEnabled = options.connectionEnabled;
        ScreenController screenInstance = ScreenController.getInstance();
        SessionStore appStateStore = SessionStore.getInstance();
        // New ConnectionManager with a 12000 ms (12 s) timeout, no session and an empty listener
        // list; enabled is taken from options.connectionEnabled only after every other field is
        // set.
        ConnectionManager manager = new ConnectionManager();
        manager.enabled = false;
        manager.connecting = false;
        manager.connected = false;
        manager.paused = false;
        manager.session = null;
        manager.listeners = new CopyOnWriteArrayList<>();
        manager.stopped = false;
        manager.active = true;
        manager.lastEventTime = 0L;
        manager.timeoutMs = 12000L;
        manager.appStateStore = appStateStore;
        manager.screenController = screenInstance;
        manager.pendingEvent = null;
        manager.connecting = false;
        manager.connected = false;
        manager.enabled = connectionEnabled;
        controller.connectionManager = manager;
        AppRegistry.INSTANCE.init(app);
        int urlMode;
        // URL mode is 1 for production options and 3 otherwise; for example, isProduction false
        // gives 3, which is logged as STAGING.
        if (options.isProduction) {
            urlMode = 1;
        } else {
            urlMode = 3;
        }
        if (!TextUtils.isEmpty(null)) {
            urlMode = 5;
        }
        Logger2.debug("VZBSDK_ScreenController",
                "Initializing config manager without fetch with URLMode="
                .concat(urlMode != 1
                ? urlMode != 2 ? urlMode != 3 ? urlMode != 4 ? urlMode != 5 ? "null" : "PROXY_HOST" : "STAGING_TEST" : "STAGING"
                : "PRODUCTION_TEST" : "PRODUCTION"));
        ConfigManager configManager = ConfigManager.getInstance();
        Context context = controller.context;
        // modeName starts as PRODUCTION for mode 1; a mode outside 1 to 5 would throw a
        // NullPointerException through throw null.
        switch (urlMode) {
            case 1:
                break;
            case 2:
                modeName = "PRODUCTION_TEST";
                break;
            case 3:
                modeName = "STAGING";
                break;
            case 4:
                modeName = "STAGING_TEST";
                break;
            case 5:
                modeName = "PROXY_HOST";
                break;
            default:
                throw null;
        }
        Logger2.debug("e", "Initializing config manager in mode = ".concat(modeName));
        UrlSettings.urlMode = urlMode;
        // Config setup runs only while the config manager reports that it is not initialized, and
        // an existing AppConfigHolder is kept.
        if (!ConfigManager.status.initialized) {
            Logger2.debug("o2.e", "In init");
            PlayerConfig.context = context;
            if (configManager.appConfig == null) {
                configManager.appConfig = new AppConfigHolder(27);
            }
            AppConfigHolder.appId = "BELSARIO_APP_ID";
            AppConfigHolder.context = context;
        }
        boolean metricsEnabled = MetricsAdapter.enabled;
        MetricsClient metricsClient = MetricsHolder.client;
        // Default metrics properties are the SDK version, the Android release and the vendor build
        // version name; a JSONException is logged and does not stop init.
        try {
            JSONObject object = new JSONObject();
            MetricsKey appIdKey = MetricsKey.APP_ID;
            object.put("SCREEN_SDK_VERSION", "4.3.4");
            object.put("SCREEN_OS_VERSION", Build.VERSION.RELEASE);
            String nativeOsVersion;
            try {
                // SystemProperties is a hidden platform class reached by reflection, and any
                // failure here leaves an empty string.
                nativeOsVersion = (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class)
                        .invoke(null, "ro.build.version.name");
            } catch (Exception e) {
                Logger2.log("VZBSDK_Metrics", "Exception while trying to read FireOS version", 5, e);
                nativeOsVersion = "";
            }
            object.put("SCREEN_NATIVE_OS_VERSION", nativeOsVersion);
            metricsClient.addDefaultProperties(object);
        } catch (JSONException e) {
            Logger2.log("VZBSDK_Metrics", "Exception while adding initial default properties", 5, e);
        }
        Logger2.info("VZBSDK_Metrics", "Metrics adapter initialized");
        // The stored device id is null if none was saved; the log reports how many milliseconds
        // passed since startTime.
        Object[] formatArgs = new Object[2];
        SsdpIdManager idManager = SsdpIdManager.getInstance();
        idManager.application = app;
        idManager.listeners = new CopyOnWriteArraySet<>();
        idManager.startTime = System.currentTimeMillis();
        idManager.deviceId = ScreenController.getInstance().context.getSharedPreferences("belsario_ssdp_id_manager", 0).getString("belsario_device_id", null);
        formatArgs[0] = idManager.deviceId;
        formatArgs[1] = System.currentTimeMillis() - idManager.startTime;
        Logger2.info("SSDPIDManager", String.format("Reading initial device id from storage: %s in %dms", formatArgs));
        // The new scanner starts with every started flag false and the id manager's scan listener
        // registered; DIAL discovery is its only search target.
        SsdpScanner scanner = new SsdpScanner();
        scanner.scanTimestamp = -1L;
        scanner.listenStarted = false;
        scanner.searchStarted = false;
        scanner.notifyStarted = false;
        scanner.searchTargets = new ArrayList<>();
        CopyOnWriteArraySet scanListeners = scanner.listeners = new CopyOnWriteArraySet<>();
        idManager.scanner = scanner;
        scanListeners.add(idManager.scanListener);
        idManager.scanner.searchTargets.add("urn:dial-multiscreen-org:service:dial:1");
        SsdpScanner activeScanner = idManager.scanner;
        Logger2.info("q", "Starting scan");
        // Labeled block so that a socket init failure skips starting the scan tasks; the error is
        // only logged and init continues.
        startScan: {
            if (activeScanner.socket == null) {
                SsdpSocket socket = new SsdpSocket();
                socket.closed = false;
                activeScanner.socket = socket;
                try {
                    socket.init();
                } catch (Exception e) {
                    Logger2.log("q", "Failed SSDPSocket init ", 5, e);
                    break startScan;
                }
            }
            // Each task is submitted only when its started flag is false; on the fresh scanner
            // above all three flags are false, so the search (0), notify (2) and listen (1) tasks
            // all start.
            if (!activeScanner.searchStarted) {
                activeScanner.searchTask = TaskRunner.submit(new SsdpTask(activeScanner, 0));
            }
            if (!activeScanner.notifyStarted) {
                activeScanner.notifyTask = TaskRunner.submit(new SsdpTask(activeScanner, 2));
            }
            if (!activeScanner.listenStarted) {
                activeScanner.listenTask = TaskRunner.submit(new SsdpTask(activeScanner, 1));
            }
        }
        // The controller is registered for app state changes, and a DispatchReceiver wrapping it
        // is registered for connectivity change broadcasts.
        SessionStore.getInstance().addListener(controller);
        controller.context.registerReceiver(new DispatchReceiver(controller, 11), new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        // On a local network the controller is told the LAN is connected and init ends; otherwise
        // a controller still flagged as LAN-connected is cleared and disableSdk is called.
        if (DeviceInfo.isOnLocalNetwork()) {
            controller.onLanConnected();
            return;
        }
        if (controller.lanConnected) {
            Logger2.debug("VZBSDK_ScreenController", "LAN disconnected");
            controller.lanConnected = false;
            controller.disableSdk();
        }
    }
}
