/*
 * Holds one of many unrelated behaviours in a single class, chosen by the integer `tag` that each
 * constructor sets, with two untyped slots `first` and `second` whose contents depend on that
 * constructor. Most methods cast the slots to the types one particular constructor stored, so a
 * method must only be called on an instance built for it; otherwise the cast throws
 * ClassCastException. The roles include a keyed object pool kept as a circular linked list (tag
 * 13), a bucketed class registry (tag 21), a log-event serializer and batch writer (tags 6 and 9),
 * a clamped sampler (tag 29), request tracing that delegates to a tag 22 instance (tag 5), and a
 * swipe offset animator (tag 7). Two instances interact only where one is stored in another's
 * slot, as with the tracing pair.
 */
package app.holder

import android.content.Context
import android.database.Cursor
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.provider.Settings
import android.view.View
import android.view.WindowInsetsAnimation
import androidx.media3.common.n0_2
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkDatabase_Impl
import animation.AnimVector
import animation.AnimationTrack
import animation.Animations
import app.broadcast.CallbackDispatcher
import app.player2.CancelAction
import attributes.AttributeValidator
import bitmappool.BitmapPool
import bitmappool.PoolEntry
import bitmappool.PoolKey
import brightness.BrightnessMessage
import cache.HexChars
import cache.LruStore
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import concurrency.AtomicState
import constraints.DataConstraints
import constraints.DroppedTagsMessage
import constraints.TagConstraints
import database.SqlQuery
import dependencies.DependencyBundle
import dependencies.PrimaryDependency
import dependencies.SecondaryDependency
import diagnostics.SdkLogger
import digests.DigestHolderFactory
import dispatch.PostedTask
import encoders.BitmapFileEncoder
import encoders.BitmapHolder
import encoding.CacheKey
import encoding.EncodeOptions
import encoding.ResourceEncoder
import focus.FocusRequester
import grouping.GroupBuffer
import hashing.DigestHolder
import headers.HeaderGetter
import http.HttpClient
import http.HttpClientBuilder
import http.HttpRequest
import http.HttpResponse
import inject.Factory
import inject.Provider
import insets.InsetValues
import jsonvalues.JsonValues
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import layout.BoxMeasurePolicy
import logdispatch.LogDispatch
import logging.InternalLogger
import logging.LogTarget
import logmodel.LogEvent
import logmodel.LogUsr
import media.MediaEventListener
import memo.LockingStorage
import messages.TwoArgMessage
import nullability.NullabilityStateLookup
import playback.CatalogRepository
import playback.PlaybackRepository
import pools.Pools
import queries.IdQuery
import queries.MediaQuery
import queries.TextQuery
import ratesampling.RatioSampler
import recording.RecordingSpan
import registry.TypeEntry
import resource.Resource
import sampling.RateLambda
import sampling.Sampler
import saveable.SaverScope
import saveable.ValueSaver
import serialization.SerializerExtensions
import serializer.Serializer
import serializers.EventSerializer
import snapshot.SnapshotAccess
import spanholder.SpanContextHolder
import spanlifecycle.SpanFinisher
import spanlifecycle.SpanStarter
import state.ObservableState
import state.StateCallback
import state.StateFactory
import storage.BatchEvent
import storage.BatchWriter
import storage.DataWriter
import structures.ItemChain
import structures.ItemMap
import swipe.OffsetAnimationBlock
import swipe.SwipeConstants
import tagmessages.TagMessage
import tasks.Cancellable
import tracecontext.RequestContext
import tracing.RequestTracer
import units.ScreenDensity
import vectors.ArrayVector
import viewlazy.LazyViewValue
import java.io.File
import java.lang.ref.Reference
import java.lang.ref.ReferenceQueue
import java.security.SecureRandom
import java.util.ArrayList
import java.util.Collections
import java.util.EnumMap
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

class TypedDelegate : Cancellable, Factory, RequestTracer, Serializer, DataWriter, ResourceEncoder, StateCallback, ValueSaver, Sampler {

    /**
     * Selects which role this instance plays; methods such as toString branch on it, and the other
     * methods assume it matches the constructor that filled the slots.
     */
    var tag: Int
    /**
     * Second untyped slot; its type depends on `tag` and is recovered by casts in the methods.
     */
    var second: Any? = null
    /**
     * First untyped slot; for tags 7 and 12 it may be null, and for tag 28 both slots stay null.
     */
    var first: Any? = null

    /**
     * Generic constructor for roles whose slots are supplied directly, such as the provider pair
     * read by get or the pool and encoder read by encode.
     */
    constructor(tag: Int, first: Any?, second: Any?) {
        this.tag = tag
        this.first = first
        this.second = second
    }

    constructor(rate: Float) : this(RateLambda(3, rate))

    /**
     * Prepares the tag 0 role used by tagsForWorkSpec, which reads the database back from `first`.
     */
    constructor(database: WorkDatabase_Impl) {
        tag = 0
        first = database
        second = EntityAdapter(database, 6)
        SqlStatement(database, 16)
    }

    /**
     * Tag 8 keeps the measure policy in observable state so currentPolicy reads its current value.
     */
    constructor(focusRequester: FocusRequester, policy: BoxMeasurePolicy) {
        tag = 8
        first = focusRequester
        second = StateFactory.create(policy)
    }

    /**
     * Tag 20 pairs a ratio sampler with an empty map.
     */
    constructor(ratio: Double) {
        tag = 20
        second = HashMap<Any, Any>(0)
        // Out-of-range ratios fall back to 1.0
        val clampedRatio = if (ratio < 0.0 || ratio > 1.0) 1.0 else ratio
        first = RatioSampler(clampedRatio)
    }

    /**
     * Tag 6 is the serializer role: serialize reads the logger from `first` and the tag
     * constraints from `second`.
     */
    constructor(internalLogger: InternalLogger) {
        tag = 6
        val constraints = TagConstraints(internalLogger)
        first = internalLogger
        second = constraints
    }

    /**
     * Tag 5 is the tracing role; `delegate` is expected to be a tag 22 instance, whose slots
     * supply the span finisher and starter.
     */
    constructor(internalLogger: InternalLogger, delegate: TypedDelegate) {
        tag = 5
        first = internalLogger
        second = delegate
    }

    /**
     * Tag 9 is the writer role used by write.
     */
    constructor(serializer: EventSerializer, internalLogger: InternalLogger) {
        tag = 9
        first = serializer
        second = internalLogger
    }

    constructor(annotations: Map<*, *>) {
        tag = 2
        first = annotations
        // `second` holds a memoized lookup built through LockingStorage, labelled with the given
        // description string.
        second = LockingStorage("Java nullability annotation states").memoize(NullabilityStateLookup(this, 4))
    }

    constructor(transform: (Any?) -> Any?) {
        tag = 27
        first = transform
        second = ConcurrentHashMap<Any?, Any?>()
    }

    /**
     * Tag 17 backs cancel; the atomic state starts at 0, meaning the action has not run yet.
     */
    constructor(action: CancelAction) {
        tag = 17
        first = action
        second = AtomicState(0)
    }

    /**
     * Tag 29 backs sample and sampleRate; the provider is asked for the rate on every call.
     */
    constructor(sampleRateProvider: () -> Any?) {
        tag = 29
        first = sampleRateProvider
        // The SecureRandom is created lazily, so it is only built once a rate strictly between 0
        // and 100 needs a draw.
        second = lazy { SecureRandom() }
    }

    constructor(view: View) {
        tag = 18
        first = view
        // Uses LazyThreadSafetyMode.NONE, so the value must only be read from a single thread.
        second = lazy(LazyThreadSafetyMode.NONE, LazyViewValue(this, 22))
    }

    /**
     * Tag 25 backs load, which routes text queries to the playback repository and id queries to
     * the catalog repository.
     */
    constructor(playbackRepository: PlaybackRepository, catalogRepository: CatalogRepository) {
        tag = 25
        first = playbackRepository
        second = catalogRepository
    }

    /**
     * Tag 19 backs screenBrightness, which needs the context to read system settings and the
     * logger to report failures.
     */
    constructor(applicationContext: Context, internalLogger: InternalLogger) {
        tag = 19
        first = applicationContext
        second = internalLogger
    }

    /**
     * Tag 22 keeps the span starter in `second` and the finisher in `first`; startRequest and
     * finishRequest of a tag 5 instance depend on this exact order.
     */
    constructor(spanStarter: SpanStarter, spanFinisher: SpanFinisher, map: EnumMap<*, *>) {
        tag = 22
        second = spanStarter
        first = spanFinisher
    }

    constructor(handler: Handler?, listener: MediaEventListener?) {
        tag = 12
        // When a listener is given, the handler must be non-null or `!!` throws; with no listener
        // the handler is discarded, so postEvent then does nothing.
        first = if (listener != null) handler!! else null
        second = listener
    }

    /**
     * Tag 15 pairs the logger with an insertion-ordered map.
     */
    constructor(internalLogger: SdkLogger) {
        tag = 15
        first = internalLogger
        second = LinkedHashMap<Any, Any>()
    }

    /**
     * Tag 3 stores the lower and upper inset bounds, which toString prints.
     */
    constructor(bounds: WindowInsetsAnimation.Bounds) {
        tag = 3
        first = InsetValues.from(bounds.lowerBound)
        second = InsetValues.from(bounds.upperBound)
    }

    constructor(tag: Int) {
        this.tag = tag
        // Builds default slot contents for tags that need no arguments; any tag not listed gets
        // two empty GroupBuffer instances.
        when (tag) {
            7 -> {
                val converter = Animations.floatConverter
                val initialValue = 0.0f
                // The float track starts at 0 and is not running; animateOffset replaces it and
                // stores the launched job in `first`.
                second = AnimationTrack(converter, initialValue, converter.toVector.invoke(initialValue) as AnimVector, Long.MIN_VALUE, Long.MIN_VALUE, false)
            }
            10 -> {
                // Tag 10 pairs an array of 16 reference slots with a queue to collect references.
                first = ArrayVector(arrayOfNulls<Reference<Any?>>(16))
                second = ReferenceQueue<Any>()
            }
            11 -> {
                // `first` and `second` start empty for tag 11.
                first = ItemMap(0)
                second = ItemChain(null)
            }
            13 -> {
                // Tag 13 starts the pool: a sentinel head entry with a null key, which pollFor,
                // put, removeLast and toString treat as both ends of a circular list, plus a map
                // from key to entry.
                first = PoolEntry(null)
                second = HashMap<Any, Any>()
            }
            14 -> {
                // Tag 14 backs safeKeyFor: an LRU store created with 1000L and a thread-safe pool
                // of 10 digest holders.
                first = LruStore(1000L)
                second = Pools.threadSafe(10, DigestHolderFactory())
            }
            21 -> {
                first = ArrayList<Any>()
                second = HashMap<Any, Any>()
            }
            23 -> {
                second = Collections.EMPTY_LIST
                // Both slots refer to the same shared empty list.
                first = second
            }
            26 -> {
                val builder = HttpClientBuilder()
                val unit = TimeUnit.SECONDS
                // The client gets 3-second connect and read timeouts and a 4-second write timeout.
                builder.connectTimeoutSeconds(3L)
                builder.readTimeoutSeconds(3L)
                builder.writeTimeout(4L, unit)
                first = HttpClient(builder)
                second = ConcurrentHashMap<Any, HttpRequest>()
            }
            28 -> {
            }
            else -> {
                first = GroupBuffer(0)
                second = GroupBuffer(0)
            }
        }
    }

    /**
     * Returns the live list for `bucket`, first registering the bucket name in order and creating
     * an empty list if needed; callers that change the returned list do so outside this lock.
     */
    @Synchronized
    fun entriesFor(bucket: String): MutableList<Any> {
        val buckets = first as ArrayList<String>
        // Bucket order is first registration order, and findTargetClasses scans buckets in that
        // order.
        if (!buckets.contains(bucket)) {
            buckets.add(bucket)
        }

        val entriesByBucket = second as HashMap<String, MutableList<Any>>
        var entries = entriesByBucket[bucket]
        if (entries == null) {
            entries = ArrayList()
            entriesByBucket[bucket] = entries
        }
        return entries
    }

    /**
     * For tag 3 and tag 13 returns a readable dump; every other tag falls back to the default
     * object string.
     */
    override fun toString(): String {
        when (tag) {
            3 -> return "Bounds{lower=" + (first as InsetValues) + " upper=" + (second as InsetValues) + "}"
            13 -> {
                val builder = StringBuilder("GroupedLinkedMap( ")
                val head = first as PoolEntry
                var current = head.next
                var hasEntries = false
                // Walks the circular list from the entry after the sentinel back round to it,
                // printing each key with its value count, e.g. two entries holding 2 and 0 values
                // give "GroupedLinkedMap( {k1:2}, {k2:0} )".
                while (current != head) {
                    builder.append('{')
                    builder.append(current.key)
                    builder.append(':')
                    val values = current.values
                    builder.append(if (values != null) values.size else 0)
                    builder.append("}, ")
                    current = current.next
                    hasEntries = true
                }
                if (hasEntries) {
                    // Removes the trailing ", " after the last entry; with no entries the output
                    // is "GroupedLinkedMap(  )".
                    builder.delete(builder.length - 2, builder.length)
                }
                return builder.append(" )").toString()
            }
            else -> return super.toString()
        }
    }

    /**
     * Returns the distinct tags stored for one work spec, in cursor order, keeping SQL NULL tags
     * as null elements.
     */
    fun tagsForWorkSpec(workSpecId: String?): ArrayList<String?> {
        val query = SqlQuery.acquire(1, "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?")
        if (workSpecId == null) {
            // A null id binds SQL NULL, and under SQL rules "= NULL" matches no rows, so the
            // result is then empty.
            query.bindNull(1)
        } else {
            query.bindString(1, workSpecId)
        }
        val database: WorkDatabase = first as WorkDatabase_Impl
        database.b()
        val cursor: Cursor = database.m(query)
        val tags: ArrayList<String?>
        try {
            // The list is sized from the cursor count so it is filled without regrowing.
            tags = ArrayList(cursor.count)
            while (cursor.moveToNext()) {
                tags.add(if (cursor.isNull(0)) null else cursor.getString(0))
            }
        } finally {
            // The cursor is closed and the query released even if reading a row throws.
            cursor.close()
            query.release()
        }
        return tags
    }

    /**
     * Collects, in bucket order and without duplicates, each registered target class whose entry
     * accepts `source` and produces a subtype of `target`.
     */
    @Synchronized
    fun findTargetClasses(source: Class<*>, target: Class<*>): ArrayList<Any> {
        val targets = ArrayList<Any>()

        val buckets = first as ArrayList<String>
        val entriesByBucket = second as HashMap<String, List<TypeEntry>>
        for (bucket in buckets) {
            val entries = entriesByBucket[bucket]
            if (entries == null) {
                continue
            }
            for (entry in entries) {
                // For example an entry from List to ArrayList matches source ArrayList and target
                // Collection, because List is assignable from ArrayList and Collection is
                // assignable from ArrayList.
                if (entry.sourceClass.isAssignableFrom(source) && target.isAssignableFrom(entry.targetClass)) {
                    if (!targets.contains(entry.targetClass)) {
                        targets.add(entry.targetClass)
                    }
                }
            }
        }
        return targets
    }

    /**
     * Decides whether to keep an item using the clamped rate from sampleRate, treated as a
     * percentage.
     */
    override fun sample(item: Any?): Boolean {
        val sampleRate = sampleRate()
        // The rates 0 and 100 are decided without drawing a random number, so the SecureRandom is
        // not created for them.
        return if (sampleRate == 0.0f) {
            false
        } else if (sampleRate == 100.0f) {
            true
        } else {
            val random = (second as Lazy<*>).value as SecureRandom
            // nextFloat lies in [0, 1), so with a rate of 25 roughly a quarter of draws give a
            // value of at most 25.
            random.nextFloat() * 100 <= sampleRate
        }
    }

    /**
     * Serializes a log event and hands the bytes to the batch writer; returns false without
     * writing when serialization gives null.
     */
    override fun write(writer: BatchWriter, element: Any?, eventType: Int): Boolean {
        val event = element as LogEvent
        val serializer = first as EventSerializer
        val internalLogger = second as InternalLogger
        val bytes = SerializerExtensions.serializeToBytes(serializer, event, internalLogger) ?: return false
        // Locks on this instance so that concurrent writers reach the batch writer one at a time.
        return synchronized(this) {
            writer.write(BatchEvent(bytes, BatchEvent.DEFAULT_METADATA), eventType)
        }
    }

    /**
     * Always answers the same strategy code, whatever the options.
     */
    override fun encodeStrategy(options: EncodeOptions): Int {
        return 2
    }

    /**
     * Encodes the drawable's bitmap by wrapping it with the pool in `first` and passing it to the
     * file encoder in `second`.
     */
    override fun encode(data: Any?, file: File, options: EncodeOptions): Boolean {
        val bitmap = ((data as Resource).get() as BitmapDrawable).bitmap
        val pool = first as BitmapPool
        val holder = BitmapHolder(pool, bitmap)
        return (second as BitmapFileEncoder).encode(holder, file, options)
    }

    /**
     * Builds the JSON text for one log event: cleans and limits the tags, filters the attributes,
     * then writes device, os, status, logger, _dd, optional usr, network, error and build fields,
     * the tags and the remaining attributes.
     */
    override fun serialize(model: Any?): String {
        val event = model as LogEvent
        val tags: Iterable<String> = event.ddtags.split(",")
        val constraints = second as TagConstraints
        val sanitizedTags = ArrayList<String>()
        for (tag in tags) {
            var sanitized: String? = tag
            // Each tag goes through the transforms in order; once one returns null the rest are
            // skipped and the tag is dropped.
            for (transform in constraints.tagTransforms) {
                if (sanitized == null) {
                    continue
                }
                sanitized = transform.invoke(sanitized) as String?
            }
            if (sanitized == null) {
                // A dropped tag is logged at level 5 with its original text.
                LogDispatch.log(constraints.internalLogger, 5, LogTarget.USER, TagMessage(tag, 9), null, false, 56)
            } else if (sanitized != tag) {
                // A tag that changed is logged at level 4 with both its old and new text, and the
                // new text is kept.
                LogDispatch.log(constraints.internalLogger, 4, LogTarget.USER, TwoArgMessage(11, tag, sanitized), null, true, 40)
            }
            if (sanitized != null) {
                sanitizedTags.add(sanitized)
            }
        }

        // Only the first 100 tags are kept
        val droppedCount = sanitizedTags.size - 100
        if (droppedCount > 0) {
            LogDispatch.log(constraints.internalLogger, 4, LogTarget.USER, DroppedTagsMessage(droppedCount), null, false, 56)
        }
        val ddtags = sanitizedTags.take(100).joinToString(",")
        val attributes = AttributeValidator.validate(second as DataConstraints, event.additionalProperties, null, null, null, 14)
        val filteredAttributes = LinkedHashMap<Any?, Any?>()
        for (entry in attributes.entries) {
            // Attributes with blank keys are left out of the output.
            if (!(entry.key as String).isBlank()) {
                filteredAttributes[entry.key] = entry.value
            }
        }

        val internalLogger = first as InternalLogger
        var usr: LogUsr? = null
        val eventUsr = event.usr
        if (eventUsr != null) {
            // User attributes are validated under the "usr" prefix before conversion to JSON
            // values.
            val usrProperties = JsonValues.toJsonValues(
                AttributeValidator.validate(second as DataConstraints, eventUsr.additionalProperties, "usr", "user extra information", null, 8),
                internalLogger
            ).toMutableMap()
            usr = LogUsr(eventUsr.anonymousId, eventUsr.id, eventUsr.name, eventUsr.email, usrProperties)
        }
        val additionalProperties = JsonValues.toJsonValues(filteredAttributes, internalLogger).toMutableMap()

        val device = event.device
        val os = event.os
        val status = event.status
        val service = event.service
        val message = event.message
        val date = event.date
        val logger = event.logger
        val dd = event.dd
        val json = JsonObject()
        val deviceJson = JsonObject()
        val deviceType = device.type
        // A device type of 0 leaves "type" out, codes 1 to 7 map to fixed names, and any other
        // code throws NullPointerException.
        if (deviceType != 0) {
            val typeName = when (deviceType) {
                1 -> "mobile"
                2 -> "desktop"
                3 -> "tablet"
                4 -> "tv"
                5 -> "gaming_console"
                6 -> "bot"
                7 -> "other"
                else -> throw NullPointerException()
            }
            deviceJson.n(JsonPrimitive(typeName), "type")
        }
        val deviceName = device.name
        if (deviceName != null) {
            deviceJson.q("name", deviceName)
        }
        val deviceModel = device.model
        if (deviceModel != null) {
            deviceJson.q("model", deviceModel)
        }
        val deviceBrand = device.brand
        if (deviceBrand != null) {
            deviceJson.q("brand", deviceBrand)
        }
        val deviceArchitecture = device.architecture
        if (deviceArchitecture != null) {
            deviceJson.q("architecture", deviceArchitecture)
        }
        deviceJson.o(device.logicalCpuCount, "logical_cpu_count")
        val totalRam = device.totalRam
        if (totalRam != null) {
            deviceJson.o(totalRam, "total_ram")
        }
        val isLowRam = device.isLowRam
        if (isLowRam != null) {
            deviceJson.p("is_low_ram", isLowRam)
        }
        json.n(deviceJson, "device")

        val osJson = JsonObject()
        osJson.q("name", os.name)
        osJson.q("version", os.version)
        osJson.q("version_major", os.versionMajor)
        json.n(osJson, "os")

        // Status codes 1 to 7 map to level names, and any other code throws NullPointerException
        // before any further field is written.
        val statusName = when (status) {
            1 -> "critical"
            2 -> "error"
            3 -> "warn"
            4 -> "info"
            5 -> "debug"
            6 -> "trace"
            7 -> "emergency"
            else -> throw NullPointerException()
        }
        json.n(JsonPrimitive(statusName), "status")
        json.q("service", service)
        json.q("message", message)
        json.q("date", date)

        val loggerJson = JsonObject()
        loggerJson.q("name", logger.name)
        val threadName = logger.threadName
        if (threadName != null) {
            loggerJson.q("thread_name", threadName)
        }
        loggerJson.q("version", logger.version)
        json.n(loggerJson, "logger")

        val ddJson = JsonObject()
        val ddDevice = dd.device
        val ddDeviceJson = JsonObject()
        ddDeviceJson.q("architecture", ddDevice.architecture)
        ddJson.n(ddDeviceJson, "device")
        json.n(ddJson, "_dd")

        if (usr != null) {
            val usrJson = JsonObject()
            val anonymousId = usr.anonymousId
            if (anonymousId != null) {
                usrJson.q("anonymous_id", anonymousId)
            }
            val id = usr.id
            if (id != null) {
                usrJson.q("id", id)
            }
            val name = usr.name
            if (name != null) {
                usrJson.q("name", name)
            }
            val email = usr.email
            if (email != null) {
                usrJson.q("email", email)
            }
            for (entry in usr.additionalProperties.entries) {
                val key = entry.key as String
                val value = entry.value
                // User attributes whose keys are reserved are skipped so they do not clash with
                // the fixed usr fields.
                if (key in LogUsr.RESERVED_PROPERTIES) {
                    continue
                }
                usrJson.n(JsonValues.toJsonElement(value), key)
            }
            json.n(usrJson, "usr")
        }

        val network = event.network
        if (network != null) {
            val networkJson = JsonObject()
            val client = network.client
            val clientJson = JsonObject()
            val simCarrier = client.simCarrier
            if (simCarrier != null) {
                val simCarrierJson = JsonObject()
                val carrierId = simCarrier.id
                if (carrierId != null) {
                    simCarrierJson.q("id", carrierId)
                }
                val carrierName = simCarrier.name
                if (carrierName != null) {
                    simCarrierJson.q("name", carrierName)
                }
                clientJson.n(simCarrierJson, "sim_carrier")
            }
            val signalStrength = client.signalStrength
            if (signalStrength != null) {
                clientJson.q("signal_strength", signalStrength)
            }
            val downlinkKbps = client.downlinkKbps
            if (downlinkKbps != null) {
                clientJson.q("downlink_kbps", downlinkKbps)
            }
            val uplinkKbps = client.uplinkKbps
            if (uplinkKbps != null) {
                clientJson.q("uplink_kbps", uplinkKbps)
            }
            clientJson.q("connectivity", client.connectivity)
            networkJson.n(clientJson, "client")
            json.n(networkJson, "network")
        }

        val error = event.error
        if (error != null) {
            val errorJson = JsonObject()
            errorJson.q("kind", error.kind)
            val errorMessage = error.message
            if (errorMessage != null) {
                errorJson.q("message", errorMessage)
            }
            errorJson.q("stack", error.stack)
            val fingerprint = error.fingerprint
            if (fingerprint != null) {
                errorJson.q("fingerprint", fingerprint)
            }
            val threads = error.threads
            if (threads != null) {
                // Each thread is written as an object with its name, crashed flag, stack and
                // state.
                val threadsJson = JsonArray(threads.size)
                for (thread in threads) {
                    val threadJson = JsonObject()
                    threadJson.q("name", thread.name)
                    threadJson.p("crashed", thread.crashed)
                    threadJson.q("stack", thread.stack)
                    threadJson.q("state", thread.state)
                    threadsJson.n(threadJson)
                }
                errorJson.n(threadsJson, "threads")
            }
            json.n(errorJson, "error")
        }

        val buildId = event.buildId
        if (buildId != null) {
            json.q("build_id", buildId)
        }
        val buildVersion = event.buildVersion
        if (buildVersion != null) {
            json.q("build_version", buildVersion)
        }

        json.q("ddtags", ddtags)
        for (entry in additionalProperties.entries) {
            val key = entry.key as String
            val value = entry.value
            // Top-level attributes with reserved keys are skipped so they cannot overwrite fields
            // written above.
            if (key in LogEvent.RESERVED_PROPERTIES) {
                continue
            }
            json.n(JsonValues.toJsonElement(value), key)
        }
        return json.toString()
    }

    /**
     * Reads the rate from the provider on every call and clamps it to the range 0 to 100.
     */
    override fun sampleRate(): Float {
        var sampleRate = ((first as () -> Any?).invoke() as Number).toFloat()
        val target = LogTarget.USER
        if (sampleRate < 0.0f) {
            // For example a rate of -5 is logged and becomes 0, and a rate of 150 is logged and
            // becomes 100.
            LogDispatch.log(InternalLogger.DEFAULT, 4, target, RateLambda(4, sampleRate), null, false, 56)
            sampleRate = 0.0f
        } else if (sampleRate > 100.0f) {
            LogDispatch.log(InternalLogger.DEFAULT, 4, target, RateLambda(5, sampleRate), null, false, 56)
            sampleRate = 100.0f
        }
        return sampleRate
    }

    /**
     * Asks each provider for its value on every call and bundles them as a new DependencyBundle.
     */
    override fun get(): Any {
        val primary = (first as Provider).get()
        val secondary = (second as Provider).get()
        return DependencyBundle(primary as PrimaryDependency, secondary as SecondaryDependency)
    }

    /**
     * Ends tracing for a request by passing the recorded span, the response and a dispatcher
     * wrapping `callback` to the span finisher held by the tag 22 delegate.
     */
    override fun finishRequest(context: RequestContext, response: HttpResponse, callback: (Any?, Any?, Any?) -> Any?) {
        // A context not made by startRequest is logged at level 5 and the request is left
        // unfinished.
        if (context !is SpanContextHolder) {
            val internalLogger = first as InternalLogger
            LogDispatch.log(internalLogger, 5, LogTarget.USER, TwoArgMessage(2, this, context), null, false, 56)
            return
        }
        val dispatcher = CallbackDispatcher(callback)
        val delegate = second as TypedDelegate
        val span = context.span
        // A span that is not a recording span returns without calling the finisher, so the
        // callback is not dispatched.
        if (span !is RecordingSpan) {
            return
        }
        // The span's inner part is prepared before the finisher receives the span.
        span.inner.prepare()
        (delegate.first as SpanFinisher).finish(span, response, dispatcher)
    }

    /**
     * Delegates saving to the two-argument function stored in `first`.
     */
    override fun save(scope: SaverScope, value: Any?): Any? {
        val saver = first as (Any?, Any?) -> Any?
        return saver.invoke(scope, value)
    }

    /**
     * Starts a span for the request using the starter held in the tag 22 delegate's `second` slot.
     */
    override fun startRequest(request: HttpRequest): RequestContext? {
        val getter = HeaderGetter(6)
        val starter = (second as TypedDelegate).second as SpanStarter
        val span = starter.start(request, getter)
        if (span != null) {
            return SpanContextHolder(span)
        } else {
            // No span means no context, and the caller receives null.
            return null
        }
    }

    /**
     * Posts the event to the handler as a task; the event is dropped when no handler was kept.
     */
    fun postEvent(event: n0_2) {
        val handler = first as Handler?
        if (handler != null) {
            handler.post(PostedTask(12, this, event))
        }
    }

    override fun cancel() {
        // The compare-and-set from 0 to 1 lets only the first of any number of concurrent calls
        // run the action.
        if ((second as AtomicState).compareAndSet(0, 1)) {
            (first as CancelAction).invoke()
        }
    }

    /**
     * Reads the system screen brightness setting through the content resolver.
     */
    fun screenBrightness(): Int {
        return try {
            Settings.System.getInt((first as Context).contentResolver, "screen_brightness")
        } catch (e: Settings.SettingNotFoundException) {
            LogDispatch.log(second as InternalLogger, 4, LogTarget.MAINTAINER, BrightnessMessage(0), e, false, 48)
            // A missing setting is logged for maintainers and reported as Int.MIN_VALUE, which
            // callers must treat as no value.
            Int.MIN_VALUE
        }
    }

    /**
     * Reads the policy from observable state, so the read goes through that state each time.
     */
    fun currentPolicy(): BoxMeasurePolicy {
        return (second as ObservableState<*>).value as BoxMeasurePolicy
    }

    suspend fun load(query: MediaQuery): Result<Any?> {
        return when (query) {
            is TextQuery -> {
                // The query text is trimmed before the lookup, so surrounding spaces do not change
                // the result.
                val text = query.value.trim().toString()
                (first as PlaybackRepository).fetch(text)
            }
            is IdQuery -> {
                val text = query.value.trim().toString()
                (second as CatalogRepository).fetch(text)
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Starts an offset animation after a swipe, but only when the distance is past the threshold
     * converted to pixels.
     */
    fun animateOffset(distance: Float, density: ScreenDensity, scope: CoroutineScope) {
        if (distance <= density.toPixels(SwipeConstants.threshold)) { return }
        // Read the current offset without recording a snapshot read
        val snapshot = SnapshotAccess.current()
        // The current read observer is kept so it can be restored once the unobserved block ends.
        val readObserver = snapshot?.readObserver()
        val previous = SnapshotAccess.enterUnobserved(snapshot)
        // The offset read inside this block is not recorded as a snapshot read, and the finally
        // restores the previous state even if launching throws.
        try {
            val offset = ((second as AnimationTrack).valueState.value as Number).toFloat()
            val runningJob = first as Job?
            if (runningJob != null) {
                // Any animation already running is cancelled before the track is replaced.
                runningJob.cancel(null)
            }
            val track = second as AnimationTrack
            if (track.running) {
                // A running track continues from its current value, e.g. an offset of -10 and a
                // distance of 40 give a new value of -50.
                second = Animations.copyWithValue(track, offset - distance)
            } else {
                // An idle track is replaced by a new one starting at minus the distance.
                second = AnimationTrack(Animations.floatConverter, -distance)
            }
            // The new job is kept in `first` so the next call can cancel it.
            first = scope.launch(block = OffsetAnimationBlock(this, null))
        } finally {
            SnapshotAccess.restoreUnobserved(snapshot, previous, readObserver)
        }
    }

    /**
     * Takes one value for `key` from the pool, or returns null; the key's entry is moved just
     * after the sentinel so that removeLast reaches it last.
     */
    fun pollFor(key: PoolKey): Any? {
        val entries = second as HashMap<PoolKey, PoolEntry>
        var entry = entries[key]
        if (entry == null) {
            entry = PoolEntry(key)
            entries[key] = entry
        } else {
            // An existing entry already holds an equal key, so the passed key is released.
            key.release()
        }
        // Move the entry to the front of the list
        val previous = entry.previous
        // Unlinks the entry from its neighbours, then relinks it between the sentinel and the
        // sentinel's old next entry.
        previous.next = entry.next
        entry.next.previous = previous
        entry.previous = first as PoolEntry
        entry.next = entry.previous.next
        entry.next.previous = entry
        entry.previous.next = entry
        val values = entry.values
        var size = if (values != null) values.size else 0
        if (size > 0) {
            // Values are taken from the end of the entry's list, so the most recently put value
            // comes out first.
            size--
            return entry.values.removeAt(size)
        }
        return null
    }

    /**
     * Adds `value` under `key`; a new key's entry is linked just before the sentinel, so it starts
     * as the first candidate for removeLast.
     */
    fun put(key: PoolKey, value: Any?) {
        val entries = second as HashMap<PoolKey, PoolEntry>
        var entry = entries[key]
        if (entry == null) {
            entry = PoolEntry(key)
            entry.previous = entry
            // Append the new entry at the end of the list
            val head = first as PoolEntry
            entry.previous = head.previous
            entry.next = head
            head.previous = entry
            entry.previous.next = entry
            entries[key] = entry
        } else {
            // As in pollFor, a repeated key is released because the map keeps the first key
            // object.
            key.release()
        }
        if (entry.values == null) {
            entry.values = ArrayList()
        }
        entry.values.add(value)
    }

    /**
     * Removes and returns one value starting from the entry just before the sentinel, which is the
     * least recently polled or newest unpolled key; returns null when the pool is empty.
     */
    fun removeLast(): Any? {
        val head = first as PoolEntry
        var last = head.previous
        while (true) {
            var removed: Any? = null
            // Reaching the sentinel means every entry has been checked and none held a value.
            if (last == head) {
                return null
            }
            val values = last.values
            var size = if (values != null) values.size else 0
            if (size > 0) {
                size--
                removed = last.values.removeAt(size)
            }
            if (removed != null) {
                return removed
            }
            // Unlink the empty entry and drop its key
            val previous = last.previous
            previous.next = last.next
            last.next.previous = previous
            val entries = second as HashMap<PoolKey, PoolEntry>
            val key = last.key
            entries.remove(key)
            key.release()
            last = last.previous
        }
    }

    /**
     * Returns a hex string digest for the cache key, reusing a cached value from the LRU store
     * when present; the result is stored in the store on both hit and miss.
     */
    fun safeKeyFor(key: CacheKey): String {
        // The store is only read and written while holding its own lock.
        var safeKey: String? = synchronized(first as LruStore) {
            (first as LruStore).get(key) as String?
        }
        if (safeKey == null) {
            val digestPool = second as androidx.media3.exoplayer.source.c_2
            // A digest holder is borrowed from the pool and returned in the finally even if
            // hashing throws.
            val holder = digestPool.a() as DigestHolder
            safeKey = try {
                key.writeTo(holder.digest)
                val bytes = holder.digest.digest()
                val chars = HexChars.buffer
                // The hex character buffer is shared, so it is locked while being filled and
                // copied into a String.
                synchronized(chars) {
                    for (index in bytes.indices) {
                        // Each byte gives two characters: the byte 0xAB becomes 171, whose high
                        // part 10 and low part 11 index the digits table at positions 2i and 2i+1.
                        val value = bytes[index].toInt() and 0xff
                        val position = index * 2
                        val digits = HexChars.digits
                        chars[position] = digits[value ushr 4]
                        chars[position + 1] = digits[value and 0xf]
                    }
                    String(chars)
                }
            } finally {
                digestPool.y(holder)
            }
        }
        synchronized(first as LruStore) {
            (first as LruStore).put(key, safeKey)
            return safeKey
        }
    }
}
