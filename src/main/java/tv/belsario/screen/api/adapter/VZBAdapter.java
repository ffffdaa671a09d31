/*
 * Forms a singly linked chain of adapters, and most calls are logged and handed to the next one. A
 * subclass can act on a message and then call super to pass it along. The chain ends at an adapter
 * whose next is null. There the forwarding methods return without action, answering null for
 * object queries and -1 for volume. In this class, the track-info methods are the exception: they
 * never forward and only answer null or nothing.
 */
package tv.belsario.screen.api.adapter;

import tv.belsario.screen.api.messages.AdStatus;
import tv.belsario.screen.api.messages.CustomEvent;
import tv.belsario.screen.api.messages.VideoStatus;
import tv.belsario.screen.api.messages.VideoTrackInfo;
import tv.belsario.utils.Logger;

/**
 * VZBAdapter is used to send video playback control message between sender and receiver.
 * VZBAdapter also provides a base class for adapters that should act on every message from sender.
 */
public class VZBAdapter extends VZBBaseAdapter {
    private static final String LOG_TAG = "VZBSDKPlayerAdapter";
    /**
     * Null marks the end of the chain, which is what the no-argument constructor leaves.
     */
    protected VZBAdapter next;

    public VZBAdapter()
    {
        super();
        this.next = null;
    }

    public VZBAdapter(VZBAdapter next)
    {
        super();
        this.next = next;
    }

    public void setNext(VZBAdapter next)
    {
        this.next = next;
    }

    public VZBAdapter getNext() {
        return this.next;
    }

    /**
     * Follows next links recursively and returns the adapter that has no next. A chain that links
     * back to an earlier adapter would recurse until the stack overflows.
     */
    public VZBAdapter getLast()
    {
        if (this.next == null)
        {
            return this;
        } else {
            return this.next.getLast();
        }
    }

    @Deprecated
    public void ccOn() {
        if (next == null)
            return;
        Logger.v(LOG_TAG, "CC_ON       | " + getClass().getName());
        next.ccOn();
    }

    @Deprecated
    public void ccOff() {
        if (next == null)
            return;
        Logger.v(LOG_TAG, "CC_OFF      | " + getClass().getName());
        next.ccOff();
    }

    @Override
    public VideoStatus getVideoStatus()
    {
        // An adapter at the end of the chain does not fall back to VZBBaseAdapter's
        // implementation. Unless a subclass overrides this method, the answer is null.
        if (next == null)
            return null;
        Logger.v(LOG_TAG, "VIDEO_STATUS | " + getClass().getName());
        return next.getVideoStatus();
    }

    @Override
    public IVideoStatusListener getVideoStatusListener()
    {
        if (next == null)
            return null;
        return next.getVideoStatusListener();
    }

    public void pause() {
        if (next == null)
            return;
        // Logging happens only when a next adapter exists, so the last adapter in a chain logs
        // nothing for forwarded commands.
        Logger.v(LOG_TAG, "PAUSE        | " + getClass().getName());
        next.pause();
    }

    public void setMute() {
        if (next == null)
            return;
        Logger.v(LOG_TAG, "SET_MUTE     | " + getClass().getName());
        next.setMute();
    }

    public void play() {
        if (next == null)
            return;
        Logger.v(LOG_TAG, "PLAY         | " + getClass().getName());
        next.play();
    }

    @Override
    public void seek(long ms) {
        if (next == null)
            return;
        // Each seek overload forwards to the same overload on next, so a value keeps its type all
        // along the chain.
        Logger.v(LOG_TAG, "SEEK         | " + getClass().getName());
        next.seek(ms);
    }

    @Deprecated
    public void seek(int secs) {
        if (next == null)
            return;
        Logger.v(LOG_TAG, "V1 SEEK         | " + getClass().getName());
        next.seek(secs);
    }

    public void skipNext() {
        if (next == null)
            return;
        Logger.v(LOG_TAG, "SKIP_NEXT    | " + getClass().getName());
        next.skipNext();
    }

    public void skipPrev() {
        if (next == null)
            return;
        Logger.v(LOG_TAG, "SKIP_PREV    | " + getClass().getName());
        next.skipPrev();
    }

    /**
     * stop() and stop(int) forward separately, so a subclass that handles only one form sees
     * nothing from calls to the other.
     */
    @Deprecated
    public void stop() {
        if (next == null)
            return;
        Logger.v(LOG_TAG, "STOP         | " + getClass().getName());
        next.stop();
    }

    public void stop(int statusCode) {
        if (next == null)
            return;
        Logger.v(LOG_TAG, "STOP(" + statusCode +")         | " + getClass().getName());
        next.stop(statusCode);
    }

    @Override
    public void setAdStatusListener(IAdStatusListener adStatusListener) {
        // With no next adapter, the listener is dropped rather than stored in the field inherited
        // from VZBBaseAdapter. The same holds for the video and volume listener setters, whose
        // matching getters then return null.
        if (next == null)
            return;
        next.setAdStatusListener(adStatusListener);
    }

    @Override
    public void setVideoStatusListener(IVideoStatusListener videoStatusListener)
    {
        if (next == null)
            return;
        next.setVideoStatusListener(videoStatusListener);
    }

    @Override
    public IAdStatusListener getAdStatusListener() {

        if (next == null)
            return null;
        return next.getAdStatusListener();
    }

    public AdStatus getAdStatus() {

        if (next == null)
            return null;
        Logger.v(LOG_TAG, "AD_STATUS    | " + getClass().getName());
        return next.getAdStatus();
    }

    @Override
    public void setVolume(float volume) {

        if (next == null)
            return;
        Logger.v(LOG_TAG, "SET_VOL      | " + getClass().getName());
        next.setVolume(volume);
    }

    @Override
    public float getVolume() {

        // -1 is the answer when there is no volume, matching VZBBaseAdapter.
        if (next == null)
            return -1;
        Logger.v(LOG_TAG, "GET_VOL      | " + getClass().getName());
        return next.getVolume();
    }

    @Override
    public void setVolumeStatusListener(IVolumeStatusListener volumeStatusListener) {
        if (next == null)
            return;
        next.setVolumeStatusListener(volumeStatusListener);
    }

    @Override
    public IVolumeStatusListener getVolumeStatusListener() {
        if (next == null)
            return null;
        return next.getVolumeStatusListener();
    }

    /**
     * Unlike the other methods, these three ignore next, so track selections stop at the first
     * adapter that does not override them.
     */
    @Override
    public VideoTrackInfo getActiveTrackInfo() {
        /* NO-OP. Will be overriden in the sub classes */
        return null;
    }

    @Override
    public void setActiveTrackInfo(VideoTrackInfo vztvi)
    {
        /* NO-OP. Will be overriden in the sub classes */
    }

    @Override
    public void onSelectActiveTrackInfo(VideoTrackInfo activeTrackInfo){
        /* NO-OP. Will be overriden in the sub classes */
    };

    @Override
    public void onEvent(CustomEvent customEvent) {
        if (next == null)
            return;
        Logger.v(LOG_TAG, "EVENT       | " + getClass().getName());
        next.onEvent(customEvent);
    }
}
