/*
 * Implements many callback interfaces in one class; kind changes behavior only in apply and
 * extensionConstructor, and every other override acts the same for any kind. DRM acquisition falls
 * back to a stub when the platform object can't be built. Depending on kind, apply maps selection
 * pairs, header map entries, a prepared period or a string. mapEvent filters out errors from
 * cancelled requests, and extensionConstructor finds optional extractor classes by reflection.
 */
package app.media.dispatch

import android.media.UnsupportedSchemeException

import androidx.media3.exoplayer.trackselection.y_2

import com.google.firebase.abt.component.AbtRegistrar

import components.ComponentLookup
import defaults.DefaultValue
import defaults.DefaultValueSupplier
import drmstub.StubMediaDrm
import events.CrashEvent
import extractor.ContainerExtractor
import extractor.ExtractorFactory
import factory.ComponentCreator
import functions.Transformer
import headers.HeaderText
import hooks.AdapterHook
import immutables.FrozenList
import immutables.ListViews
import mapping.RecordMapper
import mediautil.MediaLog
import mediautil.ValueConsumer
import periods.PreparedPeriod
import scan.ClassVisitor
import scan.KeyFilter
import scan.KeyParser
import scanning.ObjectScanner
import selection.SelectionPair
import singleformat.SingleFormatExtractor
import textutil.StringChecks
import transforms.SelectorFunction

import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ExecutorService

class MediaCallbackAdapter(@JvmField val kind: Int) :
    MediaDrmProvider,
    SessionReference,
    Transformer,
    ClassVisitor,
    y_2,
    ValueConsumer,
    RecordMapper,
    ComponentCreator,
    DefaultValueSupplier,
    ExtractorFactory,
    AdapterHook
{
    override fun release() {}

    override fun acquireExoMediaDrm(uuid: UUID): MediaDrmBridge {
        // Every Exception from building the platform DRM is wrapped and then caught by the outer
        // try. It is logged, and the method returns a StubMediaDrm instead of throwing.
        try {
            try {
                return PlatformMediaDrm(uuid)
            } catch (e: UnsupportedSchemeException) {
                throw DrmUnsupportedException(e)
            } catch (e: Exception) {
                throw DrmUnsupportedException(e)
            }
        } catch (e: DrmUnsupportedException) {
            MediaLog.error("FrameworkMediaDrm", "Failed to instantiate a FrameworkMediaDrm for uuid: $uuid.")
        }
        return StubMediaDrm(5)
    }

    override fun onTrackSelectionsInvalidated() {
    }

    override fun apply(value: Any?): Any? {
        return when (this.kind) {
            2 -> {
                val period = value as PreparedPeriod
                // The period is checked before its track groups are read, and the transformed
                // elements are copied into a FrozenList.
                period.assertPrepared()
                period.trackGroups.let {
                    FrozenList.copyOf(ListViews.transform(SelectorFunction(26), it.b))
                }
            }
            9 -> {
                val left = (value as SelectionPair).left
                left
            }
            10 -> {
                (value as SelectionPair).right
            }
            12 -> {
                val entry = value as Map.Entry<*, *>
                val key = entry.key as String?
                val name = HeaderText.clean(key)
                return name
            }
            13 -> {
                HeaderText.clean((value as Map.Entry<*, *>).value as String?)
            }
            // Locale.ROOT keeps the lowercasing independent of the device language, so a key such
            // as TITLE doesn't get a dotless i under a Turkish locale.
            14 -> {
                HeaderText.clean((value as Map.Entry<*, *>).key as String?)
                    .lowercase(Locale.ROOT)
            }
            15 -> {
                val entry = value as Map.Entry<*, *>
                val entryValue = entry.value as String?
                val headerValue = HeaderText.clean(entryValue)
                // Kinds 15 and 16 return the cleaned value, but an empty one is replaced by an
                // attribute name built from the key: under http.request.headers for 15 and
                // http.response.headers for 16.
                if (headerValue.isEmpty()) {
                    val headerKey = entry.key as String?
                    val normalizedHeaderKey = HeaderText.toAttributeKey(headerKey)
                    "http.request.headers.$normalizedHeaderKey"
                } else {
                    headerValue
                }
            }
            16 -> {
                val entry = value as Map.Entry<*, *>
                val entryValue = entry.value as String?
                val headerValue = HeaderText.clean(entryValue)
                if (headerValue.isEmpty()) {
                    val headerKey = entry.key as String?
                    val normalizedHeaderKey = HeaderText.toAttributeKey(headerKey)
                    "http.response.headers.$normalizedHeaderKey"
                } else {
                    headerValue
                }
            }
            else -> {
                // Any kind not matched above, not only one meant for parsing, treats the value as
                // a nullable String and hands it to KeyParser.
                val text = value as String?
                val parsed = KeyParser.parse(text)
                return parsed
            }
        }
    }

    override fun get(): DefaultValue {
        return DefaultValue.INSTANCE
    }

    override fun visit(target: Any?, filter: KeyFilter) {
        ObjectScanner.SCAN.invoke(target, filter::accept)
    }

    override fun createExtractors(): Array<ContainerExtractor> {
        // Returns a new one-element array with a fresh extractor on each call.
        return arrayOf<ContainerExtractor>(SingleFormatExtractor())
    }

    override fun create(container: ComponentLookup): Any? {
        return AbtRegistrar.a(container)
    }

    // shutdown lets tasks already submitted finish but rejects new ones; it doesn't wait for them
    // to complete.
    override fun accept(executor: Any?) {
        (executor as ExecutorService).shutdown()
    }

    override fun mapEvent(event: Any?): Any? {
        val crashEvent = event as CrashEvent
        val cause = crashEvent.error
        // errors from cancelled requests are dropped
        val isCancelled = cause.source == 1 &&
                cause.type == "java.io.IOException" &&
                cause.message?.let {
                    StringChecks.startsWith(it, "java.io.IOException: Canceled", false)
                } == true

        // An error counts as cancelled only with source 1, a type of exactly java.io.IOException
        // and a message starting with java.io.IOException: Canceled. With a null message the let
        // yields null, null == true is false, and the event is kept.
        if (isCancelled) {
            return null
        }

        return crashEvent
    }

    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    fun extensionConstructor(): Constructor<*>? {
        if (this.kind == 19) {
            // Kind 19 asks FlacLibrary.isAvailable by reflection. Comparing with true also covers
            // a null or non-Boolean return, which gives null instead of the FlacExtractor
            // constructor that takes an int.
            return if (true == Class.forName("androidx.media3.decoder.flac.FlacLibrary")
                    .getMethod("isAvailable").invoke(null)
            ) Class.forName("androidx.media3.decoder.flac.FlacExtractor")
                .asSubclass(ContainerExtractor::class.java)
                .getConstructor(Int::class.javaPrimitiveType) else null
        }
        // Every other kind returns the no-argument MidiExtractor constructor. A missing class
        // raises ClassNotFoundException, which this method declares rather than catches.
        return Class.forName("androidx.media3.decoder.midi.MidiExtractor")
            .asSubclass(ContainerExtractor::class.java)
            .getConstructor()
    }
}
