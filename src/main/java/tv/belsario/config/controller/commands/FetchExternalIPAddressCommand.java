/*
 * Asks a service for the device's public IP address and expects a JSON object in reply, from which
 * the externalIpAddress string is passed to the callback. A transport failure ends in onFailure.
 * So does a reply that cannot be read as that JSON shape, in which case the parser's exception
 * message is reported.
 */
package tv.belsario.config.controller.commands;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.utils.Async.AsyncHttp;
import tv.belsario.utils.Async.AsyncHttpResponseHandler;
import tv.belsario.utils.Async.Header;
import tv.belsario.utils.Command;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class FetchExternalIPAddressCommand extends Command<String> {

  private static final String LOG_TAG = "FetchExternalIPAddressCommand";

  private String mURL;

  public FetchExternalIPAddressCommand(String url) {
    mURL = url;
  }

  /**
   * Fetches the external IP address from the given URL
   */
  @Override
  protected void action(final ICommandCallback<String> callback) {

    final AsyncHttp asyncHttp = AsyncHttp.getInstance();

    asyncHttp.get(
        mURL,
        new AsyncHttpResponseHandler() {

          @Override
          public void onSuccess(int statusCode, Header[] headers, byte[] response) {

            try {
              // new JSONObject throws JSONException when the body is not a JSON object, and
              // getString throws when the key is absent. Both cases therefore land in the catch
              // block; for example, a body of {"ip":"x"} fails with the missing-key message.
              JSONObject jo = new JSONObject(new String(response));

              String extIPAddress = jo.getString("externalIpAddress");

              callback.onSuccess(extIPAddress);
            } catch (JSONException e) {
              Logger.d(LOG_TAG, "Ext IP Address JSON response processing failed");
              callback.onFailure(BelsarioError.newError(e.getMessage()));
            }
          }

          @Override
          public void onFailure(
              int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {

            // Only the error body feeds the message; statusCode and error are ignored, and a
            // missing body yields "UNKNOWN".
            String err = "UNKNOWN";
            if (errorResponse != null) {
              err = new String(errorResponse);
            }
            Logger.d(
                LOG_TAG, "Ext IP Address fetch failed for url = " + mURL + " with error = " + err);

            callback.onFailure(BelsarioError.newError(err));
          }
        });
  }
}
