/*
 * Connects page JavaScript to the native side: the page calls send with a JSON string, which goes
 * unchanged to the bridge plugin's onMessage. getBridgeScript returns the script text stored as a
 * raw resource, and getName returns a fixed name string.
 */
package tv.ixlelor.easelivesdk.bridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import tv.ixlelor.easelivesdk.R;
import tv.ixlelor.easelivesdk.view.ViewPluginInterface;

public class Bridge {


    private final Context context;
    private final BridgePluginInterface bridgePlugin;


    public Bridge(Context ctx, ViewPluginInterface view, BridgePluginInterface bridge) {
        bridgePlugin = bridge;
        context = ctx;
    }

    /**
     * The annotation exposes this method to page JavaScript; WebView calls such methods on a
     * background thread, so onMessage runs there and not on the main thread.
     */
    @JavascriptInterface
    public void send(String json) {
        bridgePlugin.onMessage(json);
    }

    /**
     * Rejoins lines with \n, so \r\n endings become \n and the text always ends with a newline;
     * bytes are decoded with the default charset.
     */
    private String readRawFile(int resourceId) {
        String result = null;
        try (InputStream inputStream = context.getResources().openRawResource(resourceId)) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line).append("\n");
                }
                result = stringBuilder.toString();
            }
        } catch (IOException e) {
            // a read failure yields null
            result = null;
        }
        return result;
    }

    /**
     * Reads the resource anew on each call, with no caching.
     */
    public String getBridgeScript() {
        return readRawFile(R.raw.easelivebridge);
    }

    public String getName() {
        return "WebViewBridgeAndroid";
    }
}
