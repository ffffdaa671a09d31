/*
 * Lets one EventListener class stand for nine handlers. The kind chooses how target is cast and
 * which method receives the event, which is itself cast to the type that handler takes. Kinds 0,
 * 1, 2, 4, 6 and the default call static methods that take the target as an argument, while kinds
 * 3, 5 and 7 call an instance method on the target. The target and event classes must match the
 * kind; a mismatch throws ClassCastException inside handleEvent.
 */
package com.valsafen.android.internal.player;

import castevents.CastEvent;

import events.PlayerEvent;

import com.valsafen.android.api.event.Event;
import com.valsafen.android.api.event.EventListener;
import com.valsafen.android.api.event.player.EndedEvent;
import com.valsafen.android.api.event.track.mediatrack.audio.ChangeEvent;
import com.valsafen.android.api.event.track.tracklist.TrackListEvent;
import com.valsafen.android.internal.ads.ima.ImaIntegration;
import com.valsafen.android.internal.cast.chromecast.CastManager;
import com.valsafen.android.internal.player.track.mediatrack.list.AudioTrackList;
import com.valsafen.android.internal.player.track.mediatrack.list.ForwardingAudioTrackList;
import com.valsafen.android.internal.player.track.mediatrack.list.ForwardingVideoTrackList;
import com.valsafen.android.internal.player.track.mediatrack.list.VideoTrackList;
import com.valsafen.android.internal.player.track.texttrack.list.ForwardingTextTrackList;
import com.valsafen.android.internal.player.track.texttrack.list.TextTrackList;

/**
 * Routes an event to the handler of {@link #target}; {@link #kind} selects the handler.
 */
public final class TrackEventDispatcher implements EventListener {
    public final int kind;
    /**
     * Typed as Object because each kind needs a different receiver; its runtime class must match
     * the cast in the branch that kind selects.
     */
    public final Object target;

    public TrackEventDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void handleEvent(Event event) {
        switch (this.kind) {
            case 0:
                ForwardingContentPlayer.dispatchForwardedEvent((ForwardingContentPlayer) this.target, (PlayerEvent) event);
                return;
            case 1:
                ImaIntegration.onEnded((ImaIntegration) this.target, (EndedEvent) event);
                return;
            case 2:
                CastManager.onCastEvent((CastManager) this.target, (CastEvent) event);
                return;
            // Kinds 3, 5 and 7 take ChangeEvent classes from different packages: audio for 3,
            // video for 5 and text track for 7.
            case 3:
                ((AudioTrackList) this.target).onTrackChange((ChangeEvent) event);
                return;
            case 4:
                ForwardingAudioTrackList.onTrackListEvent((ForwardingAudioTrackList) this.target, (TrackListEvent) event);
                return;
            case 5:
                ((VideoTrackList) this.target).onTrackChange((com.valsafen.android.api.event.track.mediatrack.video.ChangeEvent) event);
                return;
            case 6:
                ForwardingVideoTrackList.onTrackListEvent((ForwardingVideoTrackList) this.target, (TrackListEvent) event);
                return;
            case 7:
                ((TextTrackList) this.target).onTrackChange((com.valsafen.android.api.event.track.texttrack.ChangeEvent) event);
                return;
            // Every kind other than 0 to 7 lands here, for example 8 or -1, so all such values are
            // treated as a text track list.
            default:
                ForwardingTextTrackList.onTrackListEvent((ForwardingTextTrackList) this.target, (TrackListEvent) event);
                return;
        }
    }
}
