/*
 * Sends numbered commands through the shared session state and routes incoming message bodies to
 * handlers registered per namespace. sendFirstCommand takes the next txid from the session, sends
 * once and, when asked, repeats the same send two seconds later. handleMessage refuses null and
 * channel namespaces and passes everything else to the matching handler.
 */
package app.pubnub.sync;

import logging.Logger2;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import app.json.AppHelpers;

import org.json.JSONObject;

import results.ResultCallback2;

public final class NamespaceRouter implements MessageHandler {
    public AppInitState session;
    public HashMap handlers;

    public void sendFirstCommand(boolean hello, JSONObject message, ResultCallback2 callback) {
        AppInitState state = this.session;
        // Pre-increment: after a connect resets nextProxyIndex to -1, the first command goes out
        // with txid 0 and the next with 1.
        int txId = state.nextProxyIndex + 1;
        state.nextProxyIndex = txId;
        String sessionId = (String) state.routeDatabase;
        Logger2.info("e", " [1] Sending first command txid=" + txId + " sessionId=" + sessionId);
        state.sendMessage(txId, sessionId, message, callback);
        if (hello) {
            // Each call gets its own timer, and cancelling it in finally ends the timer's thread
            // after the single duplicate run, even if that run throws.
            final Timer timer = new Timer();
            final DuplicateCommandTask task = new DuplicateCommandTask(state, txId, sessionId, message, callback);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        task.run();
                    } finally {
                        timer.cancel();
                    }
                }
            }, 2000L);
        }
    }

    @Override // app.pubnub.sync.MessageHandler
    public void handleMessage(JSONObject message) {
        String namespace = AppHelpers.getNamespace(message);
        if (namespace == null) {
            Logger2.verbose("f", "NS should not be null!");
            return;
        }
        // Compared case-insensitively, so CHANNEL is also refused, while the handler lookup below
        // matches the exact string.
        if (namespace.equalsIgnoreCase("channel")) {
            Logger2.error("f", "Received command in channel namespace " + AppHelpers.getCommandName(message));
            return;
        }
        MessageHandler messageHandler = (MessageHandler) this.handlers.get(namespace);
        if (messageHandler != null) {
            messageHandler.handleMessage(message);
        } else {
            Logger2.verbose("f", "Shouldn't be here - unknown NS type ".concat(namespace));
        }
    }
}
