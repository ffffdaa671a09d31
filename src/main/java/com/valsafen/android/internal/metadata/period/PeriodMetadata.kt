/*
 * Holds only a period uid of any type; it returns null for wrapped bytes and format and adds
 * nothing to a MediaMetadata builder.
 */
package com.valsafen.android.internal.metadata.period

import androidx.media3.common.MediaMetadata
import androidx.media3.common.Metadata

data class PeriodMetadata(val periodUid: Any) : Metadata.Entry {
    override fun getWrappedMetadataBytes() = null

    override fun getWrappedMetadataFormat() = null

    override fun populateMediaMetadata(builder: MediaMetadata.Builder) {}
}
