/*
 * Turns text samples into Metadata holding TextSampleMetadataEntry items through a
 * MetadataDecoderFactory. TextCueFactory sends samples already parsed into media3 cues to
 * CuesDecoder and every other supported subtitle format to ParsingDecoder, built from the shared
 * parser factory. Both decoders take the remaining sample bytes through sampleBytes and tag each
 * entry with the stream format, so the entries can be matched back to their stream.
 */
package com.valsafen.android.internal.text

import androidx.media3.common.Format
import androidx.media3.common.Metadata
import androidx.media3.common.MimeTypes
import androidx.media3.exoplayer.metadata.MetadataDecoderFactory
import androidx.media3.extractor.metadata.MetadataDecoder
import androidx.media3.extractor.metadata.MetadataInputBuffer
import androidx.media3.extractor.text.CueDecoder
import androidx.media3.extractor.text.CuesWithTiming
import androidx.media3.extractor.text.DefaultSubtitleParserFactory
import androidx.media3.extractor.text.SubtitleParser

/**
 * Decoding of text samples into metadata, so that text streams can be rendered by metadata
 * renderers and reach the player as [TextSampleMetadataEntry]s.
 */
object TextDecoding {

    /**
     * Shared by supportsFormat and createDecoder, so both agree on which formats can be parsed.
     */
    private val subtitleParserFactory = DefaultSubtitleParserFactory()

    /**
     * Decodes samples already parsed during extraction ("application/x-media3-cues") and every
     * subtitle format media3's default parser factory knows. Each decoder keeps the stream format,
     * which each entry carries.
     */
    object TextCueFactory : MetadataDecoderFactory {

        override fun supportsFormat(format: Format): Boolean =
            format.sampleMimeType == MimeTypes.APPLICATION_MEDIA3_CUES || subtitleParserFactory.supportsFormat(format)

        override fun createDecoder(format: Format): MetadataDecoder =
            if (format.sampleMimeType == MimeTypes.APPLICATION_MEDIA3_CUES) {
                // Each sample yields a single entry.
                CuesDecoder(format)
            } else {
                ParsingDecoder(format, subtitleParserFactory.create(format))
            }
    }

    /**
     * Copies the bytes from the buffer's position to its limit, advancing the position, and
     * returns null when the buffer has no data.
     */
    private fun sampleBytes(inputBuffer: MetadataInputBuffer): ByteArray? {
        val data = inputBuffer.data ?: return null
        val bytes = ByteArray(data.remaining())
        data.get(bytes)
        return bytes
    }

    private class CuesDecoder(private val format: Format) : MetadataDecoder {
        private val cueDecoder = CueDecoder()

        override fun decode(inputBuffer: MetadataInputBuffer): Metadata? {
            val bytes = sampleBytes(inputBuffer) ?: return null
            // The cues are timed from the sample's timeUs.
            val cues = cueDecoder.decode(inputBuffer.timeUs, bytes, 0, bytes.size)
            return Metadata(TextSampleMetadataEntry(format, cues))
        }
    }

    private class ParsingDecoder(private val format: Format, private val parser: SubtitleParser) : MetadataDecoder {

        override fun decode(inputBuffer: MetadataInputBuffer): Metadata? {
            val bytes = sampleBytes(inputBuffer) ?: return null
            val entries = ArrayList<TextSampleMetadataEntry>()
            // With allCues, every cue the parser emits reaches the callback, and each
            // CuesWithTiming becomes its own entry.
            parser.parse(bytes, SubtitleParser.OutputOptions.allCues()) { cues: CuesWithTiming ->
                entries.add(TextSampleMetadataEntry(format, cues))
            }
            // Returns null when the parser emitted nothing, which the renderer treats as nothing
            // decoded.
            return if (entries.isEmpty()) null else Metadata(entries)
        }
    }
}
