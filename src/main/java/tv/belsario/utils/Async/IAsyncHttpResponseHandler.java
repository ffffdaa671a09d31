package tv.belsario.utils.Async;

import java.io.IOException;
import java.io.InputStream;

/**
 * Receives one HTTP response: the body is read on the request's thread, the outcome is delivered
 * on the UI thread.
 */
public interface IAsyncHttpResponseHandler {

    byte[] processResponseBody(InputStream inputStream, int contentLength) throws IOException;

    void sendSuccessMessage(int statusCode, Header[] headers, byte[] responseBody);

    void sendFailureMessage(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
}
