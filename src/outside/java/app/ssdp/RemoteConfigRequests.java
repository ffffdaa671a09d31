/*
 * Builds and sends two retrying HTTP requests. One fetches remote config for this app and device
 * type from an environment-selected base URL. The other fetches the public IP from a fixed host.
 * Each adds the current millisecond time as a seed query parameter and wraps a single request in
 * RetryingRequest. The result goes to ResultCallback2, tagged 0 for config and 1 for IP, together
 * with the caller's listener and the URL.
 */
package app.ssdp;

import android.util.Pair;

import api.ConfigRequest;
import api.IpRequest;
import app.config.ConfigFailureCallback;
import app.config.ConfigRequestListener;
import appinfo.AppConfigHolder;
import enums.MajorType;
import http.Request;
import http.RetryingRequest;
import logging.Logger2;
import retry.DefaultRetryPolicy;

import java.util.Calendar;

public abstract class RemoteConfigRequests {
    public static final AppConfigHolder appInfo = new AppConfigHolder(27);
    /**
     * Selects the base URL through MajorType.ordinal in requestConfig.
     */
    public static int environment = 1;

    public static void requestConfig(ConfigRequestListener listener) {
        // Maps "firetv" to "screen/firetv" and "android" to "remote/android". deviceType returns
        // these same literals, so the identity comparison matches them.
        String deviceType = DeviceInfo.deviceType() == "firetv" ? "screen/firetv" : DeviceInfo.deviceType() == "android" ? "remote/android" : "unknown/unknown";
        long timeInMillis = Calendar.getInstance().getTimeInMillis();
        int environmentIndex = MajorType.ordinal(environment);
        // Ordinal 1, 2 and 3 select the three named hosts. Any other value falls back to the
        // config.remote.example v2 base.
        String baseUrl = environmentIndex != 1
                ? environmentIndex != 2 ? environmentIndex != 3 ? "https://config.remote.example/api/v2" : "http://tools.remote.example/api/api-test/v1"
                : "https://dev-config.remote.example/api/v2" : "http://api.remote.example/api/api-test/v1";
        // The pair carries no body, so requestBody below is always null.
        Pair pair = new Pair<>(baseUrl, null);
        String body = (String) pair.second;
        // Example: a base URL plus "/apps/<appId>/screen/firetv?seed=1700000000000". The seed
        // makes every request URL distinct.
        String format = String.format("%s/apps/%s/%s?seed=%d", (String) pair.first, AppConfigHolder.appId, deviceType, Long.valueOf(timeInMillis));
        Pair pair1 = new Pair<>(format, body);
        String url = (String) pair1.first;
        String requestBody = (String) pair1.second;
        Logger2.info("b", "fetch url = " + url);
        Request request = new ConfigRequest(url, requestBody);
        // 8 seconds per single attempt. The wrapper below allows 7 attempts within 120 seconds
        // overall.
        request.timeoutMillis = 8000L;
        Request retrying = new RetryingRequest(request);
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy();
        retrying.attempts = 7;
        retrying.retryLimit = 7;
        retrying.retryPolicy = retryPolicy;
        retrying.timeoutMillis = 120000L;
        retrying.execute(new ResultCallback2(0, listener, url), true);
    }

    public static void fetchPublicIp(ConfigFailureCallback listener) {
        String format = String.format("%s?seed=%d", "https://ip.remote.example", Long.valueOf(Calendar.getInstance().getTimeInMillis()));
        Logger2.info("b", "Fetching IPv6 url = ".concat(format));
        IpRequest request = new IpRequest();
        request.url = format;
        request.timeoutMillis = 8000L;
        Request config = new RetryingRequest(request);
        AppConfigHolder retryPolicy = new AppConfigHolder(28);
        // Only 2 attempts, with a 20 second overall limit, against 8 seconds per attempt.
        config.attempts = 2;
        config.retryLimit = 2;
        config.retryPolicy = retryPolicy;
        config.timeoutMillis = 20000L;
        config.execute(new ResultCallback2(1, listener, format), true);
    }
}
