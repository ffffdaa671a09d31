/*
 * Wraps media3's TextRenderer, with legacy decoding on and FormatDecoderFactory as its decoder
 * factory, and reports a fixed capability value for the media3 cue MIME type.
 */
package com.valsafen.android.internal.render

import android.os.Looper
import androidx.media3.common.Format
import androidx.media3.exoplayer.RendererCapabilities
import androidx.media3.exoplayer.text.TextOutput
import androidx.media3.exoplayer.text.TextRenderer

class CuesTextRenderer(
    output: TextOutput,
    outputLooper: Looper
) : ForwardingRenderer(
    // FormatDecoderFactory is a legacy decoder factory, which media3 only uses once legacy
    // decoding is enabled.
    TextRenderer(output, outputLooper, FormatDecoderFactory).apply { experimentalSetLegacyDecodingEnabled(true) }
) {

    override fun supportsFormat(format: Format): Int {
        // Any other MIME type is judged by the wrapped TextRenderer through ForwardingRenderer.
        return when (format.sampleMimeType) {
            "application/x-media3-cues" -> RendererCapabilities.create(1, 0, 0, 0)
            else -> super.supportsFormat(format)
        }
    }
}
