package com.valsafen.android.api.abr

/**
 * The adaptive-bitrate settings of a player.
 */
interface Abr {
    /** How far ahead, in seconds, the player buffers media. */
    val targetBuffer: Int

    /** How the first qualities of a source are picked, or null for the default. */
    val abrStrategy: AbrStrategyConfiguration?
}
