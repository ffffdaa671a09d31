/*
 * MediaHelper gathers many unrelated interface implementations into one class, and most of them
 * return a fixed value, do nothing, or throw UnsupportedOperationException. The constructor's type
 * is the only per-instance state, and it selects behavior in getState and setRetrieverSource. The
 * companion supplies static helpers: one builds a Typeface from family, weight and style, one
 * makes a straight-line Path, and one deletes text around a collapsed cursor, widening the range
 * so that any GlyphSpan it touches is removed whole. Other members convert between platform and
 * app types: text to SHA-256 hex, Instant to Moment, UUID to string, and GIF decoder bytes to a
 * file.
 */
package app.media2

import android.graphics.Bitmap
import android.graphics.Path
import android.graphics.Typeface
import android.media.MediaMetadataRetriever
import android.os.ParcelFileDescriptor
import android.text.Editable
import android.text.Selection
import android.util.Log
import app.media.mpeg.ResourceHolder
import batching.EventBatch
import charsets.AppCharsets
import clock.Moment
import clock.Moments
import clock.NowProvider
import collections.ArrayJoiner
import collections.MapUtils
import defaults.DefaultState
import diskcache.FileCache
import encoding.CacheKey
import encoding.EncodeOptions
import encoding.FileEncoder
import app.holder.CustomEvent
import extractor.SeekIndex
import extractor.TrackHost
import extractor.TrackSink
import failure.FailureHandler
import failure.HandledFailure
import files.BufferFiles
import fonts.FamilyName
import fonts.TextWeight
import fonts.TypefaceFactory
import gif.GifDrawableData
import hashing.ByteFormatting
import hashing.HashMessages
import hooks.LifecycleHook
import ids.IdFormatter
import input.EditorConnection
import internallog.InternalLogs
import loader.Loader
import loader.LoaderFactory
import loader.LoaderRegistry
import loader.RemoteUrl
import loader.StreamLoader
import logtarget.LogTarget
import naming.NameSource
import pending.PendingState
import sdkcontext.SdkContext
import sdkcore.SdkLoggers
import sdkhooks.SdkHook
import spans.GlyphSpan
import state.State
import state.StateHolder
import telemetry.NoOpDataWriter
import telemetry.TelemetryConfig
import telemetry.TelemetryEvent
import telemetry.WriterFactory
import text.MarkedText
import tuples.Pair2
import video.ByteBufferDataSource
import video.FrameCallback
import video.RetrieverInitializer
import writer.DataWriter
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.time.Instant
import java.util.UUID

/**
 * type picks the variant: 25 makes getState return a DefaultState, and 15 makes setRetrieverSource
 * expect a ByteBuffer; any other value takes the other branch in both places.
 */
open class MediaHelper(val type: Int) : FileCache, FailureHandler, TrackHost, LifecycleHook, LoaderFactory, IdFormatter,
    NameSource, RetrieverInitializer, FrameCallback, SdkHook, NowProvider, TypefaceFactory, StateHolder, FileEncoder,
    WriterFactory {

    fun trackEvent(event: String, label: String) {
        MapUtils.singletonMap(Pair2("track", event))
    }

    /**
     * No cache file is offered; every key, including null, gets null.
     */
    override fun getCacheFile(key: CacheKey?): File? {
        return null
    }

    companion object {

        /**
         * A plain static field for Java callers; it starts null and nothing in this class assigns
         * it.
         */
        @JvmField
        var instance: MediaHelper? = null

        /**
         * Typeface.DEFAULT is returned unchanged only in the plain case: style 0, NORMAL weight,
         * and a null or empty family. Otherwise the base is DEFAULT for a null family, or
         * Typeface.create(familyName, 0) for any non-null name. Typeface.create then applies
         * weight.weight as a number and makes the face italic only when style is exactly 1.
         * Example: (null, NORMAL, 0) gives DEFAULT, and (null, NORMAL, 1) gives an italic DEFAULT;
         * any style other than 0 or 1 stays upright.
         */
        @JvmStatic
        fun createTypeface(familyName: String?, weight: TextWeight, style: Int): Typeface {
            if (style == 0 && weight == TextWeight.NORMAL && (familyName == null || familyName.length == 0)) {
                return Typeface.DEFAULT
            }
            return Typeface.create(
                if (familyName == null) Typeface.DEFAULT else Typeface.create(familyName, 0),
                weight.weight,
                style == 1
            )
        }

        @JvmStatic
        fun linePath(startX: Float, startY: Float, endX: Float, endY: Float): Path {
            // Each call builds a new Path with one segment from (startX, startY) to (endX, endY).
            val path = Path()
            path.moveTo(startX, startY)
            path.lineTo(endX, endY)
            return path
        }

        /**
         * Deletes text around a collapsed cursor only when a GlyphSpan lies in the range, and then
         * removes the whole extent of every such span. It returns false without editing for a null
         * editable, a negative count, no selection, or a non-empty selection. forwardDelete is the
         * count taken before the cursor, and backwardsDelete is the count taken after it. With
         * wordOnly, the counts are in code points and a broken surrogate pair aborts the call;
         * otherwise they are chars, clamped to the text.
         */
        @JvmStatic
        fun deleteSelectionSpans(
            connection: EditorConnection,
            editable: Editable?,
            forwardDelete: Int,
            backwardsDelete: Int,
            wordOnly: Boolean
        ): Boolean {
            if (editable == null || forwardDelete < 0 || backwardsDelete < 0) {
                return false
            }
            val selectionStart = Selection.getSelectionStart(editable)
            val selectionEnd = Selection.getSelectionEnd(editable)
            // -1 means the editable has no selection, and unequal ends mean a range is selected;
            // this method leaves both cases alone.
            if (selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd) {
                return false
            }
            val deleteStart: Int
            val deleteEnd: Int
            if (wordOnly) {
                // Step back by code points; -1 when a surrogate pair is broken.
                var start = -1
                // Walking left, a low surrogate sets waitingForHigh, and the pair counts as one
                // only when a high surrogate precedes it. Example: for text 'a', high, low, 'b'
                // with the cursor at 3 and forwardDelete 1, index 2 is low and index 1 is high, so
                // the count drops to 0 and start becomes 1.
                var remainingBefore = Math.max(forwardDelete, 0)
                if (selectionStart >= 0 && editable.length >= selectionStart && remainingBefore >= 0) {
                    var index = selectionStart
                    var waitingForHigh = false
                    while (true) {
                        if (remainingBefore == 0) {
                            start = index
                            break
                        }
                        index--
                        if (index < 0) {
                            // Running off the front is fine unless a low surrogate is still
                            // waiting for its high half; in that case start stays -1.
                            if (!waitingForHigh) {
                                start = 0
                            }
                            break
                        }
                        val ch = editable[index]
                        if (waitingForHigh) {
                            if (!Character.isHighSurrogate(ch)) {
                                break
                            }
                            remainingBefore--
                            waitingForHigh = false
                        } else if (!Character.isSurrogate(ch)) {
                            remainingBefore--
                        } else if (Character.isHighSurrogate(ch)) {
                            // A high surrogate met while stepping left has no low half after it,
                            // so start stays -1 and the call returns false.
                            break
                        } else {
                            waitingForHigh = true
                        }
                    }
                }

                // Step forward by code points; -1 when a surrogate pair is broken.
                var end = -1
                var remainingAfter = Math.max(backwardsDelete, 0)
                val length = editable.length
                // This mirrors the left walk: a high surrogate advances and waits for a low one,
                // and the pair counts once. Example: for text of length 4 with the cursor at 0 and
                // backwardsDelete 5, the walk passes all four chars with 1 left, reaches index 4,
                // and end becomes 4.
                if (selectionEnd >= 0 && length >= selectionEnd && remainingAfter >= 0) {
                    var index = selectionEnd
                    var waitingForLow = false
                    while (true) {
                        if (remainingAfter == 0) {
                            end = index
                            break
                        }
                        if (index >= length) {
                            if (!waitingForLow) {
                                end = length
                            }
                            break
                        }
                        val ch = editable[index]
                        if (waitingForLow) {
                            if (!Character.isLowSurrogate(ch)) {
                                break
                            }
                            remainingAfter--
                            index++
                            waitingForLow = false
                        } else if (!Character.isSurrogate(ch)) {
                            remainingAfter--
                            index++
                        } else if (Character.isLowSurrogate(ch)) {
                            // A low surrogate with no high half before it breaks the walk, so end
                            // stays -1.
                            break
                        } else {
                            index++
                            waitingForLow = true
                        }
                    }
                }

                if (start == -1 || end == -1) {
                    return false
                }
                deleteStart = start
                deleteEnd = end
            } else {
                // In the char-based case the range is clamped to [0, length]. Example: cursor 5,
                // forwardDelete 2, backwardsDelete 3 and length 6 give [3, 6].
                deleteStart = Math.max(selectionStart - forwardDelete, 0)
                deleteEnd = Math.min(selectionEnd + backwardsDelete, editable.length)
            }

            // Only GlyphSpan instances overlapping the range matter; with none, nothing is deleted
            // and false is returned even when the range is non-empty.
            val spans = editable.getSpans(deleteStart, deleteEnd, GlyphSpan::class.java)
            if (spans == null || spans.isEmpty()) {
                return false
            }
            var start = deleteStart
            var end = deleteEnd
            for (suggestionSpan in spans) {
                val spanStart = editable.getSpanStart(suggestionSpan)
                val spanEnd = editable.getSpanEnd(suggestionSpan)

                // Each span's full extent widens the range, so no span is partly deleted. Example:
                // range [3, 6] and a span over [1, 4] give [1, 6].
                start = Math.min(spanStart, start)
                end = Math.max(spanEnd, end)
            }
            // The range is clamped again so the delete stays within the editable's bounds.
            start = Math.max(start, 0)
            end = Math.min(end, editable.length)

            // The delete is bracketed by beginBatchEdit and endBatchEdit so the connection sees a
            // single edit; if delete throws, endBatchEdit is not reached.
            connection.beginBatchEdit()
            editable.delete(start, end)
            connection.endBatchEdit()
            return true
        }
    }

    /**
     * The text is encoded with AppCharsets.DEFAULT and hashed, and the 32 digest bytes are joined
     * with no separator through ByteFormatting.BYTE_TO_TEXT. If no SHA-256 provider exists, the
     * failure is logged and null is returned instead of an exception.
     */
    fun sha256Hex(input: String): String? {
        return try {
            val md = MessageDigest.getInstance("SHA-256")
            val bytes = input.toByteArray(AppCharsets.DEFAULT)
            md.update(bytes)
            val hashBytes = md.digest()
            ArrayJoiner.join(hashBytes, "", ByteFormatting.BYTE_TO_TEXT, 30)
        } catch (e: NoSuchAlgorithmException) {
            InternalLogs.log(SdkLoggers.DEFAULT, 5, LogTarget.USER, HashMessages.DIGEST_UNAVAILABLE, e, false, 48)
            null
        }
    }

    /**
     * True only when the runtime type is MarkedText; null gives false.
     */
    fun isMarkedText(sequence: CharSequence?): Boolean {
        return sequence is MarkedText
    }

    override fun createWriter(datadogContext: SdkContext): DataWriter {
        return NoOpDataWriter.INSTANCE
    }

    override fun onDestroy() {
    }

    /**
     * The registry supplies the RemoteUrl-to-InputStream loader, which StreamLoader wraps; each
     * call builds a new StreamLoader.
     */
    override fun createLoader(registry: LoaderRegistry): Loader<*, *> {
        return StreamLoader(registry.build(RemoteUrl::class.java, InputStream::class.java), 1)
    }

    /**
     * endTracks, seekMap and track all throw UnsupportedOperationException, so any extractor that
     * calls them on this object fails.
     */
    override fun endTracks() {
        throw UnsupportedOperationException()
    }

    override fun onIdle() {
    }

    /**
     * The system clock is read once. Moments.fromEpoch takes the nanosecond part first and the
     * epoch seconds second, so both come from the same instant.
     */
    override fun now(): Moment {
        val instant = Instant.now()
        val epochSecond = instant.epochSecond
        return Moments.fromEpoch(instant.nano, epochSecond)
    }

    /**
     * Never returns normally; the given failure object itself is thrown.
     */
    override fun rethrowFailure(failure: HandledFailure): Any? {
        throw failure
    }

    override fun seekMap(seekIndex: SeekIndex) {
        throw UnsupportedOperationException()
    }

    override fun track(id: Int, trackType: Int): TrackSink {
        throw UnsupportedOperationException()
    }

    override fun getConfig(): TelemetryConfig? {
        return null
    }

    override fun getSampleSize(options: EncodeOptions?): Int {
        return 1
    }

    override fun onReset() {
    }

    /**
     * The family argument is ignored: every request resolves against "sans-serif", with only
     * weight and style applied.
     */
    override fun createForFamily(
        family: FamilyName,
        weight: TextWeight,
        style: Int
    ): Typeface {
        return createTypeface("sans-serif", weight, style)
    }

    override fun onBitmapDecoded(
        listener: BitmapListener?,
        bitmap: Bitmap?
    ) {
    }

    /**
     * A null family makes createTypeface start from Typeface.DEFAULT.
     */
    override fun createTypefaceForWeight(style: Int, weight: TextWeight): Typeface {
        return createTypeface(null, weight, style)
    }

    override fun getState(): State {
        // A new state object is built on each call; only type 25 yields DefaultState.
        val state: State = when (type) {
            25 -> DefaultState()
            else -> PendingState(null, null)
        }
        return state
    }

    override fun onStart() {
    }

    override fun onLayoutChanged(
        event: TelemetryEvent?,
        batch: EventBatch?,
        enabled: Boolean
    ) {
    }

    override fun onResourceReady(
        key: CacheKey?,
        event: CustomEvent?
    ) {
    }

    override fun getDefaultName(): String {
        return "UNKNOWN"
    }

    override fun setRetrieverSource(
        retriever: MediaMetadataRetriever,
        source: Any?
    ) {
        // source must match type: a ByteBuffer, wrapped in ByteBufferDataSource, for 15, and a
        // ParcelFileDescriptor otherwise. A mismatch throws ClassCastException before the
        // retriever receives anything.
        when (type) {
            15 -> retriever.setDataSource(
                ByteBufferDataSource(
                    source as ByteBuffer
                )
            )
            else -> retriever.setDataSource((source as ParcelFileDescriptor).fileDescriptor)
        }
    }

    override fun getDefaultLabel(): String {
        return "UNKNOWN"
    }

    override fun encodeGifToFile(
        source: Any?,
        file: File,
        options: EncodeOptions?
    ): Boolean {
        // source must be a ResourceHolder holding GifDrawableData; any other value throws
        // ClassCastException, which the catch below does not handle.
        val drawableData = (source as ResourceHolder).get() as GifDrawableData
        try {
            // asReadOnlyBuffer gives a view with its own position, so writing neither moves nor
            // modifies the decoder's buffer. The method returns true once the bytes are written;
            // an IOException is logged at warn level when that level is loggable and becomes
            // false.
            BufferFiles.write(
                drawableData.state.frameLoader.decoder.data.asReadOnlyBuffer(),
                file
            )
            return true
        } catch (e: IOException) {
            if (Log.isLoggable("GifEncoder", Log.WARN)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e)
            }
        }
        return false
    }

    override fun uuidToString(model: Any?): String {
        // A non-UUID model throws ClassCastException; the result is UUID's standard hyphenated
        // text.
        val uuid = model as UUID
        val text = uuid.toString()
        return text
    }
}
