package tv.belsario.screen.api.messages;

/**
 * The playback states a player adapter reports. The name is what goes on the wire as the
 * status "st".
 */
public enum PlaybackStatus {
    UNKNOWN,
    LOADING,
    BUFFERING,
    PLAYING,
    PAUSED_BY_USER,
    PAUSED_BY_AD,
    PAUSED_BY_UNKNOWN,
    INTERRUPTED,
    FAILED,
    FINISHED
}
