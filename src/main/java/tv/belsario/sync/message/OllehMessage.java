package tv.belsario.sync.message;

/**
 * The answer to a hello: the device accepts the sender on the channel and reports, like a hello,
 * whether a video is in progress and its status.
 */
public class OllehMessage extends HelloMessage {

    public OllehMessage() {
        super();
        mName = "olleh";
    }
}
