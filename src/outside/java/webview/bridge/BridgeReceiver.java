/*
 * Receives local broadcasts for either a BridgePlugin or a PlayerView, chosen by the type field,
 * and drops any intent that ReceiverRegistry.matches rejects for the instance id. For a plugin, it
 * validates the extras of each player or app action, builds JSON metadata and hands it to
 * sendEvent, which posts or queues it; view.created and view.ready instead drive interface
 * injection and the bridge script. For a view, it records bridge and player lifecycle flags and
 * answers pending WebView permission requests. Exceptions inside the plugin path's try block
 * become onError broadcasts, while the view path has no such guard.
 */
package webview.bridge;

import broadcast.ReceiverRegistry;

import core.BridgeOwner;
import core.EaseLiveError;
import core.PlayerState;
import core.PlayerTracks;

import events.EventType;

import strings.Concat;

import webview.PermissionRequester;
import webview.PlayerView;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.PermissionRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BridgeReceiver extends BroadcastReceiver {
    // 0 handles broadcasts for a BridgePlugin, any other value for a PlayerView
    public final int type;
    /**
     * Cast without checks on each onReceive, so it must be a BridgePlugin when type is 0 and a
     * PlayerView otherwise; a mismatch throws ClassCastException before the plugin path's try
     * block.
     */
    public final BridgeOwner owner;
    /**
     * Compared with incoming intents through ReceiverRegistry.matches; BridgePlugin passes the id
     * it was constructed with, even zero or negative.
     */
    public final int instanceId;

    public BridgeReceiver(BridgeOwner owner, int instanceId, int type) {
        this.type = type;
        this.owner = owner;
        this.instanceId = instanceId;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Starting from "" keeps a null action out of the string switch, which would throw
        // NullPointerException, and sends it to the default case instead.
        String action = "";
        int id = instanceId;
        BridgeOwner target = owner;
        switch (type) {
            case 0:
                {
                    BridgePlugin plugin = (BridgePlugin) target;
                    try {
                        String tag = plugin.tag;
                        // Intents that ReceiverRegistry.matches rejects for this instance id are
                        // ignored. BridgePlugin stamps its outgoing intents with
                        // "ixlelor.instanceId" only when its id is above 0.
                        if (ReceiverRegistry.matches(id, intent)) {
                            if (intent.getAction() != null) {
                                action = intent.getAction();
                            }
                            switch (action) {
                                case "ixlelor.view.created":
                                    plugin.onViewCreated();
                                    break;
                                case "ixlelor.view.ready":
                                    {
                                        PlayerView playerView = plugin.view;
                                        // Runs only while the view has not reported bridge.ready
                                        // and the plugin has a WebInterface. It clears ready so
                                        // events queue again, restarts the 30000 ms timeout
                                        // message 1000, and evaluates the bridge script with a
                                        // callback holding the plugin.
                                        if (!playerView.bridgeReady && plugin.webInterface != null) {
                                            plugin.ready = false;
                                            Handler handler = plugin.handler;
                                            handler.removeMessages(1000);
                                            handler.sendEmptyMessageDelayed(1000, 30000L);
                                            playerView.evaluate(plugin.webInterface.getBridgeScript(),
                                                    new BridgeScriptCallback(plugin));
                                        }
                                        break;
                                    }
                                case "ixlelor.player.stage":
                                    {
                                        // Copies every extra into the JSON and skips any value
                                        // that put rejects. controls is then replaced by its
                                        // string value; because JSONObject.put with null removes a
                                        // key, a non-string controls extra is dropped from the
                                        // stage.clicked event.
                                        JSONObject object = new JSONObject();
                                        BaseBundle extras = intent.getExtras();
                                        if (extras != null) {
                                            for (String key : extras.keySet()) {
                                                Object value = extras.get(key);
                                                try {
                                                    object.put(key, value);
                                                } catch (JSONException e) {}
                                            }
                                        }
                                        object.put("controls", intent.getStringExtra("controls"));
                                        String metadata = object.toString();
                                        EventType eventType = EventType.APP_KEEPALIVE;
                                        plugin.sendEvent("stage.clicked", metadata);
                                        break;
                                    }
                                case "ixlelor.player.time":
                                    {
                                        // A missing or non-positive timecode is an error and sends
                                        // nothing. initialTimecode and maxTimecode fall back to
                                        // the timecode, e.g. timecode 5000 alone gives
                                        // {"timecode":5000,"initialTimecode":5000,"maxTimecode":5000}.
                                        long longExtra = intent.getLongExtra("timecode", 0L);
                                        if (longExtra <= 0L) {
                                            plugin.onError(new EaseLiveError(101, 203, 301, "Invalid timecode"));
                                            break;
                                        }
                                        String metadata = "{\"timecode\":" + longExtra + ",\"initialTimecode\":"
                                                + intent.getLongExtra("initialTimecode", longExtra)
                                                + ",\"maxTimecode\":" + intent.getLongExtra("maxTimecode", longExtra)
                                                + "}";
                                        EventType eventType = EventType.APP_KEEPALIVE;
                                        plugin.sendEvent("player.time", metadata);
                                        break;
                                    }
                                case "ixlelor.player.speed":
                                    {
                                        float floatExtra = intent.getFloatExtra("speed", 1.0F);
                                        JSONObject object = new JSONObject();
                                        // The float goes through its decimal string so the JSON
                                        // shows its short form: 1.1f becomes 1.1 rather than the
                                        // 1.100000023841858 that widening to double would give.
                                        // Speed defaults to 1.0.
                                        object.put("speed", Double.valueOf(String.valueOf(floatExtra)));
                                        String metadata = object.toString();
                                        EventType eventType = EventType.APP_KEEPALIVE;
                                        plugin.sendEvent("player.speed", metadata);
                                        break;
                                    }
                                case "ixlelor.player.state":
                                    {
                                        BaseBundle extras = intent.getExtras();
                                        String state = null;
                                        String stringExtra;
                                        // A string state counts only if it is a key of
                                        // PlayerState.byName; otherwise a PlayerState extra
                                        // supplies its value. An unknown string, a missing state
                                        // or a null PlayerState all end in the Invalid player
                                        // state error. An extra of another type throws at the cast
                                        // and is reported by the outer catch.
                                        if (extras != null && extras.get("state") instanceof String) {
                                            stringExtra = intent.getStringExtra("state");
                                        } else {
                                            stringExtra = null;
                                        }
                                        if (stringExtra == null) {
                                            PlayerState serializableExtra = (PlayerState) intent.getSerializableExtra("state");
                                            if (serializableExtra != null) {
                                                state = serializableExtra.value;
                                            } else {
                                                state = stringExtra;
                                            }
                                        } else if ((PlayerState) PlayerState.byName.get(stringExtra) != null) {
                                            state = stringExtra;
                                        }
                                        if (state == null) {
                                            plugin.onError(new EaseLiveError(101, 203, 301, "Invalid player state"));
                                            break;
                                        }
                                        JSONObject object = new JSONObject();
                                        object.put("state", state);
                                        if (plugin.checkValue("state", object)) {
                                            String metadata = object.toString();
                                            EventType eventType = EventType.APP_KEEPALIVE;
                                            plugin.sendEvent("player.state", metadata);
                                        }
                                        break;
                                    }
                                case "ixlelor.player.metadata":
                                    {
                                        // Reparsing the string extra makes malformed JSON throw
                                        // into the outer catch, and sends the object in org.json's
                                        // compact form.
                                        String metadata = new JSONObject(intent.getStringExtra("metadata")).toString();
                                        EventType eventType = EventType.APP_KEEPALIVE;
                                        plugin.sendEvent("player.metadata", metadata);
                                        break;
                                    }
                                case "ixlelor.player.tracks":
                                    {
                                        // The extra must be a PlayerTracks parcelable; when it is
                                        // absent, toJson is called on null and the resulting
                                        // exception is reported through the outer catch.
                                        String metadata = ((PlayerTracks) intent.getParcelableExtra("tracks")).toJson().toString();
                                        EventType eventType = EventType.APP_KEEPALIVE;
                                        plugin.sendEvent("player.tracks", metadata);
                                        break;
                                    }
                                case "ixlelor.player.volume":
                                    {
                                        // A missing volume is sent as 100, not reported as an
                                        // error.
                                        int intExtra = intent.getIntExtra("volume", 100);
                                        JSONObject object = new JSONObject();
                                        object.put("volume", intExtra);
                                        String metadata = object.toString();
                                        EventType eventType = EventType.APP_KEEPALIVE;
                                        plugin.sendEvent("player.volume", metadata);
                                        break;
                                    }
                                case "ixlelor.player.mute":
                                    {
                                        // A missing mute extra is sent as false.
                                        boolean booleanExtra = intent.getBooleanExtra("mute", false);
                                        JSONObject object = new JSONObject();
                                        object.put("mute", booleanExtra);
                                        String metadata = object.toString();
                                        EventType eventType = EventType.APP_KEEPALIVE;
                                        plugin.sendEvent("player.mute", metadata);
                                        break;
                                    }
                                case "ixlelor.player.videoscale":
                                    {
                                        // Missing values default to scale 1, pivot 0 and duration
                                        // 0, and each float passes through its decimal string as
                                        // in player.speed.
                                        float scaleX = intent.getFloatExtra("scaleX", 1.0F);
                                        float scaleY = intent.getFloatExtra("scaleY", 1.0F);
                                        float pivotX = intent.getFloatExtra("pivotX", 0.0F);
                                        float pivotY = intent.getFloatExtra("pivotY", 0.0F);
                                        long duration = intent.getLongExtra("scaleDuration", 0L);
                                        JSONObject object = new JSONObject();
                                        object.put("scaleX", Double.valueOf(String.valueOf(scaleX)));
                                        object.put("scaleY", Double.valueOf(String.valueOf(scaleY)));
                                        object.put("pivotX", Double.valueOf(String.valueOf(pivotX)));
                                        object.put("pivotY", Double.valueOf(String.valueOf(pivotY)));
                                        object.put("duration", duration);
                                        String metadata = object.toString();
                                        EventType eventType = EventType.APP_KEEPALIVE;
                                        plugin.sendEvent("player.videoscale", metadata);
                                        break;
                                    }
                                case "ixlelor.app.language":
                                    {
                                        JSONObject object = new JSONObject();
                                        String stringExtra = intent.getStringExtra("language");
                                        // language is required. Without an available extra, the
                                        // list holds just that language, e.g. language en gives
                                        // {"language":"en","available":["en"]}. An available extra
                                        // that is not a string array reads as null, fails in the
                                        // loop and reaches the outer catch.
                                        if (stringExtra == null) {
                                            plugin.onError(new EaseLiveError(101, 203, 301, "Invalid language"));
                                            break;
                                        }
                                        object.put("language", stringExtra);
                                        if (intent.hasExtra("available")) {
                                            JSONArray array = new JSONArray();
                                            String[] stringArrayExtra = intent.getStringArrayExtra("available");
                                            for (String language : stringArrayExtra) {
                                                array.put(language);
                                            }
                                            object.put("available", array);
                                        } else {
                                            object.put("available", new JSONArray().put(stringExtra));
                                        }
                                        String metadata = object.toString();
                                        EventType eventType = EventType.APP_KEEPALIVE;
                                        plugin.sendEvent("app.language", metadata);
                                        break;
                                    }
                                case "ixlelor.app.message":
                                    {
                                        String stringExtra = intent.getStringExtra("jsonString");
                                        try {
                                            // The string is only checked to parse as a JSON
                                            // object; the original text, not an event envelope,
                                            // goes to the page.
                                            new JSONObject(stringExtra);
                                        } catch (JSONException e) {
                                            plugin.onError(new EaseLiveError(101, 203, 301, "Invalid JSON"));
                                            break;
                                        }
                                        if (plugin.ready) {
                                            plugin.postMessage(stringExtra);
                                        } else {
                                            // Queued with the message itself as key, so identical
                                            // messages waiting for ready collapse into one while
                                            // different ones are each kept.
                                            plugin.pendingEvents.put(stringExtra, stringExtra);
                                        }
                                        break;
                                    }
                                default:
                                    {
                                        intent.getAction();
                                        Objects.toString(intent.getExtras());
                                        break;
                                    }
                            }
                        }
                    } catch (Exception e) {
                        String tag = plugin.tag;
                        plugin.onError(new EaseLiveError(101, 203, 301, e.getMessage()));
                    }
                    return;
                }
            default:
                {
                    // No try block guards this path, so an exception here propagates out of
                    // onReceive.
                    PlayerView playerView = (PlayerView) target;
                    String tag = playerView.tag;
                    if (ReceiverRegistry.matches(id, intent)) {
                        if (intent.getAction() != null) {
                            action = intent.getAction();
                        }
                        switch (action) {
                            case "ixlelor.view.permissions":
                                {
                                    PermissionRequester permissionRequester = playerView.permissionRequester;
                                    if (permissionRequester != null) {
                                        // The id selects a pending WebView request and is -1 when
                                        // absent. It is removed from the map whether or not a
                                        // request was found, so each id is answered at most once.
                                        int intExtra = intent.getIntExtra("permission_id", -1);
                                        HashMap requests = permissionRequester.requests;
                                        PermissionRequest request = (PermissionRequest) requests.get(intExtra);
                                        requests.remove(Integer.valueOf(intExtra));
                                        if (request != null) {
                                            // Grants audio capture only when the app holds
                                            // RECORD_AUDIO and video capture only when it holds
                                            // CAMERA; with neither, grant receives an empty array.
                                            ArrayList list = new ArrayList<>();
                                            Context requesterContext = permissionRequester.context;
                                            if (requesterContext.checkCallingOrSelfPermission("android.permission.RECORD_AUDIO") == 0) {
                                                list.add("android.webkit.resource.AUDIO_CAPTURE");
                                            }
                                            if (requesterContext.checkCallingOrSelfPermission("android.permission.CAMERA") == 0) {
                                                list.add("android.webkit.resource.VIDEO_CAPTURE");
                                            }
                                            request.grant((String[]) list.toArray(new String[0]));
                                            break;
                                        }
                                        // An unknown id is logged on the requester's tag, and
                                        // nothing is granted or denied.
                                        String message = Concat.withNumber(intExtra, "Permission: request null in update - id: ");
                                        if (message != null) {
                                            Log.e(permissionRequester.tag, message);
                                        }
                                    }
                                    break;
                                }
                            case "ixlelor.bridge.created":
                                // bridgeCreated stops BridgePlugin.onViewCreated from injecting
                                // the interface again, and it is set before onBridgeCreated runs.
                                playerView.bridgeCreated = true;
                                playerView.onBridgeCreated();
                                break;
                            case "ixlelor.bridge.ready":
                                // bridgeReady makes later view.ready broadcasts skip the plugin's
                                // bridge-script step.
                                playerView.bridgeReady = true;
                                break;
                            case "ixlelor.player.ready":
                                playerView.playerReady = true;
                                playerView.onPlayerReady();
                                break;
                            default:
                                {
                                    intent.getAction();
                                    Objects.toString(intent.getExtras());
                                    break;
                                }
                        }
                    }
                    return;
                }
        }
    }
}
