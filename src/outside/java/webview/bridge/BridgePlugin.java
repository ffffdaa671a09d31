/*
 * Connects one PlayerView's WebView to the page script through a JavaScript interface and local
 * broadcasts. The constructor registers a type-0 BridgeReceiver for thirteen view, player and app
 * actions. That receiver calls onViewCreated to build and inject a WebInterface; on view.ready it
 * arms a 30-second message 1000 on the handler and evaluates the bridge script. onBridgeReady
 * cancels that message, posts what sendEvent queued while ready was false, and announces itself,
 * while destroy undoes registration and injection and clears ready.
 */
package webview.bridge;

import broadcast.ReceiverRegistry;

import core.EaseLiveError;

import haptics.HapticFeedback;

import logging.Tags;

import messaging.CallbackHandler;

import strings.Concat;

import text.Joiner;

import vibration.VibrationEffects;

import webview.PlayerView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.util.Log;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Native end of the web bridge for one PlayerView. It turns ixlelor.* broadcasts into JSON events
 * for the page and broadcasts bridge lifecycle and errors back.
 */
public final class BridgePlugin implements BridgeTarget {
    /**
     * Null until onViewCreated builds it and again after destroy; while null,
     * injectJavascriptInterface reports an error and the receiver's view.ready branch does
     * nothing.
     */
    public WebInterface webInterface;
    // events queued by name until the bridge is ready
    public final HashMap pendingEvents = new HashMap<>();
    /**
     * Decides between posting at once and queueing, both in sendEvent and in the receiver's
     * app.message branch; only onBridgeReady sets it, and destroy and each handled view.ready
     * broadcast clear it.
     */
    public boolean ready = false;
    /**
     * Stays 0 when the constructor gets zero or a negative id, and sendIntent then adds no
     * instance-id extra.
     */
    public int instanceId;
    /**
     * Log tag built from the instance id when it is positive, e.g. id 3 gives "BridgePlugin_3",
     * otherwise from "BridgePlugin" alone.
     */
    public final String tag;
    public final Activity activity;
    public final PlayerView view;
    /**
     * Runs on the main looper and carries message 1000, the bridge-ready timeout that the receiver
     * arms for 30000 ms and that onBridgeReady and destroy remove.
     */
    public final CallbackHandler handler;
    /**
     * Registered for the plugin's lifetime in the constructor and unregistered in destroy; type 0
     * makes it dispatch to this plugin's methods.
     */
    public final BridgeReceiver receiver;

    public BridgePlugin(Activity activity, PlayerView playerView, int instanceId) {
        if (instanceId > 0) {
            this.instanceId = instanceId;
            this.tag = Tags.of("BridgePlugin_" + instanceId);
        } else {
            this.tag = Tags.of("BridgePlugin");
        }
        this.activity = activity;
        this.view = playerView;
        this.handler = new CallbackHandler(this, Looper.getMainLooper(), 5);
        // The receiver gets the raw id, so it filters incoming intents with that value even when
        // instanceId was left at 0.
        this.receiver = new BridgeReceiver(this, instanceId, 0);
        // This filter must name every action the receiver's type-0 switch handles; an action left
        // out here never reaches its case.
        IntentFilter intentFilter = new IntentFilter();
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
        ReceiverRegistry.register(activity, this.receiver, intentFilter);
    }

    /**
     * Copies id, x and y from a JSON object into extras; a missing or non-convertible key throws
     * JSONException after the earlier extras are already set, e.g. {"id":"a","x":1} leaves id and
     * x on the intent and fails on y.
     */
    public static void putPositionExtras(JSONObject object, Intent intent) throws JSONException {
        intent.putExtra("id", object.getString("id"));
        intent.putExtra("x", object.getDouble("x"));
        intent.putExtra("y", object.getDouble("y"));
    }

    /**
     * ixlelor.bridge.created is broadcast only after addJavascriptInterface succeeds. Failures
     * report code 100, and a view without a WebView reports 101.
     */
    public final void injectJavascriptInterface() {
        WebView webView = this.view.webView;
        if (webView != null) {
            WebInterface current = this.webInterface;
            if (current != null) {
                // destroy removes the interface by this same name, so the name must stay stable
                // for one WebInterface.
                String name = current.getName();
                try {
                    webView.addJavascriptInterface(this.webInterface, name);
                    sendIntent(new Intent("ixlelor.bridge.created"));
                } catch (Exception e) {
                    Log.e(this.tag, "injectJavascriptInterface error", e);
                    onError(new EaseLiveError(100, 203, 300, "" + e.getLocalizedMessage()));
                }
                return;
            }
            // Reached only when webInterface is null, e.g. when this runs before onViewCreated or
            // after destroy.
            onError(new EaseLiveError(100, 203, 300, "web view not create correctly"));
            return;
        }
        onError(new EaseLiveError(101, 203, 300, "injecting bridge on a view that is not a webview"));
    }

    /**
     * Logs the error and broadcasts it as ixlelor.bridge.error, tagged with the instance id like
     * every other intent.
     */
    public final void onError(EaseLiveError error) {
        String message = "onError Data: " + error;
        if (message != null) {
            Log.e(this.tag, message);
        }
        Intent intent = new Intent("ixlelor.bridge.error");
        intent.putExtra("error", error);
        sendIntent(intent);
    }

    @Override
    public final void onViewCreated() {
        WebInterface current = this.webInterface;
        PlayerView playerView = this.view;
        if (current == null) {
            this.webInterface = new WebInterface(this.activity, playerView, this);
            injectJavascriptInterface();
            return;
        }
        if (playerView != null && !playerView.bridgeCreated) {
            injectJavascriptInterface();
        }
    }

    /**
     * Runs once per ready cycle. Queued events are flushed in HashMap order, not send order, and
     * before ixlelor.bridge.ready goes out.
     */
    public final void onBridgeReady() {
        synchronized (this) {
            // Cancels the 30-second timeout armed on view.ready, even when ready is already true.
            this.handler.removeMessages(1000);
            // Repeated calls do nothing until a view.ready broadcast or destroy sets ready back to
            // false.
            if (!this.ready) {
                this.ready = true;
                for (String event : (Set<String>) this.pendingEvents.keySet()) {
                    postMessage((String) this.pendingEvents.get(event));
                }
                sendIntent(new Intent("ixlelor.bridge.ready"));
            }
        }
    }

    @Override
    public final void destroy() {
        this.handler.removeMessages(1000);
        BridgeReceiver bridgeReceiver = this.receiver;
        ReceiverRegistry.unregister(this.activity, bridgeReceiver);
        WebView webView = this.view.webView;
        WebInterface current = this.webInterface;
        if (current != null && webView != null) {
            webView.removeJavascriptInterface(current.getName());
        }
        // Clearing both lets a later onViewCreated build a fresh WebInterface and makes sendEvent
        // queue again.
        this.webInterface = null;
        this.ready = false;
    }

    /**
     * Plays a haptic effect described by a JSON object whose type is "vibrate", "impact" or
     * "selection". Nothing plays without the VIBRATE permission (0 is PERMISSION_GRANTED), without
     * a vibrator, or below API 26.
     */
    public final void vibrate(JSONObject object) {
        Context context = this.activity;
        if (context.checkCallingOrSelfPermission("android.permission.VIBRATE") == 0) {
            int sdkInt = Build.VERSION.SDK_INT;
            String type = null;
            Vibrator defaultVibrator;
            // API 31 and up reach the default vibrator through VibratorManager; older releases use
            // the vibrator service directly.
            if (sdkInt >= 31) {
                VibratorManager systemService = (VibratorManager) context.getApplicationContext()
                        .getSystemService("vibrator_manager");
                if (systemService != null) {
                    defaultVibrator = systemService.getDefaultVibrator();
                } else {
                    defaultVibrator = null;
                }
            } else {
                defaultVibrator = (Vibrator) context.getApplicationContext().getSystemService("vibrator");
            }
            if (defaultVibrator != null && defaultVibrator.hasVibrator()) {
                // Any running vibration is stopped before the type is read, even when the type is
                // missing or unknown and nothing new plays.
                defaultVibrator.cancel();
                try {
                    type = object.getString("type");
                } catch (JSONException e) {}
                // predefined defaults to true and changes only when the key is present and
                // readable as a boolean.
                boolean predefined = true;
                try {
                    if (object.has("predefined")) {
                        predefined = object.getBoolean("predefined");
                    }
                } catch (JSONException e) {}
                if ("vibrate".equals(type)) {
                    if (Build.VERSION.SDK_INT >= 26) {
                        defaultVibrator.vibrate(VibrationEffects.defaultEffect());
                    }
                } else if ("impact".equals(type)) {
                    String style;
                    // A missing or unreadable style falls back to "medium", and any other unlisted
                    // value also reaches the medium branch at the end of the chain.
                    if (object.has("style")) {
                        try {
                            style = object.getString("style");
                        } catch (JSONException e) {
                            style = "medium";
                        }
                    } else {
                        style = "medium";
                    }
                    int version = Build.VERSION.SDK_INT;
                    if (version >= 26) {
                        boolean hasAmplitudeControl = defaultVibrator.hasAmplitudeControl();
                        // heavy, light and medium each try a predefined effect on API 29+ when
                        // predefined is true, then an amplitude variant if the hardware supports
                        // it, then a plain one. For example,
                        // {"type":"impact","style":"heavy","predefined":false} on API 30 with
                        // amplitude control plays heavyAmplitude.
                        if ("heavy".equals(style)) {
                            if (predefined && version >= 29) {
                                defaultVibrator.vibrate(HapticFeedback.predefinedHeavy());
                            } else if (hasAmplitudeControl) {
                                defaultVibrator.vibrate(VibrationEffects.heavyAmplitude());
                            } else {
                                defaultVibrator.vibrate(VibrationEffects.heavy());
                            }
                        } else if ("light".equals(style)) {
                            if (predefined && version >= 29) {
                                defaultVibrator.vibrate(HapticFeedback.predefinedLight());
                            } else if (hasAmplitudeControl) {
                                defaultVibrator.vibrate(VibrationEffects.lightAmplitude());
                            } else {
                                defaultVibrator.vibrate(VibrationEffects.light());
                            }
                        } else if ("soft".equals(style)) {
                            // soft and rigid ignore both predefined and amplitude support.
                            defaultVibrator.vibrate(VibrationEffects.lightAmplitude());
                        } else if ("rigid".equals(style)) {
                            defaultVibrator.vibrate(VibrationEffects.rigid());
                        } else if (predefined && version >= 29) {
                            defaultVibrator.vibrate(HapticFeedback.predefinedMedium());
                        } else if (hasAmplitudeControl) {
                            defaultVibrator.vibrate(VibrationEffects.mediumAmplitude());
                        } else {
                            defaultVibrator.vibrate(VibrationEffects.medium());
                        }
                    }
                } else if ("selection".equals(type) && Build.VERSION.SDK_INT >= 26) {
                    defaultVibrator.vibrate(VibrationEffects.selection());
                }
            }
        }
    }

    /**
     * Wraps the event name and the raw metadata text into an event/metadata envelope. The metadata
     * is inserted unquoted, so callers pass JSON text such as {"volume":80}.
     */
    public final void sendEvent(String event, String metadata) {
        String message;
        if (metadata != null) {
            message = Joiner.join("{\"event\":\"", event, "\",\"metadata\":", metadata, "}");
        } else {
            message = android.support.v4.media.c_2.m("{\"event\":\"", event, "\"}");
        }
        if (this.ready) {
            postMessage(message);
            return;
        }
        // Queued under the event name, so only the latest message per name survives until the
        // flush; e.g. three player.time events before ready become one.
        this.pendingEvents.put(event, message);
    }

    public final void sendIntent(Intent intent) {
        int id = this.instanceId;
        if (id > 0) {
            intent.putExtra("ixlelor.instanceId", id);
        }
        ReceiverRegistry.send(this.activity, intent);
    }

    public final void postMessage(String message) {
        // The call is guarded by window.WebViewBridge, so the page ignores messages evaluated
        // before it defines that object. The message travels as a single-quoted literal, e.g.
        // {"a":"it's"} is passed with its quote escaped as it\'s.
        String script = android.support.v4.media.c_2.m("window.WebViewBridge && WebViewBridge.onMessage('",
                escapeForScript(message), "');");
        this.view.evaluate(script, null);
    }

    // Escapes text so it stays inside a single-quoted JavaScript string literal
    private static String escapeForScript(String text) {
        if (text == null) {
            return null;
        }
        // Backslashes must be doubled first. Done later, that step would also double the
        // backslashes added for quotes, turning ' into \\' and closing the literal. U+2028 and
        // U+2029 are escaped because older JavaScript engines treat them as line terminators
        // inside string literals.
        return text.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    /**
     * Returns true only when the object is non-null and has the key. Otherwise it reports a
     * 101/301 error naming the key and the object's JSON text, and returns false.
     */
    public final boolean checkValue(String key, JSONObject object) {
        if (object != null && object.has(key)) {
            return true;
        }
        onError(new EaseLiveError(101, 203, 301,
                Concat.builder("Could not find the '", key, "' value in metadata: ")
                .append(object == null ? null : object.toString()).toString()));
        return false;
    }
}
