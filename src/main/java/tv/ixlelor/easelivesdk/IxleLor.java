package tv.ixlelor.easelivesdk;

import static tv.ixlelor.easelivesdk.util.LocalBroadcastUtils.isFromInstance;
import static tv.ixlelor.easelivesdk.util.LogUtils.LOGD;
import static tv.ixlelor.easelivesdk.util.LogUtils.LOGE;
import static tv.ixlelor.easelivesdk.util.LogUtils.LOGW;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import tv.ixlelor.easelivesdk.bridge.BridgePlugin;
import tv.ixlelor.easelivesdk.bridge.BridgePluginInterface;
import tv.ixlelor.easelivesdk.bridge.KeepAliveTimer;
import tv.ixlelor.easelivesdk.model.ComponentInterface;
import tv.ixlelor.easelivesdk.model.Config;
import tv.ixlelor.easelivesdk.model.Error;
import tv.ixlelor.easelivesdk.model.Orientation;
import tv.ixlelor.easelivesdk.model.PlayerPluginInterface;
import tv.ixlelor.easelivesdk.model.PlayerState;
import tv.ixlelor.easelivesdk.model.Program;
import tv.ixlelor.easelivesdk.model.RemoteConfig;
import tv.ixlelor.easelivesdk.model.RestApi;
import tv.ixlelor.easelivesdk.player.PlayerPluginBase;
import tv.ixlelor.easelivesdk.player.SecondScreenPlayerPlugin;
import tv.ixlelor.easelivesdk.util.DeviceInfoUtils;
import tv.ixlelor.easelivesdk.util.LocalBroadcastUtils;
import tv.ixlelor.easelivesdk.util.LogUtils;
import tv.ixlelor.easelivesdk.util.UrlUtils;
import tv.ixlelor.easelivesdk.util.ViewUtils;
import tv.ixlelor.easelivesdk.view.ViewPlugin;
import tv.ixlelor.easelivesdk.view.ViewPluginInterface;
import tv.ixlelor.easelivesdk.view.WidgetPlugin;

/**
 * This class is the main entry point for the IxleLor SDK.
 * - setProgram() allows you to provide your accountId, projectId and programId to get relevant metadata from Ixlelor.
 * - create(), load(), pause() notify plugins about the activity life cycle events
 * - {@link BridgePluginInterface#send(String, String)} allows direct communication with the IxleLor from your Native app.
 * - Events from the web app and video player can be received using broadcast intents by adding {@link #getIntentFilter} to your {@link BroadcastReceiver}.
 */
@SuppressWarnings({"WeakerAccess"})
public class IxleLor implements ComponentInterface {
    // view messages
    private static final String ACTION_VIEW_CREATED = "ixlelor.view.created";
    private static final String ACTION_VIEW_READY = "ixlelor.view.ready";
    private static final String ACTION_VIEW_LOAD = "ixlelor.view.load";
    private static final String ACTION_VIEW_ERROR = "ixlelor.view.error";

    // bridge messages
    private static final String ACTION_BRIDGE_CREATED = "ixlelor.bridge.created";
    private static final String ACTION_BRIDGE_READY = "ixlelor.bridge.ready";
    private static final String ACTION_BRIDGE_APP_LOADING = "ixlelor.bridge.app.loading";
    private static final String ACTION_BRIDGE_APP_READY = "ixlelor.bridge.app.ready";
    private static final String ACTION_BRIDGE_APP_STATUS = "ixlelor.bridge.app.status";
    private static final String ACTION_BRIDGE_STATE = "ixlelor.bridge.state";
    private static final String ACTION_BRIDGE_TIME = "ixlelor.bridge.time";
    private static final String ACTION_BRIDGE_SPEED = "ixlelor.bridge.speed";
    private static final String ACTION_BRIDGE_VOLUME = "ixlelor.bridge.volume";
    private static final String ACTION_BRIDGE_MUTE = "ixlelor.bridge.mute";
    private static final String ACTION_BRIDGE_VIDEOSCALE = "ixlelor.bridge.videoscale";
    private static final String ACTION_BRIDGE_STAGE = "ixlelor.bridge.stage";
    private static final String ACTION_BRIDGE_STAGE_SWIPE = "ixlelor.bridge.stage.swipe";
    private static final String ACTION_BRIDGE_STAGE_TOUCHSTART = "ixlelor.bridge.stage.touchstart";
    private static final String ACTION_BRIDGE_STAGE_TOUCHMOVE = "ixlelor.bridge.stage.touchmove";
    private static final String ACTION_BRIDGE_STAGE_TOUCHEND = "ixlelor.bridge.stage.touchend";
    private static final String ACTION_BRIDGE_STAGE_TOUCHCANCEL = "ixlelor.bridge.stage.touchcancel";
    private static final String ACTION_BRIDGE_MESSAGE = "ixlelor.bridge.message";
    private static final String ACTION_BRIDGE_KEEPALIVE = "ixlelor.bridge.keepalive";
    private static final String ACTION_BRIDGE_ERROR = "ixlelor.bridge.error";
    private static final String ACTION_BRIDGE_LANGUAGE = "ixlelor.bridge.language";
    private static final String ACTION_BRIDGE_CONFIG = "ixlelor.bridge.config";

    // player messages
    private static final String ACTION_PLAYER_READY = "ixlelor.player.ready";
    private static final String ACTION_PLAYER_SPEED = "ixlelor.player.speed";
    private static final String ACTION_PLAYER_STATE = "ixlelor.player.state";
    private static final String ACTION_PLAYER_TIME = "ixlelor.player.time";
    private static final String ACTION_PLAYER_STAGE = "ixlelor.player.stage";
    private static final String ACTION_PLAYER_METADATA = "ixlelor.player.metadata";
    private static final String ACTION_PLAYER_ERROR = "ixlelor.player.error";
    private static final String ACTION_PLAYER_TRACKS = "ixlelor.player.tracks";
    private static final String ACTION_PLAYER_VOLUME = "ixlelor.player.volume";
    private static final String ACTION_PLAYER_MUTE = "ixlelor.player.mute";
    private static final String ACTION_PLAYER_VIDEOSCALE = "ixlelor.player.videoscale";

    // app messages
    private static final String ACTION_APP_LANGUAGE = "ixlelor.app.language";
    private static final String ACTION_APP_MESSAGE = "ixlelor.app.message";
    private static final String ACTION_APP_KEYEVENT = "ixlelor.app.keyevent";
    private static final String ACTION_APP_FOCUS = "ixlelor.app.focus";
    private static final String ACTION_APP_UNFOCUS = "ixlelor.app.unfocus";

    // sdk messages
    private static final String ACTION_ERROR = "ixlelor.error";
    private static final String ACTION_READY = "ixlelor.ready";

    private static final String EXTRA_INSTANCE_ID = "ixlelor.instanceId";

    private static final String ACCOUNT_ID_PARAM = "accountId";
    private static final String PROJECT_ID_PARAM = "projectId";
    private static final String PROGRAM_ID_PARAM = "programId";
    private static final String ENV_PARAM = "env";

    private final Context context;

    protected PlayerPluginInterface playerPlugin;
    protected ViewPluginInterface viewPlugin;
    protected BridgePluginInterface bridgePlugin;
    private final ArrayList<ComponentInterface> additionalPlugins = new ArrayList<>();
    private final HashMap<String, WidgetPlugin> widgets = new HashMap<>();

    private RestApi restApi;

    private static boolean DEBUG = false;

    private final String TAG;

    static int instanceTotal = 0;
    static int currentInstanceCount = 0;
    int instanceId;
    private final DeviceInfoUtils deviceInfoUtils;
    private final KeepAliveTimer keepAlive;
    private final BroadcastReceiver broadcastReceiver;
    private String status = "enabled";
    private IxleLor(final Context context) {
        // instanceTotal is never decremented, so ids are unique within the process and start at 1.
        // currentInstanceCount drops again in doDestroy and is only used for the warning below.
        instanceTotal++;
        currentInstanceCount++;
        instanceId = instanceTotal;
        // The tag holds the instance id. It is also the RestApi request tag, which scopes
        // cancelAllByTag to this instance.
        TAG = LogUtils.makeLogTag("IxleLor_" + instanceId);

        LOGD(TAG, "constructor");
        if (currentInstanceCount > 1) {
            LOGW(TAG, currentInstanceCount + " current EL instances. Make sure to destroy() unused instances");
        }

        this.context = context;

        deviceInfoUtils = new DeviceInfoUtils(context);
        deviceInfoUtils.instanceId = instanceId;

        // Create keep alive timer
        keepAlive = new KeepAliveTimer(context);
        keepAlive.instanceId = instanceId;

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Local broadcasts from every IxleLor instance reach every registered receiver.
                // Only intents stamped with this instance's id are handled here.
                if (!isFromInstance(TAG, instanceId, intent)) {
                    return;
                }

                // A null action becomes "" because a switch on a null String throws a
                // NullPointerException.
                final String action = intent.getAction() != null ? intent.getAction() : "";
                switch (action) {
                    case ACTION_BRIDGE_APP_READY:
                        onReady();
                        break;
                    case ACTION_PLAYER_ERROR:
                    case ACTION_BRIDGE_ERROR:
                    case ACTION_VIEW_ERROR:
                        onErrorInELSDK(intent);
                        break;
                    case ACTION_BRIDGE_CONFIG:
                        // "ixlelor.bridge.config" contains the player and view config from js
                        final Config config = intent.getParcelableExtra("config");

                        // A null URL from either section leaves that plugin's current URL
                        // unchanged.
                        final String videoUrl = config.getPlayer().createUrl();
                        if (videoUrl != null) {
                            setVideoUrl(videoUrl);
                        }

                        final String webUrl = config.getView().createUrl();
                        if (webUrl != null) {
                            setUrlInViewPlugin(webUrl);
                        }

                        break;
                    case ACTION_APP_UNFOCUS:
                        String direction = intent.getStringExtra("direction");
                        // Without a direction, focus leaves the web view downwards.
                        int dir = View.FOCUS_DOWN;
                        if (!TextUtils.isEmpty(direction)) {
                            dir = ViewUtils.stringToFocusDirection(direction);
                        }
                        // Focus moves to the nearest view in that direction. If there is none, it
                        // stays where it is.
                        View view = viewPlugin.getView().focusSearch(dir);
                        if (view != null) {
                            view.requestFocus(dir);
                        }
                        break;
                    case ACTION_APP_FOCUS:
                        direction = intent.getStringExtra("direction");
                        bridgePlugin.send(IxleLorEventTypes.APP_FOCUS.toString(), "{\"direction\":\"" + direction + "\"}");

                        break;
                    case ACTION_BRIDGE_APP_STATUS:
                        // The status is kept even without a view; requestFocus refuses unless it
                        // is "enabled".
                        status = intent.getStringExtra("status");
                        try {
                            if (viewPlugin != null) {
                                View v = viewPlugin.getView();
                                if (v != null) {
                                    if ("enabled".equals(status)) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            // FOCUSABLE
                                            v.setFocusable(View.FOCUSABLE);
                                        } else {
                                            v.setFocusable(true);
                                        }
                                    } else {
                                        // A view that is disabled or hidden but not focused keeps
                                        // its focusable flag. Only a focused view loses
                                        // focusability and focus.
                                        if (v.hasFocus()) {
                                            // NOT_FOCUSABLE
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                v.setFocusable(0);
                                            } else {
                                                v.setFocusable(false);
                                            }

                                            v.clearFocus();
                                        }
                                    }
                                }
                            }

                        } catch (Throwable e) {
                            LOGE(TAG, "Error setting focusable state for status " + status, e);
                        }

                        break;
                    case ACTION_VIEW_LOAD:
                        keepAlive.reset();
                        break;
                }
            }
        };

        // Only these actions reach the receiver above. A new case in its switch also needs its
        // action added here, or it is never called.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_BRIDGE_READY);
        intentFilter.addAction(ACTION_BRIDGE_APP_READY);
        intentFilter.addAction(ACTION_BRIDGE_APP_STATUS);
        intentFilter.addAction(ACTION_BRIDGE_KEEPALIVE);
        intentFilter.addAction(ACTION_BRIDGE_ERROR);
        intentFilter.addAction(ACTION_PLAYER_ERROR);
        intentFilter.addAction(ACTION_VIEW_ERROR);
        intentFilter.addAction(ACTION_BRIDGE_CONFIG);
        intentFilter.addAction(ACTION_APP_FOCUS);
        intentFilter.addAction(ACTION_APP_UNFOCUS);
        intentFilter.addAction(ACTION_VIEW_LOAD);
        LocalBroadcastUtils.registerReceiver(context, broadcastReceiver, intentFilter);
    }

    /**
     * If you enable debugging, then you will see detailed log messages in your console.
     * ONLY USE THIS IN DEVELOPMENT. DO NOT RELEASE PRODUCTION APP WITH DEBUGGING.
     *
     * @param debug If we want to see log messages & builds with debugging = true
     */
    @SuppressWarnings({"UnusedDeclaration"})
    public static void setDebugging(boolean debug) {
        // This is a static setting, so the log level applies to every instance at once.
        DEBUG = debug;

        if (debug) {
            LogUtils.logLevel = Log.VERBOSE;
        } else {
            LogUtils.logLevel = Log.ERROR;
        }
    }

    public static boolean isDebugging() {
        return DEBUG;
    }

    /**
     * You can construct IxleLor with a webUrl here.
     *
     * @param context          An android context
     * @param webViewContainer a layout where our transparent webView should be added
     * @param webUrl           a webUrl with an optional accountId parameter
     * @param playerPlugin     some plugin which controls the video playback
     * @deprecated Set the webUrl inside the webViewContainer and use {@link #IxleLor(Context context, ViewPluginInterface viewPlugin, PlayerPluginInterface playerPlugin)} instead.
     */
    @Deprecated()
    public IxleLor(final Context context, final ViewGroup webViewContainer, final String webUrl, final PlayerPluginInterface playerPlugin) {
        this(context);

        LOGD(TAG, "init: with webUrl " + webUrl);

        initViewPlugin(context, webViewContainer, webUrl);
        // Same order as in the other constructors: the view plugin must exist before the bridge
        // that wraps it.
        initBridgePlugin(context);

        // A null player plugin is replaced by a SecondScreenPlayerPlugin.
        if (playerPlugin != null)
            this.playerPlugin = playerPlugin;
        else
            this.playerPlugin = new SecondScreenPlayerPlugin(context);

        initRemoteConfig();

        // Without an accountId in webUrl, restApi stays null and setProgram falls back to
        // replaceUrl.
        final String accountId = UrlUtils.getQueryParameter(webUrl, ACCOUNT_ID_PARAM);
        if (!TextUtils.isEmpty(accountId)) {
            // create Rest API instance
            restApi = new RestApi(context, accountId);
        }
    }

    /**
     * You can construct IxleLor with your ViewPlugin and PlayerPlugin here
     * or later with setProgram.
     *
     * @param context    An android context
     * @param viewPlugin Some View Plugin which displays the webview on the screen.
     * @param playerPlugin Some Player Plugin which controls the video playback
     */
    public IxleLor(final Context context, final ViewPluginInterface viewPlugin, final PlayerPluginInterface playerPlugin) {
        this(context);

        // viewPlugin must be non-null here; it is dereferenced for this log line.
        LOGD(TAG, "init: with custom viewPlugin " + viewPlugin.getUrl());

        this.viewPlugin = viewPlugin;
        this.playerPlugin = playerPlugin;
        // The bridge is built after viewPlugin is assigned, because BridgePlugin takes the view
        // plugin in its constructor.
        initBridgePlugin(context);

        initRemoteConfig();
    }

    /**
     * You can construct IxleLor with your ViewPlugin, PlayerPlugin and BridgePlugin here
     * or later with setProgram.
     *
     * @param context     An android context
     * @param viewPlugin Some View Plugin which displays the webview on the screen.
     * @param playerPlugin  some Player Plugin which controls the video playback
     */
    public IxleLor(final Context context, final ViewPluginInterface viewPlugin, final PlayerPluginInterface playerPlugin, final BridgePluginInterface bridgePlugin) {
        this(context);

        LOGD(TAG, "init: with custom viewPlugin and bridgePlugin " + viewPlugin.getUrl());

        this.viewPlugin = viewPlugin;
        this.playerPlugin = playerPlugin;
        // This constructor does not call initBridgePlugin, so the bridge is exactly what the
        // caller passes.
        this.bridgePlugin = bridgePlugin;

        initRemoteConfig();

        // The accountId is read from the view plugin's current URL. Without one, restApi stays
        // null and setProgram builds URLs locally.
        final String accountId = UrlUtils.getQueryParameter(viewPlugin.getUrl(), ACCOUNT_ID_PARAM);
        if (!TextUtils.isEmpty(accountId)) {
            // create Rest API instance
            restApi = new RestApi(context, accountId);
        }
    }

    /**
     * You can construct IxleLor with your accountId, projectId and programId here
     * or later with setProgram.
     *
     * @param context          An android context
     * @param webViewContainer a layout where our transparent webView should be added
     * @param accountId        your accountId (can be null)
     * @param projectId        your projectId (can be null)
     * @param programId        your programId (can be null)
     * @param env              the environment (can be null)
     * @param params           optional data about you and your program
     * @param playerPlugin     some plugin which controls the video playback
     */
    public IxleLor(final Context context, final ViewGroup webViewContainer, final String accountId, final String projectId, final String programId, final String env, final HashMap<String, Object> params, final PlayerPluginInterface playerPlugin) {
        this(context, webViewContainer, accountId, projectId, programId, env, params, null, playerPlugin);
    }

    /**
     * You can construct IxleLor with your accountId, projectId and programId here
     * or later with setProgram.
     *
     * @param context          An android context
     * @param webViewContainer a layout where our transparent webView should be added
     * @param accountId        your accountId (can be null)
     * @param projectId        your projectId (can be null)
     * @param programId        your programId (can be null)
     * @param env              the environment (can be null)
     * @param params           optional data about you and your program
     * @param streamId         optional streamId, added to the params
     * @param playerPlugin     some plugin which controls the video playback
     */
    @SuppressWarnings({"UnusedDeclaration"})
    public IxleLor(final Context context, final ViewGroup webViewContainer, final String accountId, final String projectId, final String programId, final String env, final HashMap<String, Object> params, final String streamId, final PlayerPluginInterface playerPlugin) {
        this(context);

        LOGD(TAG, "init: accountId '" + accountId + "' projectId '" + projectId + "' programId '" + programId + "' env '" + env);

        // create required plugins if not yet configured
        initViewPlugin(context, webViewContainer, null);
        initBridgePlugin(context);

        // Copy into a new map so adding streamId does not change the caller's map.
        HashMap<String, Object> allParams = new HashMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                allParams.put(key, params.get(key));
            }
        }
        if (!TextUtils.isEmpty(streamId)) {
            allParams.put("streamId", streamId);
        }

        if (playerPlugin != null)
            this.playerPlugin = playerPlugin;
        else
            this.playerPlugin = new SecondScreenPlayerPlugin(context);

        initRemoteConfig();

        if (!TextUtils.isEmpty(accountId)) {
            // create Rest API instance
            restApi = new RestApi(context, accountId);
        }
        setProgram(accountId, projectId, programId, env, allParams);
    }

    /**
     * Set a new ProgramId (get metadata from Ixlelor)
     *
     * @param accountId   your accountId
     * @param projectId   your projectId (can be null)
     * @param programId   your programId
     * @param env         the environment
     * @param optExtraCfg optional data about you and your program
     */
    public void setProgram(final String accountId, final String projectId, final String programId, final String env, final HashMap<String, Object> optExtraCfg) {
        LOGD(TAG, "setProgram accountId '" + accountId + "' projectId '" + projectId + "' programId '" + programId + "' env '" + env);

        // RestApi is created lazily on the first non-empty accountId. Later calls with an empty
        // accountId keep the current account.
        if (restApi == null && !TextUtils.isEmpty(accountId)) {
            restApi = new RestApi(context, accountId);
        }

        if (restApi != null) {
            if (!TextUtils.isEmpty(accountId)) {
                restApi.setAccountId(accountId);
            }
            loadProgram(projectId, programId, env, optExtraCfg);
        } else {
            // We have no accountId! We cannot check the Rest API. So we generate the URL locally.
            replaceUrl(accountId, projectId, programId, env, optExtraCfg);
        }
    }

    /**
     * Set a new ProgramId (get metadata from Ixlelor)
     *
     * @param projectId   your projectId (can be null)
     * @param programId   your programId
     * @param env         the environment
     * @param optExtraCfg optional data about you and your program
     */
    public void setProgram(final String projectId, final String programId, final String env, final HashMap<String, Object> optExtraCfg) {
        LOGD(TAG, "setProgram projectId '" + projectId + "' programId '" + programId + "' env '" + env);

        // This overload cannot create a RestApi. Without one, the URL is built locally with no
        // accountId.
        if (restApi != null) {
            loadProgram(projectId, programId, env, optExtraCfg);
        } else {
            // We have no accountId! We cannot check the Rest API. So we generate the URL locally.
            replaceUrl(null, projectId, programId, env, optExtraCfg);
        }
    }

    private void replaceUrl(final String accountId, final String projectId, final String programId, final String env, final HashMap<String, Object> optExtraCfg) {
        if (viewPlugin != null) {
            final String viewPluginUrl = viewPlugin.getUrl();
            if (viewPluginUrl != null) {
                final HashMap<String, Object> finalExtraCfg = new HashMap<>();

                // The keys are put first and optExtraCfg after, so extra entries with the same
                // names replace them. A null programId is still put as a key.
                finalExtraCfg.put(PROGRAM_ID_PARAM, programId);
                if (accountId != null) {
                    finalExtraCfg.put(ACCOUNT_ID_PARAM, accountId);
                }
                if (projectId != null) {
                    finalExtraCfg.put(PROJECT_ID_PARAM, projectId);
                }
                if (optExtraCfg != null) {
                    for (String key : optExtraCfg.keySet()) {
                        finalExtraCfg.put(key, optExtraCfg.get(key));
                    }
                }

                // set url
                String url = UrlUtils.createUrl(viewPluginUrl, finalExtraCfg, true);
                setUrlInViewPlugin(url);
            } else {
                // With no view URL to extend, nothing is loaded and no error is broadcast; the
                // failure is only logged.
                final String msg = "could not load program without accountId";
                LOGE(TAG, msg);
            }
        }
    }

    private void loadProgram(final String projectId, final String programId, final String env, final HashMap<String, Object> optExtraCfg) {
        // Cancel any request still pending under this instance's tag, so a late answer from an
        // earlier setProgram call cannot load an older program over the newer one. TAG carries the
        // instance id, so other instances' requests are not touched.
        restApi.cancelAllByTag(TAG);

        restApi.getProgram(
                programId,
                program -> {
                    if (program != null) {
                        // An explicit projectId wins over the one stored on the program.
                        final String pId = projectId != null ? projectId : program.projectId;
                        loadProject(pId, program, env, optExtraCfg);
                    } else {
                        final String msg = "Error loading programId " + programId;
                        final Error error = new Error(
                                100,
                                205,
                                300,
                                msg);
                        // Both failure paths report code 404, whether the program is null or the
                        // request failed.
                        error.setCode(404);
                        error.setProgramId(programId);
                        onError(error);
                    }
                },
                volleyError -> {
                    final String msg = "Error loading programId " + programId;
                    final Error error = new Error(
                            100,
                            205,
                            300,
                            msg,
                            volleyError);
                    error.setCode(404);
                    error.setProgramId(programId);
                    onError(error);
                },
                TAG);
    }

    void sendBroadcast(Intent intent) {
        // Ids start at 1, so every intent sent here carries the instance id that isFromInstance
        // checks on receipt.
        if (instanceId > 0) {
            intent.putExtra(EXTRA_INSTANCE_ID, instanceId);
        }

        LocalBroadcastUtils.sendBroadcast(context, intent);
    }

    private void loadProject(final String projectId, final Program program, final String env, final HashMap<String, Object> optExtraCfg) {
        restApi.cancelAllByTag(TAG);

        restApi.getProject(
                projectId,
                env,
                project -> {
                    // A null project produces neither a URL nor an error broadcast.
                    if (project != null) {
                        String projectStatus = null;
                        if (project.metadata != null && project.metadata.status != null) {
                            projectStatus = project.metadata.status;
                        }
                        String programStatus = null;
                        if (program.metadata != null && program.metadata.status != null) {
                            programStatus = program.metadata.status;
                        }

                        // any Project or Program disabled means disabled
                        // any Project or Program hidden means hidden
                        // project & program enabled/unset means enabled.
                        String pStatus = "enabled";
                        if ("disabled".equals(projectStatus) || "disabled".equals(programStatus)) {
                            pStatus = "disabled";
                        } else if ("hidden".equals(projectStatus) || "hidden".equals(programStatus)) {
                            pStatus = "hidden";
                        }

                        // The status is broadcast only when it changes. The broadcast also reaches
                        // this instance's own receiver, which applies the new focusability to the
                        // view. The receiver stores the same value again.
                        if (!pStatus.equals(status)) {
                            status = pStatus;
                            Intent intent = new Intent(ACTION_BRIDGE_APP_STATUS);
                            intent.putExtra("status", pStatus);
                            sendBroadcast(intent);
                        }

                        // Only "disabled" stops here. A "hidden" program still gets its URL
                        // loaded, with the status already announced.
                        if ("disabled".equals(status)) {
                            LOGD(TAG, "Program '" + program.id + "' is disabled");
                            return;
                        }

                        // optExtraCfg is copied last, so its keys override programId, projectId
                        // and env.
                        HashMap<String, Object> params = new HashMap<>();
                        params.put(PROGRAM_ID_PARAM, program.id);
                        params.put(PROJECT_ID_PARAM, projectId);
                        if (!TextUtils.isEmpty(env)) {
                            params.put(ENV_PARAM, env);
                        }
                        if (optExtraCfg != null) {
                            for (String key : optExtraCfg.keySet()) {
                                params.put(key, optExtraCfg.get(key));
                            }

                        }

                        String url = null;
                        try {
                            // An exception from createUrl is handled like a null result and
                            // reported as an error broadcast.
                            url = UrlUtils.createUrl(project.webappUrl, params, false);
                        } catch (Exception ignored) {
                            url = null;
                        }
                        if (url == null) {
                            final String msg = "Error adding parameters with projectId "
                                    + projectId
                                    + " with webappUrl "
                                    + project.webappUrl;
                            onError(new Error(
                                    100,
                                    205,
                                    300,
                                    msg));
                        } else if (viewPlugin != null) {
                            setUrlInViewPlugin(url);
                        }
                    }
                },
                volleyError -> {
                    final String msg = "Error loading projectId " + projectId;
                    onError(new Error(
                            100,
                            205,
                            300,
                            msg,
                            volleyError));
                },
                TAG);
    }

    // dispatchKeyEvent reads remoteConfig, so every constructor calls this.
    protected void initRemoteConfig() {
        remoteConfig = new RemoteConfig();
    }

    protected void initViewPlugin(Context context, ViewGroup parentView, String webUrl) {
        if (viewPlugin == null) {
            viewPlugin = new ViewPlugin(context, parentView, webUrl, widgets, instanceId);
        }
    }

    protected void initBridgePlugin(Context context) {
        if (bridgePlugin == null) {
            bridgePlugin = new BridgePlugin(context, viewPlugin, instanceId);
        }
    }

    // Every action the SDK uses. getIntentFilter below is the smaller set meant for the host app.
    public static IntentFilter sdkIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();

        // view messages
        intentFilter.addAction(ACTION_VIEW_CREATED);
        intentFilter.addAction(ACTION_VIEW_READY);
        intentFilter.addAction(ACTION_VIEW_LOAD);
        intentFilter.addAction(ACTION_VIEW_ERROR);

        // bridge messages
        intentFilter.addAction(ACTION_BRIDGE_CREATED);
        intentFilter.addAction(ACTION_BRIDGE_READY);
        intentFilter.addAction(ACTION_BRIDGE_APP_LOADING);
        intentFilter.addAction(ACTION_BRIDGE_APP_READY);
        intentFilter.addAction(ACTION_BRIDGE_APP_STATUS);
        intentFilter.addAction(ACTION_BRIDGE_STATE);
        intentFilter.addAction(ACTION_BRIDGE_TIME);
        intentFilter.addAction(ACTION_BRIDGE_SPEED);
        intentFilter.addAction(ACTION_BRIDGE_VOLUME);
        intentFilter.addAction(ACTION_BRIDGE_MUTE);
        intentFilter.addAction(ACTION_BRIDGE_VIDEOSCALE);
        intentFilter.addAction(ACTION_BRIDGE_STAGE);
        intentFilter.addAction(ACTION_BRIDGE_STAGE_SWIPE);
        intentFilter.addAction(ACTION_BRIDGE_STAGE_TOUCHSTART);
        intentFilter.addAction(ACTION_BRIDGE_STAGE_TOUCHMOVE);
        intentFilter.addAction(ACTION_BRIDGE_STAGE_TOUCHEND);
        intentFilter.addAction(ACTION_BRIDGE_STAGE_TOUCHCANCEL);
        intentFilter.addAction(ACTION_BRIDGE_MESSAGE);
        intentFilter.addAction(ACTION_BRIDGE_KEEPALIVE);
        intentFilter.addAction(ACTION_BRIDGE_ERROR);
        intentFilter.addAction(ACTION_BRIDGE_LANGUAGE);
        intentFilter.addAction(ACTION_BRIDGE_CONFIG);

        // player messages (some are the same)
        intentFilter.addAction(ACTION_PLAYER_READY);
        intentFilter.addAction(ACTION_PLAYER_SPEED);
        intentFilter.addAction(ACTION_PLAYER_STATE);
        intentFilter.addAction(ACTION_PLAYER_TIME);
        intentFilter.addAction(ACTION_PLAYER_STAGE);
        intentFilter.addAction(ACTION_PLAYER_METADATA);
        intentFilter.addAction(ACTION_PLAYER_ERROR);
        intentFilter.addAction(ACTION_PLAYER_TRACKS);
        intentFilter.addAction(ACTION_PLAYER_VOLUME);
        intentFilter.addAction(ACTION_PLAYER_MUTE);
        intentFilter.addAction(ACTION_PLAYER_VIDEOSCALE);

        // app messages
        // app - bridge => native - js
        intentFilter.addAction(ACTION_APP_LANGUAGE);
        intentFilter.addAction(ACTION_APP_MESSAGE);
        intentFilter.addAction(ACTION_APP_KEYEVENT);
        intentFilter.addAction(ACTION_APP_FOCUS);
        intentFilter.addAction(ACTION_APP_UNFOCUS);

        // IxleLorSDK Event messages
        intentFilter.addAction(ACTION_ERROR);
        intentFilter.addAction(ACTION_READY);

        return intentFilter;
    }

    public static IntentFilter getIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();

        // IxleLorSDK Event messages
        intentFilter.addAction(ACTION_READY);
        intentFilter.addAction(ACTION_ERROR);
        intentFilter.addAction(ACTION_BRIDGE_APP_STATUS);

        // raw messages from the webapp
        intentFilter.addAction(ACTION_BRIDGE_MESSAGE);

        return intentFilter;
    }

    /**
     * @deprecated Use {@link PlayerState#forStateName(String)}
     */
    @Deprecated
    public static boolean isState(String state) {
        // A null or unknown name returns false instead of throwing.
        try {
            return PlayerState.forStateName(state) != null;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public void create() {
        LOGD(TAG, "create");

        // Lifecycle calls always run on the main thread. From another thread the work is posted,
        // so the call returns before it has run.
        if (android.os.Looper.getMainLooper().getThread() == Thread.currentThread()) {
            doCreate();
        } else {
            // run on the main thread
            new Handler(context.getMainLooper()).post(this::doCreate);
        }
    }

    private void doCreate() {
        // This instance's id is stamped on the default plugin types, including plugins passed in
        // by the caller, so their broadcasts pass isFromInstance.
        if (viewPlugin instanceof ViewPlugin) {
            ((ViewPlugin) viewPlugin).instanceId = instanceId;
        }
        if (bridgePlugin instanceof BridgePlugin) {
            ((BridgePlugin) bridgePlugin).instanceId = instanceId;
        }
        if (playerPlugin instanceof PlayerPluginBase) {
            ((PlayerPluginBase) playerPlugin).instanceId = instanceId;
        }

        // Only the player and additional plugins get create(); the view and bridge plugins do not.
        if (playerPlugin != null)
            playerPlugin.create();
        for (ComponentInterface plugin : getAdditionalPlugins()) {
            plugin.create();
        }
    }

    private void onReady() {
        LOGD(TAG, "onReady " + instanceId);
        final Intent intent = new Intent(ACTION_READY);
        sendBroadcast(intent);
    }

    @Override
    public void load() {
        LOGD(TAG, "load");

        if (android.os.Looper.getMainLooper().getThread() == Thread.currentThread()) {
            doLoad();
        } else {
            // run on the main thread
            new Handler(context.getMainLooper()).post(this::doLoad);
        }
    }

    private void doLoad() {
        // reset or start the keepAlive mechanism
        keepAlive.load();

        if (playerPlugin != null)
            playerPlugin.load();
        if (viewPlugin != null)
            viewPlugin.load();
        if (bridgePlugin != null)
            bridgePlugin.load();
        // Adding or removing plugins from inside one of these callbacks would throw
        // ConcurrentModificationException.
        for (ComponentInterface plugin : additionalPlugins) {
            plugin.load();
        }
    }

    @Override
    public void pause() {
        LOGD(TAG, "pause");

        if (android.os.Looper.getMainLooper().getThread() == Thread.currentThread()) {
            doPause();
        } else {
            // run on the main thread
            new Handler(context.getMainLooper()).post(this::doPause);
        }
    }

    private void doPause() {
        // pause the keepAlive mechanism
        keepAlive.pause();

        if (playerPlugin != null)
            playerPlugin.pause();
        if (viewPlugin != null)
            viewPlugin.pause();
        if (bridgePlugin != null)
            bridgePlugin.pause();
        for (ComponentInterface plugin : additionalPlugins) {
            plugin.pause();
        }
    }

    @Override
    public void destroy() {
        LOGD(TAG, "destroy");

        if (android.os.Looper.getMainLooper().getThread() == Thread.currentThread()) {
            doDestroy();
        } else {
            // run on the main thread
            new Handler(context.getMainLooper()).post(this::doDestroy);
        }
    }

    boolean destroyed = false;

    private void doDestroy() {
        // A second destroy() does nothing, so currentInstanceCount is decremented only once per
        // instance.
        if (destroyed) {
            return;
        }

        currentInstanceCount--;

        // Unregister before tearing down the plugins. The receiver dereferences viewPlugin and
        // bridgePlugin, which are set to null below.
        LocalBroadcastUtils.unregisterReceiver(context, broadcastReceiver);

        // reset / invalidate keep alive
        keepAlive.destroy();

        deviceInfoUtils.destroy();

        if (viewPlugin != null) {
            viewPlugin.destroy();
            viewPlugin = null;
        }
        if (playerPlugin != null) {
            playerPlugin.destroy();
            playerPlugin = null;
        }
        if (bridgePlugin != null) {
            bridgePlugin.destroy();
            bridgePlugin = null;
        }

        for (ComponentInterface plugin : getAdditionalPlugins()) {
            plugin.destroy();
        }

        for (WidgetPlugin widget : widgets.values()) {
            widget.destroy();
        }

        destroyed = true;
    }

    // Errors are re-broadcast as ACTION_ERROR, stamped with this instance's id.
    private void onError(Error error) {
        LOGE(TAG, "onError Data: " + error.toString());

        final Intent intent = new Intent(ACTION_ERROR);
        intent.putExtra("error", error);
        sendBroadcast(intent);
    }

    public ArrayList<ComponentInterface> getAdditionalPlugins() {
        return additionalPlugins;
    }

    /**
     * Adds an additional plugin.
     * <p/>
     * Plugins are notified about lifecycle events like create, load, pause and destroy.
     */
    public void use(ComponentInterface plugin) {
        additionalPlugins.add(plugin);
    }

    /**
     * Adds an additional widget.
     */
    public void use(WidgetPlugin plugin) {
        // Widgets are keyed by component name; a second widget with the same name replaces the
        // first in the map.
        widgets.put(plugin.getComponentName(), plugin);
        deviceInfoUtils.widgets.add(plugin.getComponentName());
    }

    public void removeAllAdditionalPlugins() {
        additionalPlugins.clear();
    }

    public void removePlugin(ComponentInterface plugin) {
        additionalPlugins.remove(plugin);
    }

    private void setUrlInViewPlugin(String url) {
        if (viewPlugin != null) {
            viewPlugin.setUrl(url);
        }
    }

    /**
     * @deprecated Url's should be set in starting their respective plugins.
     * <p/>
     * Use the constructor {@link #IxleLor(Context context, ViewPluginInterface viewPlugin, PlayerPluginInterface playerPlugin)} instead.
     */
    @Deprecated
    @SuppressWarnings({"UnusedDeclaration"})
    public void setWebUrl(String webUrl) {
        LOGD(TAG, "setWebUrl: " + webUrl);

        setUrlInViewPlugin(webUrl);
    }

    /**
     * Use this if you need to change the stream while showing your player.
     */
    @SuppressWarnings({"UnusedDeclaration"})
    public void setVideoUrl(String videoUrl) {
        if (playerPlugin != null) {
            playerPlugin.setUrl(videoUrl);
        }
    }

    public ViewPluginInterface getViewPlugin() {
        return viewPlugin;
    }

    public PlayerPluginInterface getPlayerPlugin() {
        return playerPlugin;
    }

    public BridgePluginInterface getBridgePlugin() {
        return bridgePlugin;
    }

    private void onErrorInELSDK(final Intent intent) {
        try {
            // Level-100 errors invalidate the keep-alive before being re-broadcast. The catch
            // keeps a bad parcel from escaping the receiver.
            if (intent.hasExtra("error")) {
                Error error = intent.getParcelableExtra("error");
                if (error != null) {
                    // invalidate keep alive for level 100 errors
                    if (error.getLevel() == 100) {
                        keepAlive.invalidate();
                    }

                    onError(error);
                }
            }
        } catch (Exception e) {
            LOGE(TAG, "onReceive", e);
        }
    }

    // Focus is refused unless the status is "enabled". An already focused view returns true
    // without a new request.
    public boolean requestFocus() {
        if (!"enabled".equals(status)) {
            return false;
        }

        if (viewPlugin == null || viewPlugin.getView() == null) {
            return false;
        }

        if (viewPlugin.getView().hasFocus()) {
            return true;
        }

        return viewPlugin.getView().requestFocus();
    }

    public boolean hasFocus() {
        if (viewPlugin != null) {
            // ViewPlugin answers through its own hasFocus; other view plugins through their view.
            if (viewPlugin instanceof ViewPlugin) {
                return ((ViewPlugin) viewPlugin).hasFocus();
            }

            if (viewPlugin.getView() != null) {
                return viewPlugin.getView().hasFocus();
            }
        }

        return false;
    }

    protected RemoteConfig remoteConfig;

    public boolean dispatchKeyEvent(KeyEvent event) {
        // Keys that RemoteConfig does not map yield null and return false, leaving the event to
        // the app.
        final String key = remoteConfig.getKey(event);
        if (bridgePlugin == null || key == null) {
            return false;
        }

        // The back key always goes to the bridge; other keys go to the view plugin if possible.
        if (viewPlugin instanceof ViewPlugin && !"Back".equals(key)) {
            return ((ViewPlugin) viewPlugin).dispatchKeyEvent(event);
        }

        // Any action other than ACTION_UP is reported as "keydown".
        String type = event.getAction() == KeyEvent.ACTION_UP ? "keyup" : "keydown";
        bridgePlugin.send(IxleLorEventTypes.APP_KEY_EVENT.toString(), "{\"key\": \"" + key + "\", \"type\": \"" + type + "\"}");
        return true;
    }

    public void setStreamId(String id) {
        // send the streamId to the webapp
        try {
            JSONObject jsonObject = new JSONObject();
            // A null or empty id becomes "main". Example payload: {"params":{"streamId":"main"}}.
            if (TextUtils.isEmpty(id)) {
                jsonObject.put("streamId", "main");
            } else {
                jsonObject.put("streamId", id);
            }

            JSONObject params = new JSONObject();
            params.put("params", jsonObject);

            // If the bridge is missing, as after destroy, the exception is caught and only logged.
            bridgePlugin.send(IxleLorEventTypes.APP_UPDATE.toString(), params.toString());
        } catch (Exception e) {
            LOGE(TAG, "Error setting streamId", e);
        }
    }

    public void setOrientation(Orientation orientation) {
        deviceInfoUtils.setOrientation(orientation);
    }

    public Orientation getOrientation() {
        return deviceInfoUtils.getOrientation();
    }
}
