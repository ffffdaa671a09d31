/*
 * Reads a response body fully into memory on the calling thread. It passes each outcome straight
 * to the subclass's onSuccess or onFailure, with no thread switch of its own.
 */
package tv.belsario.utils.Async;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the whole response body into bytes and hands it to onSuccess or onFailure.
 */
public abstract class AsyncHttpResponseHandler implements IAsyncHttpResponseHandler {

    private static final String DEFAULT_CHARSET = "UTF-8";

    public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

    /**
     * Subclasses may override this to report another charset; processResponseBody reads raw bytes
     * and does not use it.
     */
    public String getCharset() {
        return DEFAULT_CHARSET;
    }

    @Override
    public byte[] processResponseBody(InputStream inputStream, int contentLength) throws IOException {
        // A null stream yields a null body, not an empty array.
        if (inputStream == null) {
            return null;
        }
        // The length only sizes the first buffer, which grows as needed; for an unknown length of
        // -1 it starts at 4096 bytes.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(contentLength > 0 ? contentLength : 4096);
        byte[] chunk = new byte[4096];
        int read;
        while ((read = inputStream.read(chunk)) != -1) {
            buffer.write(chunk, 0, read);
        }
        return buffer.toByteArray();
    }

    @Override
    public void sendSuccessMessage(int statusCode, Header[] headers, byte[] responseBody) {
        onSuccess(statusCode, headers, responseBody);
    }

    @Override
    public void sendFailureMessage(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        onFailure(statusCode, headers, responseBody, error);
    }
}
