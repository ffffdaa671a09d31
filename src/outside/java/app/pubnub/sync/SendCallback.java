/*
 * Turns a PubNub send outcome into a ResultCallback2 call: success reports Boolean.TRUE, and
 * failure logs the channel and reports a GENERIC_ERROR result.
 */
package app.pubnub.sync;

import com.pubnub.api.Callback;
import com.pubnub.api.PubnubError;

import logging.Logger2;

import results.ErrorResult;
import results.ResultCallback2;

public final class SendCallback extends Callback {
    public final ResultCallback2 listener;

    public SendCallback(ResultCallback2 resultCallback2) {
        this.listener = resultCallback2;
    }

    @Override // com.pubnub.api.Callback
    public void errorCallback(String channel, PubnubError error) {
        // A null PubNub error still produces an error result, carrying a fixed message instead of
        // the error string.
        String str = error != null ? error.getErrorString() : "PubNub send failed";
        Logger2.warn("BelsarioPubnub", "[" + channel + "] SEND_ERROR " + str);
        this.listener.onError(new ErrorResult("GENERIC_ERROR", str));
    }

    @Override // com.pubnub.api.Callback
    public void successCallback(String channel, Object message) {
        if (this.listener != null) {
            this.listener.onSuccess(Boolean.TRUE);
        }
    }
}
