package com.valsafen.android.internal.text

import androidx.media3.common.Format
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Metadata
import androidx.media3.extractor.text.CuesWithTiming

/**
 * One decoded text sample carried through the metadata pipeline. [format] is the format of the
 * stream it came from, so the player can find the text track it belongs to.
 */
data class TextSampleMetadataEntry(val format: Format, val cue: CuesWithTiming) : Metadata.Entry {
    override fun getWrappedMetadataBytes(): ByteArray? = null

    override fun getWrappedMetadataFormat(): Format? = null

    override fun populateMediaMetadata(builder: MediaMetadata.Builder) {}
}
