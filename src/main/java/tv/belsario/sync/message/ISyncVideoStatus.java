package tv.belsario.sync.message;

/**
 * The playback state a sync message reports: status, duration and position in milliseconds,
 * volume, captions, liveness and the capability bits.
 */
public interface ISyncVideoStatus {
    String getGUID();
    void setGUID(String guid);
    String getVideoStatus();
    void setVideoStatus(String videoStatus);
    long getVideoDuration();
    void setVideoDuration(long videoDuration);
    long getVideoPosition();
    void setVideoPosition(long videoPosition);
    int getVolumeLevel();
    void setVolumeLevel(int volumeLevel);
    void setClosedCaptions(SyncTextTrackStatus status);
    SyncTextTrackStatus getClosedCaptions();
    boolean isLive();
    void setIsLive(boolean isLive);
    int getCapabilities();
    void setCapabilities(int caps);
    boolean mayPlayPause();
    boolean maySeekForward();
    boolean maySeekBackward();
    boolean mayShowCaptions();
    boolean mayAdjustVolume();
}
