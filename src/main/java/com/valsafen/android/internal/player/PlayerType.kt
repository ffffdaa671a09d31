package com.valsafen.android.internal.player

/**
 * The engine behind a content player or source cacher.
 */
enum class PlayerType {
    MEDIA3,
    MEDIA_PLAYER,
}
