/*
 * Chooses the real extractor lazily: sniff reads the first bytes, guesses a subtitle type from
 * them and, only if the parser factory supports that type, creates the delegate that init and read
 * then forward to. Calling init or read after a failed or missing sniff throws; seek and release
 * do nothing until a delegate exists.
 */
package com.valsafen.android.internal.extractor.subtitle

import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.extractor.Extractor
import androidx.media3.extractor.ExtractorInput
import androidx.media3.extractor.ExtractorOutput
import androidx.media3.extractor.PositionHolder
import androidx.media3.extractor.text.SubtitleExtractor
import androidx.media3.extractor.text.SubtitleParser

/**
 * Extracts a side-loaded subtitle file whose declared format the parser factory does not
 * support: the file's start is sniffed for a known subtitle format, and when the factory can
 * parse that one, the file is read with a [SubtitleExtractor] for it.
 */
internal class SubtitleParserExtractor(
    private val format: Format,
    private val subtitleParserFactory: SubtitleParser.Factory,
) : Extractor {

    private var delegate: Extractor? = null

    override fun sniff(input: ExtractorInput): Boolean {
        val head = ByteArray(SNIFF_LENGTH)
        var length = 0
        // peek may return fewer bytes than asked, so it repeats until 1024 are buffered or it
        // returns -1 at end of input; peeked bytes are not consumed by sniffing.
        while (length < SNIFF_LENGTH) {
            val read = input.peek(head, length, SNIFF_LENGTH - length)
            if (read == -1) {
                break
            }
            length += read
        }
        // A short file uses only the bytes actually read; an empty one gives no match, so sniff
        // returns false.
        val mimeType = detectMimeType(String(head, 0, length, Charsets.UTF_8)) ?: return false
        val detectedFormat = format.buildUpon().setSampleMimeType(mimeType).build()
        if (!subtitleParserFactory.supportsFormat(detectedFormat)) {
            return false
        }
        delegate = SubtitleExtractor(subtitleParserFactory.create(detectedFormat), detectedFormat)
        return true
    }

    override fun init(output: ExtractorOutput) {
        checkNotNull(delegate) { "sniff must succeed before init" }.init(output)
    }

    override fun read(input: ExtractorInput, seekPosition: PositionHolder): Int {
        return checkNotNull(delegate) { "sniff must succeed before read" }.read(input, seekPosition)
    }

    override fun seek(position: Long, timeUs: Long) {
        delegate?.seek(position, timeUs)
    }

    override fun release() {
        delegate?.release()
    }

    private companion object {
        const val SNIFF_LENGTH = 1024
        private val SRT_TIMING = Regex("\\d{1,2}:\\d{2}:\\d{2}[,.]\\d{1,3}\\s*-->")

        fun detectMimeType(head: String): String? {
            val text = head.removePrefix("\uFEFF").trimStart()
            // WEBVTT is tested before the SRT timing, since a VTT cue line such as 00:00:01.000
            // --> also matches that pattern.
            return when {
                text.startsWith("WEBVTT") -> MimeTypes.TEXT_VTT
                text.startsWith("<?xml") || text.startsWith("<tt") -> MimeTypes.APPLICATION_TTML
                text.startsWith("[Script Info]") -> MimeTypes.TEXT_SSA
                SRT_TIMING.containsMatchIn(text) -> MimeTypes.APPLICATION_SUBRIP
                else -> null
            }
        }
    }
}
