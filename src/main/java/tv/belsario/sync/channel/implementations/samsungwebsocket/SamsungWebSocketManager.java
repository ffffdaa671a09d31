package tv.belsario.sync.channel.implementations.samsungwebsocket;

import android.text.TextUtils;

import java.net.URI;

import org.json.JSONObject;

import tv.belsario.sync.logging.LogActionTag;
import tv.belsario.utils.Async.AsyncWebSocket;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * Owns the AsyncWebSocket to the Samsung host. It wraps outgoing payloads in an ms.channel.emit
 * envelope, unwraps incoming "say" events, and tracks open, explicit-close and pending-reconnect
 * state across the socket callbacks.
 */
public class SamsungWebSocketManager implements AsyncWebSocket.Listener {

    // log identifier
    private static final String LOG_TAG = "SamsungWebSocketManager";

    private interface WebSocketDisconnectionCallback {
        void onWebSocketDisconnection();
    }

    public interface IMessageReceiver {
        void onMessageReceived(JSONObject message);
    }

    public interface IStatusCallback {
        void onConnectionSuccess();
        void onConnectionFailure(BelsarioError error);
        void onDisconnection(BelsarioError error);
    }

    // JSON keys to use in the message protocol
    private final String KEY_METHOD = "method";
    private final String METHOD_EMIT = "ms.channel.emit";

    private final String KEY_EVENT = "event";
    private final String EVENT_SAY = "say";

    private final String KEY_DATA = "data";

    private final String KEY_TO = "to";
    private final String TO_BROADCAST = "broadcast";

    private final String KEY_PARAMS = "params";

    private final IMessageReceiver messageReceiver;

    // Samsung Host destination address
    private URI wsURI;

    // Web Socket client to communicate with Samsung Host
    private AsyncWebSocket client;

    // Whether connection is open to the Samsung Host
    private boolean isConnectionOpen;

    // Flag to track whether disconnect() was invoked explicitly (we need this to decide flow in
    // processing onError())
    private boolean isDisconnectInvokedExplicitly;

    // Callback to use to notify status of the WebSocket connection to Samsung host
    private IStatusCallback statusCallback;

    // Callback to use to notify disconnection of the WebSocket from the Samsung host
    private WebSocketDisconnectionCallback webSocketDisconnectionCallback;

    public SamsungWebSocketManager(SamsungWebSocketOptions options, IMessageReceiver messageReceiver) {
        this.messageReceiver = messageReceiver;

        if (areOptionsValid(options)) {
            try {
                wsURI = URI.create(options.getWsURL());
            } catch (Exception e) {
                Logger.e(LOG_TAG, "Exception while parsing wsUrl " + options.getWsURL(), e);
            }
        } else {
            Logger.e(LOG_TAG, "Invalid Options");
        }
    }

    private boolean areOptionsValid(SamsungWebSocketOptions options) {
        if (options == null) {
            return false;
        } else if (TextUtils.isEmpty(options.getWsURL())) {
            return false;
        }

        return true;
    }

    // Creates a web socket client and attempts connecting to the web socket
    public void connect(IStatusCallback callback) {
        // Save the callback so that it can be used for future status updates related to connection
        // to Samsung host
        statusCallback = callback;

        // wsURI stays null when the options were null, the URL was empty or the URL failed to
        // parse, so every connect attempt fails at once.
        if (wsURI == null) {
            log(LogActionTag.ActionConnectFailure.toString(),
                    "(wsUri is null)", Logger.TYPE.WARNING);
            if (callback != null) {
                callback.onConnectionFailure(BelsarioError.newError("WEB_SOCKET_ERROR", "wsUri is null"));
            }
            return;
        }

        try {
            // Check if we already have an open connection - if so, disconnect from Samsung host
            // and then reconnect
            if (client != null && isConnectionOpen) {
                log(LogActionTag.ActionSocketDisconnect.toString(), "safe disconnect before connecting, " + getPrintableState(), Logger.TYPE.INFO);
                // When a connection is already open, the reconnect is deferred: the old client is
                // closed first, and doConnect runs only when onError invokes this callback.
                webSocketDisconnectionCallback = new WebSocketDisconnectionCallback() {
                    @Override
                    public void onWebSocketDisconnection() {
                        doConnect();
                    }
                };
                // Marks the close as self-initiated, so onError does not report it to
                // statusCallback as a disconnection.
                isDisconnectInvokedExplicitly = true;
                client.disconnect();
            } else { // Everything is okay - proceed with connecting to Samsung host
                doConnect();
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG, "Exception while creating and connecting to the client", e);
            if (callback != null) {
                callback.onConnectionFailure(BelsarioError.newError("WEB_SOCKET_ERROR",
                        "Error in creating and connecting to client"));
            }
        }
    }

    private void doConnect() {
        log(LogActionTag.ActionSocketConnect.toString(), getPrintableState(), Logger.TYPE.INFO);

        // Reset states and delete references to the callback
        isConnectionOpen = false;
        isDisconnectInvokedExplicitly = false;
        webSocketDisconnectionCallback = null;

        // Create and initiate connection to the device
        client = new AsyncWebSocket(wsURI, this, null);
        client.connect();
    }

    // Disconnects from the web socket
    public void disconnect() {
        // The client reference is dropped at once, while statusCallback is kept, so the close
        // events that follow still reach it. Clearing webSocketDisconnectionCallback cancels any
        // reconnect that connect() left pending.
        log(LogActionTag.ActionSocketDisconnect.toString(), "disconnect from the top, " + getPrintableState(), Logger.TYPE.INFO);

        // If we have an open connection to the Samsung host, we'll disconnect and release the
        // reference to the client
        if (client != null) {
            isDisconnectInvokedExplicitly = true;
            client.disconnect();
        }

        // Reset all the states and references
        isConnectionOpen = false;
        client = null;
        webSocketDisconnectionCallback = null;
    }

    // Sends a message on the web socket to the Samsung Host
    public void send(JSONObject jsonObject, ICommandCallback<Boolean> callback) {
        // Initial checks before sending out a message
        if (client == null || !isConnectionOpen) {
            log(LogActionTag.ActionSendFail.toString(),
                    "(Invalid client) client = " + client, Logger.TYPE.WARNING);
            if (callback != null) {
                callback.onFailure(BelsarioError.newError("WEB_SOCKET_ERROR", "No connection"));
            }
            return;
        }

        try {
            // Construct JSON message based on Samsung TV's rules
            JSONObject messageJsonObject = new JSONObject();
            messageJsonObject.put(KEY_METHOD, METHOD_EMIT);

            JSONObject params = new JSONObject();
            params.put(KEY_EVENT, EVENT_SAY);
            params.put(KEY_DATA, jsonObject);
            params.put(KEY_TO, TO_BROADCAST);

            messageJsonObject.put(KEY_PARAMS, params);

           client.send(messageJsonObject.toString());
        } catch (Exception e) {
            Logger.e(LOG_TAG, "Exception while sending message", e);
            if (callback != null) {
                callback.onFailure(BelsarioError.newError("WEB_SOCKET_ERROR", "Send Error"));
            }
            return;
        }

        // Success is reported once client.send returns without throwing.
        if (callback != null) {
            callback.onSuccess(true);
        }
    }

    // This method will be called when a WebSocket connection was successfully established
    @Override
    public void onConnect() {
        log(LogActionTag.ActionSocketOpen.toString(), getPrintableState(), Logger.TYPE.INFO);

        isConnectionOpen = true;

        isDisconnectInvokedExplicitly = false;
        webSocketDisconnectionCallback = null;

        if (statusCallback != null) {
            statusCallback.onConnectionSuccess();
        }
    }

    // This method will be called when a message has been successfully received from the Samsung host
    @Override
    public void onMessage(String s) {
        Logger.d(LOG_TAG, "onMessage with message = " + s);
        if (TextUtils.isEmpty(s)) {
            log(LogActionTag.ActionDropReceive.toString(), "(invalid message)", Logger.TYPE.WARNING);
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(s);

            // Check if the received message is a "say" event; if not, early return
            if (!jsonObject.optString(KEY_EVENT).equalsIgnoreCase(EVENT_SAY)) {
                log(LogActionTag.ActionDropReceive.toString(), "(not a say event)", Logger.TYPE.WARNING);
                return;
            }

            // Extract data object from the received message; if not available, early return
            JSONObject data = jsonObject.optJSONObject(KEY_DATA);
            if (data == null) {
                log(LogActionTag.ActionDropReceive.toString(), "(data not available)", Logger.TYPE.WARNING);
                return;
            }

            // Pass the data to the message receiver for further processing
            if (this.messageReceiver != null) {
                this.messageReceiver.onMessageReceived(data);
            }

        } catch (Exception e) {
            Logger.e(LOG_TAG, "Exception while processing a received message", e);
        }
    }

    // This method will be called when binary data is received - this method is not used in current
    // iteration
    @Override
    public void onMessage(byte[] bytes) {

    }

    // This method will be called when a WebSocket connection was closed
    @Override
    public void onDisconnect(int code, String reason) {
        log(LogActionTag.ActionSocketClosed.toString(), "(onDisconnect with reason = " + reason + ", code = " + code + "), " + getPrintableState(), Logger.TYPE.INFO);

        isConnectionOpen = false;

        // Unlike onError, this reports the disconnection even after an explicit disconnect.
        if (statusCallback != null) {
            statusCallback.onDisconnection(
                    BelsarioError.newError("WEB_SOCKET_ERROR",
                            "onDisconnect from WebSocket with reason = " + reason + ", code = " + code));
        }

        isDisconnectInvokedExplicitly = false;
        webSocketDisconnectionCallback = null;
    }

    // This method will be called when then a WebSocket error has occurred
    @Override
    public void onError(BelsarioError error) {
        log(LogActionTag.ActionSocketClosed.toString(),
                "(onError with error = " + ((error != null) ? error.getError() + ":" + error.getMessage() : "unknown") +
                        "), " + getPrintableState(), Logger.TYPE.INFO);

        isConnectionOpen = false;

        // A close that this class started itself is not reported as a disconnection.
        if (statusCallback != null && !isDisconnectInvokedExplicitly) {
            statusCallback.onDisconnection(BelsarioError.newError("WEB_SOCKET_ERROR",
                    "onError from WebSocket with error = " + ((error != null) ? error.getError() + ":" + error.getMessage() : "unknown")));
        }

        // The flag is cleared before the deferred reconnect runs, and doConnect clears it again.
        isDisconnectInvokedExplicitly = false;

        if (webSocketDisconnectionCallback != null) {
            webSocketDisconnectionCallback.onWebSocketDisconnection();
            webSocketDisconnectionCallback = null;
        }
    }

    private String getPrintableState() {
        StringBuilder builder = new StringBuilder();

        builder.append("State {");
        builder.append("is client available = " + (client != null));
        builder.append(", isConnectionOpen = " + isConnectionOpen);
        builder.append(", isDisconnectInvokedExplicitly = " + isDisconnectInvokedExplicitly);
        builder.append(", is webSocketDisconnectionCallback available = " + (webSocketDisconnectionCallback != null));
        builder.append("}");

        return builder.toString();
    }

    protected void log(String action, String info, Logger.TYPE logLevel) {
        if (info == null) {
            info = "";
        }
        // The bracketed action is left-padded to 11 characters; for example, "[Open]" (6
        // characters) is followed by 5 spaces and then a separating space.
        Logger.log(LOG_TAG,String.format("%-11s %s", "[" + action + "]", info),logLevel,null);
    }

    public AsyncWebSocket getClient() {
        return client;
    }

    /**
     * Sets the client directly, leaving isConnectionOpen and the other flags as they are.
     */
    public void setClient(AsyncWebSocket client) {
        this.client = client;
    }

    public boolean isConnectionOpen() {
        return isConnectionOpen;
    }

    public void setConnectionOpen(boolean connectionOpen) {
        isConnectionOpen = connectionOpen;
    }

}
