/*
 * Fetches the configuration document with a GET that always carries a version header and,
 * optionally, an original-host header, then passes the raw response text to the callback. Failures
 * are sorted by status code into one of two error codes, with the error body (or "unknown") as the
 * message. This lets callers tell client errors apart from every other failure.
 */
package tv.belsario.config.controller.commands;

import java.util.HashMap;
import java.util.Map;

import tv.belsario.utils.Async.AsyncHttp;
import tv.belsario.utils.Async.AsyncHttpResponseHandler;
import tv.belsario.utils.Async.Header;
import tv.belsario.utils.Command;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class FetchConfigCommand extends Command<String> {

  private static final String LOG_TAG = "FetchConfigCommand";

  private String mURL;
  // Original host, sent as the Belsario-Original-Host header when present
  private final String mOriginalHost;

  public FetchConfigCommand(String url, String originalHost) {
    mURL = url;
    mOriginalHost = originalHost;
  }

  /**
   * The action to be performed for this command.
   */
  @Override
  protected void action(final ICommandCallback<String> callback) {

    Logger.v(LOG_TAG, "fetch url = " + mURL);

    final AsyncHttp httpClient = AsyncHttp.getInstance();
    // Headers are rebuilt from the constructor values on each action call, so a given command
    // always sends the same header set.
    Map<String, String> headers = createHeaders();

    httpClient.get(
        mURL,
        headers,
        new AsyncHttpResponseHandler() {

          @Override
          public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            // Only the default-charset conversion happens here; interpreting the JSON is left to
            // whoever supplied the callback.
            String res = new String(response);
            Logger.d(LOG_TAG, "JSON Response " + res);

            callback.onSuccess(res);
          }

          @Override
          public void onFailure(
              int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {

            String errorCode;
            // Only statuses 400 through 499 map to HTTP_4XX_ERROR. For example, 404 gives
            // HTTP_4XX_ERROR, while 500 or any other value, including 0, gives GENERIC_ERROR.
            if (statusCode >= 400 && statusCode < 500) {
              errorCode = "HTTP_4XX_ERROR";
            } else {
              errorCode = "GENERIC_ERROR";
            }

            // The message is independent of the code chosen above: it is the error body when one
            // exists, else "unknown".
            String err = "unknown";
            if (errorResponse != null) {
              err = new String(errorResponse);
            }

            Logger.d(
                LOG_TAG,
                "Config fetch failed for url= "
                    + mURL
                    + " with error="
                    + err.toString()
                    + "and status code="
                    + statusCode);
            callback.onFailure(BelsarioError.newError(errorCode, err));
          }
        });
  }

  /**
   * Belsario-Version is sent on every request; the host header is added only when there is a value.
   */
  private Map<String, String> createHeaders() {
    Map<String, String> headers = new HashMap<>();
    // The version value is a fixed literal and is not read from any build setting.
    headers.put("Belsario-Version", "1.0.0");
    // The Belsario-Original-Host header is only set if the original host is not null and not empty.
    if (mOriginalHost != null && !mOriginalHost.isEmpty()) {
      headers.put("Belsario-Original-Host", mOriginalHost);
      Logger.d(LOG_TAG, "Adding Belsario-Original-Host header: " + mOriginalHost);
    }
    return headers;
  }
}
