/*
 * Timer task that watches one video's playback and sends metrics events. Each run uses the
 * volatile playback snapshot, which is set elsewhere, and does nothing until both info and
 * playback are non-null. It sends SCREEN_TV_VIEW_START once, on the first tick that sees state 2.
 * It adds time to elapsedMs only on playing ticks and sends SCREEN_TV_VIEW_DURATION whenever whole
 * elapsed minutes grow. All events share the sessionId fixed at construction.
 */
package app.discovery;

import android.text.TextUtils;

import app.config.ConfigException;
import app.config.ConfigManager;
import app.logging.Logger2;
import app.metrics.MetricsEvent;
import app.metrics.MetricsKey;
import app.ssdp.DeviceInfo;

import sender.SessionInfo;
import sender.VideoDeeplink;

import java.util.Calendar;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlaybackMonitor extends TimerTask {

    public final VideoDeeplink info;
    public final String sessionId;
    /**
     * Written by another thread and read on the timer thread, hence volatile.
     */
    public volatile SessionInfo playback;

    public long startTimeMs;
    public long elapsedMs;
    public long elapsedMin;
    /**
     * Updated on every tick, playing or not, so the next playing tick measures only from the
     * previous tick.
     */
    public long lastTickMs;
    public long positionMs;
    public long positionMin;
    /**
     * One-shot guard so the start event is sent once per monitor.
     */
    public boolean startSent;

    public PlaybackMonitor(VideoDeeplink info) {
        this.info = info;
        // Format is "<millis>:<deviceId>:<videoId>", with "UNKNOWN" as the video part when info
        // has no id.
        this.sessionId = String.valueOf(Calendar.getInstance().getTimeInMillis()) + ":" + DeviceInfo.deviceId() + ":" + this.getVideoId();
    }

    public final String getVideoId() {
        String videoId = "UNKNOWN";
        // Falls back to "UNKNOWN" when info is null or its id is null or empty. getVideoTitle
        // follows the same rule for the title.
        if (info != null && !TextUtils.isEmpty(info.id)) videoId = info.id;
        return videoId;
    }

    public final String getVideoTitle() {
        String videoTitle = "UNKNOWN";
        if (info != null && !TextUtils.isEmpty(info.title)) videoTitle = info.title;
        return videoTitle;
    }

    @Override
    public final void run() {
        Logger2.verbose(PlaybackMonitor.class.getSimpleName(), "Playback monitor running");
        if (info != null && playback != null) {
            // Records the first tick on which playback was known, not when playing began.
            if (startTimeMs == 0) startTimeMs = Calendar.getInstance().getTimeInMillis();
            // State 2 means the video is playing
            if (2 == playback.state) {
                if (!startSent) {
                    startSent = true;
                    String sessionId = this.sessionId;
                    String videoId = getVideoId();
                    String videoTitle = getVideoTitle();
                    long duration = playback != null ? playback.durationMs : 0;
                    boolean isLive = info != null ? info.live : false;
                    boolean isEventEnabled = ScreenMetrics.isEnabled;
                    String ipv6Address = "";
                    try {
                        // A ConfigException leaves the value empty, and it is then reported as
                        // "UNKNOWN".
                        ipv6Address = ConfigManager.getInstance().getConfigString();
                    } catch (ConfigException e) {
                    }
                    try {
                        JSONObject top = new JSONObject();
                        MetricsKey appIdKey = MetricsKey.APP_ID;
                        top.put("distinct_id", sessionId);
                        String tvVideoId = ScreenController.getInstance().syncController.videoId;
                        // True only when the sync controller holds a video id that equals this
                        // one, ignoring case. A null id gives false.
                        top.put("IS_VIDEO_LAUNCHED_FROM_PHONE", tvVideoId != null ? videoId.equalsIgnoreCase(tvVideoId) : false);
                        top.put("VIDEO_ID", videoId);
                        top.put("VIDEO_TITLE", videoTitle);
                        top.put("VIDEO_DURATION_MS", duration);
                        top.put("IS_LIVE", isLive);
                        top.put("IPV6_ADDRESS", TextUtils.isEmpty(ipv6Address) ? "UNKNOWN" : ipv6Address);
                        ScreenMetrics.logEvent(MetricsEvent.SCREEN_TV_VIEW_START, top);
                        Logger2.debug("VZBSDK_Metrics", "trackScreenTVViewStart");
                    } catch (JSONException ex) {
                        // A JSON failure is logged, and the tick still goes on to update elapsed
                        // time.
                        Logger2.log("VZBSDK_Metrics", "Exception while preparing and firing SCREEN_TV_VIEW_START event", 5, ex);
                    }
                }

                long timeMs = 0;
                // The first playing tick after construction adds nothing because lastTickMs is
                // still 0. Example: ticks at 0, 1000 and 2000 ms while playing add 0, 1000 and
                // 1000, so elapsedMs is 2000. If the tick at 1000 was paused instead, that
                // interval is skipped, but 1000 is still added at 2000.
                if (lastTickMs > 0)
                    timeMs = Calendar.getInstance().getTimeInMillis() - lastTickMs;
                elapsedMs += timeMs;
            }

            lastTickMs = Calendar.getInstance().getTimeInMillis();

            // Calc position info
            positionMs = info.live ? elapsedMs : playback.positionMs;
            // Long division already truncates. For example, 125000 ms gives 2 minutes.
            positionMin = (long) Math.floor(positionMs / 60000);

            // Send every min of elapsed
            long minutes = (long) Math.floor(elapsedMs / 60000);
            // Fires once each time the whole elapsed minutes pass the last reported count. A jump
            // from 1 to 3 minutes in one tick sends a single event with 3.
            if (minutes > elapsedMin) {
                elapsedMin = (long) Math.floor(elapsedMs / 60000);
                String sessionId = this.sessionId;
                String videoId = getVideoId();
                String videoTitle = getVideoTitle();
                boolean isLive = info != null ? info.live : false;
                long position = positionMs;
                long positionMinutes = positionMin;
                long duration = playback.durationMs;
                long elapsedTime = elapsedMs;
                long elapsedTimeMinutes = elapsedMin;
                boolean isEventEnabled = ScreenMetrics.isEnabled;
                String ipv6Address = "";
                try {
                    ipv6Address = ConfigManager.getInstance().getConfigString();
                } catch (ConfigException e) {
                }
                try {
                    JSONObject top = new JSONObject();
                    MetricsKey appIdKey = MetricsKey.APP_ID;
                    top.put("distinct_id", sessionId);
                    String tvVideoId = ScreenController.getInstance().syncController.videoId;
                    top.put("IS_VIDEO_LAUNCHED_FROM_PHONE", tvVideoId != null ? videoId.equalsIgnoreCase(tvVideoId) : false);
                    top.put("VIDEO_ID", videoId);
                    top.put("VIDEO_TITLE", videoTitle);
                    top.put("IS_LIVE", isLive);
                    top.put("VIDEO_POSITION_MS", position);
                    top.put("VIDEO_POSITION_MIN", positionMinutes);
                    top.put("VIDEO_DURATION_MS", duration);
                    top.put("VIDEO_ELAPSED_TIME_MS", elapsedTime);
                    top.put("VIDEO_ELAPSED_TIME_MIN", elapsedTimeMinutes);
                    top.put("IPV6_ADDRESS", TextUtils.isEmpty(ipv6Address) ? "UNKNOWN" : ipv6Address);
                    ScreenMetrics.logEvent(MetricsEvent.SCREEN_TV_VIEW_DURATION, top);
                    Logger2.debug("VZBSDK_Metrics", "trackScreenTVViewDuration");
                } catch (JSONException ex) {
                    Logger2.log("VZBSDK_Metrics", "Exception while preparing and firing SCREEN_TV_VIEW_DURATION event", 5, ex);
                }
            }
        }
    }
}
