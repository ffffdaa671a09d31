/*
 * Forms the root of the adapter hierarchy. Every playback command here is an empty method, and
 * status, ad, volume and track queries answer null or -1. The three listener kinds are kept in
 * public fields that the matching setters write and the getters read. Subclasses override only
 * what their player supports.
 */
package tv.belsario.screen.api.adapter;

import tv.belsario.screen.api.messages.AdStatus;
import tv.belsario.screen.api.messages.CustomEvent;
import tv.belsario.screen.api.messages.VideoStatus;
import tv.belsario.screen.api.messages.VideoTrackInfo;

/**
 * VZBBaseAdapter is used to send video playback control message between sender and receiver.
 */
public class VZBBaseAdapter {

    private static final String LOG_TAG = "VZBBaseAdapter";
    /**
     * These fields are public, so code can assign them without the setters. The getters return
     * whatever is currently assigned, including null.
     */
    public IVideoStatusListener mVideoStatusListener;
    public IAdStatusListener mAdStatusListener;
    public IVolumeStatusListener mVolumeStatusListener;

    public VZBBaseAdapter() {
    }

    public void pause() {
    }

    public void play() {
    }

    /**
     * Both seek overloads exist side by side, and overriding one does not route calls of the other
     * to it.
     */
    @Deprecated
    public void seek(int secs) {
    }

    /**
     * Seek to a certain position in playback. Default implementation does nothing.
     *
     * @param ms seek position in milli seconds
     */
    public void seek(long ms) {
    }

    public void skipNext() {
    }

    public void skipPrev() {
    }

    @Deprecated
    public void stop() {
    }

    public void stop(int statusCode) {
    }

    /**
     * Callers must handle a null status; subclasses that drive a real player override this method.
     */
    public VideoStatus getVideoStatus() {
        return null;
    }

    public IVideoStatusListener getVideoStatusListener() {
        return mVideoStatusListener;
    }

    public void setVideoStatusListener(IVideoStatusListener videoStatusListener) {
        mVideoStatusListener = videoStatusListener;
    }

    public IAdStatusListener getAdStatusListener() {
        return mAdStatusListener;
    }

    public void setAdStatusListener(IAdStatusListener adStatusListener) {
        mAdStatusListener = adStatusListener;
    }

    public AdStatus getAdStatus() {
        return null;
    }

    @Deprecated
    public void ccOn() {
    }

    @Deprecated
    public void ccOff() {
    }

    public void setMute() {
    }

    public void setVolume(float volume) {
    }

    public float getVolume() {
        // -1 is the answer when no volume is known.
        return -1;
    }

    public void setVolumeStatusListener(IVolumeStatusListener volumeStatusListener) {
        mVolumeStatusListener = volumeStatusListener;
    }

    public IVolumeStatusListener getVolumeStatusListener() {
        return mVolumeStatusListener;
    }

    public VideoTrackInfo getActiveTrackInfo() {
        return null;
    }

    public void setActiveTrackInfo(VideoTrackInfo vztvi) {

    }

    public void onSelectActiveTrackInfo(VideoTrackInfo activeTrackInfo) {
    }

    public void onEvent(CustomEvent customEvent) {
    }
}
