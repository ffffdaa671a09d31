/*
 * Callback contract an app implements to learn when playback starts, when a custom event arrives,
 * and when senders become active or inactive.
 */
package tv.belsario.screen.api.adapter;

import android.app.Activity;

import tv.belsario.screen.api.messages.CustomEvent;
import tv.belsario.screen.api.messages.VideoInfo;

/**
 * IAppAdapter provides callbacks for media playback.
 */
public interface IAppAdapter {
    public void start(Activity activity, VideoInfo videoInfo, int info);
    public void onEvent(CustomEvent customEvent);
    public void onSendersActive();
    public void onSendersInactive();
};
