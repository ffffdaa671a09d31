/*
 * Logs each app callback it receives, as a default implementation of IAppAdapter. start passes its
 * position on to both onStart overloads, so a subclass can override either form.
 */
package tv.belsario.screen.api.adapter;

import android.app.Activity;

import tv.belsario.screen.api.messages.CustomEvent;
import tv.belsario.screen.api.messages.VideoInfo;
import tv.belsario.utils.Logger;

/**
 * Default BelsarioAppAdapter logs the invoked callback functions
 */
public class BelsarioAppAdapter implements IAppAdapter {

    private static final String APP_LOG_TAG = "VZBSDK_AppAdapter";

    @Deprecated
    public void start(Activity activity, VideoInfo videoInfo, int info) {

        // videoInfo must be non-null here and in both onStart overloads, since each one calls
        // toString on it.
        Logger.i(APP_LOG_TAG, "Received start message = " + videoInfo.toString());

        // For backwards compatibility
        onStart(videoInfo, info);
        // Position passed on in milliseconds
        onStart(videoInfo, (long)info);
    }

    /**
     * Backwards compatibility to preserve old method names
     */
    @Deprecated
    public void onStart(VideoInfo videoInfo, int info) {
        Logger.i(APP_LOG_TAG, "Invoked onStart with video = " + videoInfo.toString());
    }

    public void onStart(VideoInfo videoInfo, long info) {
        Logger.i(APP_LOG_TAG, "Invoked onStart with video = " + videoInfo.toString() + " and position = " + info + " milli seconds");
    }

    public void onEvent(CustomEvent customEvent) {
        Logger.i(APP_LOG_TAG, "Invoked onEvent with event = " + customEvent.toString());
    }

    @Override
    public void onSendersActive() {
        Logger.i(APP_LOG_TAG, "onSendersActive");
    }

    @Override
    public void onSendersInactive() {
        Logger.i(APP_LOG_TAG, "onSendersInactive");
    }
}
