package com.valsafen.android.internal.hls

import androidx.media3.extractor.ExtractorOutput

/**
 * Passes everything to the wrapped output, and records when the extractor writing to it has read
 * its input to the end; the next output from it clears the mark.
 */
class ReusableExtractorOutput(private val output: ExtractorOutput) : ExtractorOutput by output {
    var isEndOfInput = false
        private set

    fun signalEndOfInput() {
        isEndOfInput = true
    }

    override fun track(id: Int, type: Int) = output.track(id, type).also { isEndOfInput = false }
}
