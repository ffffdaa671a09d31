/*
 * Relays messages both ways between the host app, which uses local broadcasts, and web content in
 * the plugin's WebView, which uses a JavaScript interface and injected script. The constructor
 * registers a receiver for view-lifecycle and player/app actions. A view-created broadcast makes
 * create() build a Bridge and add it as a JavaScript interface. A view-ready broadcast makes
 * load() inject the bridge script and start a 30-second timer. Outgoing data is queued until the
 * web side signals readiness, then injected through sendMessage(), while incoming JSON strings
 * reach onMessage(), which maps each event to a broadcast, an error, a haptic effect, a deep link
 * or a direct view-plugin call.
 */
package tv.ixlelor.easelivesdk.bridge;

import static tv.ixlelor.easelivesdk.util.LogUtils.LOGD;
import static tv.ixlelor.easelivesdk.util.LogUtils.LOGE;
import static tv.ixlelor.easelivesdk.util.LogUtils.LOGV;
import static tv.ixlelor.easelivesdk.util.LogUtils.LOGW;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.view.View;
import android.webkit.WebView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.ixlelor.easelivesdk.IxleLorEventTypes;
import tv.ixlelor.easelivesdk.model.Config;
import tv.ixlelor.easelivesdk.model.EmbedLayerData;
import tv.ixlelor.easelivesdk.model.Error;
import tv.ixlelor.easelivesdk.model.PlayerState;
import tv.ixlelor.easelivesdk.model.PlayerTracks;
import tv.ixlelor.easelivesdk.util.LocalBroadcastUtils;
import tv.ixlelor.easelivesdk.util.LogUtils;
import tv.ixlelor.easelivesdk.util.ViewUtils;
import tv.ixlelor.easelivesdk.view.ViewPlugin;
import tv.ixlelor.easelivesdk.view.ViewPluginInterface;

/**
 * Holds at most one Bridge, which is null until create() and again after destroy(); create(),
 * load(), destroy() and injectJavascriptInterface() each check it for null before use.
 */
public class BridgePlugin implements BridgePluginInterface {

    /**
     * Outgoing messages held while bridgeReady is false and flushed by sendBridgeReady(). send()
     * keys each entry by event type, so a later message of the same type replaces the earlier one
     * and only the latest is delivered. App messages are keyed by their own text, so distinct ones
     * all stay and identical ones collapse into one. HashMap iteration does not keep insertion
     * order, so the flush order is unspecified.
     */
    private final HashMap<String, String> eventsToSendWhenBridgeReady = new HashMap<>();

    private final Context context;
    private Bridge bridge;
    private final ViewPluginInterface viewPlugin;

    /**
     * Stays 0 with the two-argument constructor or a non-positive id; only a positive value is
     * stamped onto outgoing broadcasts by sendBroadcast().
     */
    public int instanceId;
    /**
     * Carries the instance id when one is given, e.g. id 3 builds the tag from "BridgePlugin_3";
     * it is also passed to the incoming-broadcast filter.
     */
    private final String TAG;

    /**
     * True from the web side's ready signal until the next load() or destroy(); while false,
     * send() and the app-message path queue instead of injecting script.
     */
    protected boolean bridgeReady = false;

    /**
     * Milliseconds load() waits for readiness before the handler reports an error, i.e. 30
     * seconds.
     */
    private final int TIMEOUT_DELAY = 30000;
    private final int MSG_BRIDGE_TIMEOUT = 1000;
    /**
     * Bound to the main looper, so the timeout error is raised on the main thread. Its only
     * message is the delayed MSG_BRIDGE_TIMEOUT, which load() posts and sendBridgeReady() and
     * destroy() remove.
     */
    private final Handler handler;

    public BridgePlugin(Context context, ViewPluginInterface viewPlugin) {
        // Delegates with id 0, which leaves instanceId at 0 and uses the plain tag.
        this(context, viewPlugin, 0);
    }

    public BridgePlugin(Context context, ViewPluginInterface viewPlugin, int id) {
        if (id > 0) {
            instanceId = id;
            TAG = LogUtils.makeLogTag("BridgePlugin_" + id);
        } else {
            TAG = LogUtils.makeLogTag("BridgePlugin");
        }

        this.context = context;
        this.viewPlugin = viewPlugin;

        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Reached when sendBridgeReady() has not removed the message within
                    // TIMEOUT_DELAY of the last load().
                    case MSG_BRIDGE_TIMEOUT:
                        Error error = new Error(
                            100,
                            200,
                            300,
                            "app.ready not received from the bridge");
                        onError(error);
                        break;
                }
            }
        };

        // Two view-lifecycle actions drive create() and load(); the player and app actions are
        // updates forwarded to the web side.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ixlelor.view.created");
        intentFilter.addAction("ixlelor.view.ready");
        intentFilter.addAction("ixlelor.player.metadata");
        intentFilter.addAction("ixlelor.player.speed");
        intentFilter.addAction("ixlelor.player.stage");
        intentFilter.addAction("ixlelor.player.state");
        intentFilter.addAction("ixlelor.player.time");
        intentFilter.addAction("ixlelor.player.tracks");
        intentFilter.addAction("ixlelor.player.volume");
        intentFilter.addAction("ixlelor.player.mute");
        intentFilter.addAction("ixlelor.player.videoscale");
        intentFilter.addAction("ixlelor.app.language");
        intentFilter.addAction("ixlelor.app.message");

        // Stays registered for the object's lifetime; destroy() is the only place it is
        // unregistered.
        LocalBroadcastUtils.registerReceiver(context, broadcastReceiver, intentFilter);
    }

    /**
     * Every broadcast in this class passes through here, so a positive instanceId is attached
     * under "ixlelor.instanceId".
     */
    void sendBroadcast(Intent intent) {
        if (instanceId > 0) {
            intent.putExtra("ixlelor.instanceId", instanceId);
        }
        LocalBroadcastUtils.sendBroadcast(context, intent);
    }

    /**
     * The first call builds the Bridge and registers it on the WebView. Later calls keep the
     * existing Bridge and re-register it only under the condition below; otherwise a repeated
     * view-created broadcast changes nothing.
     */
    @Override
    public void create() {
        LOGD(TAG, "create");
        if (null == bridge) {
            bridge = new Bridge(context, viewPlugin, this);
            injectJavascriptInterface();
        } else {
            // Re-injection happens only for a ViewPlugin that reports it has not created a bridge;
            // other ViewPluginInterface types are left alone.
            if (viewPlugin instanceof ViewPlugin) {
                if (!((ViewPlugin) viewPlugin).hasCreatedBridge()) {
                    injectJavascriptInterface();
                }
            }
        }
    }

    /**
     * Acts only when the view plugin reports no bridge injected and create() has already built a
     * Bridge; otherwise nothing happens and no timer starts.
     */
    @Override
    public void load() {
        boolean hasInjectedBridge =  viewPlugin.hasInjectedBridge();
        if (!hasInjectedBridge && (null != bridge)) {
            LOGD(TAG, "load");
            // Readiness is reset before injecting, so messages sent from here on are queued until
            // the freshly injected script reports ready.
            bridgeReady = false;
            // Removing any pending timeout first keeps a single timer running when load() is
            // called again, restarting the 30-second window from this call.
            handler.removeMessages(MSG_BRIDGE_TIMEOUT);
            handler.sendEmptyMessageDelayed(MSG_BRIDGE_TIMEOUT, TIMEOUT_DELAY);
            String js = bridge.getBridgeScript();

            // The injection callback ignores the script's result value and only triggers onLoad().
            viewPlugin.injectScript(js, value -> onLoad());
        }
    }

    /**
     * Reported errors are broadcast as "ixlelor.bridge.error" with the Error under the "error"
     * extra; this method does not throw.
     */
    protected void onError(Error error) {
        LOGE(TAG, "onError Data: " + error);
        Intent intent = new Intent("ixlelor.bridge.error");
        intent.putExtra("error", error);
        sendBroadcast(intent);
    }

    /**
     * Called by injectJavascriptInterface() once addJavascriptInterface returns without an
     * exception.
     */
    protected void onCreate() {
        LOGD(TAG, "onCreate");
        Intent intent = new Intent("ixlelor.bridge.created");
        sendBroadcast(intent);
    }

    /**
     * Tears down in this order. It first cancels the timeout so no late error fires, then
     * unregisters the receiver so no further create() or load() is triggered. It removes the
     * JavaScript interface by name while the Bridge reference can still supply it, and finally
     * drops the Bridge and readiness.
     */
    @Override
    public void destroy() {
        LOGD(TAG, "destroy");
        handler.removeMessages(MSG_BRIDGE_TIMEOUT);
        LocalBroadcastUtils.unregisterReceiver(context, broadcastReceiver);
        View view = viewPlugin.getView();
        if ((bridge != null) && (view instanceof WebView)) {
            ((WebView) view).removeJavascriptInterface(bridge.getName());
        }
        bridge = null;
        bridgeReady = false;
    }
    
    /**
     * Only logs; the bridge, receiver and queued messages are kept as they are.
     */
    @Override
    public void pause() {
        LOGD(TAG, "pause");
    }

    /**
     * Runs when the bridge-script injection callback fires; here it only logs, and being protected
     * it can be overridden.
     */
    protected void onLoad() {
        LOGD(TAG, "onLoad");
    }

    /**
     * Both web-side ready events from onMessage() end here; the work is done in sendBridgeReady().
     */
    protected void onReady() {
        sendBridgeReady();
    }

    /**
     * Synchronized on this instance, so two ready signals cannot both pass the bridgeReady check
     * and flush twice. The timeout is cancelled on every call, but the flush and the
     * "ixlelor.bridge.ready" broadcast happen only while the flag is still false.
     */
    private synchronized void sendBridgeReady() {
        handler.removeMessages(MSG_BRIDGE_TIMEOUT);
        if (!bridgeReady) {
            bridgeReady = true;
            LOGD(TAG, "onReady");
            // The flag is already true here, so the flushed messages and any send() triggered by
            // the ready broadcast go straight to sendMessage().
            for (String event : eventsToSendWhenBridgeReady.keySet()) {
                String message = eventsToSendWhenBridgeReady.get(event);
                sendMessage(message);
            }
            Intent intent = new Intent("ixlelor.bridge.ready");
            sendBroadcast(intent);
        }
    }

    /**
     * Returns true only if metadata is non-null and has the key, even when its value is JSON null.
     * Otherwise it reports an error quoting the key and the metadata text, or "null", and returns
     * false; callers then leave the intent without an action, so nothing is forwarded. Example:
     * checking "speed" against {"rate":2} reports Could not find the 'speed' value in metadata:
     * {"rate":2}.
     */
    private boolean validateRequiredMetadata(String property, JSONObject metadata) {
        if ( metadata != null && metadata.has(property) ) {
            return true;
        }
        onError(
            new Error(
            101,
            203,
            301,
            "Could not find the '" + property + "' value in metadata: " + (metadata == null ? null : metadata.toString())
        ));
        return false;
    }

    /**
     * Legacy lookup through the application context's vibrator service; the result may be null.
     */
    Vibrator getVibratorPreS() {
        return (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * On API 31 and above the default vibrator comes from VibratorManager, and below that from the
     * legacy service. Null is returned when the manager is unavailable.
     */
    Vibrator getVibrator() {
        Vibrator vibrator = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            VibratorManager manager = (VibratorManager)context.getApplicationContext().getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
            if (null != manager) {
                vibrator = manager.getDefaultVibrator();
            }
        } else { // older api path
            vibrator = getVibratorPreS();
        }
        return vibrator;
    }

    /**
     * Plays a short effect chosen from metadata "type" and, for impacts, "style". Without the
     * VIBRATE permission or a vibrator nothing happens. Otherwise any running effect is cancelled
     * first, even if nothing new follows, as with an unknown type or on API below 26. Unreadable
     * fields are swallowed and fall back: type becomes null and matches nothing, and style stays
     * "medium".
     */
    void performHapticFeedback(JSONObject metadata) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
            Vibrator vibrator = getVibrator();
            if ((null != vibrator) && vibrator.hasVibrator()) {
                // stop a playing effect
                vibrator.cancel();

                String type = null;
                try {
                    type = metadata.getString("type");
                } catch (JSONException e) {
                    // do nothing
                }

                // Defaults to true. When true on API 29 or above, the heavy, light and medium
                // impacts use the platform's predefined click effects; false forces the duration
                // and amplitude one-shots.
                boolean preferPredefined = true;
                try {
                    if (metadata.has("predefined")) {
                        preferPredefined = metadata.getBoolean("predefined");
                    }
                } catch (JSONException e) {
                    // do nothing
                }

                // A 500 ms one-shot at default amplitude, played only on API 26 and above because
                // VibrationEffect needs it.
                if ("vibrate".equals(type)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                    }
                } else if ("impact".equals(type)) {
                    String style = "medium";
                    if (metadata.has("style")) {
                        try {
                            style = metadata.getString("style");
                        } catch (JSONException e) {
                            // do nothing
                        }
                    }

                    // Each of heavy, light and medium falls back in order. It uses the predefined
                    // effect when preferred on API 29+, then a 15 ms one-shot at a fixed amplitude
                    // when the vibrator has amplitude control, then a duration-only one-shot at
                    // default amplitude. Amplitudes are on the 1–255 scale, e.g. heavy uses 190,
                    // medium 67 and light 25.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        boolean hasAmplitude = vibrator.hasAmplitudeControl();

                        if ("heavy".equals(style)) {
                            // api >= 29 && not force legacy
                            if (preferPredefined && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
                                vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_HEAVY_CLICK));
                            } else if (hasAmplitude) {
                                vibrator.vibrate(VibrationEffect.createOneShot(15, 190));
                            } else {
                                vibrator.vibrate(VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE));
                            }
                        } else if ("light".equals(style)) {
                            // api >= 29 && not force legacy
                            if (preferPredefined && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
                                vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK));
                            } else if (hasAmplitude) {
                                vibrator.vibrate(VibrationEffect.createOneShot(15, 25));
                            } else {
                                vibrator.vibrate(VibrationEffect.createOneShot(5, VibrationEffect.DEFAULT_AMPLITUDE));
                            }
                        } else if ("soft".equals(style)) {
                            // Soft and rigid ignore preferPredefined and amplitude support and
                            // always use these fixed one-shots.
                            vibrator.vibrate(VibrationEffect.createOneShot(15, 25));
                        } else if ("rigid".equals(style)) {
                            vibrator.vibrate(VibrationEffect.createOneShot(10, 125));
                        } else { // default: "medium"

                            if (preferPredefined && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
                                vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK));
                            } else if (hasAmplitude) {
                                vibrator.vibrate(VibrationEffect.createOneShot(15, 67));
                            } else {
                                vibrator.vibrate(VibrationEffect.createOneShot(10, VibrationEffect.DEFAULT_AMPLITUDE));
                            }
                        }
                    }
                } else if ("selection".equals(type)) {
                    // A 1 ms pulse at amplitude 70, the shortest effect here, again only on API 26
                    // and above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(1, 70));
                    }
                }
            }
        }
    }

    /**
     * A missing or non-numeric field throws JSONException into onMessage's outer catch, so a
     * half-filled touch intent is never broadcast.
     */
    private static void setTouchEventMetadata(JSONObject metadata, Intent intent) throws JSONException {
        intent.putExtra("id", metadata.getString("id"));
        intent.putExtra("x", metadata.getDouble("x"));
        intent.putExtra("y", metadata.getDouble("y"));
    }

    /**
     * Parses one web-side message, a JSON object with an "event" name and optional "metadata"
     * object. It turns the message into at most one forwarded local broadcast, besides any ready
     * or error broadcast. Cases that set an action are broadcast at the end, while app errors and
     * haptics leave it unset. The bridge-ready, embed-layer, embed-layer-focus and intersect cases
     * return early. Any exception is logged and reported through onError.
     */
    @Override
    public void onMessage(String message) {
        LOGV(TAG, "received: " + message);
        Intent intent = new Intent();
        try {
            JSONObject messageJSON = new JSONObject(message);
            JSONObject metadata = messageJSON.optJSONObject("metadata");
            // A missing event becomes the empty string. An unrecognised name may yield null or
            // throw IllegalArgumentException, which is ignored; either way the whole message is
            // forwarded as a custom message.
            String event = messageJSON.optString("event", "");
            IxleLorEventTypes eventType = null;
            try {
                eventType = IxleLorEventTypes.forEventName(event);
            } catch (IllegalArgumentException e) {
                // do nothing.
            }
            boolean needToSendCustomMessage = false;
            if (eventType == null) {
                needToSendCustomMessage = true;
            } else {
                switch (eventType) {
                    // Completes readiness but is not itself forwarded to the app.
                    case BRIDGE_READY:
                        onReady();
                        return;
                    case APP_READY:
                        // If bridge.ready has not arrived, app.ready stands in for it, so the
                        // ready broadcast is sent before "ixlelor.bridge.app.ready".
                        if (!bridgeReady) {
                            onReady();
                        }
                        intent.setAction("ixlelor.bridge.app.ready");
                        break;
                    case APP_LOADING:
                        intent.setAction("ixlelor.bridge.app.loading");
                        break;
                    case APP_KEEPALIVE:
                        intent.setAction("ixlelor.bridge.keepalive");
                        break;
                    case APP_DEEPLINK:
                        // Opens "path" as a VIEW intent, and a missing path gives an empty Uri. A
                        // non-Activity context needs NEW_TASK to start an activity. A launch
                        // failure, such as no app handling the link, is reported with the metadata
                        // and the exception text.
                        if (null != metadata) {
                            String path = metadata.optString("path", "");
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(path));
                            try {
                                if(!(context instanceof Activity)) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                context.startActivity(intent);
                            } catch (Exception e) {
                                onError(new Error(
                                    101,
                                    203,
                                    301,
                                    "Could not open deep link. Please verify that the deep link target app is installed. "
                                        + "Details: " + metadata.toString()
                                        + ". Reason: " + e.getMessage(),
                                    e));
                            }
                        }
                        break;
                    case APP_ERROR:
                        if (null != metadata) {
                            // Re-raises a web-side error locally. Level "fatal" maps to 100, and
                            // anything else, including a missing level, maps to 101. The text
                            // joins component and description, e.g. component player and
                            // description stalled give "player ::  Details : stalled". A missing
                            // code becomes 0.
                            String description = metadata.optString("description", "");
                            String component = metadata.optString("component", "");
                            int level = metadata.optString("level", "").equals("fatal") ? 100 : 101;
                            Error err = new Error(
                                level,
                                203,
                                301,
                                component + " ::  Details : " + description);
                            int code = metadata.optInt("code", 0);
                            err.setCode(code);
                            String programId = metadata.optString("programId");
                            err.setProgramId(programId);
                            onError(err);
                        }
                        break;
                    case APP_CONFIG:
                        intent.setAction("ixlelor.bridge.config");
                        // Config.fromJson receives the metadata even when it is null; the result
                        // travels as the "config" extra.
                        Config config = Config.fromJson(metadata);
                        intent.putExtra("config", config);
                        break;
                    case APP_HAPTICS:
                        // A "type" is required; haptics never produce a broadcast.
                        if (validateRequiredMetadata("type", metadata)) {
                            performHapticFeedback(metadata);
                        }
                        break;
                    case APP_UNFOCUS:
                        // Direction defaults to "down"; a message without metadata throws here and
                        // ends in the outer catch.
                        intent.setAction("ixlelor.app.unfocus");
                        intent.putExtra("direction", metadata.optString("direction", "down"));
                        break;
                    case APP_EMBED_LAYER:
                        // The update is posted to run on the view's message queue, and the case
                        // returns without a broadcast. With a view plugin that is not a
                        // ViewPlugin, the message is dropped.
                        if( viewPlugin instanceof ViewPlugin ) {
                            final EmbedLayerData d = EmbedLayerData.fromJson(metadata);
                            viewPlugin.getView().post(new Runnable() {

                                @Override
                                public void run() {
                                    ((ViewPlugin) viewPlugin).updateEmbedLayer(d );
                                }
                            });
                        }
                        return;
                    case APP_EMBED_LAYER_FOCUS:
                        if( viewPlugin instanceof ViewPlugin ) {
                            // layerIid is required, since getString throws when it is absent; the
                            // direction string is converted to a focus-direction value before
                            // posting.
                            final String layerIid = metadata.getString("layerIid");
                            String direction = metadata.optString("direction", "down");
                            final int focusDirection = ViewUtils.stringToFocusDirection(direction);

                            viewPlugin.getView().post(new Runnable() {

                                @Override
                                public void run() {
                                    ((ViewPlugin) viewPlugin).focusEmbedLayer(layerIid, focusDirection);
                                }
                            });
                        }
                        return;
                    case APP_LANGUAGE:
                        // Entries of "available" are copied one by one into a String array;
                        // getString turns non-string entries into text.
                        if (validateRequiredMetadata("language", metadata)) {
                            intent.setAction("ixlelor.bridge.language");
                            intent.putExtra("language", metadata.getString("language"));
                            if( metadata.has("available") ) {
                                JSONArray array = metadata.getJSONArray("available");
                                String[] availableLanguages = new String[array.length()];
                                for (int i = 0; i < array.length(); i++) {
                                    availableLanguages[i] = array.getString(i);
                                }
                                intent.putExtra("available", availableLanguages);
                            }
                        }
                        break;
                    case APP_STATUS:
                        intent.setAction("ixlelor.bridge.app.status");
                        // "status" is required; without it, or without metadata, this line throws
                        // into the outer catch.
                        intent.putExtra("status", metadata.getString("status"));
                        break;
                    case PLAYER_SPEED:
                        if (validateRequiredMetadata("speed", metadata)) {
                            // Any JSON number is narrowed to a float for the extra.
                            float speed = (float) metadata.getDouble("speed");
                            intent.setAction("ixlelor.bridge.speed");
                            intent.putExtra("speed", speed);
                        }
                        break;
                    case STAGE_CLICKED:
                        // pass all controls datas to the message object
                        if (null != metadata) {
                            // Every non-null metadata value is copied as a string extra under its
                            // own key before the controls check; a key whose value cannot be read
                            // is skipped.
                            Iterator<String> keysItr = metadata.keys();
                            while (keysItr.hasNext()) {
                                try {
                                    String key = keysItr.next();
                                    if (!metadata.isNull(key)) {
                                        String value = metadata.getString(key);
                                        intent.putExtra(key, value);
                                    }
                                } catch (Exception ignored) {
                                    // do nothing
                                }
                            }
                        }

                        // The action is set only when "controls" exists; without it the copied
                        // extras are built but nothing is broadcast.
                        if (validateRequiredMetadata("controls", metadata)) {
                            intent.setAction("ixlelor.bridge.stage");
                            intent.putExtra("controls", metadata.getString("controls"));
                        }
                        break;
                    case STAGE_SWIPED:
                        if (validateRequiredMetadata("direction", metadata)) {
                            intent.setAction("ixlelor.bridge.stage.swipe");
                            intent.putExtra("direction", metadata.getString("direction"));
                        }
                        break;
                    case STAGE_TOUCH_START:
                        intent.setAction("ixlelor.bridge.stage.touchstart");
                        setTouchEventMetadata(metadata, intent);
                        break;
                    case STAGE_TOUCH_END:
                        intent.setAction("ixlelor.bridge.stage.touchend");
                        setTouchEventMetadata(metadata, intent);
                        break;
                    case STAGE_TOUCH_CANCEL:
                        intent.setAction("ixlelor.bridge.stage.touchcancel");
                        setTouchEventMetadata(metadata, intent);
                        break;
                    case STAGE_TOUCH_MOVE:
                        intent.setAction("ixlelor.bridge.stage.touchmove");
                        setTouchEventMetadata(metadata, intent);
                        break;
                    case STAGE_INTERSECT:
                        if( viewPlugin instanceof ViewPlugin ) {
                            // The array is stored on the ViewPlugin rather than broadcast; a
                            // missing "intersects" array throws into the outer catch.
                            JSONArray array = metadata.getJSONArray("intersects");
                            ((ViewPlugin) viewPlugin).stageIntersects = array;
                        }
                        return;
                    case PLAYER_STATE:
                        // The name must map to a PlayerState, so an unknown state is reported and
                        // not forwarded; the broadcast carries the original string.
                        if (validateRequiredMetadata("state", metadata)) {
                            String state = metadata.getString("state");
                            PlayerState playerState = PlayerState.forStateName(state);
                            if (null == playerState) {
                                onError(
                                    new Error(
                                    101,
                                    203,
                                    301,
                                    "Invalid player state: " + state
                                ));
                                return;
                            }
                            intent.setAction("ixlelor.bridge.state");
                            intent.putExtra("state", state);
                        }
                        break;
                    case PLAYER_VOLUME:
                        if (validateRequiredMetadata("volume", metadata)) {
                            int volume = metadata.getInt("volume");
                            intent.setAction("ixlelor.bridge.volume");
                            intent.putExtra("volume", volume);
                        }
                        break;
                    case PLAYER_VIDEO_SCALE:
                        // Each field is optional: scale defaults to 1, pivot to 0 and duration to
                        // 0. A metadata object with none of them still broadcasts an identity
                        // scale.
                        float scaleX = (float) metadata.optDouble("scaleX", 1.0);
                        float scaleY = (float) metadata.optDouble("scaleY", 1.0);
                        float pivotX = (float) metadata.optDouble("pivotX", 0.0);
                        float pivotY = (float) metadata.optDouble("pivotY", 0.0);
                        long duration = metadata.optLong("duration", 0);
                        intent.setAction("ixlelor.bridge.videoscale");
                        intent.putExtra("scaleX", scaleX);
                        intent.putExtra("scaleY", scaleY);
                        intent.putExtra("pivotX", pivotX);
                        intent.putExtra("pivotY", pivotY);
                        intent.putExtra("scaleDuration", duration);
                        break;
                    case PLAYER_TIME:
                        if (validateRequiredMetadata("timecode", metadata)) {
                            intent.setAction("ixlelor.bridge.time");
                            long timecode = metadata.getLong("timecode");
                            intent.putExtra("timecode", timecode);
                        }
                        break;
                    case PLAYER_MUTE:
                        if (validateRequiredMetadata("mute", metadata)) {
                            boolean mute = metadata.getBoolean("mute");
                            intent.setAction("ixlelor.bridge.mute");
                            intent.putExtra("mute", mute);
                        }
                        break;
                    case PLAYER_TRACKS:
                        intent.setAction("ixlelor.bridge.tracks");
                        // PlayerTracks.fromJson receives the metadata as is, possibly null.
                        PlayerTracks tracks = PlayerTracks.fromJson(metadata);
                        intent.putExtra("tracks", tracks);
                        break;
                    default:
                        needToSendCustomMessage = true;
                        break;
                }
            }
            // Unknown events and enum values without a case arrive here. The whole original
            // string, not just its metadata, is forwarded under "jsonString".
            if (needToSendCustomMessage) {
                try {
                    // validate json only as custom messages should be valid JSON
                    new JSONObject(message);
                } catch (JSONException e) {
                    onError(
                        new Error(
                        101,
                        203,
                        301,
                        "Cannot parse received message: " + message,
                        e
                    )); return;
                }
                intent.setAction("ixlelor.bridge.message");
                intent.putExtra("jsonString", message);
            }
            // Only cases that set an action produce a broadcast; for example, haptics and app
            // errors leave it null.
            if (null != intent.getAction()) {
                sendBroadcast(intent);
            }
        } catch (Exception e) {
            // Unparsable input, missing required keys and null metadata in cases that dereference
            // it all land here; the error text joins the exception message with the raw input.
            LogUtils.LOGW(TAG, "invalid message received from overlay: " + message, e);
            onError(
                new Error(
                    101,
                    203,
                    301,
                    e.getMessage() + " - message: " + message,
                    e
                ));
        }
    }

    /**
     * Registers the Bridge on the WebView under bridge.getName() and, on success, broadcasts
     * bridge-created through onCreate(). Three outcomes are reported as errors: a view that is not
     * a WebView (first code 101), a null Bridge (100), or an exception from addJavascriptInterface
     * (100, carrying its message).
     */
    public void injectJavascriptInterface() {
        LOGD(TAG, "injectJavascriptInterface");
        View webView = viewPlugin.getView();
        if (webView instanceof WebView) {
            WebView extendedWebView = (WebView) webView;
            if (this.bridge != null) {
                String name = bridge.getName();
                try{
                    extendedWebView.addJavascriptInterface(bridge, name);
                    onCreate();
                } catch (Exception exception) {
                    LOGE(TAG, "injectJavascriptInterface error", exception);
                    onError(new Error(
                            100,
                            203,
                            300,
                            "" + exception.getLocalizedMessage()
                        ));
                }
            } else {
                onError(new Error(
                        100,
                        203,
                        300,
                        "web view not create correctly"
                    ));
            }
        } else {
            onError(new Error(
                    101,
                    203,
                    300,
                    "injecting bridge on a view that is not a webview"
                ));
        }
    }

    /**
     * The wire name is whatever the enum's toString() returns.
     */
    private void send(IxleLorEventTypes eventType, String metadata) {
        this.send(eventType.toString(), metadata);
    }


    /**
     * Builds the wire message by string concatenation, so metadata must already be JSON text and
     * is inserted unquoted, and eventType is not escaped. Example: eventType E with metadata
     * {"mute":true} gives {"event":"E","metadata":{"mute":true}}, and with null metadata
     * {"event":"E"}. Before readiness it replaces any earlier queued message of the same event
     * type.
     */
    @Override
    public void send(String eventType, String metadata) {
        String message;
        if (metadata!= null) {
            message = "{\"event\":\"" + eventType + "\",\"metadata\":" + metadata + "}";
        } else {
            message = "{\"event\":\"" + eventType + "\"}";
        }

        if (bridgeReady) {
            sendMessage(message);
        } else {
            eventsToSendWhenBridgeReady.put(eventType, message);
        }
    }

    /**
     * JSONObject.quote turns the message into a quoted, escaped string literal, so quotes or
     * newlines in it cannot break the script. The window.WebViewBridge guard makes the call do
     * nothing when the page lacks that object. The null callback means delivery is not confirmed.
     */
    protected void sendMessage(String message) {
        LOGV(TAG, "send:     " + message);
        // the message is passed as an escaped JS string literal
        String js = "window.WebViewBridge && WebViewBridge.onMessage(" + JSONObject.quote(message) + ");";
        viewPlugin.injectScript(js, null);
    }

    /**
     * Sets readiness directly, without flushing the queue, cancelling the timeout or broadcasting;
     * true makes later sends skip the queue.
     */
    public void bridgeIsReady(boolean b) {
        bridgeReady = b;
    }

    /**
     * Handles the constructor's actions, but only for broadcasts that isFromInstance accepts for
     * this instance. Player and app updates become JSON payloads passed to send(), and any
     * exception, such as a missing extra, is logged and reported through onError.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (!LocalBroadcastUtils.isFromInstance(TAG, instanceId, intent)) {
                    return;
                }

                // A null action becomes "" because a switch on a null String throws; it then falls
                // to the default case.
                String intentAction = (null != intent.getAction()) ? intent.getAction() : "";
                switch (intentAction) {
                    case "ixlelor.view.created":
                        create();
                        break;

                    case "ixlelor.view.ready":
                        load();
                        break;

                    case "ixlelor.player.metadata":
                    {
                        String metadata = intent.getStringExtra("metadata");
                        // Parsing and re-serialising checks that the text is a JSON object; null
                        // or invalid text throws into the catch below.
                        JSONObject metadataJSON = new JSONObject(metadata);
                        metadata = metadataJSON.toString();
                        send(IxleLorEventTypes.PLAYER_METADATA, metadata);
                        break;
                    }

                    case "ixlelor.player.speed":
                    {
                        float speed = intent.getFloatExtra("speed", 1);
                        JSONObject data = new JSONObject();
                        // Going through the float's decimal string keeps its short form, e.g. 1.1f
                        // becomes 1.1 in the JSON instead of 1.100000023841858, which widening the
                        // float would give.
                        data.put("speed", Double.valueOf(String.valueOf(speed)));
                        String speedPayload = data.toString();
                        send(IxleLorEventTypes.PLAYER_SPEED, speedPayload);
                        break;
                    }

                    case "ixlelor.player.stage":
                    {
                        // Every extra is copied into the JSON; a value JSONObject rejects, such as
                        // a non-finite number, is skipped.
                        JSONObject dict = new JSONObject();

                        Bundle extras = intent.getExtras();
                        if (null != extras) {
                            for (String key : extras.keySet()) {
                                Object value = extras.get(key);
                                try {
                                    dict.put(key, value);
                                } catch (JSONException ignored) {
                                    // do nothing
                                }
                            }
                        }

                        // controls is written last from the String extra; without a String
                        // "controls" extra, put with null removes any key copied above.
                        dict.put("controls", intent.getStringExtra("controls"));

                        String stagePayload = dict.toString();
                        send(IxleLorEventTypes.STAGE_CLICKED, stagePayload);
                        break;
                    }

                    case "ixlelor.player.state":
                    {
                        // The state may arrive as a name String or as a serialized PlayerState.
                        // The String is checked with PlayerState.forStateName, and the enum is
                        // named by toString(); a missing or unknown state is reported and nothing
                        // is sent.
                        String stateName = null;
                        Bundle extras = intent.getExtras();
                        if (null != extras) {
                            Object possibleStateName = extras.get("state");
                            if (possibleStateName instanceof String) {
                                stateName = intent.getStringExtra("state");
                            }
                        }

                        PlayerState state;
                        if (null == stateName) {
                            state = (PlayerState) intent.getSerializableExtra("state");
                            if (null != state) {
                                stateName = state.toString();
                            }
                        } else {
                            state = PlayerState.forStateName(stateName);
                            if (null == state) {
                                stateName = null;
                            }
                        }
                        if (null == stateName) {
                            onError(new Error(
                                    101,
                                    203,
                                    301,
                                    "Invalid player state"
                                ));
                            return;
                        }
                        JSONObject data = new JSONObject();
                        data.put("state", stateName);
                        if (validateRequiredMetadata("state", data)) {
                            String statePayload = data.toString();
                            send(IxleLorEventTypes.PLAYER_STATE, statePayload);
                        }
                        break;
                    }

                    case "ixlelor.player.time":
                    {
                        // A missing timecode reads as 0 and, like any non-positive value, is
                        // rejected. initialTimecode and maxTimecode default to it, e.g. timecode
                        // 5000 alone gives
                        // {"timecode":5000,"initialTimecode":5000,"maxTimecode":5000}.
                        long timecode = intent.getLongExtra("timecode", 0);
                        if (timecode <= 0) {
                            onError(new Error(
                                    101,
                                    203,
                                    301,
                                    "Invalid timecode"
                                ));
                            return;
                        }

                        long initialTimecode = intent.getLongExtra("initialTimecode", timecode);
                        long maxTimecode = intent.getLongExtra("maxTimecode", timecode);

                        String data = "{" +
                                "\"timecode\":" + timecode + "," +
                                "\"initialTimecode\":" + initialTimecode + "," +
                                "\"maxTimecode\":" + maxTimecode +
                                "}";
                        send(IxleLorEventTypes.PLAYER_TIME, data);
                        break;
                    }

                    case "ixlelor.player.tracks":
                    {
                        // A missing tracks extra gives null, and toJson then throws into the catch
                        // below.
                        PlayerTracks tracks = intent.getParcelableExtra("tracks");
                        String tracksJSON = tracks.toJson().toString();
                        send(IxleLorEventTypes.PLAYER_TRACKS, tracksJSON);
                        break;
                    }

                    case "ixlelor.player.volume":
                    {
                        // A missing volume extra is sent as 100.
                        int volume = intent.getIntExtra("volume", 100);
                        JSONObject data = new JSONObject();
                        data.put("volume", volume);
                        String volumePayload = data.toString();
                        send(IxleLorEventTypes.PLAYER_VOLUME, volumePayload);
                        break;
                    }

                    case "ixlelor.player.mute":
                    {
                        // A missing mute extra is sent as false.
                        boolean mute = intent.getBooleanExtra("mute", false);
                        JSONObject data = new JSONObject();
                        data.put("mute", mute);
                        String mutePayload = data.toString();
                        send(IxleLorEventTypes.PLAYER_MUTE, mutePayload);
                        break;
                    }

                    case "ixlelor.player.videoscale":
                    {
                        // Missing extras give scale 1, pivot 0 and duration 0; the floats go
                        // through their decimal strings as in the speed case.
                        float scaleX = intent.getFloatExtra("scaleX", 1);
                        float scaleY = intent.getFloatExtra("scaleY", 1);
                        float pivotX = intent.getFloatExtra("pivotX", 0.0f);
                        float pivotY = intent.getFloatExtra("pivotY", 0.0f);
                        long duration = intent.getLongExtra("scaleDuration", 0);

                        JSONObject data = new JSONObject();
                        data.put("scaleX", Double.valueOf(String.valueOf(scaleX)));
                        data.put("scaleY", Double.valueOf(String.valueOf(scaleY)));
                        data.put("pivotX", Double.valueOf(String.valueOf(pivotX)));
                        data.put("pivotY", Double.valueOf(String.valueOf(pivotY)));
                        // Written under "duration" although the extra is "scaleDuration";
                        // onMessage reads the same "duration" key for the video-scale event.
                        data.put("duration", duration);

                        String scalePayload = data.toString();
                        send(IxleLorEventTypes.PLAYER_VIDEO_SCALE, scalePayload);
                        break;
                    }

                    case "ixlelor.app.language":
                    {
                        JSONObject data = new JSONObject();
                        // language is required, and "available" defaults to a one-element list of
                        // it, e.g. "en" alone gives {"language":"en","available":["en"]}. An
                        // "available" extra that is not a String array reads as null, and the loop
                        // then throws into the catch.
                        String language = intent.getStringExtra("language");
                        if (null == language) {
                            onError(
                                new Error(
                                101,
                                203,
                                301,
                                "Invalid language"
                            ));
                            return;
                        }
                        data.put("language", language);
                        if (intent.hasExtra("available")) {
                            JSONArray array = new JSONArray();
                            String[] availableLanguages = intent.getStringArrayExtra("available");
                            for (String lang : availableLanguages) {
                                array.put(lang);
                            }
                            data.put("available", array);
                        } else {
                            String[] availableLanguages = new String[]{language};
                            data.put("available", new JSONArray(Arrays.asList(availableLanguages)));
                        }
                        String languagePayload = data.toString();
                        send(IxleLorEventTypes.APP_LANGUAGE, languagePayload);
                        break;
                    }

                    case "ixlelor.app.message":
                        // Custom app messages go out as they are, without the event/metadata
                        // wrapper that send() adds, after only a parse check.
                        String jsonMessage = intent.getStringExtra("jsonString");
                        try {
                            // validate json only as custom messages should be valid JSON
                            new JSONObject(jsonMessage);
                        } catch (JSONException e) {
                            onError(
                                new Error(
                                101,
                                203,
                                301,
                                "Invalid JSON",
                                e
                            ));
                            return;
                        }
                        if (bridgeReady) {
                            sendMessage(jsonMessage);
                        } else {
                            // Queued under its own text, so each distinct message waits for
                            // readiness and an exact repeat is kept once.
                            eventsToSendWhenBridgeReady.put(jsonMessage, jsonMessage);
                        }
                        break;

                    default:
                        LOGD(TAG, "onReceive: " + intent.getAction() + " extras: " + intent.getExtras());
                        break;
                }
            } catch (Exception e) {
                // One bad broadcast produces only an error broadcast; the receiver stays
                // registered and handles later ones.
                LOGW(TAG, "invalid message sent from app: ", e);
                onError(new Error(
                    101,
                    203,
                    301,
                    e.getMessage(),
                    e
                ));
            }
        }
    };
}
