/*
 * Learns the device's IPv6 address by sending a GET and reading the X-Vzb-Client-Ip response
 * header rather than the body. A successful HTTP exchange without that header is still reported as
 * a failure. Transport errors are reported with the error body text.
 */
package tv.belsario.config.controller.commands;

import tv.belsario.utils.Async.AsyncHttp;
import tv.belsario.utils.Async.AsyncHttpResponseHandler;
import tv.belsario.utils.Async.Header;
import tv.belsario.utils.Command;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class FetchIPv6AddressCommand extends Command<String> {

  private String mURL;

  public FetchIPv6AddressCommand(String url) {
    mURL = url;
  }

  /**
   * Fetches IPv6 address from X-Vzb-Client-Ip in the response header
   */
  @Override
  protected void action(final ICommandCallback<String> callback) {

    final AsyncHttp asyncHttp = AsyncHttp.getInstance();

    asyncHttp.get(
        mURL,
        new AsyncHttpResponseHandler() {

          @Override
          public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            Logger.d(LOG_TAG, "Headers = " + headers);
            // Header names are compared case-insensitively and the first match wins. The return
            // stops the loop and keeps the failure path below from also running. With no headers
            // array, or no matching name, control falls through to "Failed to fetch IPv6".
            if (headers != null) {
              for (Header header : headers) {
                // Find X-Vzb-Client-Ip
                if (header.getName().equalsIgnoreCase("X-Vzb-Client-Ip")) {
                  final String ipV6Address = header.getValue();
                  Logger.v(LOG_TAG, "onSuccess: found IPv6 Address =" + ipV6Address);
                  callback.onSuccess(ipV6Address);
                  return;
                }
              }
            }
            Logger.d(LOG_TAG, "IPv6 Address not available in Header, url = " + mURL);
            callback.onFailure(BelsarioError.newError("Failed to fetch IPv6"));
          }

          @Override
          public void onFailure(
              int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {

            // statusCode and error are ignored; only the body text, or "UNKNOWN" when there is
            // none, reaches the error.
            String err = "UNKNOWN";
            if (errorResponse != null) {
              err = new String(errorResponse);
            }
            Logger.d(LOG_TAG, "IPv6 Address fetch failed for url = " + mURL + " with error = " + err);

            callback.onFailure(BelsarioError.newError(err));
          }
        });
  }
}
