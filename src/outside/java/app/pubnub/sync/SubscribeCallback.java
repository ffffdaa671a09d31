/*
 * Reacts to PubNub subscription events for a sync channel, keeping the shared AppInitState and the
 * sync and screen controllers in step. A connect resets the session's txid counter and per-sender
 * history, stamps a fresh session id and marks everything connected, then sends an upd command. A
 * disconnect clears known devices and marks the controller down. Each received JSON message is
 * checked, its sender's presence is updated, stale transaction ids are dropped, and the body is
 * tagged with whether the sender is new and passed to the session's NamespaceRouter. Errors and
 * reconnects are only logged.
 */
package app.pubnub.sync;

import messaging.MessagePort;

import app.config.ConfigManager;
import app.discovery.ScreenController;
import app.discovery.SyncController;
import app.json.AppHelpers;
import app.presence.Device;
import app.presence.PresenceMonitor;

import com.pubnub.api.Callback;
import com.pubnub.api.PubnubError;

import defaults.ConfigDefaults;

import logging.Logger2;

import results.ErrorResult;

import appconfig.AppConfigHolder;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SubscribeCallback extends Callback {
    /**
     * Supplies the body router, the presence monitor and the per-sender txid history used when
     * messages arrive.
     */
    public final AppInitState session;
    public final androidx.media3.exoplayer.source.c_2 syncController;

    public SubscribeCallback(androidx.media3.exoplayer.source.c_2 holder, AppInitState appInitState) {
        this.syncController = holder;
        this.session = appInitState;
    }

    @Override // com.pubnub.api.Callback
    public void connectCallback(String channel, Object message) {
        Logger2.debug("BelsarioPubnub", "[" + channel + "] SUBSCRIBED");
        androidx.media3.exoplayer.source.c_2 holder = this.syncController;
        String channelName = (String) holder.b;
        AppInitState state = (AppInitState) holder.d;
        state.channel = channelName;
        // With nextProxyIndex at -1, the next command sent on this state uses txid 0. Clearing
        // lastTxIds lets every sender's next message count as new, so numbering restarts with each
        // subscription.
        state.nextProxyIndex = -1;
        ((HashMap) state.lastTxIds).clear();
        ConfigManager.getInstance();
        AppConfigHolder config = ConfigDefaults.CONFIG;
        Date date = new Date();
        // The session id is the current timestamp with all separators replaced by ':'
        String sessionId = new Timestamp(date.getTime()).toString().replace('.', ':').replace(' ', ':').replace('-', ':');
        Logger2.debug("c", "Session id = " + sessionId);
        // Outgoing commands read this session id back from routeDatabase, so it changes on every
        // connect.
        state.routeDatabase = sessionId;
        state.connected = true;
        MessagePort port = (MessagePort) holder.c;
        Logger2.verbose("VZBSDK_SyncController", "SyncController connection Success");
        SyncController controller = (SyncController) port.syncController;
        controller.connected = true;
        controller.connecting = false;
        ScreenController screenController = controller.screenController;
        // A repeat connect while the screen controller is already marked synced does not refresh
        // it again.
        if (!screenController.syncConnected) {
            Logger2.info("VZBSDK_ScreenController", "SYNC connected");
            screenController.syncConnected = true;
            screenController.refresh();
        }
        controller.sendCommand("upd");
    }

    /**
     * Clears the presence devices and marks the sync controller neither connected nor connecting
     * before notifying the screen controller. The txid state is left as it is for the next connect
     * to reset.
     */
    @Override // com.pubnub.api.Callback
    public void disconnectCallback(String channel, Object message) {
        Logger2.error("BelsarioPubnub", "[" + channel + "] DISCONNECTED");
        androidx.media3.exoplayer.source.c_2 holder = this.syncController;
        new ErrorResult("GENERIC_ERROR", "Disconnected from PubNub");
        ((PresenceMonitor) ((AppInitState) holder.d).presence).clearDevices();
        MessagePort port = (MessagePort) holder.c;
        Logger2.info("VZBSDK_SyncController", "SyncController connection failure!");
        SyncController controller = (SyncController) port.syncController;
        controller.connected = false;
        controller.connecting = false;
        controller.screenController.handleDisconnect();
    }

    /**
     * Only logs; connection flags are changed only by the connect and disconnect callbacks.
     */
    @Override // com.pubnub.api.Callback
    public void errorCallback(String channel, PubnubError error) {
        Logger2.error("BelsarioPubnub", "[" + channel + "] CONNECTION_ERROR " + (error != null ? error.getErrorString() : "PubNub error callback"));
    }

    @Override // com.pubnub.api.Callback
    public void reconnectCallback(String channel, Object message) {
        Logger2.debug("BelsarioPubnub", "[" + channel + "] RECONNECTED");
    }

    @Override // com.pubnub.api.Callback
    public void successCallback(String channel, Object message) {
        // Without a body router, messages cannot be delivered, so they are dropped before any
        // parsing.
        if (this.session.bodyProcessor == null) {
            Logger2.warn("e", "Attempt to process msg with sync body processor is null!");
            return;
        }
        try {
            if (message instanceof JSONObject) {
                JSONObject json = (JSONObject) message;
                if (!AppHelpers.isValidMessage(json)) {
                    Logger2.info("e", "Ignoring invalid message");
                    return;
                }
                // Header fields are read one at a time and each failure is swallowed. A missing
                // sender id stays null, a missing sub-session becomes DEFAULT, and a missing txid
                // stays -1.
                String senderId = null;
                try {
                    senderId = json.getJSONObject("h").getString("id");
                } catch (Exception unused) {
                }
                String subSession;
                try {
                    subSession = json.getJSONObject("h").getString("ss");
                } catch (Exception unused2) {
                    subSession = "DEFAULT";
                }
                // The history key joins the sender id and sub-session, so one sender's
                // sub-sessions are numbered separately; id A with ss DEFAULT gives ADEFAULT.
                String senderKey = senderId + subSession;
                JSONObject body = new JSONObject();
                try {
                    body = json.getJSONObject("b");
                } catch (Exception unused3) {
                    body = null;
                }
                // A message without a body object stops here, before any presence or txid
                // bookkeeping.
                if (body == null) {
                    return;
                }
                String commandName = AppHelpers.getCommandName(body);
                boolean isHello = commandName != null && commandName.equalsIgnoreCase("hello");
                JSONObject senderInfo = null;
                try {
                    senderInfo = json.getJSONObject("h").optJSONObject("ssinfo");
                } catch (Exception unused4) {
                }
                Device device = null;
                if (senderInfo != null) {
                    try {
                        device = AppHelpers.parseDeviceInfo(senderInfo);
                    } catch (Exception e) {
                        Logger2.log("g", "Exception in getDevice", 5, e);
                        device = null;
                    }
                }
                Logger2.verbose("e", "[RECV] sender = " + senderId + " : " + device);
                // A presence change needs the sender id, the parsed device and the command name.
                // An exit command removes the device, and any other command adds or refreshes it.
                if (senderId != null && device != null && commandName != null) {
                    if (commandName.equalsIgnoreCase("exit")) {
                        ((PresenceMonitor) this.session.presence).removeDevice(senderId);
                    } else {
                        ((PresenceMonitor) this.session.presence).updateDevice(senderId, device);
                    }
                }
                int txId = -1;
                try {
                    txId = json.getJSONObject("h").getInt("tx");
                } catch (Exception unused5) {
                }
                // Last transaction id per sender and session, used to drop stale messages
                HashMap lastTxIds = (HashMap) this.session.lastTxIds;
                boolean isNewSender;
                // A txid of 0 or an unseen key restarts the sender's history and marks it new. For
                // a known key, hello passes without updating the history, and any other command
                // must exceed the stored txid: with 5 stored, txid 5 is dropped as stale and 6 is
                // stored.
                if (txId != 0 && lastTxIds.containsKey(senderKey)) {
                    if (!isHello) {
                        if (lastTxIds.containsKey(senderKey) && txId <= ((Integer) lastTxIds.get(senderKey)).intValue()) {
                            Logger2.verbose("e", "Received stale message from sender=" + senderId + "| Expected TXID > " + lastTxIds.get(senderKey) + " | Received TXID " + txId);
                            return;
                        }
                        lastTxIds.put(senderKey, Integer.valueOf(txId));
                    }
                    isNewSender = false;
                } else {
                    lastTxIds.put(senderKey, Integer.valueOf(txId));
                    isNewSender = true;
                }
                // Handlers learn through NEW_ID_SS whether this sender key was first seen or reset
                // by this message.
                body.put("NEW_ID_SS", isNewSender);
                JSONObject remoteInfo = null;
                try {
                    remoteInfo = json.getJSONObject("h").optJSONObject("ssinfo");
                } catch (Exception unused6) {
                }
                if (remoteInfo != null) {
                    // The raw ssinfo header is attached as remoteinfo even when it could not be
                    // parsed into a device.
                    body.put("remoteinfo", remoteInfo);
                }
                ((NamespaceRouter) this.session.bodyProcessor).handleMessage(body);
                return;
            }
            // String and JSONArray payloads are only logged and any other type is ignored, so none
            // of them reaches the router.
            if (!(message instanceof String)) {
                if (message instanceof JSONArray) {
                    Logger2.debug("e", "Received json array msg : " + ((JSONArray) message).toString());
                    return;
                }
                return;
            }
            Logger2.debug("e", "Received str msg : " + ((String) message));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
