/*
 * Decodes raw response bytes into text before handing them to subclasses: the inherited byte-array
 * success and failure callbacks decode the body with getCharset() through getResponseString and
 * forward the result to the abstract String overloads. A null body, or a charset the platform
 * cannot decode, reaches subclasses as a null string.
 */
package tv.belsario.utils.Async;

import java.io.UnsupportedEncodingException;

import tv.belsario.utils.Logger;

public abstract class AsyncTextHttpResponseHandler extends AsyncHttpResponseHandler {

    private static final String LOG_TAG = AsyncTextHttpResponseHandler.class
            .getSimpleName();

    public static String getResponseString(byte[] stringBytes, String charset) {
        try {
            String toReturn = (stringBytes == null) ? null : new String(
                    stringBytes, charset);
            if (toReturn != null && toReturn.startsWith("\ufeff"))
                return toReturn.substring(1);
            return toReturn;
        } catch (UnsupportedEncodingException e) {
            // The error is only logged and null returned, so callers cannot tell a bad charset
            // from an empty body.
            Logger.e(LOG_TAG, "Encoding response into string failed " + e.toString());
            return null;
        }
    }

    public abstract void onSuccess(int statusCode, Header[] headers,
                                   String responseString);

    public abstract void onFailure(int statusCode, Header[] headers,
                                   String responseString, Throwable throwable);

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
        onSuccess(statusCode, headers, getResponseString(responseBytes, getCharset()));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBytes,
                          Throwable throwable) {
        onFailure(statusCode, headers, getResponseString(responseBytes, getCharset()), throwable);
    }
}
