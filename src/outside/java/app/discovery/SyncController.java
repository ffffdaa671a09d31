/*
 * Links a screen device to a Pubnub sync channel, acts on the playback and custom-event commands
 * that remote senders publish in the "video" namespace, and answers with hello, olleh and status
 * messages. init checks the config and refuses duplicate starts, then runs SyncChannelConnector on
 * the PlayerHelpers executor or calls startConnection. startConnection either derives a channel
 * name from the external and internal IPs or hands off to SdkConfigConnector. connect builds the
 * NamespaceRouter and ProxyRouteSelector pair, registers this object as the "video" handler,
 * starts the presence monitor and subscribes, and cleanup undoes those steps. The public flags
 * syncConnected and remoteConnected gate every outbound send.
 */
package app.discovery;

import Nb.D;

import adapter.EventAdapter;
import appconfig.AppConfigHolder;
import app.ui.components.EventBus;
import callback.ResultCallback2;
import app.pubnub.sync.MessageHandler;
import app.pubnub.sync.NamespaceRouter;
import app.pubnub.sync.ProxyRouteSelector;
import app.pubnub.sync.SubscribeCallback;
import app.util.DelayedTask;
import app.config.ChannelSpec;
import app.config.ConfigException;
import app.config.ConfigFailureCallback;
import app.config.ConfigManager;
import core.AppContext;
import app.ssdp.DeviceInfo;
import app.holder.CustomEvent;
import app.holder.EventManager;
import logging.Logger2;
import app.json.AppHelpers;
import metrics.MetricsEvent;
import sender.AdStatus;
import sender.SenderInfo;
import sender.SessionInfo;
import sender.VideoDeeplink;
import app.player3.PlayerAdapter;
import popover.WelcomePopover;
import port.MessagePort;
import app.presence.PresenceCheckTask;
import app.presence.PresenceMonitor;
import sessions.SessionStore;
import ads.dispatch.DispatchRunnable;
import ads.dispatch.SwitchTask;
import text.StringUtil;
import app.text.EventUtils;

import android.text.TextUtils;

import androidx.fragment.app.W_2;
import androidx.lifecycle.Z_2;

import com.pubnub.api.Pubnub;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MessageHandler so that connect can put this instance into the router's handler map
 * under "video"; handleMessage is then the single entry point for inbound commands.
 */
public final class SyncController implements MessageHandler {
    /**
     * Channel passed to connect and later unsubscribed by cleanup; it is null before the first
     * connect and after cleanup.
     */
    public String channelName;
    /**
     * handleMessage, startConnection and sendStatus call this controller without a null check, so
     * it must be set before init runs or any message arrives; only sendHello tests it for null.
     */
    public ScreenController screenController;
    /**
     * sendHello asks this store whether the app is in the foreground, which decides which filter
     * setting applies to HELLO UPD.
     */
    public SessionStore session;
    /**
     * Set by connect and cleared by cleanup; init refuses to start while either this or
     * syncConnected is true.
     */
    public boolean initialized;
    public boolean enabled;
    /**
     * Router built by connect; null before connect and after cleanup, and sendOlleh and sendStatus
     * dereference it directly.
     */
    public NamespaceRouter syncSession;
    /**
     * Guard for sendHello, sendOlleh and sendStatus; cleanup and a failed startConnection clear
     * it.
     */
    public boolean syncConnected;
    /**
     * Becomes true on the first named "video" command; until then sendStatus drops every status
     * update.
     */
    public boolean remoteConnected;
    /**
     * Id of the last start_video deeplink that parsed without error.
     */
    public String videoId;
    /**
     * Time in ms of the last command that went through the power-saving rules; starting at 0, the
     * first such message gives a delta equal to the current epoch time, so rule [1] fires for any
     * realistic interval.
     */
    public long lastMessageTime;
    /**
     * While true, the next named "video" command that carries a remoteinfo object triggers the
     * SCREEN_REMOTE_CONNECTED metric.
     */
    public boolean pendingRemoteInfo;
    /**
     * Idle gap in ms after which a new message counts as a returning sender; with 60000 and a
     * previous message at t=0, a command at t=90000 resets power saving and the screen saver.
     */
    public long ruleIntervalMs;
    /**
     * Chooses in startConnection between deriving the channel from device IPs and delegating to
     * SdkConfigConnector.
     */
    public boolean externalIpMode;
    public CopyOnWriteArrayList listeners;

    /**
     * Needs no live session: without one, only initialized and syncConnected are cleared, so it
     * can be called repeatedly.
     */
    public final void cleanup() {
        Logger2.debug("VZBSDK_SyncController", "In Sync cleanup");
        if (syncSession != null) {
            // OLLEH is sent first because sendOlleh needs syncConnected still true and syncSession
            // still wired to the selector.
            if (syncConnected) {
                sendOlleh();
            }
            // Deregister the "video" namespace handler and disconnect from the channel
            NamespaceRouter router = syncSession;
            String subscribedChannel = channelName;
            // Dropping the "video" entry stops the router from delivering further messages to
            // handleMessage.
            router.handlers.remove("video");
            ProxyRouteSelector selector = router.session;
            Logger2.debug("e", "Disconnecting SyncHeaderProcessor");
            // Undoes the selector wiring that connect sets up last, leaving the selector
            // disconnected and without a back reference.
            selector.connected = false;
            selector.router = null;
            Pubnub pubnub = W_2.b;
            // The unsubscribe only runs if connect has already created the client through W_2.U().
            if (pubnub != null) {
                pubnub.unsubscribe(subscribedChannel);
                Logger2.info("BelsarioPubnub", "[" + subscribedChannel + "] UNSUBSCRIBED");
            }
            ((PresenceMonitor) selector.state).stop();
            // With both fields null, getMembers returns an empty list and a later connect starts
            // from scratch.
            syncSession = null;
            channelName = null;
        }
        // These flags are reset even when no session existed, so init's duplicate guard lets a new
        // start through.
        syncConnected = false;
        initialized = false;
    }

    @Override
    public final void handleMessage(JSONObject message) {
        String namespace = AppHelpers.getNamespace(message);
        if (namespace == null) {
            Logger2.warn("VZBSDK_SyncController", "NS should not be null!");
            return;
        }

        if (namespace.equalsIgnoreCase("video")) {
            // A "video" message without a command name is ignored completely and leaves
            // remoteConnected, lastMessageTime and the metric flag as they were.
            if (AppHelpers.getCommandName(message) != null) {
                if (pendingRemoteInfo) {
                    JSONObject remoteInfo = message.optJSONObject("remoteinfo");
                    if (remoteInfo != null) {
                        Logger2.debug("VZBSDK_SyncController",
                                "Received REMOTE INFO " + remoteInfo);
                        // Stays empty if the config throws, and an empty address is reported as
                        // "UNKNOWN" in the metric.
                        String ipv6Address = "";
                        try {
                            ipv6Address = ConfigManager.getInstance().getIpv6Address();
                        } catch (ConfigException ignored) {
                        }
                        // If default metric properties are not set yet, pendingRemoteInfo stays
                        // true, so a later message carrying remoteinfo tries again.
                        if (!Metrics2.defaultPropertiesSet) {
                            Logger2.warn("VZBSDK_Metrics",
                                    "tackScreenRemoteConnected event ignored. Default properties not yet set");
                        } else {
                            try {
                                JSONObject remoteConnectedInfo = new JSONObject();
                                remoteConnectedInfo.put("CONNECTED_REMOTE", remoteInfo);
                                remoteConnectedInfo.put("IPV6_ADDRESS",
                                        TextUtils.isEmpty(ipv6Address) ? "UNKNOWN" : ipv6Address);
                                Metrics2.logEvent(MetricsEvent.SCREEN_REMOTE_CONNECTED, remoteConnectedInfo);
                                Logger2.debug("VZBSDK_Metrics", "trackScreenRemoteConnected");
                            } catch (JSONException e) {
                                Logger2.log("VZBSDK_Metrics",
                                        "Exception while preparing and firing SCREEN_REMOTE_CONNECTED event", 5, e);
                            }
                            // Cleared even when building the payload threw, so once properties are
                            // set the metric is attempted at most once until the flag is set
                            // again.
                            pendingRemoteInfo = false;
                        }
                    }
                }

                // Any named command marks a remote as present, and from then on sendStatus is
                // allowed to publish.
                remoteConnected = true;
                String commandName = AppHelpers.getCommandName(message);
                String commandType = AppHelpers.getCommandType(message);

                // Check if EXIT
                boolean isExitCommand = "exit".equalsIgnoreCase(commandName);
                ScreenController sc = screenController;

                // Reset Power Savings, except for EXIT and for HELLO rsp/int handshakes
                if (!isExitCommand
                        && (!"hello".equalsIgnoreCase(commandName)
                        || !"rsp".equalsIgnoreCase(commandType) && !"int".equalsIgnoreCase(commandType))) {
                    boolean shouldReset;
                    boolean shouldResetScreenSaver;
                    // Rule [0]: a sender that flags a new session forces both resets.
                    if (message.optBoolean("NEW_ID_SS", false)) {
                        Logger2.debug("SyncController-PowerAndScreenSaver", "[0] RULE INVOKED: Detected a new sender session");
                        shouldReset = true;
                        shouldResetScreenSaver = true;
                    } else {
                        shouldReset = false;
                        shouldResetScreenSaver = false;
                    }
                    // Rule [1]: with interval 30000, a previous message at 10000 and now at 50000,
                    // the delta of 40000 exceeds the interval and both resets are chosen.
                    long now = Calendar.getInstance().getTimeInMillis();
                    long deltaTime = now - lastMessageTime;
                    long interval = ruleIntervalMs;
                    if (deltaTime > interval) {
                        Logger2.debug("SyncController-PowerAndScreenSaver", "[1] RULE INVOKED: Detected a sender after seconds=" + interval);
                        shouldReset = true;
                        shouldResetScreenSaver = true;
                    }
                    // store the last message time
                    lastMessageTime = now;

                    if ("start_video".equalsIgnoreCase(commandName)) {
                        Logger2.debug("SyncController-PowerAndScreenSaver", "[2] RULE INVOKED: Detected start video.");
                        shouldReset = true;
                        shouldResetScreenSaver = true;
                    }

                    // Rule [3]: every non-HELLO command resets the screen saver, while power
                    // saving is also reset only in active mode with
                    // syncModule.shouldDisconnectOnBackground, which defaults to true.
                    if (!"hello".equalsIgnoreCase(commandName)) {
                        Logger2.debug("SyncController-PowerAndScreenSaver", "[3] RULE INVOKED: Detected non hello message.");
                        if (ConfigManager.getInstance().isActiveMode()) {
                            shouldResetScreenSaver = true;
                            if (ConfigManager.getInstance().getBoolean("syncModule.shouldDisconnectOnBackground", true)) {
                                shouldReset = true;
                            }
                        } else {
                            shouldResetScreenSaver = true;
                        }
                    }

                    // The two resets are chosen independently, so a command can reset the screen
                    // saver without resetting power saving.
                    if (shouldReset) {
                        Logger2.resetPowerSaving();
                    }

                    if (shouldResetScreenSaver) {
                        Logger2.resetScreenSaver(sc.context);
                    }
                }

                // Handshake: an int HELLO is answered with req and a req HELLO with rsp, and both
                // return at once; rsp and upd HELLOs fall through and match no branch below, so
                // nothing more happens.
                if (commandName.equalsIgnoreCase("hello")) {
                    Logger2.debug("VZBSDK_SyncController", "Received HELLO command");
                    String type = AppHelpers.getCommandType(message);
                    if (type != null) {
                        if (type.equalsIgnoreCase("int")) {
                            sendHello("req");
                            return;
                        }
                        if (type.equalsIgnoreCase("req")) {
                            sendHello("rsp");
                            return;
                        }
                    }
                }

                if (commandName.equalsIgnoreCase("start_video")) {
                    Logger2.debug("VZBSDK_SyncController", "Received START VIDEO command: " + message.toString());
                    // Fields missing from vinfo or vinfoext keep their defaults; a present key of
                    // the wrong type makes getJSONObject, getString or getBoolean throw, and the
                    // catch below then nulls the deeplink so no video starts.
                    VideoDeeplink videoDeeplink = new VideoDeeplink();
                    try {
                        if (message.has("vinfo")) {
                            JSONObject videoInfo = message.getJSONObject("vinfo");
                            if (videoInfo.has("id")) {
                                videoDeeplink.id = videoInfo.getString("id");
                            }
                            if (videoInfo.has("url")) {
                                videoDeeplink.url = videoInfo.getString("url");
                            }
                            if (videoInfo.has("islive")) {
                                videoDeeplink.isLive = videoInfo.getBoolean("islive");
                            }
                            if (videoInfo.has("deeplink")) {
                                videoDeeplink.deeplink = videoInfo.optString("deeplink");
                            }
                        }
                        if (message.has("vinfoext")) {
                            JSONObject videoInfoExt = message.getJSONObject("vinfoext");
                            if (videoInfoExt.has("title")) {
                                videoDeeplink.title = videoInfoExt.getString("title");
                            }
                            if (videoInfoExt.has("desc")) {
                                videoDeeplink.description = videoInfoExt.getString("desc");
                            }
                            if (videoInfoExt.has("imgurl")) {
                                videoDeeplink.imageUrl = videoInfoExt.getString("imgurl");
                            }
                            if (videoInfoExt.has("isdvrsupported")) {
                                videoDeeplink.isDvrSupported = videoInfoExt.getBoolean("isdvrsupported");
                            }
                            videoInfoExt.has("cuepoints");
                            if (videoInfoExt.has("custommetadata")) {
                                JSONObject customMetadata = videoInfoExt.optJSONObject("custommetadata");
                                if (customMetadata != null) {
                                    videoDeeplink.customMetadata = customMetadata;
                                }
                            }
                            if (videoInfoExt.has("protocoltype")) {
                                videoDeeplink.protocolType = videoInfoExt.getString("protocoltype");
                            }
                            if (videoInfoExt.has("drmtype")) {
                                videoDeeplink.drmType = videoInfoExt.getString("drmtype");
                            }
                            if (videoInfoExt.has("drmlicenseurl")) {
                                videoDeeplink.drmLicenseUrl = videoInfoExt.getString("drmlicenseurl");
                            }
                            if (videoInfoExt.has("drmcustomdata")) {
                                videoDeeplink.drmCustomData = videoInfoExt.getString("drmcustomdata");
                            }
                            if (videoInfoExt.has("customstreaminfo")) {
                                JSONObject customStreamInfo = videoInfoExt.optJSONObject("customstreaminfo");
                                if (customStreamInfo != null) {
                                    videoDeeplink.customStreamInfo = customStreamInfo;
                                }
                            }
                        }
                    } catch (Exception exception) {
                        Logger2.warn("x", exception.getLocalizedMessage());
                        videoDeeplink = null;
                    }
                    if (videoDeeplink != null) {
                        Logger2.debug("x", videoDeeplink.toString());
                    }

                    // Position comes from cmd.param: "NONE" gives 0, "1500" gives 1500, and a
                    // missing cmd gives "", which Integer.valueOf rejects, so the catch logs a
                    // warning and the value stays 0.
                    int seekPosition = 0;
                    // start_video command has video position in cmd.param
                    JSONObject cmd = message.optJSONObject("cmd");
                    String paramStr = "";
                    if (cmd != null) {
                        paramStr = cmd.optString("param");
                    }
                    if (paramStr != null && !paramStr.equalsIgnoreCase("NONE")) {
                        try {
                            seekPosition = Integer.valueOf(paramStr);
                        } catch (Exception exception2) {
                            Logger2.warn("VZBSDK_SyncController", "Error reading start_video position. " + exception2.getMessage());
                            seekPosition = 0;
                        }
                    }
                    Logger2.debug("VZBSDK_SyncController", "Start position = " + seekPosition);
                    // videoId and startVideo change only when parsing succeeded; the seek position
                    // is computed even when the deeplink is discarded.
                    if (videoDeeplink != null) {
                        videoId = videoDeeplink.id;
                        screenController.startVideo(videoDeeplink, seekPosition);
                    }
                } else if (commandName.equalsIgnoreCase("stop")) {
                    Logger2.debug("VZBSDK_SyncController", "Received STOP command");
                    // optString yields "" rather than null for a missing key, so the switch below
                    // cannot hit a null string.
                    JSONObject cmd = message.optJSONObject("cmd");
                    String paramStr = "";
                    if (cmd != null) {
                        paramStr = cmd.optString("param");
                    }
                    char c;
                    // Maps param to a stop code in two steps: stop_implicit gives 102,
                    // stop_by_user gives 101, and any other value, including "", gives -1.
                    switch (paramStr) {
                        case "stop_implicit":
                            c = 0;
                            break;
                        case "stop_by_user":
                            c = 1;
                            break;
                        default:
                            c = 65535;
                    }
                    int code = -1;
                    switch (c) {
                        case 0:
                            code = 102;
                            break;
                        case 1:
                            code = 101;
                            break;
                    }
                    screenController.stopVideo(code);
                } else if (commandName.equalsIgnoreCase("play")) {
                    Logger2.debug("VZBSDK_SyncController", "Received PLAY command");
                    VideoStatusTracker playbackState = screenController.playbackState;
                    // PLAY posts its task only when the current video status reports state 5; in
                    // any other state, or with no status, the command is dropped.
                    if (playbackState.getVideoStatus() != null && playbackState.getVideoStatus().state == 5) {
                        DelayedTask delayedTask = new DelayedTask(3);
                        EventBus.post(delayedTask);
                    }
                } else if (commandName.equalsIgnoreCase("pause")) {
                    Logger2.debug("VZBSDK_SyncController", "Received PAUSE command");
                    VideoStatusTracker playbackState = screenController.playbackState;
                    // PAUSE posts only from state 2 or 6, mirroring the single state that PLAY
                    // accepts.
                    if (playbackState.getVideoStatus() != null
                            && (playbackState.getVideoStatus().state == 2
                            || playbackState.getVideoStatus().state == 6)) {
                        DelayedTask pauseTask = new DelayedTask(4);
                        EventBus.post(pauseTask);
                    }
                } else if (commandName.equalsIgnoreCase("seek")) {
                    Logger2.debug("VZBSDK_SyncController", "Received SEEK command");
                    JSONObject cmd = message.optJSONObject("cmd");
                    String paramStr = "";
                    if (cmd != null) {
                        paramStr = cmd.optString("param");
                    }
                    // A param that fails to parse ends handleMessage without action; a missing cmd
                    // gives "", which also fails and returns.
                    if (paramStr != null && !paramStr.equalsIgnoreCase("NONE")) {
                        int position;
                        try {
                            position = Integer.valueOf(paramStr);
                        } catch (NumberFormatException exception4) {
                            Logger2.warn("VZBSDK_SyncController", "Error reading seek position. " + exception4.getMessage());
                            return;
                        }
                        Logger2.debug("VZBSDK_SyncController", "Seek position = " + position);
                        VideoStatusTracker playbackState = screenController.playbackState;
                        // A seek is posted only when a video is active, the target lies within [0,
                        // duration], a player adapter exists and the state is 5, 6 or 2; with
                        // duration 600, a param of "700" is silently ignored.
                        if (playbackState.isVideoActive() && position >= 0
                                && position <= playbackState.getVideoStatus().duration
                                && (PlayerAdapter) AppContext.getInstance().playerAdapter != null) {
                            int state = playbackState.getVideoStatus().state;
                            if (state != 5 && playbackState.getVideoStatus().state != 6 && playbackState.getVideoStatus().state != 2) {
                                Logger2.verbose("VZBSDK_ScreenController", "Ignoring seek due to wrong state!");
                            } else {
                                SeekEvent seekTask = new SeekEvent(position);
                                EventBus.post(seekTask);
                            }
                        }
                    }
                } else if (commandName.equalsIgnoreCase("status")) {
                    Logger2.debug("VZBSDK_SyncController", "Received STATUS command");
                    // STATUS causes no reply here; outbound status goes through sendStatus.
                    screenController.getClass();
                } else if (commandName.equalsIgnoreCase("vol_up")) {
                    Logger2.debug("VZBSDK_SyncController", "Received VOL_UP command");
                    screenController.getClass();
                    // Volume and mute tasks are posted whatever the playback state: 5 for VOL_UP,
                    // 6 for VOL_DOWN and 2 for MUTE.
                    DelayedTask volUpTask = new DelayedTask(5);
                    EventBus.post(volUpTask);
                } else if (commandName.equalsIgnoreCase("vol_down")) {
                    Logger2.debug("VZBSDK_SyncController", "Received VOL_DOWN command");
                    screenController.getClass();
                    DelayedTask volDownTask = new DelayedTask(6);
                    EventBus.post(volDownTask);
                } else if (commandName.equalsIgnoreCase("mute")) {
                    Logger2.debug("VZBSDK_SyncController", "Received MUTE command");
                    screenController.getClass();
                    DelayedTask muteTask = new DelayedTask(2);
                    EventBus.post(muteTask);
                } else if (commandName.equalsIgnoreCase("event")) {
                    CustomEvent customEvent = null;
                    Logger2.debug("VZBSDK_SyncController", "Received EVENT command: " + message);
                    try {
                        // Without einfo, customEvent stays null and nothing further happens; with
                        // einfo, any exception below discards the whole event.
                        JSONObject eInfo = message.optJSONObject("einfo");
                        if (eInfo != null) {
                            customEvent = new CustomEvent(27, false);
                            customEvent.type = null;
                            customEvent.data = null;
                            customEvent.sender = null;
                            try {
                                customEvent.type = eInfo.optString("type", null);
                                customEvent.data = eInfo.optJSONObject("data");
                            } catch (Exception exception) {
                                Logger2.warn("CustomEvent", "Failed to parse JSONObject=" + eInfo.toString());
                            }
                            // Sender details come from remoteinfo when present; each missing key
                            // becomes an empty string through optString.
                            JSONObject remoteInfo = message.optJSONObject("remoteinfo");
                            if (remoteInfo != null) {
                                String friendlyName = remoteInfo.optString("REMOTE_FRIENDLY_NAME");
                                String deviceId = remoteInfo.optString("REMOTE_DEVICE_ID");
                                String deviceType = remoteInfo.optString("REMOTE_DEVICE_TYPE");
                                String networkSessionId = remoteInfo.optString("REMOTE_NETWORK_SESSION_ID");
                                customEvent.sender = new SenderInfo(friendlyName, deviceId, deviceType, networkSessionId);
                            }
                        }
                    } catch (Exception exception3) {
                        Logger2.log("x",
                                "Exception occurred while reading CustomEvent from sync message body",
                                5, exception3);
                        customEvent = null;
                    }

                    if (customEvent != null) {
                        screenController.getClass();
                        Logger2.info("VZBSDK_ScreenController", "Received custom event = " + customEvent.toString());

                        // A sign-in event is also handled locally, with a welcome popover and a
                        // metric, before it goes on to the event manager like any other custom
                        // event.
                        if (((String) customEvent.type) != null
                                && ((String) customEvent.type).equalsIgnoreCase("tv.belsario.homesign.signin")) {
                            JSONObject eventData = (JSONObject) customEvent.data;

                            String userId = null;
                            String userLogin = null;
                            String userFullName = null;
                            JSONObject userAuthInfo = null;

                            if (eventData != null) {
                                userAuthInfo = eventData.optJSONObject("authInfo");
                            }
                            // Each field that authInfo lacks becomes "", but if there is no
                            // authInfo at all, all three stay null.
                            if (userAuthInfo != null) {
                                try {
                                    userId = userAuthInfo.optString("userId");
                                    userLogin = userAuthInfo.optString("userLogin");
                                    userFullName = userAuthInfo.optString("userFullName");
                                    userAuthInfo.optString("accessToken");
                                    userAuthInfo.optString("refreshToken");
                                } catch (Exception exception) {
                                    Logger2.warn("VZBSDK_SigninEvent",
                                            "Failed to parse userAuthInfo json =" + userAuthInfo.toString());
                                }
                            }
                            Logger2.info("VZBSDK_ScreenController", "Invoking welcome popover!");
                            // Creates the popover singleton on demand, with an empty map from user
                            // label to the time it was last shown.
                            if (WelcomePopover.instance == null) {
                                WelcomePopover newPopover = new WelcomePopover();
                                newPopover.userShowTimes = new HashMap<>();
                                WelcomePopover.instance = newPopover;
                            }
                            WelcomePopover welcomePopover = WelcomePopover.instance;
                            welcomePopover.getClass();
                            StringBuilder sb2 = new StringBuilder();
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append("Signin event = SigninEvent [ id=");
                            stringBuilder.append(userId);
                            stringBuilder.append(" login=");
                            stringBuilder.append(userLogin);
                            stringBuilder.append(" fullname=");
                            stringBuilder.append(userFullName);
                            stringBuilder.append("]");
                            sb2.append(stringBuilder.toString());
                            Logger2.verbose("VZBSDK_WelcomePopover", sb2.toString());
                            // Prefers the full name and falls back to the login; for example, full
                            // name "" and login "user1" give "user1", and if both are empty no
                            // popover is posted.
                            String userLabel = TextUtils.isEmpty(userFullName) ? userLogin : userFullName;
                            if (TextUtils.isEmpty(userLabel)) {
                                Logger2.debug("VZBSDK_WelcomePopover",
                                        "Empty user label");
                            } else {
                                Logger2.verbose("VZBSDK_WelcomePopover", "User label = " + userLabel);
                                // A known label is shown again only if the current session started
                                // after its last show; shown at t=1000 with a session start of
                                // 500, it is suppressed, and after a new session starting at 2000
                                // it is shown and the time updated.
                                if (welcomePopover.userShowTimes.containsKey(userLabel)) {
                                    SessionStore sessionStore = SessionStore.getInstance();
                                    if (sessionStore.currentSession.startTime > (Long) welcomePopover.userShowTimes.get(userLabel)) {
                                        long time = Calendar.getInstance().getTimeInMillis();
                                        welcomePopover.userShowTimes.put(userLabel, time);
                                        DispatchRunnable dispatchRunnable = new DispatchRunnable(userLabel, 13);
                                        EventBus.post(dispatchRunnable);
                                    }
                                } else {
                                    long time = Calendar.getInstance().getTimeInMillis();
                                    welcomePopover.userShowTimes.put(userLabel, time);
                                    DispatchRunnable dispatchRunnable = new DispatchRunnable(userLabel, 13);
                                    EventBus.post(dispatchRunnable);
                                }
                            }

                            // IPv6 address
                            String ipv6Address = "";
                            try {
                                ipv6Address = ConfigManager.getInstance().getIpv6Address();
                            } catch (ConfigException unused) {
                            }

                            try {
                                JSONObject screenSigninInfo = new JSONObject();
                                screenSigninInfo.put("USER_ID",
                                        userId == null ? "" : userId);
                                screenSigninInfo.put("USER_LOGIN",
                                        userLogin == null ? "" : userLogin);
                                screenSigninInfo.put("USER_FULLNAME",
                                        userLogin == null ? "" : userFullName);
                                screenSigninInfo.put("IPV6_ADDRESS",
                                        TextUtils.isEmpty(ipv6Address) ? "UNKNOWN" : ipv6Address);
                                Metrics2.logEvent(MetricsEvent.SCREEN_TV_SIGNIN,
                                        screenSigninInfo);
                                Logger2.debug("VZBSDK_Metrics", "trackScreenTVSignin");
                            } catch (JSONException e) {
                                Logger2.log("VZBSDK_Metrics",
                                        "Exception while preparing and firing SCREEN_TV_SIGNIN event",
                                        5, e);
                            }
                        }

                        // pass the event to the event manager
                        EventManager eventManager = (EventManager) AppContext.getInstance().eventManager;
                        eventManager.getClass();
                        Logger2.debug("VZBSDK_EventManager",
                                "onEvent invoked with event = " + customEvent);
                        D result;
                        // Handlers are looked up by the event's type string; with no set for that
                        // type, result stays null and the event goes to the app adapter, while an
                        // empty set gives a non-null result and the adapter is skipped.
                        Set set = (Set) ((HashMap) eventManager.handlers).get((String) customEvent.type);
                        if (set != null) {
                            Iterator iterator = set.iterator();
                            if (iterator.hasNext()) {
                                if (iterator.next() == null) {
                                    Logger2.debug("VZBSDK_EventManager", "onEvent - propagating onEvent to handler = null");
                                    throw new NullPointerException();
                                }
                                throw new ClassCastException();
                            }
                            result = D.a;
                        } else {
                            result = null;
                        }
                        // Without a handler set for this event type, the app adapter receives the event
                        if (result == null) {
                            Logger2.debug("VZBSDK_EventManager",
                                    "onEvent - propagating onEvent to app adapter = "
                                            + (EventAdapter) eventManager.appAdapter);
                            // Delivery to the app adapter is posted to the event bus as a task
                            // rather than called directly.
                            SwitchTask switchTask = new SwitchTask(24, eventManager, customEvent);
                            EventBus.post(switchTask);
                        }
                    }
                }
            }
            return;
        }

        // Reached only for a namespace other than "video", since the "video" branch always returns
        // at its end.
        Logger2.warn("VZBSDK_SyncController", "Shouldn't be here - unknown NS type ".concat(namespace));
    }

    /**
     * Builds the router and selector, registers this object for "video", starts presence polling
     * and subscribes; initialized is set before the subscribe is attempted, so it stays true even
     * if subscribing fails, until cleanup runs.
     */
    public final void connect(String sessionId) {
        channelName = sessionId;
        // The dispatcher, built with a reference back to this controller, is what the new selector
        // is constructed with.
        EventDispatcher dispatcher = new EventDispatcher(SyncController.this, 1);
        NamespaceRouter proxy = new NamespaceRouter();
        ProxyRouteSelector selector = new ProxyRouteSelector(dispatcher);
        proxy.session = selector;
        HashMap<String, MessageHandler> handlers = new HashMap<String, MessageHandler>();
        proxy.handlers = handlers;
        syncSession = proxy;
        initialized = true;
        String videoNamespace = "video";
        // This port and the selector go into the object that is wrapped by the SubscribeCallback
        // below.
        MessagePort connection = new MessagePort(SyncController.this, 20);
        handlers.put(videoNamespace, this);

        Logger2.info("e", "Calling registerChannelHandler");
        // The same monitor that cleanup stops and getMembers reads.
        PresenceMonitor presenceMonitor = (PresenceMonitor) selector.state;

        // The lock keeps two callers from both starting it; an already running monitor is left
        // untouched.
        synchronized (presenceMonitor) {
            if (presenceMonitor.running) {
                Logger2.warn("PresenceMonitor", "Monitor already started");
            } else {
                Logger2.debug("PresenceMonitor", "[STRT]");
                presenceMonitor.running = true;
                ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
                presenceMonitor.executor = executor;
                if (executor != null) {
                    // PresenceCheckTask runs on its own single-thread scheduler, first after 1000
                    // ms and then 1000 ms after each run ends.
                    presenceMonitor.checkFuture = executor.scheduleWithFixedDelay(new PresenceCheckTask(presenceMonitor, 0),
                            1000L, 1000L, TimeUnit.MILLISECONDS);
                } else {
                    presenceMonitor.checkFuture = null;
                }
            }
        }

        androidx.media3.exoplayer.source.c_2 channelResult =
                new androidx.media3.exoplayer.source.c_2(selector, sessionId, connection, 5);

        // The client is created on demand, because the log lines and the subscribe below
        // dereference W_2.b.
        if (W_2.b == null) {
            W_2.U();
        }
        Logger2.debug("BelsarioPubnub", "\n-------------------------------------");
        Logger2.debug("BelsarioPubnub", "Subscribing to Pubnub");
        Logger2.debug("BelsarioPubnub", "-------------------------------------");
        Logger2.debug("BelsarioPubnub", "Pubnub subscribe channel           = " + sessionId);
        Logger2.debug("BelsarioPubnub", "Pubnub subscribe max retries       =" + W_2.b.getMaxRetries());
        Logger2.debug("BelsarioPubnub", "Pubnub subscribe retry interval    =" + W_2.b.getRetryInterval());
        Logger2.debug("BelsarioPubnub", "Pubnub subscribe timeout           =" + W_2.b.getSubscribeTimeout());
        Logger2.debug("BelsarioPubnub", "Pubnub subscribe resumeOnReconnect =" + W_2.b.getResumeOnReconnect());
        Logger2.debug("BelsarioPubnub", "-------------------------------------");
        // Any exception from subscribe is swallowed, so connect still finishes and the router
        // wiring below still happens.
        try {
            W_2.b.subscribe(sessionId, new SubscribeCallback(channelResult, proxy.session));
        } catch (Exception exception2) {
            // pass
        }
        // Set last, after the subscribe attempt; cleanup resets it to null when disconnecting.
        selector.router = proxy;
    }

    /**
     * helloType is one of "req", "rsp" or "upd" in the calls shown here; it does nothing unless
     * syncConnected is true, and it reads playback data from the ScreenController singleton while
     * the send guard below checks the instance field.
     */
    public final void sendHello(final String helloType) {
        if (!syncConnected) {
            Logger2.warn("VZBSDK_SyncController",
                    "Calling send hello when isSyncConnected is false!");
            return;
        }
        ConfigManager.getInstance().getClass();
        JSONObject helloResponse = AppHelpers.buildCommand("hello", helloType, DeviceInfo.deviceId());
        ConfigManager.getInstance().getClass();
        String deviceId = DeviceInfo.deviceId();
        String vipValue = "false";
        // With a video active, the message carries vstatus, vinfo and vinfoext, and vip is
        // reported as "true".
        if (ScreenController.getInstance().playbackState.isVideoActive()) {
            AppHelpers.putVStatus(helloResponse, ScreenController.getInstance().playbackState.getVideoStatus());
            AppHelpers.putVInfo(helloResponse, ScreenController.getInstance().playbackState.videoInfo);
            AppHelpers.putVInfoExt(helloResponse, ScreenController.getInstance().playbackState.videoInfo);
            vipValue = "true";
        }

        // Add VIP status to JSON body
        try {
            JSONObject helloStatus = new JSONObject();
            helloStatus.put("id", deviceId);
            helloStatus.put("type", "SCREEN");
            helloStatus.put("vip", vipValue);
            helloResponse.put("hstatus", helloStatus);
        } catch (Exception ignored) {
        }

        Logger2.debug("VZBSDK_SyncController", "Sending HELLO with type = ".concat(helloType));

        // Only "upd" sets this flag, which is passed as the first argument of sendFirstCommand.
        boolean isUpdateType = helloType.equalsIgnoreCase("upd");
        ConfigFailureCallback proxyCallback = new ConfigFailureCallback(3);
        // Nothing is sent if the controller field is null or the built message has no command
        // name; session must be non-null once past this check.
        if (screenController != null) {
            String commandName = AppHelpers.getCommandName(helloResponse);
            if (commandName != null) {
                boolean inForeground = session.isInForeground();
                boolean isHelloCommand = commandName.equalsIgnoreCase("hello");
                // Only HELLO UPD is ever filtered, and only in active mode; the foreground setting
                // defaults to false and the background one to true, so with neither setting
                // present a backgrounded active screen drops UPD while req and rsp always go out.
                if (inForeground) {
                    if (isHelloCommand) {
                        String type = AppHelpers.getCommandType(helloResponse);
                        if (type != null && type.equalsIgnoreCase("upd")) {
                            Logger2.debug("VZBSDK_SyncController",
                                    "Trying to send HELLO UPD while in foreground");
                            if (ConfigManager.getInstance().isActiveMode() &&
                                    ConfigManager.getInstance().getBoolean("syncModule.shouldFilterHelloUpdateOnForeground", false)) {
                                Logger2.warn("VZBSDK_SyncController",
                                        "Filtering HELLO UPD while in foreground");
                                return;
                            }
                        }
                    }
                    syncSession.sendFirstCommand(isUpdateType, helloResponse, proxyCallback);
                } else {
                    if (isHelloCommand) {
                        String type = AppHelpers.getCommandType(helloResponse);
                        if (type != null && type.equalsIgnoreCase("upd")) {
                            Logger2.debug("VZBSDK_SyncController",
                                    "Trying to send HELLO UPD while in background");
                            if (ConfigManager.getInstance().isActiveMode() &&
                                    ConfigManager.getInstance().getBoolean("syncModule.shouldFilterHelloUpdateOnBackground", true)) {
                                Logger2.warn("VZBSDK_SyncController",
                                        "Filtering HELLO UPD while in background");
                                return;
                            }
                        }
                    }
                    syncSession.sendFirstCommand(isUpdateType, helloResponse, proxyCallback);
                }
            }
        }
    }

    /**
     * Each guard returns early in order: the config must be in active mode, and neither
     * initialized nor syncConnected may be set; only then does it clean up and pick a connection
     * path.
     */
    public final void init() {
        Logger2.debug("VZBSDK_SyncController", "In Sync init");
        if (!ConfigManager.getInstance().isActiveMode()) {
            Logger2.warn("VZBSDK_SyncController", "CONFIG not initialized");
            return;
        }

        if (initialized || syncConnected) {
            Logger2.warn("VZBSDK_SyncController", "IGNORING duplicate init");
            return;
        }

        // Both flags are false at this point, so cleanup can only remove a session left behind in
        // syncSession and then reset the flags.
        cleanup();

        // The channel spec is read only when configDb exists; with a spec, SyncChannelConnector
        // runs on the PlayerHelpers executor, and otherwise startConnection runs on the calling
        // thread.
        ChannelSpec sdkConfig = null;
        if (ConfigManager.getInstance().configDb != null) {
            sdkConfig = AppConfigHolder.channelSpec;
        }

        if (sdkConfig != null) {
            SyncChannelConnector connector = new SyncChannelConnector(SyncController.this, sdkConfig);
            PlayerHelpers.getInstance().execute(connector);
        } else {
            startConnection();
        }
    }

    /**
     * Both failure paths clear syncConnected and notify the controller through onSyncDisconnected
     * instead of throwing.
     */
    public final void startConnection() {
        ScreenController screenController = SyncController.this.screenController;

        String configApiKey = ConfigManager.getInstance().getAppIdWithoutVersion();
        ConfigManager.getInstance().getClass();
        String deviceType = DeviceInfo.deviceType().toString();

        if (externalIpMode) {
            String externalIp;
            try {
                // The value from getApiKey is used as the external IP and must pass the IPv4 check
                // below together with the internal address.
                externalIp = ConfigManager.getInstance().getApiKey();
            } catch (Exception e) {
                Logger2.error("VZBSDK_SyncController",
                        "External IP address fetch failed!");
                syncConnected = false;
                screenController.onSyncDisconnected();
                return;
            }
            ConfigManager.getInstance().getClass();
            String internalIp = Z_2.q();
            if (!DeviceInfo.isValidIpv4(externalIp) || !DeviceInfo.isValidIpv4(internalIp)) {
                Logger2.error("VZBSDK_SyncController",
                        "Invalid IP \u2014 extIP=[" + externalIp + "] intIP=[" + internalIp + "] \u2014 not connecting");
                syncConnected = false;
                screenController.onSyncDisconnected();
                return;
            }
            // The rendezvous string combines the external IP, ":" and the internal IP, and the
            // channel is md5Channel of app id, device type and that string, so screens with the
            // same address pair derive the same channel.
            String rendezvous = StringUtil.join(externalIp, ":", internalIp);
            ConfigManager.getInstance().getClass();
            String md5Hash = ConfigManager.md5Channel(configApiKey, deviceType, rendezvous);
            Logger2.info("VZBSDK_SyncController",
                    "Using SDK CONFIG with Device IP\n" +
                    "appId      = " + configApiKey + "\n" +
                    "deviceType = " + deviceType + "\n" +
                    "rendezvous = " + rendezvous + "\n" +
                    "channel    = " + md5Hash + "\n");
            connect(md5Hash);
        } else {
            // Without external IP mode, the channel choice is left to SdkConfigConnector, which
            // runs on the PlayerHelpers executor with the app id and device type.
            SdkConfigConnector sdkConfigConnector = new SdkConfigConnector(SyncController.this, configApiKey, deviceType);
            PlayerHelpers.getInstance().execute(sdkConfigConnector);
        }
    }

    /**
     * Returns a new empty list when there is no session; otherwise it returns the presence
     * monitor's list, which is also read once for the log line.
     */
    public final ArrayList getMembers() {
        ArrayList members = new ArrayList<>();
        NamespaceRouter router = syncSession;
        if (router != null) {
            PresenceMonitor presenceMonitor = (PresenceMonitor) router.session.state;
            Logger2.debug("e", "getMembers size = " + presenceMonitor.getMembers().size());
            members = presenceMonitor.getMembers();
        }
        return members;
    }

    /**
     * Built like a HELLO but always of type "upd", and with vstatus and vinfoext but no vinfo; it
     * skips the foreground filtering and needs syncSession non-null, which holds when cleanup
     * calls it.
     */
    public final void sendOlleh() {
        String string2 = "false";
        if (!syncConnected) {
            Logger2.warn("VZBSDK_SyncController",
                    "Calling send olleh when isSyncConnected is false!");
            return;
        }

        ConfigManager.getInstance().getClass();
        JSONObject ollehResponse = AppHelpers.buildCommand("olleh", "upd", DeviceInfo.deviceId());
        ConfigManager.getInstance().getClass();
        String deviceId = DeviceInfo.deviceId();

        if (ScreenController.getInstance().playbackState.isVideoActive()) {
            AppHelpers.putVStatus(ollehResponse, ScreenController.getInstance().playbackState.getVideoStatus());
            AppHelpers.putVInfoExt(ollehResponse, ScreenController.getInstance().playbackState.videoInfo);
            string2 = "true";
        }

        // VIP status body
        try {
            JSONObject helloStatus = new JSONObject();
            helloStatus.put("id", deviceId);
            helloStatus.put("type", "SCREEN");
            helloStatus.put("vip", string2);
            ollehResponse.put("hstatus", helloStatus);
        } catch (Exception ignored) {
        }

        Logger2.debug("VZBSDK_SyncController", "Sending OLLEH with vip=".concat(string2));

        ConfigFailureCallback proxyCallback = new ConfigFailureCallback(4);
        syncSession.sendFirstCommand(false, ollehResponse, proxyCallback);
    }

    /**
     * remoteConnected is checked first, so with neither flag set the logged reason is the missing
     * remote.
     */
    public final void sendStatus(VideoDeeplink videoDeeplink, SessionInfo videoStatus, AdStatus adStatus, ResultCallback2 resultCallback) {
        String ignoreMsg;
        if (!remoteConnected) {
            ignoreMsg = "Filtering status message: no remote device connected";
        } else if (!syncConnected) {
            ignoreMsg = "Calling send status when isSyncConnected is false!";
        } else {
            // The payload is a status/upd command with target "NONE", carrying vinfo, vstatus and
            // vinfoext for the given deeplink and session.
            JSONObject videoInfo = AppHelpers.putVStatus(
                    AppHelpers.putVInfo(AppHelpers.buildCommand("status", "upd", "NONE"), videoDeeplink), videoStatus);
            AppHelpers.putVInfoExt(videoInfo, videoDeeplink);

            // Ad fields go under short keys: st is the name from adStateName, du and po are
            // copied, and qu is fixed at -1; if the JSON fails, the status is still sent without
            // adstatus.
            if (adStatus != null) {
                JSONObject adStatusJson = new JSONObject();
                try {
                    adStatusJson.put("id", (String) adStatus.id);
                    adStatusJson.put("st", EventUtils.adStateName(adStatus.state));
                    adStatusJson.put("du", adStatus.duration);
                    adStatusJson.put("po", adStatus.position);
                    adStatusJson.put("qu", -1);
                    videoInfo.put("adstatus", adStatusJson);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Logger2.verbose("VZBSDK_SyncController",
                    "Sending status: " + (videoInfo != null ? videoInfo.toString() : "null"));

            ProxyRouteSelector selector = syncSession.session;
            // Each status increments the selector's counter and sends with the new value, so a
            // counter at 4 sends 5; routeDatabase is passed as the channel id.
            int chunkIndex = ++selector.nextProxyIndex;
            String channelId = (String) selector.routeDatabase;
            selector.sendMessage(chunkIndex, channelId, videoInfo, resultCallback);
            return;
        }
        Logger2.warn("VZBSDK_SyncController", ignoreMsg);
    }

}
