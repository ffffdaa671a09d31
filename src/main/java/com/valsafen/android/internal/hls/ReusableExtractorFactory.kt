/*
 * Decorates an HlsExtractorFactory. The wrapped factory creates each extractor, and this class
 * wraps the result in ReusableExtractor only when that extractor reports itself reusable. Every
 * configuration call is forwarded to the wrapped factory, but this wrapper is returned, so chained
 * setters keep the caller holding the wrapper. The value the inner factory returns from those
 * setters is discarded.
 */
package com.valsafen.android.internal.hls

import android.net.Uri
import androidx.media3.common.Format
import androidx.media3.common.util.TimestampAdjuster
import androidx.media3.exoplayer.analytics.PlayerId
import androidx.media3.exoplayer.hls.HlsExtractorFactory
import androidx.media3.exoplayer.hls.HlsMediaChunkExtractor
import androidx.media3.extractor.ExtractorInput
import androidx.media3.extractor.text.SubtitleParser

class ReusableExtractorFactory(private val factory: HlsExtractorFactory
    ): HlsExtractorFactory {
    override fun createExtractor(
        uri: Uri,
        format: Format,
        muxedCaptionFormats: List<Format>?,
        timestampAdjuster: TimestampAdjuster,
        responseHeaders: Map<String, List<String>>,
        sniffingExtractorInput: ExtractorInput,
        playerId: PlayerId
    ): HlsMediaChunkExtractor {
        val extractor = factory.createExtractor(
            uri, format, muxedCaptionFormats, timestampAdjuster, responseHeaders, sniffingExtractorInput, playerId)
        // Extractors that are not reusable come back unwrapped, so only reusable ones get the
        // end-of-input signal on their output.
        return if (extractor.isReusable) ReusableExtractor(extractor) else extractor
    }

    override fun getOutputTextFormat(sourceFormat: Format): Format {
        // Pure delegation, so text output formats match whatever the wrapped factory produces.
        return this.factory.getOutputTextFormat(sourceFormat)
    }

    override fun experimentalParseSubtitlesDuringExtraction(parseSubtitlesDuringExtraction: Boolean): ReusableExtractorFactory {
        this.factory.experimentalParseSubtitlesDuringExtraction(parseSubtitlesDuringExtraction)
        // Returning this rather than the inner result keeps later chained calls on the decorator.
        return this
    }

    override fun experimentalSetCodecsToParseWithinGopSampleDependencies(codecsToParseWithinGopSampleDependencies: Int): ReusableExtractorFactory {
        this.factory.experimentalSetCodecsToParseWithinGopSampleDependencies(codecsToParseWithinGopSampleDependencies)
        return this
    }

    override fun setSubtitleParserFactory(subtitleParserFactory: SubtitleParser.Factory): ReusableExtractorFactory {
        this.factory.setSubtitleParserFactory(subtitleParserFactory)
        return this
    }
}
