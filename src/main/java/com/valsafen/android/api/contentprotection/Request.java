package com.valsafen.android.api.contentprotection;

import java.util.HashMap;
import java.util.Map;

/**
 * An HTTP request made for content protection (a licence or certificate request). An integration
 * may change any part of it before it is sent.
 */
public class Request {

    /** The URL. */
    private String url;
    /** The HTTP method, GET unless set. */
    private RequestMethod method = RequestMethod.GET;
    /** The HTTP headers; a mutable map. */
    private Map<String, String> headers = new HashMap<>();
    /** The body, or null for none. */
    private byte[] body;

    public Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public RequestMethod getMethod() {
        return method;
    }

    public void setMethod(RequestMethod method) {
        this.method = method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * The map is copied, so the request's headers stay mutable.
     */
    public void setHeaders(Map<String, String> headers) {
        this.headers = new HashMap<>(headers);
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }
}
