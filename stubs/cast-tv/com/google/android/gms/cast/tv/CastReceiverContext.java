// Stand-in for com.google.android.gms.cast.tv.CastReceiverContext of play-services-cast-tv (not served): the members the app calls.
package com.google.android.gms.cast.tv;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * The receiver's end of the Cast session: a listener per custom namespace for the senders'
 * messages, and messages sent to the senders on a namespace. No Cast sender connects to this
 * stand-in, so what is sent is only logged.
 */
public class CastReceiverContext {

    private static final String TAG = "CastReceiverContext";

    private static CastReceiverContext instance;

    /** Called with each message a sender sends on a custom namespace. */
    public interface MessageReceivedListener {
        void onMessageReceived(String namespace, String senderId, String message);
    }

    private final Map<String, MessageReceivedListener> listeners = new HashMap<>();

    public static synchronized CastReceiverContext getInstance() {
        if (instance == null) {
            instance = new CastReceiverContext();
        }
        return instance;
    }

    public synchronized void setMessageReceivedListener(String namespace, MessageReceivedListener listener) {
        listeners.put(namespace, listener);
    }

    public synchronized void removeMessageReceivedListener(String namespace) {
        listeners.remove(namespace);
    }

    /** Sends to one sender, or to all of them when senderId is null. */
    public void sendMessage(String namespace, String senderId, String message) {
        Log.d(TAG, "[" + namespace + "] to " + (senderId == null ? "all senders" : senderId) + ": " + message);
    }
}
