/*
 * Wraps a MediaPlayerControl so that play, pause and seek reach it directly. getVideoStatus falls
 * back to the last known positive duration and position whenever the player is not playing.
 */
package tv.belsario.screen.api.adapter;

import android.widget.MediaController;

import tv.belsario.screen.api.messages.PlaybackStatus;
import tv.belsario.screen.api.messages.VideoStatus;

public class MediaPlayerControlAdapter extends VZBAdapter{
    /**
     * Must be non-null, since the constructor stores it unchecked and every method dereferences
     * it.
     */
    protected MediaController.MediaPlayerControl mediaPlayerControl;
    protected int lastPosition = -1;
    protected int lastDuration = -1;

    public MediaPlayerControlAdapter(MediaController.MediaPlayerControl mediaPlayerControl) {
        this.mediaPlayerControl = mediaPlayerControl;
    }

    @Override
    public VideoStatus getVideoStatus() {
        VideoStatus videoStatus = new VideoStatus();
        videoStatus.setDuration(-1);
        videoStatus.setPosition(-1);

        if (mediaPlayerControl.isPlaying()) {
            videoStatus.mPlaybackStatus = PlaybackStatus.PLAYING;
            videoStatus.setDuration(mediaPlayerControl.getDuration());
            videoStatus.setPosition(mediaPlayerControl.getCurrentPosition());
        } else {
            videoStatus.mPlaybackStatus = PlaybackStatus.PAUSED_BY_UNKNOWN;
        }

        // Readings of zero or less are replaced by cached values, so position 0 reports the
        // previous position. For example, playing at 5000 of 60000 caches both numbers, and a
        // later paused call returns 60000 and 5000 instead of -1.
        if (videoStatus.getDuration() > 0) {
            lastDuration = videoStatus.getDuration();
        } else {
            videoStatus.setDuration(lastDuration);
        }

        if (videoStatus.getPosition() > 0) {
            lastPosition = videoStatus.getPosition();
        } else {
            videoStatus.setPosition(lastPosition);
        }
        return videoStatus;
    }

    @Override
    public void pause() {
        mediaPlayerControl.pause();
    }

    @Override
    public void play() {
        mediaPlayerControl.start();
    }

    @Override
    public void seek(int seekTo) {
        mediaPlayerControl.seekTo(seekTo);
    }
}
