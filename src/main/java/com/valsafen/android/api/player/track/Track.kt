package com.valsafen.android.api.player.track

/**
 * A media, text or metadata track of the current source.
 */
interface Track
