package com.valsafen.android.internal.player.media3

import androidx.media3.common.PlaybackException
import com.valsafen.android.api.error.ErrorCode

/**
 * Maps a media3 PlaybackException error code to the player's error code. Connection failures and
 * timeouts are network errors, other I/O and container parsing failures are media load errors,
 * manifest parsing failures are manifest errors, decoder, audio track and frame processing
 * failures are decode errors and DRM failures are content protection errors.
 */
internal fun fromExoErrorCode(errorCode: Int): ErrorCode {
    return when (errorCode) {
        PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED -> ErrorCode.NETWORK_ERROR
        PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT,
        PlaybackException.ERROR_CODE_TIMEOUT -> ErrorCode.NETWORK_TIMEOUT
        PlaybackException.ERROR_CODE_PARSING_MANIFEST_MALFORMED,
        PlaybackException.ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED -> ErrorCode.MANIFEST_LOAD_ERROR
        in 4000 until 6000, in 7000 until 8000 -> ErrorCode.MEDIA_DECODE_ERROR
        in 6000 until 7000 -> ErrorCode.CONTENT_PROTECTION_ERROR
        else -> ErrorCode.MEDIA_LOAD_ERROR
    }
}
