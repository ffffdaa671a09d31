package tv.belsario.sync.channel.implementations.samsungwebsocket;

/**
 * Where the Samsung WebSocket channel connects: the socket URL of the TV's channel service.
 */
public class SamsungWebSocketOptions {
    private final String wsURL;

    public SamsungWebSocketOptions(String wsURL) {
        this.wsURL = wsURL;
    }

    public String getWsURL() {
        return wsURL;
    }
}
