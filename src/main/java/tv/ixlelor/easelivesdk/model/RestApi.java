/*
 * Builds base URLs from an account id and sends the SDK's HTTP requests through its own Volley
 * queue. Project and program reads go through getFromRestApi, which tries the CDN host first and
 * switches to the REST host for good once the CDN name can't be resolved; the sync calls always
 * post to the REST host. Every request is tagged so cancelAllByTag can drop pending ones, and
 * parse failures reach the caller's listener as null.
 */
package tv.ixlelor.easelivesdk.model;

import android.content.Context;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

import tv.ixlelor.easelivesdk.util.LogUtils;

public class RestApi {

    private final String TAG = LogUtils.makeLogTag("RestApi");

    RequestQueue requestQueue;
    String accountId;
    String restBaseUrl;
    /**
     * Null means no CDN: staging accounts start that way, and getFromRestApi clears it after a
     * failed host lookup so later reads go straight to restBaseUrl.
     */
    String cdnBaseUrl;

    /**
     * setAccountId runs before the queue is made and calls startsWith on the id, so a null
     * accountId throws here.
     */
    public RestApi(Context context, String accountId) {
        setAccountId(accountId);
        requestQueue = Volley.newRequestQueue(context);
    }

    /**
     * Calling it again recomputes both bases, which for a non-staging account also brings back a
     * CDN URL cleared by an earlier lookup failure.
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
        // The system property "ixlelor.hostPrefix" replaces "https://" before the vendor's hosts
        // (tests point it at the stand-in: "http://127.0.0.1:PORT/ixlelor/").
        String prefix = System.getProperty("ixlelor.hostPrefix", "https://");
        String host;
        // Example: account "abc" gets REST base prefix + "abc.cloud.sdk-vendor.example/api/v1" and
        // CDN base prefix + "abc-cdn.cloud.sdk-vendor.example/api/v1", while "staging-abc" gets
        // only a REST base.
        if (accountId.startsWith("staging-")) {
            host = accountId + ".dev.staging-vendor.example";
            cdnBaseUrl = null;
        } else {
            host = accountId + ".cloud.sdk-vendor.example";
            cdnBaseUrl = prefix + accountId + "-cdn.cloud.sdk-vendor.example/api/v1";
        }
        restBaseUrl = prefix + host + "/api/v1";
    }

    public void cancelAllByTag(String tag) {
        requestQueue.cancelAll(tag);
    }

    void getFromRestApi(String partialUrl, String tag, final Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener) {
        if (cdnBaseUrl != null) {
            String url = cdnBaseUrl + partialUrl;
            LogUtils.LOGV(TAG, "GET " + url);
            JsonObjectRequest stringRequest = new JsonObjectRequest(
                url,
                response -> responseListener.onResponse(response),
                error -> {
                    // An unresolvable CDN host disables the CDN and retries against the REST host
                    boolean isHostNotValidError = error != null
                        && error instanceof NoConnectionError
                        && error.getCause() instanceof UnknownHostException;
                    // Only a NoConnectionError caused by UnknownHostException leads here; the
                    // retry keeps the caller's tag so it can still be cancelled, and timeouts or
                    // HTTP errors go to errorListener instead.
                    if (isHostNotValidError) {
                        cdnBaseUrl = null;
                        String restUrl = restBaseUrl + partialUrl;
                        LogUtils.LOGV(TAG, "GET " + restUrl);
                        JsonObjectRequest stringRequest2 = new JsonObjectRequest(
                            restUrl,
                            response -> responseListener.onResponse(response),
                            error2 -> errorListener.onErrorResponse(error2)
                        );
                        stringRequest2.setTag(tag);
                        requestQueue.add(stringRequest2);
                    }
                    else if (errorListener != null) {
                        errorListener.onErrorResponse(error);
                    }
                }
            );
            stringRequest.setTag(tag);
            requestQueue.add(stringRequest);
        } else {
            String url = restBaseUrl + partialUrl;
            LogUtils.LOGV(TAG, "GET " + url);
            JsonObjectRequest stringRequest = new JsonObjectRequest(
                url,
                response -> responseListener.onResponse(response),
                error -> errorListener.onErrorResponse(error)
            );
            stringRequest.setTag(tag);
            requestQueue.add(stringRequest);
        }
    }

    public void getProject(String id, String env, Response.Listener<Project> responseListener, final Response.ErrorListener errorListener) {
        getProject(id, env, responseListener, errorListener, TAG);
    }
    /**
     * Example: id "p1" with env "dev" requests "/projects/live/p1?env=dev", while env null or
     * "prod" adds no query; env is appended without URL encoding.
     */
    public void getProject(String id, String env, Response.Listener<Project> responseListener, final Response.ErrorListener errorListener, String tag) {
        String path = "/projects/live/" + id;
        if (env != null && !"prod".equals(env))
            path = path + "?env=" + env;
        getFromRestApi(
            path,
            tag,
            (response) -> {
                // A body that lacks id or name reaches responseListener as null rather than
                // errorListener, so listeners must handle null.
                try {
                    responseListener.onResponse(Project.fromJson(response));
                } catch (JSONException e) {
                    e.printStackTrace();
                    responseListener.onResponse(null);
                }
            },
            errorListener::onErrorResponse
        );
    }

    public void getProgram(String id, Response.Listener<Program> responseListener, final Response.ErrorListener errorListener) {
        getProgram(id, responseListener, errorListener, TAG);
    }
    /**
     * Same flow as getProject with no env query; a body missing id, name or state is delivered as
     * null.
     */
    public void getProgram(String id, Response.Listener<Program> responseListener, final Response.ErrorListener errorListener, String tag) {
        String path = "/programs/live/" + id;
        getFromRestApi(path, tag, (response) -> {
            try {
                responseListener.onResponse(Program.fromJson(response));
            } catch (JSONException e) {
                e.printStackTrace();
                responseListener.onResponse(null);
            }
        }, errorListener::onErrorResponse);
    }

    /**
     * Posts an empty JSON body to the REST host, bypassing the CDN, and passes back the reply's
     * "id" field, or null when it is missing.
     */
    public void createPlayerSyncId(final Response.Listener<String> responseListener, final Response.ErrorListener errorListener) {
        final String url = restBaseUrl + "/sync/player";
        JsonObjectRequest stringRequest = new JsonObjectRequest(
            Request.Method.POST,
            url,
            new JSONObject(),
            (response) -> {
                try {
                    String syncId = response.getString("id");
                    responseListener.onResponse(syncId);
                } catch (JSONException e) {
                    e.printStackTrace();
                    responseListener.onResponse(null);
                }
            },
            errorListener::onErrorResponse
        );
        stringRequest.setTag(TAG);
        requestQueue.add(stringRequest);
    }

    /**
     * Sends timecode, state.toString() and speed as the body; on success the listener gets null
     * because the reply isn't read.
     */
    public void postPlayerSync(String syncId, long timecode, PlayerState state, float speed, Response.Listener<Void> responseListener, final Response.ErrorListener errorListener) {
        final String url = restBaseUrl + "/sync/player/" + syncId;
        JSONObject params = new JSONObject();
        try {
            params.put("timecode", timecode);
            params.put("state", state.toString());
            params.put("speed", speed);
        } catch (JSONException e) {
        }
        JsonObjectRequest stringRequest = new JsonObjectRequest(
            Request.Method.POST,
            url,
            params,
            (response) -> { responseListener.onResponse(null); },
            errorListener::onErrorResponse
        );
        // Shares the class tag with the no-tag getProject and getProgram overloads, so cancelling
        // that tag drops all of them together.
        stringRequest.setTag(TAG);
        requestQueue.add(stringRequest);
    }

}
