/*
 * Runs one of thirteen tasks picked by kind, casting three untyped arguments to what each branch
 * expects. The tasks cover DRM, renderer and decoder callbacks, HTTP callback delivery, SDK
 * context work, EmojiCompat metadata loading, an intent handler, period queue updates and
 * transport event scheduling. Kinds 6 and 7 write and read an anonymous_id_key file of
 * length-prefixed blocks, a version block followed by a data block, so the reader's checks mirror
 * what the writer emits. The two secondary constructors fix kinds 4 and 11 so their typed
 * parameters land in the slots those branches read. Any kind above 11 takes the default decoder
 * branch.
 */
package app.media.dispatch

import android.content.Context
import android.content.Intent
import android.util.Pair

import androidx.media3.common.Z_2
import androidx.media3.exoplayer.source.E_2

import arrays.ArrayHelpers
import bytes.ByteArrays
import callbacks.IdCallback
import contextual.ContextResolver
import decoderevents.DecoderEventListener
import decoding.DecoderEventDispatcher
import decorating.DecoratingBackend
import diagnostics.LogTarget
import diagnostics.SdkLogger
import emoji.BackgroundEmojiLoader
import emojiconfig.EmojiConfigFactory
import emojiload.LoaderCallback
import files.FileChecks
import fontemoji.FontMetadataLoader
import fontemoji.ForwardingLoaderCallback
import holders.ValueBox
import http.HttpCall
import http.HttpCallback
import http.HttpResponse
import iddecoding.UuidDecoder
import idencoding.UuidEncoder
import identity.AnonymousIdStore
import identity.BlockOrderMessage
import identity.BoundsMessage
import immutables.FrozenList
import immutables.FrozenListBuilder
import logsupport.LogSupport
import numbers.UnsignedShortKey
import persistence.StoreGuard
import playback.DecoderReuseResult
import playback.ForwardingDrmListener
import playback.PlaybackCoordinator
import receivers.IntentHandler
import rendering.RendererEventListener
import scheduling.EventScheduler
import scopes.WriteScope
import sdkcontext.SdkContext
import storage.BlockFileHandler
import support.IdStoreHandle
import support.PairHolder
import support.RendererEventDispatcher
import tasks.DeferredTask
import textutil.CharsetDefaults
import tlv.Block
import tlv.BlockType
import tlv.MissingBytesMessage
import tlv.ParseStep
import tlv.UnknownTypeMessage
import tracking.PeriodQueueTracker
import transport.TransportDestination
import transport.TransportEvent
import versioned.VersionedId

import java.io.IOException
import java.nio.ByteBuffer
import java.util.UUID
import java.util.concurrent.ThreadPoolExecutor

/**
 * A Runnable that runs one of several tasks, selected by [kind], on three arguments
 */
class MultiTaskRunnable(
    @JvmField val arg1: Any?,
    @JvmField val arg2: Any?,
    @JvmField val arg3: Any?,
    @JvmField val kind: Int,
) : Runnable {

    /**
     * Stores resolver, features and callback as arg1 to arg3 for kind 4.
     */
    constructor(
        resolver: ContextResolver,
        features: Set<*>,
        callback: (SdkContext, WriteScope) -> Unit
    ) : this(resolver, features, callback, 4)

    /**
     * Stores scheduler, destination and event as arg1 to arg3 for kind 11.
     */
    constructor(
        scheduler: EventScheduler,
        destination: TransportDestination,
        scheduleCallback: com.valsafen.android.internal.player.media3.r_2,
        event: TransportEvent
    ) : this(scheduler, destination, event, 11)

    override fun run() {
        when (kind) {
            0 -> {
                val dispatcher = arg1 as DrmEventDispatcher
                val listener = arg2 as DrmEventListener
                val error = arg3 as Exception?
                listener.onDrmSessionManagerError(dispatcher.windowIndex, dispatcher.mediaPeriodId, error)
            }

            1 -> {
                val call = (arg1 as PairHolder).second as HttpCall
                // A cancelled call reports failure even if a response arrived, so the callback
                // never sees a response after cancellation. IOException("Canceled") prints as
                // java.io.IOException: Canceled, the prefix whose events
                // MediaCallbackAdapter.mapEvent drops.
                if (call.rawCall.isCanceled()) {
                    (arg2 as HttpCallback).onFailure(call, IOException("Canceled"))
                } else {
                    (arg2 as HttpCallback).onResponse(call, arg3 as HttpResponse?)
                }
            }

            2 -> {
                // Unlike kind 1, the failure is passed on without checking whether the call was
                // cancelled.
                val call = (arg1 as PairHolder).second as HttpCall
                (arg2 as HttpCallback).onFailure(call, arg3 as Throwable?)
            }

            // The default branch makes the same call through a DecoderEventDispatcher's listener
            // instead.
            3 -> {
                (((arg1 as RendererEventDispatcher).listener) as RendererEventListener).onInputFormatChanged(
                    arg2 as androidx.media3.common.o_2?,
                    arg3 as DecoderReuseResult?
                )
            }

            4 -> {
                val resolver = arg1 as ContextResolver
                // Before the core is initialized the callback is skipped, and nothing here queues
                // it for later.
                if (resolver.core.initialized.get()) {
                    // The write scope is built from this same resolved context, so the callback
                    // gets a matching pair.
                    val context = resolver.contextProvider.resolve(arg2 as Set<*>?)
                    val scope = resolver.scopeFactory.create(context)
                    (arg3 as (SdkContext, WriteScope) -> Unit).invoke(context, scope)
                }
            }

            5 -> { // EmojiCompat metadata loading
                val loader = arg1 as BackgroundEmojiLoader
                val callback = arg2 as LoaderCallback
                val executor = arg3 as ThreadPoolExecutor
                // A null config, a failed cast or a load error all reach the catch, which reports
                // to the callback and shuts the executor down. On success the executor stays
                // running for the loader.
                try {
                    val config = EmojiConfigFactory.create(loader.context)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val metadataLoader = config.metadataLoader as FontMetadataLoader
                    // Set under the loader's lock so that code taking the same lock sees this
                    // executor.
                    synchronized(metadataLoader.lock) { metadataLoader.executor = executor }
                    config.metadataLoader.load(ForwardingLoaderCallback(callback, executor))
                } catch (e: Throwable) {
                    callback.onFailed(e)
                    executor.shutdown()
                }
            }

            6 -> { // anonymous_id_key write
                val store = (arg1 as IdStoreHandle).writer as AnonymousIdStore
                val id = arg2 as UUID
                val encoder = arg3 as UuidEncoder
                val storageDir = store.storageDir
                val featureName = store.featureName
                val file = store.fileResolver.resolve(featureName, "anonymous_id_key", storageDir)
                // ByteBuffer is big-endian by default, so the version is written as four zero
                // bytes.
                val versionBytes = ByteBuffer.allocate(4).putInt(0).array()
                val logger = store.logger
                val target = LogTarget.MAINTAINER
                // each block is a 2-byte type, a 4-byte length and the data
                val versionBlock: ByteArray?
                if (versionBytes.isNotEmpty()) {
                    // With four version bytes the block is 6 + 4 = 10 bytes: type 0, length 4,
                    // then the data. Any block over 10485760 bytes is logged and left null.
                    val length = versionBytes.size
                    val blockSize = 6 + length
                    if (blockSize <= 10485760) {
                        versionBlock = ByteBuffer.allocate(blockSize)
                            .putShort(0.toShort())
                            .putInt(length)
                            .put(versionBytes)
                            .array()
                    } else {
                        LogSupport.log(logger, 4, target, BoundsMessage(10485760, blockSize, 1), null, false, 56)
                        versionBlock = null
                    }
                } else {
                    versionBlock = null
                }
                // An id that encodes to an empty string leaves dataBlock null, so nothing is
                // written.
                val idBytes = encoder.encode(id).toByteArray(CharsetDefaults.DEFAULT)
                var dataBlock: ByteArray? = null
                if (idBytes.isNotEmpty()) {
                    val length = idBytes.size
                    val blockSize = 6 + length
                    if (blockSize > 10485760) {
                        LogSupport.log(logger, 4, target, BoundsMessage(10485760, blockSize, 1), null, false, 56)
                    } else {
                        dataBlock = ByteBuffer.allocate(blockSize)
                            .putShort(1.toShort())
                            .putInt(length)
                            .put(idBytes)
                            .array()
                    }
                }
                // The file is written only when both blocks exist; otherwise it is left as it was.
                if (versionBlock != null && dataBlock != null) {
                    val joined = ByteArrays.join(
                        ArrayHelpers.toList(arrayOf<ByteArray>(versionBlock, dataBlock)),
                        AnonymousIdStore.SEPARATOR,
                        ByteArray(0),
                        ByteArray(0),
                        logger
                    )
                    (store.persistence as BlockFileHandler).write(file, joined, false)
                }
            }

            7 -> { // anonymous_id_key read
                val store = (arg1 as IdStoreHandle).reader as AnonymousIdStore
                val decoder = arg2 as UuidDecoder
                val box = arg3 as ValueBox

                val storageDir = store.storageDir
                val file = store.fileResolver.resolve(store.featureName, "anonymous_id_key", storageDir)
                // A missing file yields null through the callback without reading anything.
                val exists = FileChecks.existsSafe(file, store.logger)
                val callback = box.value as IdCallback
                if (exists) {
                    val persistence = store.persistence as PairHolder
                    // persistence.second reads the file, and persistence.first logs parse
                    // problems. store.logger is used for the later count and order checks.
                    val buff = (persistence.second as BlockFileHandler).read(file) as ByteArray
                    val blocks = ArrayList<Any?>()
                    val target = LogTarget.MAINTAINER
                    var index = 0
                    // Each failed step logs and breaks the loop, keeping the blocks parsed so far.
                    // A step fails on a truncated type, an unknown type code, a truncated length
                    // or a length running past the buffer.
                    while (index < buff.size) {
                        val typeEnd = index + 2
                        val missingBytes = MissingBytesMessage.INSTANCE
                        val typeStep: ParseStep?
                        if (typeEnd > buff.size) {
                            LogSupport.log(persistence.first as SdkLogger, 4, target, missingBytes, null, false, 56)
                            typeStep = null
                        } else {
                            // The type code is read as a big-endian short from the two bytes at
                            // index.
                            val code = ByteBuffer.wrap(ByteArrays.slice(index, buff, typeEnd)).getShort()
                            val type = BlockType.typesByCode[UnsignedShortKey(code)] as BlockType?
                            if (type != null) {
                                typeStep = ParseStep(type, typeEnd)
                            } else {
                                LogSupport.log(
                                    persistence.first as SdkLogger, 4, target, UnknownTypeMessage(code), null, false, 56
                                )
                                typeStep = null
                            }
                        }
                        val blockStep: ParseStep?
                        if (typeStep != null) {
                            val lengthStart = typeStep.next
                            val dataStart = lengthStart + 4
                            val dataStep: ParseStep?
                            if (dataStart > buff.size) {
                                LogSupport.log(persistence.first as SdkLogger, 4, target, missingBytes, null, false, 56)
                                dataStep = null
                            } else {
                                // For the version block written by kind 6, lengthStart 2 and
                                // dataStart 6 with length 4 give dataEnd 10, where the next block
                                // starts. A negative length puts dataEnd below dataStart and is
                                // rejected.
                                val dataEnd =
                                    ByteBuffer.wrap(ByteArrays.slice(lengthStart, buff, dataStart)).getInt() + dataStart
                                if (dataEnd > buff.size || dataEnd < dataStart) {
                                    LogSupport.log(persistence.first as SdkLogger, 4, target, missingBytes, null, false, 56)
                                    dataStep = null
                                } else {
                                    val data = ByteArrays.slice(dataStart, buff, dataEnd)
                                    dataStep = ParseStep(data, dataEnd)
                                }
                            }
                            blockStep = if (dataStep != null) {
                                val block = Block(
                                    typeStep.value as BlockType,
                                    dataStep.value as ByteArray,
                                    persistence.first as SdkLogger
                                )
                                ParseStep(block, dataStep.next)
                            } else {
                                null
                            }
                        } else {
                            blockStep = null
                        }
                        if (blockStep == null) {
                            break
                        }
                        blocks.add(blockStep.value)
                        index = blockStep.next
                    }
                    val size = blocks.size
                    // A file with any number of blocks other than the count of BlockType values
                    // yields null.
                    val expected = BlockType.values().size
                    if (size != expected) {
                        LogSupport.log(store.logger, 5, target, BoundsMessage(size, expected, 0), null, false, 56)
                        callback.invoke(null)
                        return
                    }
                    // The first block must be VERSION_CODE and the second DATA, matching the order
                    // kind 6 writes them.
                    val versionedId: VersionedId?
                    if ((blocks[0] as Block).type != BlockType.VERSION_CODE ||
                        (blocks[1] as Block).type != BlockType.DATA
                    ) {
                        LogSupport.log(store.logger, 5, target, BlockOrderMessage.INSTANCE, null, false, 56)
                        versionedId = null
                    } else {
                        val versionBlock = blocks[0] as Block
                        val dataBlock = blocks[1] as Block
                        // The version is read as a big-endian int, and the id is decoded from the
                        // data bytes read as a string in the default charset.
                        versionedId = VersionedId(
                            ByteBuffer.wrap(versionBlock.data).getInt(),
                            decoder.decode(String(dataBlock.data, CharsetDefaults.DEFAULT))
                        )
                    }
                    if (versionedId == null) {
                        callback.invoke(null)
                        return
                    }
                    callback.invoke(versionedId.id as UUID)
                } else callback.invoke(null)

            }

            8 -> {
                (arg1 as IntentHandler).handle(
                    arg2 as Context,
                    arg3 as Intent
                )
            }

            9 -> {
                val coordinator = arg1 as PlaybackCoordinator
                // The queue is stored as a frozen copy. Only a non-empty queue sets the playing
                // period to its first element and the reading period to arg3; an empty queue
                // leaves both as they were.
                val queue = (arg2 as FrozenListBuilder).build()
                val collector = coordinator.analyticsCollector
                val player = collector.player
                val tracker = collector.periodTracker
                tracker.periodQueue = FrozenList.copyOf(queue)
                if (!queue.isEmpty()) {
                    tracker.playingPeriod = queue.get(0) as E_2?
                    val readingPeriod = arg3 as E_2
                    tracker.readingPeriod = readingPeriod
                }
                // The current player period is looked up only when none is set yet, while
                // timelines are refreshed from the player on every run.
                if (tracker.currentPlayerPeriod == null) {
                    tracker.currentPlayerPeriod = PeriodQueueTracker.findCurrentPlayerPeriod(
                        player,
                        tracker.periodQueue as FrozenList?,
                        tracker.playingPeriod as E_2?,
                        tracker.period as Z_2?
                    )
                }
                tracker.updateTimelines(player.currentTimeline())
            }

            10 -> {
                // This is the error counterpart of DispatchRunnable's default branch: the Pair
                // carries an Int and an E_2, passed on with the exception.
                val collector = (arg1 as ForwardingDrmListener).sourceList.analyticsCollector
                val params = arg2 as Pair<*, *>
                collector.onDrmSessionManagerError(params.first as Int?, params.second as E_2?, arg3 as Exception?)
            }

            11 -> { // schedule a transport event
                val destination = arg2 as TransportDestination
                val backendName = destination.backendName
                val event = arg3 as TransportEvent?
                val scheduler = arg1 as EventScheduler
                val logger = EventScheduler.LOGGER

                // An Exception from lookup, decoration or the guarded task is logged and not
                // rethrown, so a scheduling failure of that kind never escapes run.
                try {
                    val backend = scheduler.backendRegistry.get(backendName)
                    // An unregistered backend is only logged here, and the event is not scheduled.
                    if (backend == null) {
                        val message = "Transport backend '$backendName' is not registered"
                        logger.warning(message)
                        IllegalArgumentException(message)
                    } else {
                        val decorated = (backend as DecoratingBackend).decorate(event)
                        val guard = scheduler.guard
                        // The decorated event is scheduled by a DeferredTask run inside the
                        // guard's critical section.
                        val task = DeferredTask(scheduler, destination, decorated, 8)
                        (guard as StoreGuard).runCriticalSection(task)
                    }
                } catch (e: Exception) {
                    logger.warning("Error scheduling event ${e.message}")
                }
            }

            else -> (arg1 as DecoderEventDispatcher).run {
                (listener as DecoderEventListener).onInputFormatChanged(
                    arg2 as androidx.media3.common.o_2?,
                    arg3 as DecoderReuseResult?
                )
            }
        }
    }
}
