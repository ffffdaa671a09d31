/*
 * Normalises a SessionInfo's state and start/end times before it is sent, using values remembered
 * from earlier calls. These are the last positive start and end, the time the last start was seen,
 * and a previousVideo whose update method receives the result. sanitize returns false only to drop
 * a state 8 or 9 that follows a previous state 10; otherwise it edits videoInfo in place and
 * returns true.
 */
package app.discovery;

import logging.Logger2;
import sender.SessionInfo;

import java.util.Calendar;

public final class VideoSanitizer implements SanitizerFilter {
    public SessionInfo previousVideo;
    public int lastStartTime;
    public int lastEndTime;
    public long lastStartMillis;

    @Override
    public final boolean sanitize(final SessionInfo videoInfo, boolean isPlaying, boolean isOwnVideo) {
        boolean shouldSend = true;
        Logger2.debug("d", "BEFORE sanitizing video = " + videoInfo.toString());
        final int currentState = videoInfo.state;
        // Example: with a previous state of 10, an incoming 9 is dropped and previousVideo is not
        // updated.
        if (this.previousVideo != null && (currentState == 8 || currentState == 9) && this.previousVideo.state == 10) {
            Logger2.debug("d", "AFTER sanitizing video = DROPPED ");
            return false;
        }
        // After a previous 7, 8 or 9, every incoming video becomes state 11, and previousVideo is
        // not updated on this path.
        if (this.previousVideo != null && (this.previousVideo.state == 8 || this.previousVideo.state == 9 || this.previousVideo.state == 7)) {
            videoInfo.state = 11;
        }
        else if (currentState != 8 && currentState != 9 && currentState != 7) {
            // Zero or negative times are replaced with the last positive ones seen. Example: with
            // lastStartTime 5000, an incoming start of 0 and end of 4000 gives start 5000 > end
            // 4000, so both become -1.
            if (videoInfo.startTime > 0) {
                this.lastStartTime = videoInfo.startTime;
                this.lastStartMillis = Calendar.getInstance().getTimeInMillis();
            }
            else {
                videoInfo.startTime = this.lastStartTime;
            }
            if (videoInfo.endTime > 0) {
                this.lastEndTime = videoInfo.endTime;
            }
            else {
                videoInfo.endTime = this.lastEndTime;
            }
            if (videoInfo.startTime > videoInfo.endTime) {
                videoInfo.endTime = -1;
                videoInfo.startTime = -1;
            }
            if (videoInfo.state == 10) {
                videoInfo.state = 2;
            }
            if (isPlaying && 4 != videoInfo.state) {
                videoInfo.state = 4;
            }
            if (!isPlaying && 3 == videoInfo.state) {
                videoInfo.state = 5;
            }
            // With no usable range, the state depends only on isPlaying: 4 when playing, otherwise
            // 1.
            if (videoInfo.endTime == -1 || videoInfo.startTime == -1) {
                if (isPlaying) {
                    if (4 != videoInfo.state) {
                        videoInfo.state = 4;
                    }
                }
                else if (1 != videoInfo.state) {
                    videoInfo.state = 1;
                }
            }
            if (this.previousVideo != null && videoInfo.startTime != -1) {
                // Being within 2000 of the end counts as state 9. Otherwise state 6 needs an
                // unchanged start, more than 3000 ms since a new start was recorded, not playing,
                // and not already state 5, 6, 8 or 9.
                if (videoInfo.startTime + 2000 >= videoInfo.endTime) {
                    videoInfo.state = 9;
                }
                else if (this.previousVideo.startTime == videoInfo.startTime && Calendar.getInstance().getTimeInMillis() - this.lastStartMillis > 3000L && !isPlaying && videoInfo.state != 5 && videoInfo.state != 6 && videoInfo.state != 9 && videoInfo.state != 8) {
                    videoInfo.state = 6;
                }
            }
            if (this.previousVideo != null) {
                this.previousVideo.update(videoInfo);
            }
        }
        else {
            // For an incoming 7, 8 or 9, being within 15000 of the end turns the state into 9.
            if (videoInfo.startTime != -1 && videoInfo.endTime != -1 && videoInfo.startTime + 15000 >= videoInfo.endTime) {
                videoInfo.state = 9;
            }
            if (this.previousVideo != null) {
                this.previousVideo.update(videoInfo);
            }
        }
        Logger2.debug("d", "AFTER sanitizing video = " + videoInfo.toString());
        return shouldSend;
    }
}
