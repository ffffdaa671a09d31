package com.valsafen.android.internal.render

import androidx.media3.common.Metadata
import com.valsafen.android.internal.text.EmsgBox
import com.valsafen.android.internal.text.TextSampleMetadataEntry

internal class TextMetadataDecoder : a3.a_2 {

    /**
     * Yields no metadata when e is null; otherwise decodes one EmsgBox sample entry.
     */
    override fun decode(inputBuffer: a3.b_2): Metadata? =
            inputBuffer.e?.let { data ->
                Metadata(TextSampleMetadataEntry(EmsgBox.decode(data)))
            }
}
