/*
 * Declares the SDK's HTTP verbs as overload families that differ only by optional headers, a body
 * and, for some, a certificate-check switch. Each call returns a Future for the background
 * request, and the outcome goes to the given handler.
 */
package tv.belsario.utils.Async;

import java.util.Map;
import java.util.concurrent.Future;

import org.json.JSONObject;

/**
 * HTTP calls the SDK makes; each runs in the background and reports to its handler.
 */
public interface IHttpClient {

    Future<?> get(String requestUrl, IAsyncHttpResponseHandler asyncHandler);

    /**
     * Headers come as a map, so each name carries a single value.
     */
    Future<?> get(String requestUrl, Map<String, String> requestHeaders, IAsyncHttpResponseHandler asyncHandler);

    /**
     * Only this get and two putJSON overloads take ignoreSSLCertificate; no other method has that
     * switch.
     */
    Future<?> get(String requestUrl, Map<String, String> requestHeaders, IAsyncHttpResponseHandler asyncHandler, boolean ignoreSSLCertificate);

    /**
     * getFast has the same shape as get, but it has no overload with the certificate switch.
     */
    Future<?> getFast(String requestUrl, IAsyncHttpResponseHandler asyncHandler);

    Future<?> getFast(String requestUrl, Map<String, String> requestHeaders, IAsyncHttpResponseHandler asyncHandler);

    /**
     * put and delete send no body; putJSON carries a JSONObject.
     */
    Future<?> put(String requestUrl, IAsyncHttpResponseHandler asyncHandler);

    Future<?> put(String requestUrl, Map<String, String> requestHeaders, IAsyncHttpResponseHandler asyncHandler);

    Future<?> putJSON(String requestUrl, JSONObject requestJson, IAsyncHttpResponseHandler asyncHandler);

    Future<?> putJSON(String requestUrl, Map<String, String> requestHeaders, JSONObject requestJson, IAsyncHttpResponseHandler asyncHandler);

    Future<?> putJSON(String requestUrl, JSONObject requestJson, IAsyncHttpResponseHandler asyncHandler, boolean ignoreSSLCertificate);

    Future<?> putJSON(String requestUrl, Map<String, String> requestHeaders, JSONObject requestJson, IAsyncHttpResponseHandler asyncHandler, boolean ignoreSSLCertificate);

    Future<?> delete(String requestUrl, IAsyncHttpResponseHandler asyncHandler);

    Future<?> delete(String requestUrl, Map<String, String> requestHeaders, IAsyncHttpResponseHandler asyncHandler);

    /**
     * post and postText both take body parameters as a name-to-value map, while postJSON and
     * postXML take a ready-made body instead.
     */
    Future<?> post(String requestUrl, Map<String, String> requestBodyParams, IAsyncHttpResponseHandler asyncHandler);

    Future<?> post(String requestUrl, Map<String, String> requestHeaders, Map<String, String> requestBodyParams, IAsyncHttpResponseHandler asyncHandler);

    Future<?> postText(String requestUrl, Map<String, String> requestBodyParams, IAsyncHttpResponseHandler asyncHandler);

    Future<?> postText(String requestUrl, Map<String, String> requestHeaders, Map<String, String> requestBodyParams, IAsyncHttpResponseHandler asyncHandler);

    Future<?> postJSON(String requestUrl, JSONObject requestBodyObject, IAsyncHttpResponseHandler asyncHandler);

    Future<?> postJSON(String requestUrl, Map<String, String> requestHeaders, JSONObject requestBodyObject, IAsyncHttpResponseHandler asyncHandler);

    Future<?> postXML(String requestUrl, String requestBodyXML, IAsyncHttpResponseHandler asyncHandler);

    Future<?> postXML(String requestUrl, Map<String, String> requestHeaders, String requestBodyXML, IAsyncHttpResponseHandler asyncHandler);
}
