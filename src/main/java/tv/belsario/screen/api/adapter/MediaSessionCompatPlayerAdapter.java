/*
 * Sends play, pause, seek and stop to the transport controls of a media session's controller,
 * which is taken once in the constructor. With a null session the controller stays null, and every
 * command is logged and skipped. This class reports no video status itself and leaves that to a
 * subclass that overrides it.
 */
package tv.belsario.screen.api.adapter;

import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;

import tv.belsario.screen.api.messages.VideoStatus;
import tv.belsario.utils.Logger;

public class MediaSessionCompatPlayerAdapter extends BelsarioPlayerAdapter {

    private static final String MEDIA_SESSION_LOG_TAG = "VZBSDK_MediaSessionCompatPlayerAdapter";

    private MediaControllerCompat mediaController = null;

    public MediaSessionCompatPlayerAdapter(MediaSessionCompat mediaSession) {
        if (mediaSession != null) {
            mediaController = mediaSession.getController();
        }
        else {
            Logger.w(MEDIA_SESSION_LOG_TAG, "MediaSessionCompat is null");
        }
    }

    /**
     * This check runs in each log line and again before each command. Together with the command
     * itself, getTransportControls can be called up to three times per command.
     */
    private boolean isTransportControlsAvailable() {
        boolean isTransportControlsAvailable = false;
        if (mediaController != null && mediaController.getTransportControls() != null) {
            isTransportControlsAvailable = true;
        }
        return isTransportControlsAvailable;
    }

    @Override
    public VideoStatus getVideoStatus() {
        Logger.w(MEDIA_SESSION_LOG_TAG, "App should override this method and send the video status");
        // Callers receive null unless a subclass overrides this method.
        return null;
    }

    @Override
    public void pause() {
        // Pause on transport controls
        Logger.v(MEDIA_SESSION_LOG_TAG, "Pause - transport controls available = " + isTransportControlsAvailable());
        if (isTransportControlsAvailable()) {
            mediaController.getTransportControls().pause();
        }
    }

    @Override
    public void play() {
        // Play on transport controls
        Logger.v(MEDIA_SESSION_LOG_TAG, "Play - transport controls available = " + isTransportControlsAvailable());
        if (isTransportControlsAvailable()) {
            mediaController.getTransportControls().play();
        }
    }

    /**
     * Only the long overload is overridden. seek(int) and stop() without a code use the inherited
     * forwarding methods, which do nothing unless a next adapter has been set with setNext.
     */
    @Override
    public void seek(long seekPosition) {
        // Seek on transport controls
        Logger.v(MEDIA_SESSION_LOG_TAG, "Seek to " + seekPosition + " milliseconds - transport controls available = " + isTransportControlsAvailable());
        if (isTransportControlsAvailable()) {
            mediaController.getTransportControls().seekTo(seekPosition);
        }
    }

    @Override
    public void stop(int statusCode) {
        // Stop on transport controls
        Logger.v(MEDIA_SESSION_LOG_TAG, "Stop with status code " + statusCode + " - transport controls available = " + isTransportControlsAvailable());
        if (isTransportControlsAvailable()) {
            // statusCode appears only in the log.
            mediaController.getTransportControls().stop();
        }

    }
}
