/*
 * Wraps media3's default metadata decoder factory. It handles the "application/timecode" MIME type
 * with a TextMetadataDecoder and sends every other format to the default factory, both for support
 * checks and for decoder creation.
 */
package com.valsafen.android.internal.render

import androidx.media3.common.Format
import androidx.media3.exoplayer.metadata.MetadataDecoderFactory
import androidx.media3.extractor.metadata.MetadataDecoder

class TimecodeAwareDecoderFactory : MetadataDecoderFactory {

    private val defaultFactory: MetadataDecoderFactory = MetadataDecoderFactory.DEFAULT

    override fun createDecoder(format: Format): MetadataDecoder {
        return if (format.sampleMimeType == "application/timecode") TextMetadataDecoder() else defaultFactory.createDecoder(format)
    }

    override fun supportsFormat(format: Format): Boolean {
        return if (format.sampleMimeType == "application/timecode") true else defaultFactory.supportsFormat(format)
    }

}
