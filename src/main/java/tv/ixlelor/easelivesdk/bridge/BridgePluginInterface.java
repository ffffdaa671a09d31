package tv.ixlelor.easelivesdk.bridge;

import tv.ixlelor.easelivesdk.model.ComponentInterface;

/**
 * The channel between the native app and the web app: messages from the page arrive in onMessage,
 * and send passes an event with its JSON metadata to the page.
 */
public interface BridgePluginInterface extends ComponentInterface {
    void onMessage(String message);

    void send(String eventType, String metadata);
}
