/*
 * Resends a command as a timer task, reusing the txid, session id, payload and callback captured
 * at creation, so the copy carries the same transaction id as the first send.
 */
package app.pubnub.sync;

import logging.Logger2;

import java.util.TimerTask;

import org.json.JSONObject;

import results.ResultCallback2;

public final class DuplicateCommandTask extends TimerTask {
    public final ResultCallback2 callback;
    public final AppInitState sender;
    public final String sessionId;
    public final int txid;
    public final JSONObject payload;

    public DuplicateCommandTask(AppInitState appInitState, int i, String str, JSONObject jSONObject, ResultCallback2 resultCallback2) {
        this.sender = appInitState;
        this.txid = i;
        this.sessionId = str;
        this.payload = jSONObject;
        this.callback = resultCallback2;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public void run() {
        // The [2] tag pairs with the [1] log written for the first send.
        Logger2.info("e", " [2] Sending duplicate command txid=" + this.txid + " sessionId=" + this.sessionId);
        this.sender.sendMessage(this.txid, this.sessionId, this.payload, this.callback);
    }
}
