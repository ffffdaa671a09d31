/*
 * Decodes the samples of a metadata-style stream and delivers the results to a MetadataOutput.
 * readMetadata reads one sample into the shared input buffer, decodes it with a decoder from the
 * factory, and expands wrapped entries. It then holds the result as pendingMetadata in
 * output-stream time. outputMetadata hands that item to the output, directly or through a message
 * on the output looper, once the playback position reaches it, or at once when outputMetadataEarly
 * is set. render alternates the two steps. onStreamChanged must run before samples are read,
 * because it creates the decoder and sets the offset that getPresentationTimeUs requires.
 */
package com.valsafen.android.internal.render

import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.Metadata
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.BaseRenderer
import androidx.media3.exoplayer.RendererCapabilities
import androidx.media3.exoplayer.metadata.MetadataDecoderFactory
import androidx.media3.exoplayer.metadata.MetadataOutput
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.extractor.metadata.MetadataDecoder
import androidx.media3.extractor.metadata.MetadataInputBuffer

/**
 * A metadata renderer that can be extended and registered for any track type: it decodes the
 * samples of its stream with a decoder from decoderFactory (unwrapping wrapped metadata) and
 * hands each result to output on the output looper, at its presentation time or, with
 * outputMetadataEarly, as soon as it is decoded.
 */
open class ClosedCaptionRenderer(
    private val output: MetadataOutput,
    outputLooper: Looper?,
    private val decoderFactory: MetadataDecoderFactory,
    private val outputMetadataEarly: Boolean,
    trackType: Int = C.TRACK_TYPE_METADATA
) : BaseRenderer(trackType), Handler.Callback {

    /**
     * Null when no output looper is given, in which case metadata is delivered synchronously on
     * the rendering thread.
     */
    private val outputHandler: Handler? = outputLooper?.let { Util.createHandler(it, this) }
    /**
     * Reused for every sample read and also for wrapped payloads in decodeWrappedMetadata.
     */
    private val buffer = MetadataInputBuffer()
    private var decoder: MetadataDecoder? = null
    private var inputStreamEnded = false
    private var outputStreamEnded = false
    /**
     * Taken from the most recent format read and stamped on each sample before it is decoded.
     */
    private var subsampleOffsetUs = 0L
    /**
     * Stays TIME_UNSET until onStreamChanged, and getPresentationTimeUs fails its check while it
     * is unset.
     */
    private var outputStreamOffsetUs = C.TIME_UNSET
    /**
     * Holds at most one decoded item, and while it is set readMetadata reads nothing further, so
     * the source is never consumed ahead of output.
     */
    private var pendingMetadata: Metadata? = null

    override fun getName(): String {
        return "ClosedCaptionRenderer"
    }

    override fun supportsFormat(format: Format): Int {
        return if (decoderFactory.supportsFormat(format)) {
            // Encrypted formats are reported as unsupported DRM even when the factory can decode
            // their type.
            RendererCapabilities.create(
                if (format.cryptoType == C.CRYPTO_TYPE_NONE) C.FORMAT_HANDLED else C.FORMAT_UNSUPPORTED_DRM
            )
        } else {
            RendererCapabilities.create(C.FORMAT_UNSUPPORTED_TYPE)
        }
    }

    override fun onStreamChanged(formats: Array<Format>, startPositionUs: Long, offsetUs: Long, mediaPeriodId: MediaSource.MediaPeriodId) {
        // Only the first format of the new stream chooses the decoder.
        decoder = decoderFactory.createDecoder(formats[0])
        // Metadata decoded under the previous offset keeps its position on the new one.
        pendingMetadata = pendingMetadata?.let {
            // Example: an item at 500 under the old offset 1000 (position 1500) with a new offset
            // of 1200 becomes 500 + 1000 - 1200 = 300, which maps back to 1500.
            it.copyWithPresentationTimeUs(it.presentationTimeUs + outputStreamOffsetUs - offsetUs)
        }
        outputStreamOffsetUs = offsetUs
    }

    /**
     * A pending item from before the seek is dropped, and the end flags are cleared so reading
     * resumes.
     */
    override fun onPositionReset(positionUs: Long, joining: Boolean) {
        pendingMetadata = null
        inputStreamEnded = false
        outputStreamEnded = false
    }

    /**
     * Each pass reads at most one sample and outputs at most one item, and the loop repeats while
     * something was output, so every sample already due at positionUs is delivered in this call.
     */
    override fun render(positionUs: Long, elapsedRealtimeUs: Long) {
        var working = true
        while (working) {
            readMetadata()
            working = outputMetadata(positionUs)
        }
    }

    override fun onDisabled() {
        pendingMetadata = null
        decoder = null
        outputStreamOffsetUs = C.TIME_UNSET
    }

    override fun isEnded(): Boolean {
        return outputStreamEnded
    }

    /**
     * Metadata never holds up playback, so the renderer always reports ready.
     */
    override fun isReady(): Boolean {
        return true
    }

    /**
     * Runs on the output looper, and any message code other than MSG_INVOKE_RENDERER throws.
     */
    override fun handleMessage(msg: Message): Boolean {
        if (msg.what == MSG_INVOKE_RENDERER) {
            output.onMetadata(msg.obj as Metadata)
            return true
        }
        throw IllegalStateException()
    }

    /**
     * True while decoded metadata waits to be output.
     */
    protected fun hasOutput(): Boolean {
        return pendingMetadata != null
    }

    /**
     * True once the end of the input stream has been read.
     */
    protected fun hasStreamEnded(): Boolean {
        return inputStreamEnded
    }

    private fun readMetadata() {
        // Nothing is read after the end of input or while an item still waits to be output.
        if (inputStreamEnded || pendingMetadata != null) {
            return
        }
        buffer.clear()
        val formatHolder = formatHolder
        // Any result other than a buffer or a format leaves the state unchanged.
        when (readSource(formatHolder, buffer, 0)) {
            C.RESULT_BUFFER_READ -> {
                if (buffer.isEndOfStream) {
                    inputStreamEnded = true
                } else if (buffer.timeUs >= lastResetPositionUs) {
                    // Metadata before the start position is ignored.
                    buffer.subsampleOffsetUs = subsampleOffsetUs
                    // Makes the bytes just written readable from the start for the decoder.
                    buffer.flip()
                    // When there is no decoder or decoding yields null, the sample is consumed and
                    // dropped.
                    val metadata = decoder?.decode(buffer) ?: return
                    val entries = ArrayList<Metadata.Entry>(metadata.length())
                    decodeWrappedMetadata(metadata, entries)
                    // If no entries remain, nothing is pending and the next pass of render reads
                    // on.
                    if (entries.isNotEmpty()) {
                        // The sample time is converted to output-stream time by subtracting
                        // outputStreamOffsetUs.
                        pendingMetadata = Metadata(getPresentationTimeUs(buffer.timeUs), entries)
                    }
                }
            }
            C.RESULT_FORMAT_READ -> {
                // A format read without a format object resets the offset to 0.
                subsampleOffsetUs = formatHolder.format?.subsampleOffsetUs ?: 0L
            }
        }
    }

    /**
     * Walks the entries depth first and keeps their order. An entry carrying a wrapped format the
     * factory supports is replaced by whatever its bytes decode to, recursively, and every other
     * entry is kept as it is.
     */
    private fun decodeWrappedMetadata(metadata: Metadata, decodedEntries: MutableList<Metadata.Entry>) {
        for (i in 0 until metadata.length()) {
            val entry = metadata.get(i)
            val wrappedFormat = entry.wrappedMetadataFormat
            val wrappedBytes = entry.wrappedMetadataBytes
            if (wrappedFormat != null && wrappedBytes != null && decoderFactory.supportsFormat(wrappedFormat)) {
                val wrappedDecoder = decoderFactory.createDecoder(wrappedFormat)
                // The outer sample has already been decoded at this point, so its bytes in the
                // shared buffer can be overwritten.
                buffer.clear()
                buffer.ensureSpaceForWrite(wrappedBytes.size)
                buffer.data!!.put(wrappedBytes)
                buffer.flip()
                wrappedDecoder.decode(buffer)?.let { decodeWrappedMetadata(it, decodedEntries) }
            } else {
                decodedEntries.add(entry)
            }
        }
    }

    private fun outputMetadata(positionUs: Long): Boolean {
        var didOutput = false
        val metadata = pendingMetadata
        // Example: with an offset of 1000 and a positionUs of 1600 the current time is 600, so an
        // item at 500 is output and an item at 700 waits.
        if (metadata != null && (outputMetadataEarly || metadata.presentationTimeUs <= getPresentationTimeUs(positionUs))) {
            if (outputHandler != null) {
                // Posting means the listener runs later on the output looper, not during render.
                outputHandler.obtainMessage(MSG_INVOKE_RENDERER, metadata).sendToTarget()
            } else {
                output.onMetadata(metadata)
            }
            pendingMetadata = null
            didOutput = true
        }
        // Output ends only once input has ended and no item is still waiting.
        if (inputStreamEnded && pendingMetadata == null) {
            outputStreamEnded = true
        }
        return didOutput
    }

    private fun getPresentationTimeUs(positionUs: Long): Long {
        // Either check throws IllegalStateException, for example when this is called before
        // onStreamChanged.
        check(positionUs != C.TIME_UNSET)
        check(outputStreamOffsetUs != C.TIME_UNSET)
        return positionUs - outputStreamOffsetUs
    }

    private companion object {
        const val MSG_INVOKE_RENDERER = 1
    }
}
