/*
 * Bridges the shared channel base to a Samsung TV WebSocket through one SamsungWebSocketManager
 * that holds all socket state. Outgoing SyncMessages are encoded to JSON by SyncMessageCodecV1,
 * and the manager wraps them in an "ms.channel.emit"/"say"/"broadcast" envelope. Incoming "say"
 * event data returns through onMessageReceived, is decoded and goes to onReceive. Connection
 * events from the manager are forwarded to the caller's status callback.
 */
package tv.belsario.sync.channel.implementations.samsungwebsocket;

import org.json.JSONObject;

import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.channel.base.BaseChannel;
import tv.belsario.sync.logging.LogActionTag;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.sync.message.codec.SyncMessageCodecV1;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class SamsungWebSocketChannel
        extends BaseChannel
        implements SamsungWebSocketManager.IMessageReceiver {

    // log identifier
    private static final String LOG_TAG = "SamsungWebSocketChannel";

    private SamsungWebSocketManager manager;

    public SamsungWebSocketChannel(String remoteDeviceID, SamsungWebSocketOptions options) {
        super(remoteDeviceID);

        // The manager gets this channel as its receiver; if the options are null or have an empty
        // URL, the manager's URI stays null, so connect later reports a failure instead of opening
        // a socket.
        manager = new SamsungWebSocketManager(options, this);
    }

    @Override
    public void connect(final IChannelProvider.IChannelStatusCallback callback) {
        super.connect(callback);

        // The manager keeps this callback for later events; if a socket is already open, it
        // disconnects first and reconnects once the socket reports an error.
        manager.connect(new SamsungWebSocketManager.IStatusCallback() {
            @Override
            public void onConnectionSuccess() {
                if (callback != null) {
                    callback.onConnectionSuccess();
                }
            }

            @Override
            public void onConnectionFailure(BelsarioError error) {
                if (callback != null) {
                    callback.onConnectionFailure(error);
                }
            }

            @Override
            public void onDisconnection(BelsarioError error) {
                if (callback != null) {
                    callback.onDisconnection(error);
                }
            }
        });
    }

    @Override
    public void disconnect() {
        super.disconnect();

        manager.disconnect();
    }

    @Override
    public void send(SyncMessage syncMessage, ICommandCallback<Boolean> callback) {
        super.send(syncMessage, callback);

        // A null message fails with GENERIC_ERROR before any encoding, after the base class has
        // seen it.
        if (syncMessage == null) {
            log(LogActionTag.ActionSendFail.toString(), "(a null message)", Logger.TYPE.WARNING);
            if (callback != null) {
                callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "Null Message"));
            }
            return;
        }

        // An encoding exception is reported as WEB_SOCKET_ERROR and returns early, so the success
        // path below is skipped.
        try {
            JSONObject jsonObject = SyncMessageCodecV1.getInstance().encode(syncMessage);
            manager.send(jsonObject, callback);
        } catch (Exception e) {
            Logger.e(LOG_TAG, "Exception while sending message", e);
            if (callback != null) {
                callback.onFailure(BelsarioError.newError("WEB_SOCKET_ERROR", "Send Error"));
            }
            return;
        }

        if (callback != null) {
            callback.onSuccess(true);
        }
    }

    @Override
    public void onMessageReceived(JSONObject jsonObject) {
        try {
            SyncMessage syncMessage = SyncMessageCodecV1.getInstance().decode(jsonObject);
            // A null decode result means the codec could not build a message, so it is logged and
            // dropped rather than passed on.
            if (syncMessage == null) {
                log(LogActionTag.ActionDropReceive.toString(), "(invalid message)", Logger.TYPE.WARNING);
                return;
            }
            onReceive(syncMessage);
        } catch (Exception e) {
            Logger.e(LOG_TAG, "Exception while processing a received message", e);
        }
    }

    /**
     * The replacement manager keeps the receiver it was built with; it is not given this channel.
     */
    public void setManager(SamsungWebSocketManager mockManager) {
        this.manager = mockManager;
    }

    public SamsungWebSocketManager getManager() {
        return manager;
    }

}
