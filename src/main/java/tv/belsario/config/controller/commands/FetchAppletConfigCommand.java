/*
 * Downloads the applet configuration with one GET and hands the response body to the caller's
 * callback as a string. A successful response is passed on without parsing. A failure becomes a
 * BelsarioError carrying the error body text, or "unknown" when no body came back.
 */
package tv.belsario.config.controller.commands;

import tv.belsario.utils.Async.AsyncHttp;
import tv.belsario.utils.Async.AsyncHttpResponseHandler;
import tv.belsario.utils.Async.Header;
import tv.belsario.utils.Command;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * Command to fetch the applet configuration from the given URL
 */
public class FetchAppletConfigCommand extends Command<String> {

  private static final String LOG_TAG = "FetchAppletConfigCommand";

  private final String mUrl;

  public FetchAppletConfigCommand(String url) {
    mUrl = url;
  }

  @Override
  protected void action(final ICommandCallback<String> callback) {
    Logger.d(LOG_TAG, "Fetching applet config with url = " + mUrl);
    AsyncHttp asyncHttp = AsyncHttp.getInstance();
    asyncHttp.get(
        mUrl,
        new AsyncHttpResponseHandler() {

          @Override
          public void onSuccess(int statusCode, Header[] headers, byte[] response) {

            // The bytes are decoded with the platform default charset and forwarded unchanged, so
            // no JSON check happens here and a malformed body still reaches onSuccess.
            String jsonResponse = new String(response);

            Logger.d(LOG_TAG, "fetchAppletConfig: response = " + jsonResponse);

            callback.onSuccess(jsonResponse);
          }

          @Override
          public void onFailure(
              int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {

            // statusCode and error are not read, so any failure without a body produces the same
            // "unknown" message.
            String err = "unknown";
            if (errorResponse != null) {
              err = new String(errorResponse);
            }
            Logger.d(LOG_TAG, "failed to fetch applet config: error = " + err);

            callback.onFailure(BelsarioError.newError(err));
          }
        });
  }
}
