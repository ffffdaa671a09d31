/*
 * Wraps an HLS chunk extractor and puts a ReusableExtractorOutput between it and the real output,
 * so the end of input can be signalled on that output once the wrapped extractor's read returns
 * false. The other methods pass straight through to the wrapped extractor. init must run before
 * read; until then there is no output to signal.
 */
package com.valsafen.android.internal.hls

import androidx.media3.exoplayer.hls.HlsMediaChunkExtractor
import androidx.media3.extractor.ExtractorInput
import androidx.media3.extractor.ExtractorOutput

class ReusableExtractor(private val extractor: HlsMediaChunkExtractor) : HlsMediaChunkExtractor {
    /**
     * Set by init. It stays null before init, so an early read that returns false signals nothing.
     */
    private var extractorOutput: ReusableExtractorOutput? = null

    override fun init(extractorOutput: ExtractorOutput) {
        this.extractorOutput = ReusableExtractorOutput(extractorOutput)
        this.extractor.init(this.extractorOutput!!)
    }

    override fun read(extractorInput: ExtractorInput): Boolean {
        val result = this.extractor.read(extractorInput)
        if (!result) {
            // The wrapped extractor is done; signal the end of input on the output.
            extractorOutput?.signalEndOfInput()
        }
        return result
    }

    override fun recreate(): HlsMediaChunkExtractor {
        // The recreated extractor is wrapped again, so the replacement keeps the end-of-input
        // signalling.
        return ReusableExtractor(extractor.recreate())
    }

    override fun isPackedAudioExtractor(): Boolean {
        return extractor.isPackedAudioExtractor
    }

    override fun isReusable(): Boolean {
        return extractor.isReusable
    }

    override fun onTruncatedSegmentParsed() {
        extractor.onTruncatedSegmentParsed()
    }
}
