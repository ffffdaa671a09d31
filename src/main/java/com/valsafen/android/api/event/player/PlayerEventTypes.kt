/*
 * Defines one EventType constant per player event, each typed with its event interface, so a
 * listener added for PLAY is handed a PlayEvent. Every constant is a separate PlayerEventType
 * created once when the object initialises; since equality is not overridden, types compare by
 * identity and two with the same name would still differ.
 */
package com.valsafen.android.api.event.player

import com.valsafen.android.api.event.EventType

/**
 * The types of the events a player dispatches. Each is a singleton, so listeners can be looked up
 * by identity.
 */
object PlayerEventTypes {
    @JvmField
    val PLAY: EventType<PlayEvent> = PlayerEventType("play")

    @JvmField
    val PLAYING: EventType<PlayingEvent> = PlayerEventType("playing")

    @JvmField
    val PAUSE: EventType<PauseEvent> = PlayerEventType("pause")

    @JvmField
    val WAITING: EventType<WaitingEvent> = PlayerEventType("waiting")

    @JvmField
    val ENDED: EventType<EndedEvent> = PlayerEventType("ended")

    /**
     * Its events carry a ValsaFenException with the ErrorCode of the failure.
     */
    @JvmField
    val ERROR: EventType<ErrorEvent> = PlayerEventType("error")

    @JvmField
    val TIMEUPDATE: EventType<TimeUpdateEvent> = PlayerEventType("timeupdate")

    @JvmField
    val DURATIONCHANGE: EventType<DurationChangeEvent> = PlayerEventType("durationchange")

    @JvmField
    val SEEKING: EventType<SeekingEvent> = PlayerEventType("seeking")

    @JvmField
    val SEEKED: EventType<SeekedEvent> = PlayerEventType("seeked")

    @JvmField
    val PROGRESS: EventType<ProgressEvent> = PlayerEventType("progress")

    @JvmField
    val LOADSTART: EventType<LoadStartEvent> = PlayerEventType("loadstart")

    @JvmField
    val LOADEDMETADATA: EventType<LoadedMetadataEvent> = PlayerEventType("loadedmetadata")

    @JvmField
    val LOADEDDATA: EventType<LoadedDataEvent> = PlayerEventType("loadeddata")

    @JvmField
    val CANPLAY: EventType<CanPlayEvent> = PlayerEventType("canplay")

    @JvmField
    val CANPLAYTHROUGH: EventType<CanPlayThroughEvent> = PlayerEventType("canplaythrough")

    @JvmField
    val RATECHANGE: EventType<RateChangeEvent> = PlayerEventType("ratechange")

    @JvmField
    val RESIZE: EventType<ResizeEvent> = PlayerEventType("resize")

    @JvmField
    val READYSTATECHANGE: EventType<ReadyStateChangeEvent> = PlayerEventType("readystatechange")

    @JvmField
    val SOURCECHANGE: EventType<SourceChangeEvent> = PlayerEventType("sourcechange")

    @JvmField
    val CURRENTSOURCECHANGE: EventType<CurrentSourceChangeEvent> = PlayerEventType("currentsourcechange")

    @JvmField
    val VOLUMECHANGE: EventType<VolumeChangeEvent> = PlayerEventType("volumechange")

    @JvmField
    val CONTENTPROTECTIONERROR: EventType<ContentProtectionErrorEvent> = PlayerEventType("contentprotectionerror")

    @JvmField
    val CONTENTPROTECTIONSUCCESS: EventType<ContentProtectionSuccessEvent> = PlayerEventType("contentprotectionsuccess")

    @JvmField
    val ENCRYPTED: EventType<EncryptedEvent> = PlayerEventType("encrypted")
}

/**
 * Kept private to this file, so the only instances are the constants above; it adds no equals, so
 * comparison stays by reference.
 */
private class PlayerEventType<E>(override val name: String) : EventType<E> {
    /**
     * Returns the event name, e.g. "timeupdate", so logs show the type instead of a class name and
     * hash.
     */
    override fun toString(): String = name
}
