/*
 * Tracks the current video and its latest reported status. setVideoStatus accepts a status only
 * while video info is set, the IDs agree with that info and the sanitizer approves; the kept
 * status carries the info's GUID. getVideoStatus returns null while no video info is set, and
 * isVideoActive is then false.
 */
package app.discovery;

import sender.SessionInfo;
import sender.VideoDeeplink;

import logging.Logger2;

public final class VideoStatusTracker {
    private static final String MODULE_NAME = "a0";
    public VideoDeeplink currentVideoInfo;
    public SanitizerFilter sanitizer;
    public boolean isSwitching = false;
    public boolean isPending = false;
    public int switchState = 0;
    public SessionInfo videoStatus = null;
    public VideoDeeplink switchVideoInfo = null;

    /**
     * The sanitizer must be set before a status gets past the ID checks, because it is called
     * without a null check.
     */
    public final void setVideoStatus(SessionInfo status) {
        if (this.currentVideoInfo == null) {
            Logger2.warn(MODULE_NAME, "Setting video status when video info is null!");
            return;
        }
        String guid = (String) status.guid;
        boolean hasIds = guid != null && !guid.equalsIgnoreCase("");
        if (!hasIds) {
            String luid = (String) status.luid;
            hasIds = luid != null && !luid.equalsIgnoreCase("");
        }
        // IDs are only compared when the status carries at least one of them
        if (hasIds) {
            String infoGuid = this.currentVideoInfo.guid;
            String statusGuid = (String) status.guid;
            // A pair counts as a mismatch unless both values are non-empty and equal,
            // case-sensitively; for example, an empty status guid with both luids abc still
            // matches through the LUID.
            boolean guidMismatch = infoGuid != null && statusGuid != null && !infoGuid.equalsIgnoreCase("") && !statusGuid.equalsIgnoreCase("")
                    ? !infoGuid.equals(statusGuid) : true;
            if (guidMismatch) {
                String infoLuid = this.currentVideoInfo.luid;
                String statusLuid = (String) status.luid;
                boolean luidMismatch = infoLuid != null && statusLuid != null && !infoLuid.equalsIgnoreCase("") && !statusLuid.equalsIgnoreCase("")
                        ? !infoLuid.equals(statusLuid) : true;
                if (luidMismatch) {
                    Logger2.warn(MODULE_NAME, "Neither GUIDs nor LUIDs match");
                    Logger2.warn(MODULE_NAME, "VideoInfo = " + this.currentVideoInfo.toString());
                    Logger2.warn(MODULE_NAME, "VideoStatus = " + status.toString());
                    return;
                }
            }
        }
        if (!this.sanitizer.filter(status, this.isPending, this.currentVideoInfo.sanitizeFlag)) {
            Logger2.warn(MODULE_NAME, "Dropped per sanitizer");
            return;
        }
        this.videoStatus = new SessionInfo(status);
        // The stored status takes the info's GUID, so a status matched only by LUID reports the
        // GUID of the current video.
        this.videoStatus.guid = this.currentVideoInfo.guid;
    }

    public final SessionInfo getVideoStatus() {
        if (this.currentVideoInfo != null) {
            return this.videoStatus;
        }
        return null;
    }

    /**
     * Active means info and status are both present and the status state is neither 8 nor 9.
     */
    public final boolean isVideoActive() {
        return this.currentVideoInfo != null && this.videoStatus != null && this.videoStatus.state != 8 && this.videoStatus.state != 9;
    }
}
