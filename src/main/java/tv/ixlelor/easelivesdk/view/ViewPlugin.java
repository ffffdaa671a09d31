package tv.ixlelor.easelivesdk.view;

import static tv.ixlelor.easelivesdk.util.LogUtils.LOGD;
import static tv.ixlelor.easelivesdk.util.LogUtils.LOGW;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import java.util.HashMap;

import org.json.JSONArray;

import tv.ixlelor.easelivesdk.model.EmbedLayerData;
import tv.ixlelor.easelivesdk.model.Error;
import tv.ixlelor.easelivesdk.model.WidgetData;
import tv.ixlelor.easelivesdk.util.LocalBroadcastUtils;
import tv.ixlelor.easelivesdk.util.LogUtils;
import tv.ixlelor.easelivesdk.util.UrlUtils;
import tv.ixlelor.easelivesdk.util.ViewUtils;

/**
 * Hosts the web app: a transparent {@link ExtendedWebView} inside a {@link ViewPluginLayout} that is
 * added to the app's container, with one layer above the page for each embedded widget.
 * Page events go out as the "ixlelor.view.*" broadcasts that the bridge and IxleLor listen to.
 */
public class ViewPlugin implements ViewPluginInterface {
    /** Sent by {@link PermissionActivity} once the user has answered; carries "permission_id". */
    static final String ACTION_PERMISSIONS_UPDATED = "ixlelor.view.permissions";

    private final String TAG;
    private final Context context;
    private final ViewGroup parentView;
    private final HashMap<String, WidgetPlugin> widgets;
    private final HashMap<String, FrameLayout> embedLayers = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ViewPluginLayout layout;

    public int instanceId;
    ExtendedWebView extendedWebView;
    /** The page's interactive areas, as the web app last reported them; cleared by each load. */
    public JSONArray stageIntersects;

    private String url;
    private String loadedUrl;
    private boolean created = false;
    private boolean bridgeCreated = false;
    private boolean bridgeInjected = false;

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!LocalBroadcastUtils.isFromInstance(TAG, instanceId, intent)) {
                return;
            }
            final String action = intent.getAction() != null ? intent.getAction() : "";
            switch (action) {
                case "ixlelor.bridge.created":
                    bridgeCreated = true;
                    break;
                case "ixlelor.bridge.ready":
                    bridgeInjected = true;
                    break;
                case ACTION_PERMISSIONS_UPDATED:
                    if (extendedWebView != null) {
                        extendedWebView.onPermissionsUpdated(intent);
                    }
                    break;
            }
        }
    };

    public ViewPlugin(Context context, ViewGroup parentView, String webUrl, HashMap<String, WidgetPlugin> widgets, int instanceId) {
        this.TAG = LogUtils.makeLogTag("ViewPlugin_" + instanceId);
        this.context = context;
        this.parentView = parentView;
        this.widgets = widgets;
        this.instanceId = instanceId;
        this.url = webUrl;

        layout = new ViewPluginLayout(this, context);
        extendedWebView = new ExtendedWebView(context, this);
        layout.addView(extendedWebView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (parentView != null) {
            parentView.addView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ixlelor.bridge.created");
        intentFilter.addAction("ixlelor.bridge.ready");
        intentFilter.addAction(ACTION_PERMISSIONS_UPDATED);
        LocalBroadcastUtils.registerReceiver(context, broadcastReceiver, intentFilter);

        // The bridge plugin is built after this view and listens for "created"; the URL is loaded
        // once that broadcast has been delivered, so the page sees the JavaScript interface.
        handler.post(this::onCreated);
    }

    private void onCreated() {
        if (extendedWebView == null) {
            return;
        }
        LOGD(TAG, "onCreated");
        sendBroadcast(new Intent("ixlelor.view.created"));
        handler.post(() -> {
            created = true;
            loadCurrentUrl();
        });
    }

    private void loadCurrentUrl() {
        if (!created || extendedWebView == null || url == null) {
            return;
        }
        if (loadedUrl != null && UrlUtils.areUrlsEqual(loadedUrl, url)) {
            return;
        }
        LOGD(TAG, "loadUrl " + url);
        loadedUrl = url;
        extendedWebView.loadUrl(url);
    }

    void sendBroadcast(Intent intent) {
        if (instanceId > 0) {
            intent.putExtra("ixlelor.instanceId", instanceId);
        }
        LocalBroadcastUtils.sendBroadcast(context, intent);
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadCurrentUrl();
        } else {
            handler.post(this::loadCurrentUrl);
        }
    }

    @Override
    public View getView() {
        return extendedWebView;
    }

    @Override
    public void load() {
        if (extendedWebView != null) {
            extendedWebView.onResume();
        }
    }

    @Override
    public void pause() {
        if (extendedWebView != null) {
            extendedWebView.onPause();
        }
    }

    @Override
    public void destroy() {
        LOGD(TAG, "destroy");
        handler.removeCallbacksAndMessages(null);
        LocalBroadcastUtils.unregisterReceiver(context, broadcastReceiver);
        if (parentView != null) {
            parentView.removeView(layout);
        }
        layout.removeAllViews();
        embedLayers.clear();
        if (extendedWebView != null) {
            extendedWebView.destroy();
            extendedWebView = null;
        }
    }

    @Override
    public boolean hasInjectedBridge() {
        return bridgeInjected;
    }

    public boolean hasCreatedBridge() {
        return bridgeCreated;
    }

    @Override
    public void injectScript(String script, ValueCallback<String> callback) {
        if (script == null) {
            return;
        }
        // The bridge calls in from the WebView's JavaScript thread; the page is only touched on
        // the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(() -> injectScript(script, callback));
            return;
        }
        if (extendedWebView != null) {
            extendedWebView.evaluateJavascript(script, callback);
        }
    }

    public boolean hasFocus() {
        return layout.hasFocus();
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return extendedWebView != null && extendedWebView.dispatchKeyEvent(event);
    }

    /** Page started: the bridge of the previous page is gone with it. */
    void onLoad() {
        bridgeInjected = false;
        sendBroadcast(new Intent("ixlelor.view.load"));
    }

    /** Page finished: the bridge plugin injects its script on this broadcast. */
    void onReady() {
        sendBroadcast(new Intent("ixlelor.view.ready"));
    }

    void onError(Error error) {
        LOGW(TAG, "onError " + error);
        final Intent intent = new Intent("ixlelor.view.error");
        intent.putExtra("error", error);
        sendBroadcast(intent);
    }

    /**
     * The page's render process is gone. Its web view can't be used again, so a new one takes its
     * place and loads the same URL; the bridge plugin adds its interface on "created".
     */
    void onWebViewCrashed(boolean didCrash) {
        onError(new Error(Error.LEVEL_WARNING, Error.COMPONENT_VIEW, Error.ON_RUNTIME,
                didCrash ? "web view render process crashed" : "web view render process was killed"));
        if (extendedWebView == null) {
            return;
        }
        layout.removeView(extendedWebView);
        extendedWebView.destroy();
        extendedWebView = new ExtendedWebView(context, this);
        layout.addView(extendedWebView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bridgeCreated = false;
        bridgeInjected = false;
        created = false;
        loadedUrl = null;
        handler.post(this::onCreated);
    }

    /** The web view gained focus: the web app is told from which side. */
    void onFocusChanged(boolean focused, int direction) {
        if (focused) {
            final Intent intent = new Intent("ixlelor.app.focus");
            intent.putExtra("direction", ViewUtils.focusDirectionToString(direction));
            sendBroadcast(intent);
        }
    }

    /**
     * Places, shows or hides the layer of an embedded widget. Rects are in the page's CSS pixels:
     * layerRect places the layer over the page, clipRect (relative to the layer) clips it.
     */
    public void updateEmbedLayer(EmbedLayerData data) {
        final WidgetPlugin widget = widgets.get(data.componentName);
        if (widget == null) {
            onError(new Error(Error.LEVEL_WARNING, Error.COMPONENT_PLUGIN_VIEW, Error.ON_RUNTIME,
                    "no widget for component '" + data.componentName + "'"));
            return;
        }
        final WidgetData widgetData = widgetData(data);
        FrameLayout layer = embedLayers.get(data.layerIid);
        final boolean isNew = layer == null;
        if (isNew) {
            layer = new FrameLayout(context);
            layer.setFocusable(true);
            embedLayers.put(data.layerIid, layer);
            layout.addView(layer);
        }

        final float density = context.getResources().getDisplayMetrics().density;
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                Math.round((float) data.layerRect[2] * density), Math.round((float) data.layerRect[3] * density));
        lp.leftMargin = Math.round((float) data.layerRect[0] * density);
        lp.topMargin = Math.round((float) data.layerRect[1] * density);
        layer.setLayoutParams(lp);
        final int clipLeft = Math.round((float) data.clipRect[0] * density);
        final int clipTop = Math.round((float) data.clipRect[1] * density);
        layer.setClipBounds(new Rect(clipLeft, clipTop,
                clipLeft + Math.round((float) data.clipRect[2] * density),
                clipTop + Math.round((float) data.clipRect[3] * density)));

        if (isNew) {
            widget.install(layer, widgetData);
        }
        if (data.visible) {
            layer.setVisibility(View.VISIBLE);
            widget.show(layer, widgetData);
        } else {
            widget.hide(layer, widgetData);
            layer.setVisibility(View.GONE);
        }
    }

    public void focusEmbedLayer(String layerIid, int direction) {
        final FrameLayout layer = embedLayers.get(layerIid);
        if (layer != null) {
            layer.requestFocus(direction);
        }
    }

    /** The program the page shows, read from its URL, with the layer's own data. */
    private WidgetData widgetData(EmbedLayerData data) {
        final HashMap<String, String> params = new HashMap<>();
        String accountId = null;
        String projectId = null;
        String programId = null;
        String env = null;
        if (url != null) {
            final Uri uri = Uri.parse(url);
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
            accountId = UrlUtils.getQueryParameter(url, "accountId");
            projectId = UrlUtils.getQueryParameter(url, "projectId");
            programId = UrlUtils.getQueryParameter(url, "programId");
            env = UrlUtils.getQueryParameter(url, "env");
        }
        return new WidgetData(accountId, projectId, programId, env, params, data.embedData(), data.layerIid);
    }
}
