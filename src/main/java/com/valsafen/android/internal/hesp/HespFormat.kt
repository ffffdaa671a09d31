/*
 * Adds a Format check: true when the sample MIME type contains the video base type, false when
 * null.
 */
package com.valsafen.android.internal.hesp

import androidx.media3.common.Format
import androidx.media3.common.MimeTypes

private const val MAX_RETRIES = 6

internal fun Format.isVideo() =
        sampleMimeType?.contains(MimeTypes.BASE_TYPE_VIDEO, ignoreCase = false) ?: false
