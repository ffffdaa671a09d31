package tv.belsario.screen.api.messages;

/**
 * The status of the ad that is playing: its playback state, position and duration.
 */
public class AdStatus extends VideoStatus {

    public AdStatus() {
        super();
    }
}
