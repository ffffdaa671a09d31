/*
 * Turns an event name and its JSON properties into one GET URL and sends it through AsyncHttp.
 * Building the URL happens on the calling thread, and only the HTTP request is asynchronous. The
 * callback is optional: with null, as MetricsRouter passes, the outcome is only visible in the
 * logs. Nothing is retried.
 */
package tv.belsario.metrics.internal

import android.util.Base64
import java.net.URLEncoder
import org.json.JSONException
import org.json.JSONObject
import tv.belsario.utils.Async.AsyncHttp
import tv.belsario.utils.Async.AsyncHttpResponseHandler
import tv.belsario.utils.Async.Header
import tv.belsario.utils.ICommandCallback
import tv.belsario.utils.Logger
import tv.belsario.utils.BelsarioError

internal class MetricsTransport {

    fun encodeAndTransmitData(event: String, properties: JSONObject,
                              url: String, callback: ICommandCallback<Boolean?>?) {
        val encodedUrl = encodeData(event, properties, url)
        // encodeData returns null only when building the JSON fails, and then no request is made.
        if (!encodedUrl.isNullOrBlank()) {
            transmit(encodedUrl, callback)
        }
    }

    private fun encodeData(event: String, properties: JSONObject, url: String): String? {
        Logger.v(LOG_TAG, String.format("Encoding event = %s and properties = %s", event, properties))
        val jsonData = JSONObject()
        try {
            jsonData.put("event", event)
            jsonData.put("properties", properties)
        }
        catch (e: JSONException)
        {
            Logger.e(LOG_TAG, "Error creating metrics json data", e)
            return null
        }
        val strData = jsonData.toString()
        Logger.d(LOG_TAG, "Before encoding = $strData,\t Sending to the url: = $url")
        // NO_WRAP keeps the Base64 on one line. The URL encoding below then escapes the "+", "/"
        // and "=" characters that Base64 can produce.
        val encodedStrData: String = Base64.encodeToString(strData.toByteArray(Charsets.UTF_8),
            Base64.NO_WRAP)

        // The JSON is appended as one query parameter. For example, url "U" and event "e" give
        // "U?data=" followed by the URL-encoded Base64 of {"event":"e","properties":{...}}.
        val encodedStr = String.format("%s?data=%s", url, URLEncoder.encode(encodedStrData, "UTF-8"))
        Logger.d(LOG_TAG, "EncodedURL = $encodedStr")
        return encodedStr
    }

    private fun transmit(encodedUrl: String, callback: ICommandCallback<Boolean?>?) {
        Logger.d(LOG_TAG, "HTTP GET $encodedUrl")
        AsyncHttp.getInstance().get(encodedUrl, object : AsyncHttpResponseHandler() {
            // The status code and body are ignored, so any success the handler reports becomes
            // true.
            override fun onSuccess(statusCode: Int, headers: Array<Header?>?, response: ByteArray?) {
                if (callback != null) {
                    callback.onSuccess(true)
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<Header?>?, errorResponse: ByteArray?, e: Throwable?) {
                if (callback != null) {
                    // Only a fixed message is reported; the status code and the throwable are not
                    // passed on.
                    callback.onFailure(BelsarioError.newError("Error transmitting metrics event"))
                }
            }
        })
    }

    companion object {
        private const val LOG_TAG = "MetricsTransport"
    }
}
