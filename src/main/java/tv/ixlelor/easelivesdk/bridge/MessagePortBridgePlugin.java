/*
 * Deprecated subclass that adds nothing to BridgePlugin; its constructor only passes the context
 * and view to the parent.
 */
package tv.ixlelor.easelivesdk.bridge;

import android.content.Context;

import tv.ixlelor.easelivesdk.view.ViewPluginInterface;

@Deprecated
public class MessagePortBridgePlugin extends BridgePlugin {

    public MessagePortBridgePlugin(Context ctx, ViewPluginInterface view) {
        super(ctx, view);
    }
}
