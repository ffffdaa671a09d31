/*
 * Drives playback through a support-library media controller and reports its state as a
 * VideoStatus. Each command first resolves the controller through getMediaController. That prefers
 * one passed to setMediaController and otherwise uses the controller attached to the activity held
 * by the parent class. If neither exists, the command does nothing. getVideoStatus turns the
 * controller's playback state and metadata into the SDK's status, position and duration fields.
 */
package tv.belsario.screen.api.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import tv.belsario.screen.api.messages.PlaybackStatus;
import tv.belsario.screen.api.messages.VideoStatus;
import tv.belsario.utils.Logger;

public class MediaControllerPlayerAdapter extends BelsarioPlayerAdapter {
    private static final String MEDIA_CONTROLLER_LOG_TAG = "VZBSDK_MediaControllerPlayerAdapter";

    /**
     * Set only through setMediaController. While it is null, the activity's controller is looked
     * up on every call, so a controller attached to the activity later is picked up.
     */
    private MediaControllerCompat mediaController;

    /**
     * Get the media controller either from the adapter, or the adapter's activity
     * @return media controller
     */
    protected MediaControllerCompat getMediaController() {
        if (mediaController != null)
        {
            return mediaController;
        }

        // getActivity also returns null once the weakly held activity has been collected, which
        // leads to the same null result.
        Activity activity = getActivity();
        if (activity != null)
        {
            // This can still be null if the activity has no controller attached, and in that case
            // no warning is logged.
            return MediaControllerCompat.getMediaController(activity);
        }

        Logger.w(MEDIA_CONTROLLER_LOG_TAG, "MediaControllerCompat is null!");
        return null;
    }

    @Override
    public VideoStatus getVideoStatus() {
        Logger.v("VZBSDKPlayerAdapter", "VIDEO_STATUS | " + getClass().getName());

        VideoStatus videoStatus = new VideoStatus();
        // These starting values (status UNKNOWN, duration -1) are what callers get when there is
        // no controller or no playback state.
        videoStatus.mPlaybackStatus = PlaybackStatus.UNKNOWN;
        videoStatus.setDuration(-1);

        MediaControllerCompat mediaController = getMediaController();
        if (mediaController != null)
        {
            // Get the player state
            PlaybackStateCompat playerState = mediaController.getPlaybackState();
            if (playerState != null)
            {
                // Only these six states are mapped. Any other state, such as fast forwarding or
                // connecting, leaves the status at UNKNOWN.
                if (playerState.getState() == PlaybackStateCompat.STATE_PLAYING)
                {
                    videoStatus.mPlaybackStatus = PlaybackStatus.PLAYING;
                }
                else if (playerState.getState() == PlaybackStateCompat.STATE_PAUSED)
                {
                    videoStatus.mPlaybackStatus = PlaybackStatus.PAUSED_BY_USER;
                }
                else if (playerState.getState() == PlaybackStateCompat.STATE_BUFFERING)
                {
                    videoStatus.mPlaybackStatus = PlaybackStatus.BUFFERING;
                }
                else if (playerState.getState() == PlaybackStateCompat.STATE_ERROR)
                {
                    videoStatus.mPlaybackStatus = PlaybackStatus.FAILED;
                }
                else if (playerState.getState() == PlaybackStateCompat.STATE_STOPPED)
                {
                    // A stopped player is reported as INTERRUPTED, while STATE_NONE is set to
                    // UNKNOWN explicitly.
                    videoStatus.mPlaybackStatus = PlaybackStatus.INTERRUPTED;
                }
                else if (playerState.getState() == PlaybackStateCompat.STATE_NONE)
                {
                    videoStatus.mPlaybackStatus = PlaybackStatus.UNKNOWN;
                }

                // The long millisecond position is narrowed to int for VideoStatus.
                videoStatus.setPosition((int)playerState.getPosition());

                // Duration may or may not be available in PlaybackState..
                // If available, use this
                Bundle extras = playerState.getExtras();
                if (extras != null)
                {
                    // Bundle.getLong yields 0 when the key is absent, so the check below treats a
                    // missing duration like a non-positive one and keeps -1.
                    long duration = extras.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
                    if (duration > 0)
                    {
                        videoStatus.setDuration((int)duration);
                        Logger.v(MEDIA_CONTROLLER_LOG_TAG, "Duration in PlaybackState = "
                                + duration);
                    }
                }
            }

            // Get the player metadata
            MediaMetadataCompat metadata = mediaController.getMetadata();
            if (metadata != null)
            {
                // Get the unique media ID from the metadata
                if (metadata.containsKey(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
                {
                    // Both identifiers receive the same media ID string.
                    videoStatus.mGUID = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
                    videoStatus.mLUID = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
                }

                // Duration may be available in the metadata
                if (videoStatus.getDuration() <= 0
                        && metadata.containsKey(MediaMetadataCompat.METADATA_KEY_DURATION))
                {
                    long duration = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
                    if (duration > 0)
                    {
                        videoStatus.setDuration((int) duration);
                        Logger.v(MEDIA_CONTROLLER_LOG_TAG, "Duration in MediaMetadata = "
                                + duration);
                    }
                }
            }
        }
        return videoStatus;
    }

    @Override
    public void pause() {

        Logger.v("VZBSDKPlayerAdapter", "PAUSE        | " + getClass().getName());

        MediaControllerCompat mediaController = getMediaController();
        if (mediaController != null)
        {
            mediaController.getTransportControls().pause();
        }
    }

    @Override
    public void play() {

        Logger.v("VZBSDKPlayerAdapter", "PLAY         | " + getClass().getName());

        MediaControllerCompat mediaController = getMediaController();
        if (mediaController != null)
        {
            mediaController.getTransportControls().play();
        }
    }

    @Override
    public void seek(int seekTo) {

        Logger.v("VZBSDKPlayerAdapter", "SEEK         | " + getClass().getName());

        MediaControllerCompat mediaController = getMediaController();

        if (mediaController != null)
        {
            // Only the int overload is overridden here. A seek(long) call falls through to the
            // inherited forwarding method instead of reaching the controller.
            mediaController.getTransportControls().seekTo(seekTo);
        }
    }

    public void setMediaController(MediaControllerCompat mediaController)
    {
        // Passing null goes back to resolving the controller from the activity on each call.
        this.mediaController = mediaController;
    }

    @Override
    public void skipNext() {

        Logger.v("VZBSDKPlayerAdapter", "SKIPNEXT     | " + getClass().getName());

        MediaControllerCompat mediaController = getMediaController();
        if (mediaController != null)
        {
            mediaController.getTransportControls().skipToNext();
        }
    }

    @Override
    public void skipPrev() {

        Logger.v("VZBSDKPlayerAdapter", "SKIPPREV     | " + getClass().getName());

        MediaControllerCompat mediaController = getMediaController();
        if (mediaController != null)
        {
            mediaController.getTransportControls().skipToPrevious();
        }
    }

    @Override
    public void stop(int statusCode) {
        Logger.v("VZBSDKPlayerAdapter", "STOP         | " + getClass().getName());

        MediaControllerCompat mediaController = getMediaController();
        if (mediaController != null)
        {
            // The status code is only logged; the controller receives a plain stop.
            mediaController.getTransportControls().stop();
        }
    }
}
