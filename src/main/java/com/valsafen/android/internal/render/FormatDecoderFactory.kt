/*
 * Picks a media3 closed-caption decoder from a format's sample MIME type and reports which formats
 * it can decode.
 */
package com.valsafen.android.internal.render

import androidx.media3.common.Format
import androidx.media3.exoplayer.text.SubtitleDecoderFactory
import androidx.media3.extractor.text.SubtitleDecoder
import androidx.media3.extractor.text.cea.Cea608Decoder
import androidx.media3.extractor.text.cea.Cea708Decoder

// Creates the decoders for CEA-608 and CEA-708 closed captions.
object FormatDecoderFactory : SubtitleDecoderFactory {

    override fun createDecoder(format: Format): SubtitleDecoder {
        val mimeType = format.sampleMimeType
        // The format's accessibility channel is passed to both decoder types as their channel
        // argument.
        val index = format.accessibilityChannel
        val initializationData = format.initializationData
        // An unknown MIME type, null included, throws IllegalArgumentException.
        return when (mimeType) {
            "application/cea-708" -> Cea708Decoder(index, initializationData)
            "application/cea-608", "application/x-mp4-cea-608" -> Cea608Decoder(mimeType, index, Cea608Decoder.MIN_DATA_CHANNEL_TIMEOUT_MS)
            else -> throw IllegalArgumentException("Attempted to create decoder for unsupported MIME type: $mimeType")
        }
    }

    /**
     * Accepts exactly the three MIME types that createDecoder handles, so a format that passes
     * this check never reaches the throwing branch.
     */
    override fun supportsFormat(format: Format): Boolean {
        return when (format.sampleMimeType) {
            "application/cea-708", "application/cea-608", "application/x-mp4-cea-608" -> true
            else -> false
        }
    }
}
