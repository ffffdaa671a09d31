/*
 * Extends media3's DefaultRenderersFactory and replaces its metadata and text renderer lists. The
 * metadata output gets three TextAsMetadataRenderer instances, followed by
 * CEA_EMBEDDED_RENDERERS_SIZE ClosedCaptionRenderer instances. The text output gets one
 * CuesTextRenderer.
 */
package com.valsafen.android.internal.render

import android.content.Context
import android.os.Looper
import com.valsafen.android.internal.text.TextDecoding
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.Renderer
import androidx.media3.exoplayer.metadata.MetadataOutput
import androidx.media3.exoplayer.text.TextOutput
import java.util.ArrayList

/**
 * Custom RendererFactory that creates our own metadata and text renderers
 */
class RendererFactory(
        context: Context,
        private val outputMetadataEarly: Boolean = false
) : DefaultRenderersFactory(context) {

    override fun buildMetadataRenderers(
        context: Context,
        output: MetadataOutput,
        outputLooper: Looper,
        extensionRendererMode: Int,
        out: ArrayList<Renderer>
    ) {
        // The three renderers differ only in their last argument, and they are added in this order
        // before the closed-caption renderers.
        out.add(TextAsMetadataRenderer(output, outputLooper, TextDecoding.TextCueFactory, 3))
        out.add(TextAsMetadataRenderer(output, outputLooper, TextDecoding.TextCueFactory, 10001))
        out.add(TextAsMetadataRenderer(output, outputLooper, TextDecoding.TextCueFactory, 10002))

        // Each closed-caption renderer gets its own TimecodeAwareDecoderFactory and the
        // outputMetadataEarly flag from the constructor.
        for (i in 0 until CEA_EMBEDDED_RENDERERS_SIZE) {
            val renderer = ClosedCaptionRenderer(output, outputLooper, TimecodeAwareDecoderFactory(), outputMetadataEarly)
            out.add(renderer)
        }
    }

    // this function has been overridden to only add the CuesTextRenderer
    override fun buildTextRenderers(
        context: Context,
        output: TextOutput,
        outputLooper: Looper,
        extensionRendererMode: Int,
        out: ArrayList<Renderer>
    ) {
        // No super call is made, so none of the default text renderers are added.
        out.add(CuesTextRenderer(output, outputLooper))
    }

}

/**
 * The number of ClosedCaptionRenderer instances that buildMetadataRenderers adds.
 */
const val CEA_EMBEDDED_RENDERERS_SIZE = 5
