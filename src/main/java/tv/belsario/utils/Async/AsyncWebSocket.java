/*
 * Wraps one OkHttp websocket per connect call and relays its open, text, binary, close and failure
 * events to the listener given at construction. connect must run before send, which throws while
 * no socket is held. disconnect cancels and drops the socket, so a later send throws too. All
 * instances share one lazily created OkHttpClient.
 */
package tv.belsario.utils.Async;

import java.net.URI;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.Logger;

/**
 * A websocket client (OkHttp) that reports its events to one Listener, on OkHttp's threads.
 * A close started by the server ends in onDisconnect; a failure, or disconnect() from this side,
 * ends in onError.
 */
public class AsyncWebSocket {

    private static final String LOG_TAG = "AsyncWebSocket";

    /**
     * Created on first use inside the synchronized httpClient, so concurrent connects get the same
     * client.
     */
    private static OkHttpClient sHttpClient;

    public interface Listener {
        void onConnect();

        void onMessage(String message);

        void onMessage(byte[] data);

        void onDisconnect(int code, String reason);

        void onError(BelsarioError error);
    }

    private final URI mURI;
    private final Listener mListener;
    private final List<Header> mExtraHeaders;
    private WebSocket mWebSocket;

    public AsyncWebSocket(URI uri, Listener listener, List<Header> extraHeaders) {
        mURI = uri;
        mListener = listener;
        mExtraHeaders = extraHeaders;
    }

    private static synchronized OkHttpClient httpClient() {
        if (sHttpClient == null) {
            sHttpClient = new OkHttpClient();
        }
        return sHttpClient;
    }

    public synchronized void connect() {
        Request.Builder request = new Request.Builder().url(mURI.toString());
        if (mExtraHeaders != null) {
            for (Header header : mExtraHeaders) {
                // Header.getValue joins repeated values with commas, so each header name is sent
                // as a single line.
                request.addHeader(header.getName(), header.getValue());
            }
        }
        Logger.d(LOG_TAG, "Connecting to " + mURI);
        // newWebSocket returns before the handshake; success is only known when onOpen fires.
        mWebSocket = httpClient().newWebSocket(request.build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                mListener.onConnect();
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                mListener.onMessage(text);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                mListener.onMessage(bytes.toByteArray());
            }

            // 1005 means no status code was received and may not be sent in a close frame, so it
            // is echoed as 1000; any other code is echoed back unchanged.
            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Answer the server's close so the socket can finish closing.
                webSocket.close(code == 1005 ? 1000 : code, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                mListener.onDisconnect(code, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                // String.valueOf turns a null exception message into the text "null" instead of
                // failing.
                mListener.onError(BelsarioError.newError(BelsarioError.WEB_SOCKET_ERROR, String.valueOf(t.getMessage())));
            }
        });
    }

    /**
     * Drops the connection at once; the listener then gets onError.
     */
    public synchronized void disconnect() {
        if (mWebSocket != null) {
            mWebSocket.cancel();
            mWebSocket = null;
        }
    }

    public synchronized void send(String message) {
        // send returns false once the socket is closing or closed, or when its outgoing queue is
        // full; both cases throw here, just as a missing socket does.
        if (mWebSocket == null || !mWebSocket.send(message)) {
            throw new IllegalStateException("WebSocket is not connected");
        }
    }
}
