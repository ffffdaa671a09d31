/*
 * Forms an abstract adapter whose two untyped fields, delegate and source, hold different objects
 * depending on which constructor ran, and each method casts them to the type it expects. Playback
 * calls log the concrete class and forward to a PlayerAdapter held in delegate, doing nothing or
 * returning a default when it is null. Other methods wrap menu items through a cache, register a
 * broadcast receiver, decode CBOR-style integers and byte strings from an InputStream source, and
 * fill a shared two-slot range array. So each method works only on an instance built with the
 * matching constructor.
 */
package app.player3

import android.content.Context
import android.content.IntentFilter
import android.net.Uri
import android.view.MenuItem
import android.view.View

import androidx.collection.SimpleArrayMap
import androidx.core.internal.view.SupportMenuItem

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.math.BigInteger

import kotlin.math.abs

abstract class PlayerAdapter : PlayerControl {
    /**
     * Null, a Class, AdapterHost, PlayerCallback, HostActivity, IntArray, a lazily created
     * SimpleArrayMap or a PlayerAdapter; a non-null value of another type makes a method's cast
     * throw ClassCastException.
     */
    var delegate: Any? = null
    /**
     * Null, a Context, InputStream, BackPressHandler, String or ForwardingReceiver, cast by the
     * reading, text, readiness, menu and receiver methods.
     */
    var source: Any? = null

    /**
     * Supplies the Context and target Class that createFetcher reads back.
     */
    constructor(
        context: Context,
        clazz: Class<*>,
    ) {
        this.source = (context)
        this.delegate = (clazz)
    }

    /**
     * Sets up decoding: source is the stream that readByte, readBytes and realSsrc consume.
     */
    constructor(adapterHost: AdapterHost, inputStream: InputStream) {
        delegate = adapterHost
        source = inputStream
    }

    /**
     * Delegate stays null, so wrapMenuItem can create its cache there on first use.
     */
    constructor(context: Context?) {
        source = (context)
    }

    /**
     * Builds the handler and callback whose enabled flags isReady combines; both are given this
     * adapter.
     */
    constructor(
        config: PlayerConfig?,
    ) {
        source = BackPressHandler(this, 4)
        delegate = PlayerCallback(this, config)
    }

    /**
     * Source stays null, so registerBroadcastReceiver creates the receiver itself and registers it
     * through the host's context.
     */
    constructor(hostActivity: HostActivity) {
        delegate = hostActivity
    }

    /**
     * Only 3 leaves delegate null; any other value allocates the two-slot array that updateRange
     * writes, as with the 0 that TextBoundaryAdapter passes.
     */
    constructor(consentCheckDelaySource: Int) {
        when (consentCheckDelaySource) {
            3 -> delegate = null
            else -> delegate = IntArray(2)
        }
    }

    /**
     * Both fields stay null, so every forwarding method is a no-op and getRootAdapter returns
     * this.
     */
    constructor()

    abstract fun getWordRangeBefore(offset: Int): IntArray?

    abstract fun release()

    /**
     * Supplies the filter registerBroadcastReceiver uses; a filter with no actions means no
     * receiver is registered.
     */
    abstract fun getIntrospectionState(): IntentFilter

    abstract fun getWordRangeAfter(offset: Int): IntArray?

    abstract fun prepare()

    /**
     * Each playback method follows this shape: skip when delegate is null, log the concrete class
     * name under one tag, then forward, so a chain of adapters logs once for every link that has a
     * delegate.
     */
    open fun stop() {
        if (delegate as PlayerAdapter? == null) {
            return
        }

        Logger2.log("VZBSDKPlayerAdapter", "STOP         | " + javaClass.name)
        (delegate as PlayerAdapter).stop()
    }

    /**
     * Same forwarding with a reason code, which also appears in the log line.
     */
    open fun stop(reason: Int) {
        if (delegate as PlayerAdapter? == null) {
            return
        }

        Logger2.log("VZBSDKPlayerAdapter", "STOP($reason)         | " + javaClass.name)
        (delegate as PlayerAdapter).stop(reason)
    }

    open fun seekTo(position: Long) {
        if (delegate as PlayerAdapter? == null) {
            return
        }

        Logger2.log("VZBSDKPlayerAdapter", "SEEK         | " + javaClass.name)
        (delegate as PlayerAdapter).seekTo(position)
    }

    /**
     * Track calls forward without logging.
     */
    open fun removeTrack(track: ScreenController?) {
        if ((delegate as PlayerAdapter?) == null) {
            return
        }

        (delegate as PlayerAdapter).removeTrack(track)
    }

    /**
     * Returns the String in source, set by TextBoundaryAdapter.setText; a null source throws
     * UninitializedPropertyAccessException.
     */
    open fun textContent(): String {
        return source as String?
            ?: throw UninitializedPropertyAccessException("lateinit property text has not been initialized")
    }

    open fun setTrack(track: ScreenController?) {
        if ((delegate as PlayerAdapter?) == null) {
            return
        }

        (delegate as PlayerAdapter).setTrack(track)
    }

    /**
     * Returns non-support items unchanged and gives each SupportMenuItem a single MenuItemWrapper,
     * so repeated calls with the same item return the same wrapper object.
     */
    @Suppress("UNCHECKED_CAST")
    open fun wrapMenuItem(item: MenuItem?): MenuItem? {
        if (item !is SupportMenuItem) {
            return item
        }

        // The cache needs delegate to be null or already a map; it is created empty on first use.
        if (delegate as SimpleArrayMap<SupportMenuItem, MenuItem>? == null) {
            delegate = SimpleArrayMap<SupportMenuItem, MenuItem>(0)
        }

        var wrappedItem = (delegate as SimpleArrayMap<SupportMenuItem, MenuItem>).get(item)
        if (wrappedItem == null) {
            // Wrappers are built with the Context held in source.
            wrappedItem = MenuItemWrapper(source as Context, item)
            (delegate as SimpleArrayMap<SupportMenuItem, MenuItem>).put(item, wrappedItem)
        }
        return wrappedItem
    }

    /**
     * Needs the PlayerConfig constructor; ready only when both the handler and the callback are
     * enabled.
     */
    open fun isReady(): Boolean {
        return (source as BackPressHandler).enabled
            && (delegate as PlayerCallback).enabled
    }

    /**
     * Forwards an Int position, logged with a V1 prefix, whereas seekTo takes a Long.
     */
    open fun seekDirectlyTo(position: Int) {
        if (delegate as PlayerAdapter? == null) {
            return
        }

        Logger2.log("VZBSDKPlayerAdapter", "V1 SEEK         | " + javaClass.name)
        (delegate as PlayerAdapter).seekDirectlyTo(position)
    }

    open fun getVideoStatus(): SessionInfo? {
        if (delegate as PlayerAdapter? == null) {
            return null
        }

        Logger2.log("VZBSDKPlayerAdapter", "VIDEO_STATUS | " + javaClass.name)
        return (delegate as PlayerAdapter).getVideoStatus()
    }

    open fun setMuted() {
        if (delegate as PlayerAdapter? == null) {
            return
        }

        Logger2.log("VZBSDKPlayerAdapter", "SET_MUTE     | " + javaClass.name)
        (delegate as PlayerAdapter).setMuted()
    }

    open fun selectTrack(track: ScreenController?) {
        if ((delegate as PlayerAdapter?) == null) {
            return
        }

        (delegate as PlayerAdapter).selectTrack(track)
    }

    open fun onPlayerEvent(event: PlayerEvent) {
        if (delegate as PlayerAdapter? == null) {
            return
        }

        Logger2.log("VZBSDKPlayerAdapter", "EVENT       | " + javaClass.name)
        (delegate as PlayerAdapter).onPlayerEvent(event)
    }

    /**
     * Returns -1 as the no-delegate result.
     */
    open fun getVolume(): Float {
        return if (delegate as PlayerAdapter? != null) {
            Logger2.log("VZBSDKPlayerAdapter", "GET_VOL      | " + javaClass.name)
            (delegate as PlayerAdapter).getVolume()
        } else {
            -1F
        }
    }

    /**
     * Null when there is no delegate, and no log entry is written.
     */
    open fun getTrack(): ScreenController? {
        return (delegate as PlayerAdapter?)?.getTrack()
    }

    open fun pause() {
        if (delegate as PlayerAdapter? != null) {
            Logger2.log("VZBSDKPlayerAdapter", "PAUSE        | " + javaClass.name)
            (delegate as PlayerAdapter).pause()
        }
    }

    /**
     * Unlike play, start neither logs nor forwards.
     */
    open fun start() {}

    open fun setVolume(targetVolume: Float) {
        if (delegate as PlayerAdapter? == null) {
            return
        }
        Logger2.log("VZBSDKPlayerAdapter", "SET_VOL      | " + javaClass.name)
        (delegate as PlayerAdapter).setVolume(targetVolume)
    }

    /**
     * Follows delegate links to the last adapter; e.g. A holding B whose delegate is null returns
     * B, and an adapter without a delegate returns itself.
     */
    open fun getRootAdapter(): PlayerAdapter {
        return (delegate as PlayerAdapter?)?.getRootAdapter() ?: this
    }

    open fun play() {
        if (delegate as PlayerAdapter? != null) {
            Logger2.log("VZBSDKPlayerAdapter", "PLAY         | " + javaClass.name)
            (delegate as PlayerAdapter).play()
        }
    }

    /**
     * Always unregisters first; since that clears source, each registration creates a fresh
     * ForwardingReceiver, registered through the HostActivity context in delegate.
     */
    open fun registerBroadcastReceiver() {
        unregisterBroadcastReceiver()
        val filter = getIntrospectionState()
        // With no actions, nothing is registered and source stays null.
        if (filter.countActions() == 0) {
            return
        }
        if (source as ForwardingReceiver? == null) {
            source = ForwardingReceiver(this, 13)
        }
        (delegate as HostActivity).context.registerReceiver(source as ForwardingReceiver, filter)
    }

    open fun unregisterBroadcastReceiver() {
        val receiver = source as ForwardingReceiver?
        if (receiver != null) {
            // An IllegalArgumentException for a receiver that is not registered is ignored, and
            // source is cleared either way, so a second call does nothing.
            try {
                (delegate as HostActivity).context.unregisterReceiver(receiver)
            } catch (e: IllegalArgumentException) {
                // The receiver was not registered.
            }
            source = null
        }
    }

    /**
     * Reads exactly length bytes from the source stream in chunks of at most 4096; e.g. 10000
     * bytes take reads of 4096, 4096 and 1808 when each read fills its request, and short reads
     * just add more passes.
     */
    @Throws(CborException::class)
    open fun realSsrc(length: Long): ByteArray {
        // Rejects lengths above Int.MAX_VALUE before toInt could truncate them.
        if (length > 2147483647L) {
            throw CborException("Decoding fixed size items is limited to INTMAX")
        }
        var remaining = length.toInt()
        val stream = ByteArrayOutputStream(abs(remaining))
        val chunkSize = (if (length > 4096L) 4096L else length).toInt()
        // Length 0 gives an empty result without reading.
        val buffer = ByteArray(chunkSize)
        while (remaining > 0) {
            try {
                val read = (source as InputStream).read(buffer, 0, if (remaining > chunkSize) chunkSize else remaining)
                if (read == -1) {
                    throw IOException("Unexpected end of stream")
                }
                stream.write(buffer, 0, read)
                remaining -= read
            } catch (e: IOException) {
                // End of stream and other IO errors both surface as CborException.
                throw CborException(e)
            }
        }
        return stream.toByteArray()
    }

    // The low five bits tell how the value follows the initial byte.
    @Throws(CborException::class)
    open fun decodeLong(argument: Int): Long {
        // Values 0 to 23 are returned directly, 24 to 27 read 1, 2, 4 or 8 following bytes
        // big-endian, and 31 gives -1; e.g. argument 0x19 followed by 0x01 0xF4 reads two bytes
        // and returns 500.
        val info = argument and 0x1f
        when (info) {
            24 -> return readByte().toLong()
            25 -> {
                val bytes = readBytes(2)
                // Masking with 0xff undoes sign extension, e.g. byte 0xF4 is -12 as a Byte but
                // contributes 244.
                val high = ((bytes[0].toInt() and 0xff) shl 8).toLong()
                return (bytes[1].toLong() and 0xffL) or high
            }
            26 -> {
                val bytes = readBytes(4)
                val high = ((bytes[0].toLong() and 0xffL) shl 24) or ((bytes[1].toLong() and 0xffL) shl 16)
                return ((bytes[2].toLong() and 0xffL) shl 8) or high or (bytes[3].toLong() and 0xffL)
            }
            27 -> {
                // Eight bytes with the top bit set come out as a negative Long; decodeBigInteger
                // keeps such values positive.
                val bytes = readBytes(8)
                return ((bytes[0].toLong() and 0xffL) shl 56) or
                    ((bytes[1].toLong() and 0xffL) shl 48) or
                    ((bytes[2].toLong() and 0xffL) shl 40) or
                    ((bytes[3].toLong() and 0xffL) shl 32) or
                    ((bytes[4].toLong() and 0xffL) shl 24) or
                    ((bytes[5].toLong() and 0xffL) shl 16) or
                    ((bytes[6].toLong() and 0xffL) shl 8) or
                    (bytes[7].toLong() and 0xffL)
            }
            28, 29, 30 -> throw CborException("Reserved additional information")
            31 -> return -1L
            else -> return info.toLong()
        }
    }

    /**
     * Same dispatch as decodeLong, but the eight-byte case is assembled as a BigInteger, so eight
     * 0xFF bytes give 2^64 − 1 rather than -1; 31 still yields -1.
     */
    @Throws(CborException::class)
    open fun decodeBigInteger(argument: Int): BigInteger {
        val info = argument and 0x1f
        when (info) {
            24 -> return BigInteger.valueOf(readByte().toLong())
            25 -> {
                val bytes = readBytes(2)
                return BigInteger.valueOf(((bytes[0].toInt() and 0xff) shl 8).toLong() or (bytes[1].toLong() and 0xffL))
            }
            26 -> {
                val bytes = readBytes(4)
                val high = ((bytes[0].toLong() and 0xffL) shl 24) or
                    ((bytes[1].toLong() and 0xffL) shl 16) or
                    ((bytes[2].toLong() and 0xffL) shl 8)
                return BigInteger.valueOf((bytes[3].toLong() and 0xffL) or high)
            }
            27 -> {
                val value = BigInteger.ZERO
                val bytes = readBytes(8)
                return value.or(BigInteger.valueOf((bytes[0].toInt() and 0xff).toLong()).shiftLeft(56))
                    .or(BigInteger.valueOf((bytes[1].toInt() and 0xff).toLong()).shiftLeft(48))
                    .or(BigInteger.valueOf((bytes[2].toInt() and 0xff).toLong()).shiftLeft(40))
                    .or(BigInteger.valueOf((bytes[3].toInt() and 0xff).toLong()).shiftLeft(32))
                    .or(BigInteger.valueOf((bytes[4].toInt() and 0xff).toLong()).shiftLeft(24))
                    .or(BigInteger.valueOf((bytes[5].toInt() and 0xff).toLong()).shiftLeft(16))
                    .or(BigInteger.valueOf((bytes[6].toInt() and 0xff).toLong()).shiftLeft(8))
                    .or(BigInteger.valueOf((bytes[7].toInt() and 0xff).toLong()).shiftLeft(0))
            }
            28, 29, 30 -> throw CborException("Reserved additional information")
            31 -> return BigInteger.valueOf(-1L)
            else -> return BigInteger.valueOf(info.toLong())
        }
    }

    open fun onInit() {}

    open fun getAdStatus(): AdStatus? {
        if (delegate as PlayerAdapter? == null) {
            return null
        }

        Logger2.log("VZBSDKPlayerAdapter", "AD_STATUS    | " + javaClass.name)
        return (delegate as PlayerAdapter).getAdStatus()
    }

    open fun addListener(listener: PlayerListener?) {}

    /**
     * Needs the two-slot array from the Int constructor; negative or equal bounds give null, e.g.
     * (4, 4) gives null and (2, 7) gives [2, 7]. The same array is returned every time, so a
     * caller that keeps a result sees it overwritten by the next call.
     */
    open fun updateRange(start: Int, end: Int): IntArray? {
        if (start >= 0 && end >= 0 && start != end) {
            val range = delegate as IntArray
            range[0] = start
            range[1] = end
            return range
        }
        return null
    }

    /**
     * Needs the Context and Class constructor; builds one loader from File and one from Uri to the
     * delegate class and passes both, with that class, to UriFileDataFetcher.
     */
    @Suppress("UNCHECKED_CAST")
    override fun createFetcher(modelLoaderFactory: ModelLoaderFactory): ModelLoader {
        val fileClass = File::class.java
        val delegateClass = delegate as Class<Any>

        val fileModelLoader = modelLoaderFactory.build(fileClass, delegateClass)
        val uriModelLoader = modelLoaderFactory.build(Uri::class.java, delegateClass)
        val context = source as Context

        return UriFileDataFetcher(
            context,
            fileModelLoader,
            uriModelLoader,
            delegateClass
        )
    }

    /**
     * Fills exactly length bytes with one bulk read, then loops on the remainder; e.g. length 8
     * with a first read of 5 does a second read of 3 at offset 5. Length 0 returns an empty array.
     */
    @Throws(CborException::class)
    fun readBytes(length: Int): ByteArray {
        val input = source as InputStream

        try {
            val result = ByteArray(length)
            var totalRead = 0
            val bytesRead = input.read(result)

            when {
                bytesRead == length -> return result
                bytesRead == -1 -> throw IOException("Unexpected end of stream")
                else -> {
                    totalRead += bytesRead
                    while (totalRead < length) {
                        val read = input.read(result, totalRead, length - totalRead)
                        when {
                            read == -1 -> throw IOException("Unexpected end of stream")
                            else -> totalRead += read
                        }
                    }
                }
            }
            return result
        } catch (e: IOException) {
            throw CborException(e)
        }
    }

    /**
     * Returns the next byte as 0 to 255, and reports end of stream as CborException rather than
     * -1.
     */
    @Throws(CborException::class)
    open fun readByte(): Int {
        val input = source as InputStream

        return try {
            when (val result = input.read()) {
                -1 -> throw IOException("Unexpected end of stream")
                else -> result
            }
        } catch (e: IOException) {
            throw CborException(e)
        }
    }

    /**
     * TextBoundaryAdapter implements each of these layout measurements by throwing
     * AbstractMethodError.
     */
    abstract fun viewEnd(view: View): Int

    abstract fun viewMeasurement(view: View): Int

    abstract fun offsetChildren(amount: Int)

    abstract fun endEdge(): Int

    abstract fun viewCrossMeasurement(view: View): Int

    abstract fun viewStart(view: View): Int

    abstract fun viewOffset(view: View): Int

    abstract fun innerEnd(): Int

    abstract fun endPadding(): Int

    abstract fun measureMode(): Int

    abstract fun crossMeasureMode(): Int

    abstract fun innerStart(): Int

    abstract fun totalSpace(): Int

    abstract fun outerStart(): Int

    companion object {
        /**
         * Only 0 and 1 are accepted, each passed on to an OrientationAdapter; anything else throws
         * IllegalArgumentException.
         */
        @JvmStatic
        fun forOrientation(layoutOwner: LayoutOwner, orientation: Int): PlayerAdapter {
            if (orientation != 0) {
                if (orientation != 1) {
                    throw IllegalArgumentException("invalid orientation")
                }
                return OrientationAdapter(layoutOwner, 1)
            }
            return OrientationAdapter(layoutOwner, 0)
        }
    }
}
