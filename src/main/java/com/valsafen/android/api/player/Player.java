package com.valsafen.android.api.player;

import com.valsafen.android.api.Integration;
import com.valsafen.android.api.event.EventListener;
import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.player.PlayerEvent;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.api.timerange.TimeRanges;

import java.util.Date;

/**
 * The player of a {@link com.valsafen.android.api.ValsaFenView}: it plays the source it is given
 * and reports its progress through the events of
 * {@link com.valsafen.android.api.event.player.PlayerEventTypes}. Use it on the main thread.
 */
public interface Player {

    /**
     * The source description being played, or null.
     */
    SourceDescription getSource();

    /**
     * Sets the source to play, or null to stop and unload the current one.
     */
    void setSource(SourceDescription source);

    /**
     * Starts or resumes playback.
     */
    void play();

    /**
     * Pauses playback.
     */
    void pause();

    /**
     * Whether playback is paused; true before the first play.
     */
    boolean isPaused();

    /**
     * Whether playback has reached the end of the source.
     */
    boolean isEnded();

    /**
     * The playback position, in seconds.
     */
    double getCurrentTime();

    /**
     * Seeks to a position, in seconds.
     */
    void setCurrentTime(double currentTime);

    /**
     * The duration of the source, in seconds: NaN while unknown, Infinity for a live stream.
     */
    double getDuration();

    /**
     * The ranges the player can seek to, in the time of {@link #getCurrentTime()}: for a live
     * stream, its window up to the live edge.
     */
    TimeRanges getSeekable();

    /**
     * The wall-clock time of the playback position, for streams that carry one; null otherwise.
     */
    Date getCurrentProgramDateTime();

    /**
     * Whether the audio is muted.
     */
    boolean isMuted();

    void setMuted(boolean muted);

    /**
     * How much media around the playback position the player has.
     */
    ReadyState getReadyState();

    /**
     * Adds a listener for the events of one type.
     */
    <E extends PlayerEvent<?>> void addEventListener(EventType<E> type, EventListener<? super E> listener);

    /**
     * Removes a listener added with {@link #addEventListener}.
     */
    <E extends PlayerEvent<?>> void removeEventListener(EventType<E> type, EventListener<? super E> listener);

    /**
     * Adds an integration; one of the same type is replaced.
     */
    void addIntegration(Integration integration);
}
