package com.valsafen.android.internal.render

import androidx.media3.common.Metadata
import androidx.media3.extractor.metadata.MetadataDecoder
import androidx.media3.extractor.metadata.MetadataInputBuffer
import com.valsafen.android.internal.text.TimecodeMetadataEntry

internal class TextMetadataDecoder : MetadataDecoder {

    /**
     * Yields no metadata when data is null; otherwise decodes one time code sample entry.
     */
    override fun decode(inputBuffer: MetadataInputBuffer): Metadata? =
            inputBuffer.data?.let { data ->
                Metadata(TimecodeMetadataEntry.decode(data))
            }
}
