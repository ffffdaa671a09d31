package tv.ixlelor.easelivesdk.view;

import android.view.View;
import android.webkit.ValueCallback;

/**
 * The view that shows the web app: its URL, the view itself, the life cycle calls IxleLor passes
 * on, and the injection of scripts into the page.
 */
public interface ViewPluginInterface {
    String getUrl();

    void setUrl(String url);

    View getView();

    void load();

    void pause();

    void destroy();

    /** True once the bridge script runs in the page now shown. */
    boolean hasInjectedBridge();

    void injectScript(String script, ValueCallback<String> callback);
}
