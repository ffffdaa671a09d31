/*
 * Tracks each page load of a WebView and reports the outcome to the ViewPlugin of an
 * ExtendedWebView. onPageStarted signals onLoad, errors flow through handleError into onError, and
 * onPageFinished signals onReady only when the main page loaded without error. The error flag is
 * state shared by these callbacks and is reset at both the start and the end of each load. Link
 * navigation passes through handleUrl, which keeps http and https links inside the WebView unless
 * they come from a main-frame tap to another host. All other links go to an ACTION_VIEW intent,
 * and favicon requests are answered locally.
 */
package tv.ixlelor.easelivesdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import tv.ixlelor.easelivesdk.util.LogUtils;

/**
 * The {@link WebViewClient} for the {@link ExtendedWebView}.
 * It adds handling for links opened outside the WebView and error reporting.
 */
public class ExtendedWebViewClient extends WebViewClient {
    private final String TAG = LogUtils.makeLogTag("ExtendedWebViewClient");
    /**
     * Set when the main page itself failed; it suppresses repeat page errors and the onReady call
     * for that load.
     */
    private boolean error;
    /**
     * Stays 0 until the first onPageStarted, and the load time is logged only after it is set.
     */
    private long startTime = 0;

    @Override
    public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        startTime = System.currentTimeMillis();
        error = false;

        if (view instanceof ExtendedWebView) {
            if (((ExtendedWebView) view).getViewPlugin() != null) {
                ((ExtendedWebView) view).getViewPlugin().onLoad();
            }
        }
    }

    /**
     * Reports a crashed or killed render process to the {@link ViewPlugin}.
     * @param view     A WebView.
     * @param detail A RenderProcessGoneDetail.
     * @return true if the ViewPlugin handled it
     */
    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        if (view instanceof  ExtendedWebView) {
            if (((ExtendedWebView) view).getViewPlugin() != null) {
                ViewPlugin viewPlugin = ((ExtendedWebView) view).getViewPlugin();
                // Returning true tells WebView that the app dealt with the dead renderer; without
                // a plugin, the default handling of super applies.
                viewPlugin.onWebViewCrashed(detail.didCrash());
                return true;
            }
        }
        return super.onRenderProcessGone(view, detail);
    }

    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
        super.onReceivedSslError(view, handler, error);
        if (error != null) {
            // SSL failures are reported with errorCode 0 and the SslError text as the description.
            handleError(view, 0, error.toString(), error.getUrl());
        }
    }

    @Override
    public void onReceivedHttpError(final WebView view,
                                    final WebResourceRequest request,
                                    final WebResourceResponse errorResponse) {
        // Only HTTP errors on the main frame are reported, so failing subresources are ignored
        // here.
        if (errorResponse != null && request != null && request.isForMainFrame()) {
            handleError(view, errorResponse.getStatusCode(), errorResponse.getReasonPhrase(), request.getUrl().toString());
        }
    }

    @Override
    public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
        // This older callback carries no frame information, so every error it delivers goes to
        // handleError.
        handleError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
        if (error != null && request != null && request.getUrl() != null && request.isForMainFrame()) {
            handleError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
        }
    }

    private void handleError(final WebView view, final int errorCode, final String description, final String failingUrl) {
        // Cache misses are not treated as page load errors.
        if ("net::ERR_CACHE_MISS".equals(description)) {
            return;
        }

        // favicon errors are not harmful as they just aim to fetch a graphic file.
        if(failingUrl != null && failingUrl.endsWith("favicon.ico")) {
            return;
        }

        int errorLevel = 101;
        int errorCause = 301;
        // An error on the page itself is reported only once per load and with a higher level
        if (failingUrl != null && failingUrl.equals(view.getUrl())) {
            if (error) {
                return;
            }
            error = true;
            errorLevel = 100;
            errorCause = 300;
        }
        if (view instanceof ExtendedWebView) {
            if (((ExtendedWebView) view).getViewPlugin() != null) {
                ((ExtendedWebView) view).getViewPlugin().onError(new tv.ixlelor.easelivesdk.model.Error(errorLevel, 206, errorCause, "failed to load page. " +
                        "ErrorCode: " + errorCode + ". Description: " + description + ". URL: " + failingUrl));
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LogUtils.LOGD(TAG, "setupIxleLor onPageFinished: " + url);
        // onReady fires only for http or https URLs with no main-page error, so about:blank or a
        // failed load gives no onReady.
        if (!error && URLUtil.isNetworkUrl(url)) {
            if (startTime > 0) {
                LogUtils.LOGD(TAG, "Web Load time: " + (System.currentTimeMillis() - startTime));
            }
            if (view instanceof ExtendedWebView) {
                if (((ExtendedWebView) view).getViewPlugin() != null) {
                    ((ExtendedWebView) view).getViewPlugin().onReady();
                }
            }
        }
        // Cleared after every finish, whether or not onReady was sent.
        error = false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String newUrl = request.getUrl().toString();
        boolean openInAdditionalBrowser = false;
        try {
            String newDomain = request.getUrl().getHost();
            // A null new host or a null original URL throws inside the try, which leaves
            // openInAdditionalBrowser false.
            String oldDomain = Uri.parse(view.getOriginalUrl()).getHost();
            openInAdditionalBrowser = !newDomain.equals(oldDomain);
        } catch (Exception ignored) {
        }

        boolean isClick = request.hasGesture();
        boolean isMainFrame = request.isForMainFrame();
        // Only a user tap in the main frame that leads to another host leaves the WebView; for
        // example, a script redirect from a.com to b.com without a gesture stays inside.
        return handleUrl(view, newUrl, openInAdditionalBrowser && isClick && isMainFrame);
    }

    private boolean handleUrl(final WebView view, final String url, final boolean openInAdditionalBrowser) {
        // Returning false lets the WebView load the URL itself, and any non-http(s) URL, such as a
        // custom scheme, always takes the intent path below.
        if (!openInAdditionalBrowser && URLUtil.isNetworkUrl(url)) {
            return false;
        }

        // deeplink or newWindow
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (URLUtil.isNetworkUrl(url)) {
                // not really a deeplink, open in custom tabs
                Bundle b = new Bundle();
                // This session extra, even with a null binder, marks the intent as a Custom Tabs
                // request for browsers that support it.
                b.putBinder("android.support.customtabs.extra.SESSION", null);
                intent.putExtras(b);
            }
            final Context context = view.getContext();
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (final Exception e) {
            // When no app accepts the intent, the failure is reported to viewPlugin with level
            // 101, code 206 and cause 301.
            if (view instanceof ExtendedWebView) {
                if (((ExtendedWebView) view).getViewPlugin() != null) {
                    ((ExtendedWebView) view).getViewPlugin().onError(new tv.ixlelor.easelivesdk.model.Error(101, 206, 301, "Could not open deeplink. Please verify you have the deeplink target app installed. Details: " + e.getMessage()));
                }
            }
        }
        // Returns true on both success and failure, so the WebView never loads this URL itself.
        return true;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Favicon requests are answered with an empty response so they never fail.
        if (request != null && request.getUrl() != null && request.getUrl().toString().endsWith("/favicon.ico")) {
            final InputStream emptyInputStream = new ByteArrayInputStream("".getBytes(StandardCharsets.UTF_8));
            return new WebResourceResponse("text", "UTF-8", emptyInputStream);
        } else {
            // super returns null, so the WebView fetches the resource normally.
            return super.shouldInterceptRequest(view, request);
        }
    }

}
