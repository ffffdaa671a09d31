package com.valsafen.android.internal.render

import android.os.Looper
import androidx.media3.common.Format
import exoplayer.RendererCapabilities
import text.TextOutput
import text.TextRenderer

class CuesTextRenderer(
    output: TextOutput,
    outputLooper: Looper
) : ForwardingRenderer(TextRenderer(output, outputLooper, FormatDecoderFactory)) {

    /**
     * Media3 cue samples are claimed here. Every other format uses the wrapped TextRenderer's
     * answer.
     */
    override fun supportsFormat(format: Format): Int {
        return when (format.sampleMimeType) {
            "application/x-media3-cues" -> RendererCapabilities.create(1, 0, 0, 0)
            else -> super.supportsFormat(format)
        }
    }
}
