package tv.belsario.utils.Async;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.json.JSONObject;

import tv.belsario.utils.Logger;

public class HttpUrlConnectionHttpClient implements IHttpClient {

    static final int SHORT_READ_TIMEOUT = 5000;
    static final int LONG_READ_TIMEOUT = 40000;
    static final int DEFAULT_CONNECTION_TIMEOUT = 5000;

    private static final String LOG_TAG = "HttpUrlConnectionHttpClient";

    static final String POST = "POST";
    static final String PUT = "PUT";
    static final String DELETE = "DELETE";
    static final String GET = "GET";
    static final String HEAD = "HEAD";
    static final String OPTIONS = "OPTIONS";
    static final String TRACE = "TRACE";

    @Override
    public Future<?> get(final String requestUrl, final IAsyncHttpResponseHandler asyncHttpResponseHandler) {
        return get(requestUrl, null, asyncHttpResponseHandler);
    }

    @Override
    public Future<?> get(final String requestUrl, final Map<String, String> requestHeaders, final IAsyncHttpResponseHandler asyncHttpResponseHandler) {
        return execute(requestUrl, GET, requestHeaders, null, asyncHttpResponseHandler, LONG_READ_TIMEOUT);
    }

    @Override
    public Future<?> get(final String requestUrl, final Map<String, String> requestHeaders, final IAsyncHttpResponseHandler asyncHttpResponseHandler, final boolean ignoreSSLCertificate) {
        return execute(requestUrl, GET, requestHeaders, null, asyncHttpResponseHandler, LONG_READ_TIMEOUT, DEFAULT_CONNECTION_TIMEOUT, ignoreSSLCertificate);
    }

    @Override
    public Future<?> getFast(final String requestUrl, final IAsyncHttpResponseHandler asyncHttpResponseHandler) {
        return getFast(requestUrl, null, asyncHttpResponseHandler);
    }

    @Override
    public Future<?> getFast(final String requestUrl, final Map<String, String> requestHeaders, final IAsyncHttpResponseHandler asyncHttpResponseHandler) {
        return execute(requestUrl, GET, requestHeaders, null, asyncHttpResponseHandler, SHORT_READ_TIMEOUT);
    }

    @Override
    public Future<?> put(final String requestUrl, final IAsyncHttpResponseHandler asyncHttpResponseHandler) {
        return put(requestUrl, null, asyncHttpResponseHandler);
    }

    @Override
    public Future<?> put(final String requestUrl, final Map<String, String> requestHeaders, final IAsyncHttpResponseHandler asyncHttpResponseHandler) {
        return execute(requestUrl, PUT, requestHeaders, null, asyncHttpResponseHandler);
    }

    @Override
    public Future<?> putJSON(final String requestUrl, final JSONObject requestBody, final IAsyncHttpResponseHandler asyncHttpResponseHandler) {
        return putJSON(requestUrl, null, requestBody, asyncHttpResponseHandler);
    }

    @Override
    public Future<?> putJSON(final String requestUrl, final JSONObject requestBody, final IAsyncHttpResponseHandler asyncHttpResponseHandler, final boolean ignoreSSLCertificate) {
        return putJSON(requestUrl, null, requestBody, asyncHttpResponseHandler, ignoreSSLCertificate);
    }

    @Override
    public Future<?> putJSON(final String requestUrl, final Map<String, String> requestHeaders, final JSONObject requestBody, final IAsyncHttpResponseHandler asyncHttpResponseHandler) {
        Map<String, String> headers = requestHeaders == null ? new HashMap<String, String>() : new HashMap<String, String>(requestHeaders);
        headers.put("Content-Type" , "application/json");

        return execute(requestUrl, PUT, headers, encodeRequestBody(requestBody), asyncHttpResponseHandler);
    }

    @Override
    public Future<?> putJSON(final String requestUrl, final Map<String, String> requestHeaders, final JSONObject requestBody, final IAsyncHttpResponseHandler asyncHttpResponseHandler, final boolean ignoreSSLCertificate) {
        Map<String, String> headers = requestHeaders == null ? new HashMap<String, String>() : new HashMap<String, String>(requestHeaders);
        headers.put("Content-Type" , "application/json");

        return execute(requestUrl, PUT, headers, encodeRequestBody(requestBody), asyncHttpResponseHandler, 0, DEFAULT_CONNECTION_TIMEOUT, ignoreSSLCertificate);
    }

    @Override
    public Future<?> delete(final String requestUrl, final IAsyncHttpResponseHandler asyncHttpResponseHandler) {
        return delete(requestUrl, null, asyncHttpResponseHandler);
    }

    @Override
    public Future<?> delete(final String requestUrl, final Map<String, String> requestHeaders, final IAsyncHttpResponseHandler asyncHttpResponseHandler) {
        return execute(requestUrl, DELETE, requestHeaders, null, asyncHttpResponseHandler);
    }

    @Override
    public Future<?> post(final String requestUrl, final Map<String, String> requestBody, final IAsyncHttpResponseHandler asyncHttpResponseHandler) {
        return post(requestUrl, null, requestBody, asyncHttpResponseHandler);
    }

    @Override
    public Future<?> post(final String url, final Map<String, String> requestHeaders, final Map<String, String> requestBody, final IAsyncHttpResponseHandler asyncHttpResponseHandler) {
        Map<String, String> headers = requestHeaders == null ? new HashMap<String, String>() : new HashMap<String, String>(requestHeaders);
        headers.put("Accept" , "text/html,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5");
        headers.put("Content-Type" , "application/x-www-form-urlencoded");

        return execute(url, POST, headers, encodeRequestBody(requestBody), asyncHttpResponseHandler);
    }

    @Override
    public Future<?> postText(final String requestUrl, final Map<String, String> requestBody, final IAsyncHttpResponseHandler asyncHttpResponseHandler) {
        return postText(requestUrl, null, requestBody, asyncHttpResponseHandler);
    }

    @Override
    public Future<?> postText(final String requestUrl, final Map<String, String> requestHeaders, final Map<String, String> requestBody, final IAsyncHttpResponseHandler asyncHttpResponseHandler) {
        Map<String, String> headers = requestHeaders == null ? new HashMap<String, String>() : new HashMap<String, String>(requestHeaders);
        headers.put("Content-Type", "text/plain");

        return execute(requestUrl, POST, headers, encodeRequestBody(requestBody), asyncHttpResponseHandler);
    }

    @Override
    public Future<?> postJSON(final String requestUrl, final JSONObject requestBody, final IAsyncHttpResponseHandler asyncHttpResponseHandler) {
        return postJSON(requestUrl, null, requestBody, asyncHttpResponseHandler);
    }

    @Override
    public Future<?> postJSON(final String requestUrl, final Map<String, String> requestHeaders, final JSONObject requestBody, final IAsyncHttpResponseHandler asyncHttpResponseHandler) {
        Map<String, String> headers = requestHeaders == null ? new HashMap<String, String>() : new HashMap<String, String>(requestHeaders);
        headers.put("Content-Type", "application/json");

        return execute(requestUrl, POST, headers, encodeRequestBody(requestBody), asyncHttpResponseHandler);
    }

    @Override
    public Future<?> postXML(final String requestUrl, final String requestBody, final IAsyncHttpResponseHandler asyncHttpResponseHandler) {
        return postXML(requestUrl, null, requestBody, asyncHttpResponseHandler);
    }

    @Override
    public Future<?> postXML(final String requestUrl, final Map<String, String> requestHeaders, final String requestBody, final IAsyncHttpResponseHandler asyncHttpResponseHandler) {
        Map<String, String> headers = requestHeaders == null ? new HashMap<String, String>() : new HashMap<String, String>(requestHeaders);
        headers.put("Content-Type", "text/xml");

        return execute(requestUrl, POST, headers, requestBody, asyncHttpResponseHandler);
    }

    private Future<?> execute(final String requestUrl, final String requestHttpMethod, final Map<String, String> requestHeaders, final String requestBody, final IAsyncHttpResponseHandler asyncHttpResponseHandler) {
        return execute(requestUrl, requestHttpMethod, requestHeaders, requestBody, asyncHttpResponseHandler, 0);
    }

    private Future<?> execute(final String requestUrl, final String requestHttpMethod, final Map<String, String> requestHeaders, final String requestBody, final IAsyncHttpResponseHandler asyncHttpResponseHandler, int readTimeout) {
        return execute(requestUrl, requestHttpMethod, requestHeaders, requestBody, asyncHttpResponseHandler, readTimeout, DEFAULT_CONNECTION_TIMEOUT);
    }

    Future<?> execute(final String requestUrl, final String requestHttpMethod, final Map<String, String> requestHeaders, final String requestBody, final IAsyncHttpResponseHandler asyncHttpResponseHandler, final int readTimeout, final int connectionTimeout) {
        return execute(requestUrl, requestHttpMethod, requestHeaders, requestBody, asyncHttpResponseHandler, readTimeout, connectionTimeout, false);
    }

    Future<?> execute(final String requestUrl, final String requestHttpMethod, final Map<String, String> requestHeaders, final String requestBody, final IAsyncHttpResponseHandler asyncHttpResponseHandler, final int readTimeout, final int connectionTimeout, final boolean ignoreSSLCertificate) {
        return AsyncManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpUrlConnection = null;
                int responseCode = -1;
                Header[] responseHeaders = null;
                int contentLength = -1;
                byte[] responseBody = null;
                Throwable exception = null;

                try {
                        URL url = new URL(requestUrl);
                        httpUrlConnection = (HttpURLConnection) url.openConnection();

                        Boolean isHTTPS = false;
                        String protocol = url.getProtocol();
                        if (protocol != null && protocol.equalsIgnoreCase("https")) {
                            isHTTPS = true;
                        }
                        if (isHTTPS && ignoreSSLCertificate) {
                            // Skip certificate validation when the caller asked for it
                            AsyncSSLManager.ignoreSSLCertificate(httpUrlConnection);
                        }


                        httpUrlConnection.setConnectTimeout(connectionTimeout);
                        httpUrlConnection.setReadTimeout(readTimeout);
                        setRequestMethod(httpUrlConnection, requestHttpMethod);
                        setRequestHeaders(httpUrlConnection, requestHeaders);
                        setRequestBody(httpUrlConnection, requestBody);

                        // Read the response.
                        responseCode = httpUrlConnection.getResponseCode();
                        responseHeaders = getResponseHeaders(httpUrlConnection);
                        contentLength = httpUrlConnection.getContentLength();
                        InputStream responseBodyStream = getResponseBodyStream(httpUrlConnection);

                        if (asyncHttpResponseHandler != null) {
                            // Read the response body.
                            responseBody = asyncHttpResponseHandler.processResponseBody(responseBodyStream, contentLength);
                        }

                } catch (Exception e) {
                    exception = e;
                } finally {
                    closeResponseBodyStream(httpUrlConnection);
                }

                logRequest(requestUrl, requestHttpMethod, requestHeaders, requestBody, responseCode, responseHeaders, contentLength, responseBody, exception);
                handleResponse(responseCode, responseHeaders, responseBody, exception, asyncHttpResponseHandler);
            }

            private void closeResponseBodyStream(HttpURLConnection httpUrlConnection) {
                if (httpUrlConnection != null) {
                    InputStream inputStream = null;
                    try {
                        inputStream = getResponseBodyStream(httpUrlConnection);
                    } catch (IOException e) {
                        Logger.w(LOG_TAG, e.getLocalizedMessage());
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            Logger.w(LOG_TAG, e.getLocalizedMessage());
                        }
                    }
                }
            }
        });
    }

    private void setRequestMethod(HttpURLConnection httpURLConnection, String httpMethod) throws ProtocolException {
        httpURLConnection.setRequestMethod(httpMethod);
        if (POST.equals(httpMethod) || PUT.equals(httpMethod)) {
            httpURLConnection.setDoOutput(true);
        }
    }

    private void setRequestHeaders(HttpURLConnection httpUrlConnection, Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                httpUrlConnection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    private String encodeRequestBody(Map<String, String> body) {
        Uri uri = null;

        if (body != null) {
            Uri.Builder builder = new Uri.Builder();

            for (Map.Entry<String, String> entry : body.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            uri = builder.build();
        }

        return uri != null ? uri.getEncodedQuery() : null;
    }

    private String encodeRequestBody(JSONObject body) {
        return body != null ? body.toString() : null;
    }

    private void setRequestBody(HttpURLConnection httpUrlConnection, String body) throws IOException {
        if (body != null) {
            byte[] output = body.getBytes("UTF-8");
            OutputStream outputStream = httpUrlConnection.getOutputStream();
            outputStream.write(output);
            outputStream.close();
        }
    }

    private Header[] getResponseHeaders(HttpURLConnection httpURLConnection) {
        Map<String, List<String>> headerFields = httpURLConnection.getHeaderFields();
        Header[] headers = null;
        List<Header> responseHeaders = headerFields != null ? new ArrayList<Header>() : null;

        if (headerFields != null) {
            for (Map.Entry<String, List<String>> header : headerFields.entrySet()) {
                if (header != null && header.getKey() != null) {
                    responseHeaders.add(new Header(header.getKey(), header.getValue()));
                }
            }
        }

        return responseHeaders != null ? responseHeaders.toArray(new Header[responseHeaders.size()]) : headers;
    }

    private InputStream getResponseBodyStream(HttpURLConnection httpUrlConnection) throws IOException {
        return httpUrlConnection.getResponseCode() < 300 ? httpUrlConnection.getInputStream() : httpUrlConnection.getErrorStream();
    }

    private void handleResponse(final int responseCode, final Header[] responseHeaders, final byte[] responseBody, final Throwable exception, final IAsyncHttpResponseHandler asyncHttpResponseHandler) {
        AsyncManager.runOnUI(new Runnable() {
            @Override
            public void run() {
                if (asyncHttpResponseHandler != null) {
                    if (exception == null && responseCode < 300) {
                        asyncHttpResponseHandler.sendSuccessMessage(responseCode, responseHeaders, responseBody);
                    }
                    else {
                        asyncHttpResponseHandler.sendFailureMessage(responseCode, responseHeaders, responseBody, exception);
                    }
                }
            }
        });
    }

    private void logRequest(String requestUrl, String requestHttpMethod, Map<String, String> requestHeaders, String requestBody, int responseCode, Header[] responseHeaders, int contentLength, byte[] response, Throwable exception) {
        String responseString = null;

        try {
            responseString = new String(response, "UTF-8");
        } catch (Exception e) {
        }

        String exceptionString = null;
        if (exception != null) {
            exceptionString = exception.getMessage();
        }
        List<Header> responseHeadersList = null;
        if (responseHeaders != null) {
            responseHeadersList = new ArrayList<Header>(Arrays.asList(responseHeaders));
        }

        Logger.v(LOG_TAG, "-----------------------------------------" + "\n" +
                "Request URL:      " + requestUrl + "\n" +
                "Request Method:   " + requestHttpMethod + "\n" +
                "Request Headers:  " + requestHeaders + "\n" +
                "Request Body:     " + requestBody + "\n" +
                "Response Code:    " + responseCode + "\n" +
                "Response Headers: " + responseHeadersList + "\n" +
                "Response Length:  " + contentLength + "\n" +
                "Response:         " + responseString + "\n" +
                "Exception:        " + exceptionString + "\n");
    }
}
