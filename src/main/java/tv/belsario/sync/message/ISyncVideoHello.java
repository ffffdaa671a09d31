package tv.belsario.sync.message;

/**
 * A presence message: who sent it, of what type, and whether a video is in progress there.
 */
public interface ISyncVideoHello {
    String getSenderID();
    void setSenderID(String senderID);
    String getSenderType();
    void setSenderType(String senderType);
    boolean isVideoInProgress();
    void setVideoInProgress(boolean videoInProgress);
}
