/*
 * Provides one process-wide entry point for asynchronous HTTP calls: GET, a separate fast GET,
 * PUT, DELETE, and POST with form, text, JSON or XML bodies. Every IHttpClient call is forwarded,
 * with its arguments unchanged, to a single wrapped client. getInstance lazily builds the shared
 * instance around an HttpUrlConnectionHttpClient. The package-private constructor lets code in the
 * same package wrap any other IHttpClient instead. No method adds logic of its own, so the Future
 * each one returns, and any calls that reach the IAsyncHttpResponseHandler, come from the
 * delegate.
 */
package tv.belsario.utils.Async;

import java.util.Map;
import java.util.concurrent.Future;

import org.json.JSONObject;

/**
 * Class abstraction for HTTP Client libraries.
 *
 * This class serves as the interface to perform network calls
 * and delegates them to the underlying HTTP client.
 */
public class AsyncHttp implements IHttpClient {

    // ------------------------------------------------------------------------
    // Singleton Pattern
    // ------------------------------------------------------------------------

    private static AsyncHttp sInstance;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call, so all callers of getInstance share one HttpUrlConnectionHttpClient.
     */
    public static AsyncHttp getInstance() {
        if (sInstance == null) {
            sInstance = new AsyncHttp(new HttpUrlConnectionHttpClient());
        }
        return sInstance;
    }

    // ------------------------------------------------------------------------
    // Member variables
    // ------------------------------------------------------------------------

    private final IHttpClient mHttpClient;

    /**
     * Stores the delegate as given. The field is final, so an instance keeps one client for its
     * whole life. A null argument is not checked here, but it would throw NullPointerException at
     * the first request.
     */
    AsyncHttp(IHttpClient hc) {
        mHttpClient = hc;
    }

    /**
     * Overloads without a headers map forward to the delegate's matching headerless overload
     * rather than passing an empty map. The delegate alone decides how a request without headers
     * is built.
     */
    @Override
    public Future<?> get(String requestUrl,
                         IAsyncHttpResponseHandler asyncHandler) {

        return mHttpClient.get(requestUrl, asyncHandler);
    }

    @Override
    public Future<?> get(String requestUrl,
                         Map<String, String> requestHeaders,
                         IAsyncHttpResponseHandler asyncHandler) {

        return mHttpClient.get(requestUrl, requestHeaders, asyncHandler);
    }

    /**
     * The ignoreSSLCertificate flag is passed through untouched; whether certificate checks are
     * skipped for this request is decided entirely by the delegate.
     */
    @Override
    public Future<?> get(String requestUrl,
                         Map<String, String> requestHeaders,
                         IAsyncHttpResponseHandler asyncHandler,
                         boolean ignoreSSLCertificate) {


        return mHttpClient.get(requestUrl, requestHeaders, asyncHandler, ignoreSSLCertificate);
    }

    /**
     * getFast forwards to the delegate's own getFast, not to get, so how it differs from get is
     * defined by the delegate.
     */
    @Override
    public Future<?> getFast(String requestUrl,
                             IAsyncHttpResponseHandler asyncHandler) {

        return mHttpClient.getFast(requestUrl, asyncHandler);
    }

    @Override
    public Future<?> getFast(String requestUrl,
                             Map<String, String> requestHeaders,
                             IAsyncHttpResponseHandler asyncHandler) {

        return mHttpClient.getFast(requestUrl, requestHeaders, asyncHandler);
    }

    /**
     * This PUT overload has no body argument, unlike putJSON, so the delegate receives only the
     * URL, optional headers and handler.
     */
    @Override
    public Future<?> put(String requestUrl,
                         IAsyncHttpResponseHandler asyncHandler) {

        return mHttpClient.put(requestUrl, asyncHandler);
    }

    @Override
    public Future<?> put(String requestUrl,
                         Map<String, String> requestHeaders,
                         IAsyncHttpResponseHandler asyncHandler) {

        return mHttpClient.put(requestUrl, requestHeaders, asyncHandler);
    }

    /**
     * The body is handed over as the JSONObject itself; serialising it into the request, and
     * choosing its content type, happen inside the delegate.
     */
    @Override
    public Future<?> putJSON(String requestUrl,
                             JSONObject requestJson,
                             IAsyncHttpResponseHandler asyncHandler) {

        return mHttpClient.putJSON(requestUrl, requestJson, asyncHandler);
    }

    @Override
    public Future<?> putJSON(String requestUrl,
                             Map<String, String> requestHeaders,
                             JSONObject requestJson,
                             IAsyncHttpResponseHandler asyncHandler) {

        return mHttpClient.putJSON(requestUrl, requestHeaders, requestJson, asyncHandler);
    }

    @Override
    public Future<?> putJSON(String requestUrl,
                             JSONObject requestJson,
                             IAsyncHttpResponseHandler asyncHandler,
                             boolean ignoreSSLCertificate) {


        return mHttpClient.putJSON(requestUrl, requestJson, asyncHandler, ignoreSSLCertificate);
    }

    /**
     * This is the widest putJSON overload, combining headers, body and the certificate flag. Each
     * narrower overload maps to the delegate method with its own parameter list, never to this
     * one.
     */
    @Override
    public Future<?> putJSON(String requestUrl,
                             Map<String, String> requestHeaders,
                             JSONObject requestJson,
                             IAsyncHttpResponseHandler asyncHandler,
                             boolean ignoreSSLCertificate) {

        return mHttpClient.putJSON(requestUrl, requestHeaders, requestJson, asyncHandler, ignoreSSLCertificate);
    }


    @Override
    public Future<?> delete(String requestUrl,
                            IAsyncHttpResponseHandler asyncHandler) {

        return mHttpClient.delete(requestUrl, asyncHandler);
    }

    @Override
    public Future<?> delete(String requestUrl,
                            Map<String, String> requestHeaders,
                            IAsyncHttpResponseHandler asyncHandler) {

        return mHttpClient.delete(requestUrl, requestHeaders, asyncHandler);
    }

    /**
     * post and postText take the same Map<String, String> body type. Which of the two is called is
     * therefore the only thing that tells the delegate how to encode the parameters.
     */
    @Override
    public Future<?> post(String requestUrl,
                          Map<String, String> requestBodyParams,
                          IAsyncHttpResponseHandler asyncHandler) {

        return mHttpClient.post(requestUrl, requestBodyParams, asyncHandler);
    }

    @Override
    public Future<?> post(String requestUrl,
                          Map<String, String> requestHeaders,
                          Map<String, String> requestBodyParams,
                          IAsyncHttpResponseHandler asyncHandler) {

        return mHttpClient.post(requestUrl, requestHeaders, requestBodyParams, asyncHandler);
    }

    @Override
    public Future<?> postText(String requestUrl,
                              Map<String, String> requestBodyParams,
                              IAsyncHttpResponseHandler asyncHandler) {

        return mHttpClient.postText(requestUrl, requestBodyParams, asyncHandler);
    }

    @Override
    public Future<?> postText(String requestUrl,
                              Map<String, String> requestHeaders,
                              Map<String, String> requestBodyParams,
                              IAsyncHttpResponseHandler asyncHandler) {

        return mHttpClient.postText(requestUrl, requestHeaders, requestBodyParams, asyncHandler);
    }


    @Override
    public Future<?> postJSON(String requestUrl,
                              JSONObject requestBodyObject,
                              IAsyncHttpResponseHandler asyncHandler) {

        return mHttpClient.postJSON(requestUrl, requestBodyObject, asyncHandler);
    }

    @Override
    public Future<?> postJSON(String requestUrl,
                              Map<String, String> requestHeaders,
                              JSONObject requestBodyObject,
                              IAsyncHttpResponseHandler asyncHandler) {

        return mHttpClient.postJSON(requestUrl, requestHeaders, requestBodyObject, asyncHandler);
    }

    /**
     * The XML body is an already-built String and goes to the delegate as is, with no parsing or
     * validation at this layer.
     */
    @Override
    public Future<?> postXML(String requestUrl,
                             String requestBodyXML,
                             IAsyncHttpResponseHandler asyncHandler) {

        return mHttpClient.postXML(requestUrl, requestBodyXML, asyncHandler);
    }

    @Override
    public Future<?> postXML(String requestUrl, Map<String, String> requestHeaders,
                             String requestBodyXML,
                             IAsyncHttpResponseHandler asyncHandler) {

        return mHttpClient.postXML(requestUrl, requestHeaders, requestBodyXML, asyncHandler);
    }

}
