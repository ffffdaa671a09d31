/*
 * Packs many unrelated roles into one class: each constructor sets a numeric kind and fills the
 * untyped slots first, second, third and fourth with the objects for one role. Each method then
 * casts those slots back to the types its matching constructor stored. The roles include
 * work-database rows, a keyed model store, annotation-argument visitors, in-flight network
 * requests, action-mode callbacks, catalog rails, upload scheduling, reference-tracked resources,
 * touch dispatch and one-time store initialisation. A method called on an instance built by
 * another constructor usually throws ClassCastException or NullPointerException. Of the methods,
 * only visitEnd reads kind; the others depend on the caller using the right instance.
 */
package app.holder

import actionmode.ActionCallback
import actionmode.ActionModeWrapper
import actionmode.SupportActionMode
import android.content.Context
import android.database.Cursor
import android.graphics.Typeface
import android.os.Handler
import android.util.SparseArray
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.autofill.AutofillId
import android.view.autofill.AutofillManager
import androidx.lifecycle.a0_2
import androidx.lifecycle.d0_2
import androidx.lifecycle.g0_2
import androidx.lifecycle.i0_2
import androidx.lifecycle.k0_2
import androidx.lifecycle.l0_2
import androidx.media3.exoplayer.source.c_2
import androidx.media3.exoplayer.source.s0_2
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkDatabase_Impl
import annotationloading.AnnotationLoader
import annotations.AnnotationInfo
import api.CatalogApi
import app.feed.AuthRepository
import auth.ContentPage
import autofill.AutofillHandler
import autofill.AutofillNodes
import autofill.AutofillSupport
import batches.BatchStorage
import binaryclass.ArgumentVisitor
import binaryclass.ArrayArgumentVisitor
import binaryclass.MemberKey
import caching.CacheManager
import caching.LazyCacheValue
import caching.MemoFunction
import callbacks.CallbackAction
import commands.CommandSet
import compat.CompatHelpers
import completion.CompleteCallback
import constants.AnnotationConstant
import constants.ClassConstant
import constants.ClassLiteral
import constants.EnumConstant
import constants.NormalClassConstant
import constants.TypedArrayConstant
import app.content.AuthState
import app.content.ContentItem
import content.FavoritesMerger
import content.GameItem
import contexts.ContextProvider
import deserialization.ClassDataEntry
import deserialization.ClassDataLookup
import deserialization.DeserializationParts
import deserialized.DeserializedClass
import descriptors.ClassDescription
import descriptors.ClassRequest
import descriptors.MemoizedLookup
import descriptors.ModuleDescription
import descriptors.SourceElements
import descriptors.TypeAliasDescription
import emoji.EmojiGlyph
import emoji.EmojiNode
import emojidata.MetadataList
import entries.StoreEntry
import errors.ErrorFactory
import execution.SafeExecution
import executors.BackgroundExecutor
import extras.Extras
import extras.MutableExtras
import functions.TaggedFunction
import handlers.UndeliveredHandler
import holders.TaggedValue
import hostview.HostView
import http.CallFactory
import http.HttpClient
import http.Url
import http.UrlBuilder
import imagecache.CacheKey
import imagecache.CachedResource
import imagecache.ReleaseListener
import imagecache.ResourceReference
import immutables.ArrayFrozenList
import immutables.FrozenList
import javaresolve.ResolverParts
import javaresolve.TypeParameterLookup
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import lambdas.TaggedLambda
import layout.Coordinates
import listeners.Listener
import listutils.ListUtils
import locks.LockObject
import logging.InternalLogger
import mappers.ContentMapper
import mappers.RailMapper
import menuitems.SupportMenuItem
import menus.MenuItemWrapper
import menus.MenuWrapper
import menus.SupportMenu
import metadata.VersionInfo
import models.ContentDto
import names.ClassKey
import names.Identifier
import naming.NameResolution
import netrequests.NetworkRequest
import network.NetworkInfoProvider
import observers.Observer
import persistence.StoreHandler
import pointer.CancelTouchCallback
import pointer.DispatchState
import pointer.InteropFilter
import pointer.TouchChange
import pointer.TouchDispatchCallback
import pointer.TouchEvent
import pointer.TouchEventScopes
import protobuf.ProtoClass
import protobuf.ProtoEnumEntry
import protobuf.ProtoPackage
import readers.ReadTarget
import app.chat.AuthRepositoryImpl
import repositories.FavoritesRepository
import requests.CacheWorker
import requests.RequestLog
import resolvers.NameSource
import resolvers.ReadCallback
import rest.BuiltInConverter
import rest.ConverterFactory
import rest.Platforms
import rest.RestClient
import roomquery.SqlQuery
import runnables.StoreTask
import sessions.SessionConfig
import smallcollections.LongKeyedArray
import smallcollections.SmallArrayMap
import smallcollections.SmallArraySet
import sourceinfo.SourceInfo
import sources.ClassSourceFunction
import store.InitUnderLock
import store.MessageConsumer
import store.StoreImpl
import store.StoreState
import sysinfo.SystemInfoProvider
import tasks.TaskRunnable
import threads.ThreadFactories
import trackers.BroadcastStateTracker
import trackers.NetworkStateTracker
import trackers.NetworkStateTrackers
import upload.DataUploader
import upload.UploadRunnable
import upload.UploadScheduler
import uploadconfig.UploadConfiguration
import utilities.Utils
import valueparams.ValueParameterEntry
import visitors.AnnotationArgumentsVisitor
import java.lang.ref.ReferenceQueue
import java.nio.ByteBuffer
import java.util.Collections
import java.util.LinkedHashMap
import java.util.Objects
import java.util.UUID
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.atomic.AtomicInteger
import kotlin.reflect.KClass

/**
 * Holder whose four slots are filled differently by each constructor; [kind] tells which layout is in use.
 */
class TaggedHolder : ArgumentVisitor, ArrayArgumentVisitor, UploadScheduler, StoreHandler, ClassDataLookup,
    AutofillHandler, ActionCallback {
    /**
     * Tag naming the constructor that built this instance, and so the types in the four slots.
     * visitEnd switches on it: 5 and 6 have their own branches, and every other value takes the
     * array-element branch.
     */
    @JvmField var kind: Int = 0

    /**
     * The meaning of each slot depends on kind, and nothing checks it. Reads use unchecked casts,
     * so a wrong layout shows up only when a method casts a slot.
     */
    @JvmField var first: Any? = null
    @JvmField var second: Any? = null
    @JvmField var third: Any? = null
    @JvmField var fourth: Any? = null

    /**
     * Kind 25. All four trackers are built on the application context, so they hold the
     * application context rather than the passed one. The broadcast trackers differ only by the
     * mode numbers 0, 1 and 2. The third slot holds the network tracker and the fourth holds the
     * mode-2 broadcast tracker.
     */
    constructor(context: Context, taskExecutor: c_2) {
        kind = 25
        val firstTracker = BroadcastStateTracker(context.applicationContext, taskExecutor, 0)
        val secondTracker = BroadcastStateTracker(context.applicationContext, taskExecutor, 1)
        val networkTag = NetworkStateTrackers.TAG
        val networkTracker = NetworkStateTracker(context.applicationContext, taskExecutor)
        val thirdTracker = BroadcastStateTracker(context.applicationContext, taskExecutor, 2)
        this.first = firstTracker
        this.second = secondTracker
        this.third = networkTracker
        this.fourth = thirdTracker
    }

    /**
     * Kind 22 is one link in a parent chain. isRecursion walks first upward and compares each
     * link's second with the descriptor it is given.
     */
    constructor(parent: TaggedHolder?, descriptor: TypeAliasDescription?, arguments: List<*>?, mapping: Map<*, *>?) {
        kind = 22
        this.first = parent
        this.second = descriptor
        this.third = arguments
        this.fourth = mapping
    }

    /**
     * Kind 26 only stores its arguments, and no method in this class reads them back.
     */
    constructor(internalLogger: InternalLogger, observer: Observer?, listener: Listener?, handler: Handler?) {
        kind = 26
        this.first = internalLogger
        this.second = observer
        this.third = listener
        this.fourth = handler
    }

    /**
     * Kind 12. The UploadRunnable is built once and kept in fourth, so scheduleUpload submits the
     * same instance that removeUploadTask later removes from the executor in second.
     */
    constructor(
        uploadMode: Int,
        internalLogger: InternalLogger,
        configuration: UploadConfiguration?,
        contextProvider: ContextProvider,
        dataUploader: DataUploader,
        networkInfoProvider: NetworkInfoProvider,
        storage: BatchStorage,
        systemInfoProvider: SystemInfoProvider,
        featureName: String,
        executor: ScheduledThreadPoolExecutor?
    ) {
        kind = 12
        this.first = featureName
        this.second = executor
        this.third = internalLogger
        this.fourth = UploadRunnable(
            uploadMode, internalLogger, configuration, contextProvider, dataUploader,
            networkInfoProvider, storage, systemInfoProvider, featureName, executor
        )
    }

    /**
     * Kind 16 backs submitInternalJob and submitReadJob, which take the executor from first and
     * the logger from second.
     */
    constructor(
        executor: BackgroundExecutor?,
        internalLogger: InternalLogger,
        primarySerializer: serialization.DataSerializer?,
        secondarySerializer: serialization.DataSerializer?
    ) {
        kind = 16
        this.first = executor
        this.second = internalLogger
        this.third = primarySerializer
        this.fourth = secondarySerializer
    }

    /**
     * Kind 28. third and fourth are produced by cacheManager.memoize from MemoizedLookup selectors
     * 0 and 1. findClass sends every ClassRequest through fourth.
     */
    constructor(cacheManager: CacheManager, module: ModuleDescription) {
        kind = 28
        this.first = cacheManager
        this.second = module
        this.third = cacheManager.memoize(MemoizedLookup(this, 0))
        this.fourth = cacheManager.memoize(MemoizedLookup(this, 1))
    }

    /**
     * Kind 18. first must be assigned before the map is built, because the associateBy lambda
     * reads first to turn each fully qualified name into a ClassKey. If two classes map to the
     * same key, associateBy keeps the later one.
     */
    constructor(proto: ProtoPackage, nameResolver: LookupHolder, version: VersionInfo?, classSource: ClassSourceFunction?) {
        kind = 18
        this.first = nameResolver
        this.second = version
        this.third = classSource
        val classes: List<ProtoClass> = proto.classes
        this.fourth = classes.associateBy { NameResolution.classKeyOf(first as LookupHolder, it.fqName) }
    }

    /**
     * Kind 17. fourth keeps the base address with every trailing slash trimmed, so toGameItem and
     * RailMapper can append paths that begin with a slash without doubling it.
     */
    constructor(api: CatalogApi, authRepository: AuthRepository, favoritesRepository: FavoritesRepository) {
        kind = 17
        this.first = api
        this.second = authRepository
        this.third = favoritesRepository
        this.fourth = "https://api-dev.streaming.example/".trimEnd('/')
    }

    /**
     * Kind 11. third is an unlimited channel, so sends never suspend for capacity. The completion
     * callback is registered only when the scope's context has a Job. If that job has already
     * finished, invokeOnCompletion runs the callback at once.
     */
    constructor(
        scope: CoroutineScope,
        onComplete: CompleteCallback?,
        onUndelivered: UndeliveredHandler?,
        consumeMessage: MessageConsumer?
    ) {
        kind = 11
        this.first = scope
        this.second = consumeMessage
        this.third = Channel<Any?>(Channel.UNLIMITED)
        this.fourth = TaggedValue(29)
        val job = scope.coroutineContext[Job]
        job?.invokeOnCompletion(CallbackAction(onComplete, this, onUndelivered, 10))
    }

    /**
     * Kind 0. first is the database that findSystemIdInfo and insertSystemIdInfo use, and second
     * is the insert adapter used by insertSystemIdInfo.
     */
    constructor(database: WorkDatabase_Impl) {
        kind = 0
        this.first = database
        this.second = EntityInsertAdapter(database, 2)
        this.third = StatementHolder(database, 0)
        this.fourth = StatementHolder(database, 1)
    }

    /**
     * Kind 19. fourth is a fresh lock object that getOrCreateViewModel holds for the whole
     * lookup-or-create, so two callers with the same key cannot both create and store an instance.
     */
    constructor(store: l0_2, factory: i0_2, defaultExtras: Extras) {
        kind = 19
        this.first = store
        this.second = factory
        this.third = defaultExtras
        this.fourth = LockObject()
    }

    /**
     * Builds by type alone. Type 2 fills third and fourth with lists. Type 9 fills first, second
     * and third. Type 14 fills all four with small collections. Type 21 fills all four with
     * counters starting at zero. Type 23 leaves every slot null. Any other value gets four lists.
     */
    constructor(type: Int) {
        this.kind = type
        when (type) {
            2 -> {
                this.third = ArrayList<Any?>()
                this.fourth = ArrayList<Any?>()
            }
            9 -> {
                // second and third are assigned before execute. With a java.util.concurrent
                // executor, writes made before submission are visible to the task, so the
                // background TaskRunnable sees the map and the queue.
                val executor: Executor = Executors.newSingleThreadExecutor(ThreadFactories(1))
                this.second = HashMap<Any?, Any?>()
                this.third = ReferenceQueue<Any?>()
                this.first = executor
                executor.execute(TaskRunnable(this, 11))
            }
            14 -> {
                this.first = SmallArraySet<Any?>(0)
                this.second = SparseArray<Any?>()
                this.third = LongKeyedArray<Any?>(null)
                this.fourth = SmallArraySet<Any?>(0)
            }
            21 -> {
                val counter = AtomicInteger(0)
                val counter1 = AtomicInteger(0)
                val counter2 = AtomicInteger(0)
                val counter3 = AtomicInteger(0)
                this.first = counter
                this.second = counter1
                this.third = counter2
                this.fourth = counter3
            }
            23 -> {}
            else -> {
                this.first = ArrayList<Any?>()
                this.second = ArrayList<Any?>()
                this.third = ArrayList<Any?>()
                this.fourth = ArrayList<Any?>()
                ArrayList<Any?>()
            }
        }
    }

    /**
     * Kind 24 fails fast: it throws if the autofill service is missing or the view has no autofill
     * id. AutofillSupport.prepare runs on the view before its id is read.
     */
    constructor(view: HostView, autofillTree: AutofillNodes?) {
        kind = 24
        this.first = view
        this.second = autofillTree
        val autofillManager = view.context.getSystemService(AutofillManager::class.java)
            ?: throw IllegalStateException("Autofill service could not be located.")
        this.third = autofillManager
        AutofillSupport.prepare(view)
        val idHolder = CompatHelpers.getAutofillId(view)
        val rootId: AutofillId? = if (idHolder != null) idHolder.value as AutofillId? else null
        if (rootId == null) {
            throw ErrorFactory.illegalState("Required value was null.")
        }
        this.fourth = rootId
    }

    /**
     * Kind 3 starts in the Unknown dispatch state with first (coordinates) null. dispatchToView
     * and cancelDispatch throw IllegalStateException while first is still null.
     */
    constructor(filter: InteropFilter?) {
        kind = 3
        this.fourth = filter
        this.second = DispatchState.Unknown
    }

    /**
     * Kind 8. first maps a cache key to its waiting requests. It backs maybeAddToWaitingRequests
     * and releaseWaitingRequests, which put follow-up requests on the queue in fourth when a
     * worker is present in third.
     */
    constructor(cacheWorker: CacheWorker?, queue: PriorityBlockingQueue<*>?, delivery: TaggedValue?) {
        kind = 8
        this.first = HashMap<Any?, Any?>()
        this.second = delivery
        this.third = cacheWorker
        this.fourth = queue
    }

    /**
     * Kind 13 reads an offset-addressed metadata table. For a vector field, fieldOffset plus
     * position locates an int. That int is a relative offset to the vector, and the vector's first
     * int is its length. For example, field offset 8 and position 100 read the int at 108; if it
     * is 20, the length is read at 128.
     */
    constructor(typeface: Typeface?, metadataList: MetadataList) {
        kind = 13
        this.fourth = typeface
        this.first = metadataList
        this.third = EmojiNode(1024)
        val listOffset = metadataList.fieldOffset(6)
        val listSize: Int
        if (listOffset != 0) {
            val position = listOffset + metadataList.position
            val vectorStart = (metadataList.buffer as ByteBuffer).getInt(position) + position
            listSize = (metadataList.buffer as ByteBuffer).getInt(vectorStart)
        } else {
            listSize = 0
        }
        // Two chars are reserved per glyph because Character.toChars writes one char for a code
        // point in the basic plane and two chars, a surrogate pair, for a supplementary one. Glyph
        // i writes at index i*2.
        this.second = CharArray(listSize * 2)
        val countOffset = metadataList.fieldOffset(6)
        val glyphCount: Int
        if (countOffset != 0) {
            val position = countOffset + metadataList.position
            val vectorStart = (metadataList.buffer as ByteBuffer).getInt(position) + position
            glyphCount = (metadataList.buffer as ByteBuffer).getInt(vectorStart)
        } else {
            glyphCount = 0
        }
        for (index in 0 until glyphCount) {
            val glyph = EmojiGlyph(this, index)
            val item = glyph.metadataItem()
            val idOffset = item.fieldOffset(4)
            val codepoint = if (idOffset != 0) (item.buffer as ByteBuffer).getInt(idOffset + item.position) else 0
            Character.toChars(codepoint, second as CharArray, index * 2)
            val lengthItem = glyph.metadataItem()
            val lengthOffset = lengthItem.fieldOffset(16)
            val codepointsLength: Int
            if (lengthOffset != 0) {
                val position = lengthOffset + lengthItem.position
                val vectorStart = (lengthItem.buffer as ByteBuffer).getInt(position) + position
                codepointsLength = (lengthItem.buffer as ByteBuffer).getInt(vectorStart)
            } else {
                codepointsLength = 0
            }
            // A glyph whose field-16 vector is absent or empty reads as length zero and aborts the
            // whole constructor with IllegalArgumentException.
            if (codepointsLength <= 0) {
                throw IllegalArgumentException("invalid metadata codepoint length")
            }
            val endItem = glyph.metadataItem()
            val endOffset = endItem.fieldOffset(16)
            val endLength: Int
            if (endOffset != 0) {
                val position = endOffset + endItem.position
                val vectorStart = (endItem.buffer as ByteBuffer).getInt(position) + position
                endLength = (endItem.buffer as ByteBuffer).getInt(vectorStart)
            } else {
                endLength = 0
            }
            (third as EmojiNode).put(glyph, 0, endLength - 1)
        }
    }

    /**
     * Kind 5 collects annotations for one member into the list in second. visitEnd stores that
     * list under the member key only if it is non-empty. third and fourth both hold the owner.
     */
    constructor(owner: LookupHolder, signature: MemberKey) {
        kind = 5
        this.fourth = owner
        kind = 5
        this.third = owner
        this.first = signature
        this.second = ArrayList<Any?>()
    }

    /**
     * Kind 4. fourth is a JavaTypeMapper built with this holder and the same type-parameter
     * resolver that is stored in second.
     */
    constructor(components: ResolverParts?, typeParameterResolver: TypeParameterLookup, qualifiers: Lazy<*>?) {
        kind = 4
        this.first = components
        this.second = typeParameterResolver
        this.third = qualifiers
        this.fourth = JavaTypeMapper(this, typeParameterResolver)
    }

    /**
     * Kind 27 adapts support action-mode callbacks to the framework callback in first. third
     * caches ActionModeWrapper instances, and fourth maps each support menu to its framework
     * MenuWrapper so the same wrapper is reused.
     */
    constructor(context: Context, callback: ActionMode.Callback) {
        kind = 27
        this.second = context
        this.first = callback
        this.third = ArrayList<Any?>()
        this.fourth = SmallArrayMap<Any?, Any?>(0)
    }

    /**
     * Kind 7 gathers the elements of one array-valued annotation argument in first. visitEnd then
     * turns them into a typed array or unpacks them into the parent's result.
     */
    constructor(loader: AnnotationLoader, name: Identifier?, parent: AnnotationArgumentsVisitor?) {
        kind = 7
        this.second = loader
        this.third = name
        this.fourth = parent
        this.first = ArrayList<Any?>()
    }

    /**
     * Kind 6 forwards every visit to the nested visitor, which is kept in both first and second.
     * fourth is the list that the loader fills with the nested annotation, and visitEnd hands it
     * to the parent holder in third.
     */
    constructor(visitor: AnnotationArgumentsVisitor?, parent: TaggedHolder?, annotations: ArrayList<Any?>?) {
        kind = 6
        this.second = visitor
        this.third = parent
        this.fourth = annotations
        this.first = visitor
    }

    /**
     * Kind 29. Null items become the shared empty list; otherwise FrozenList.copyOf takes a copy.
     */
    constructor(items: ArrayFrozenList<*>?, holder: ItemHolder?, config: SessionConfig?, commands: CommandSet?) {
        kind = 29
        val list: FrozenList<*>
        if (items != null) {
            list = FrozenList.copyOf(items)
        } else {
            val emptyIterator = FrozenList.EMPTY_ITERATOR
            list = ArrayFrozenList.EMPTY
        }
        this.first = list
        this.second = holder
        this.third = config
        this.fourth = commands
    }

    /**
     * Kind 20 keys the owner's enum entries by resolved identifier. second is a nullable memoized
     * function and third is a lazy value, both built from the owner's cache manager with tag 12.
     */
    constructor(owner: DeserializedClass) {
        kind = 20
        this.fourth = owner
        val entries: List<ProtoEnumEntry> = owner.classProto.enumEntries
        this.first = entries.associateBy {
            NameResolution.identifierOf(owner.context.nameResolver as NameSource, it.name)
        }
        val descriptor = fourth as DeserializedClass
        this.second = (descriptor.context.components as DeserializationParts).cacheManager
            .memoizeNullable(TaggedLambda(12, this, descriptor))
        val cacheManager = ((fourth as DeserializedClass).context.components as DeserializationParts).cacheManager
        val computation = TaggedFunction(this, 12)
        this.third = LazyCacheValue(cacheManager, computation, 0)
    }

    /**
     * Kind 10. The mutex and the deferred drive runIfNeeded. toMutableList copies initTasks, so
     * later changes to third do not touch the caller's list.
     */
    constructor(store: StoreImpl, initTasks: List<*>) {
        kind = 10
        this.fourth = store
        this.first = Mutex()
        this.second = CompletableDeferred<Unit>()
        this.third = initTasks.toMutableList()
    }

    /**
     * Kind 15. third and fourth are zero-filled flag arrays whose size is the track count read
     * from tracks.a.
     */
    constructor(tracks: s0_2, selected: BooleanArray?) {
        kind = 15
        this.first = tracks
        this.second = selected
        val length = tracks.a
        this.third = BooleanArray(length)
        this.fourth = BooleanArray(length)
    }

    /**
     * Holds the monitor of the second list while clearing the output list and both indexed lists,
     * so callers that lock the same list are excluded meanwhile.
     */
    fun drainFrameStates(frameStates: ArrayList<*>) {
        synchronized(second as ArrayList<*>) {
            frameStates.clear()
            clearIndexedList(first as ArrayList<*>)
            clearIndexedList(second as ArrayList<*>)
        }
    }

    /**
     * Binds the id and the generation, then reads at most the first row. A null workSpecId is
     * bound as SQL NULL, and since = never matches NULL in SQL, that query returns no row. Column
     * indexes are looked up by name and throw if a column is missing. The cursor and the statement
     * are released in finally, even when reading throws.
     */
    fun findSystemIdInfo(id: GenerationalId): SystemIdInfo? {
        val statement = SqlQuery.acquire(2, "SELECT * FROM SystemIdInfo WHERE work_spec_id=? AND generation=?")
        val workSpecId = id.workSpecId
        if (workSpecId == null) {
            statement.bindNull(1)
        } else {
            statement.bindString(1, workSpecId)
        }
        statement.bindLong(2, id.generation.toLong())
        val db: WorkDatabase = first as WorkDatabase_Impl
        db.assertNotSuspendingTransaction()
        val cursor: Cursor = db.query(statement)
        val result: SystemIdInfo?
        try {
            val workSpecIdIndex = CompatHelpers.getColumnIndexOrThrow(cursor, "work_spec_id")
            val generationIndex = CompatHelpers.getColumnIndexOrThrow(cursor, "generation")
            val systemIdIndex = CompatHelpers.getColumnIndexOrThrow(cursor, "system_id")
            if (cursor.moveToFirst()) {
                val storedWorkSpecId = if (!cursor.isNull(workSpecIdIndex)) cursor.getString(workSpecIdIndex) else null
                val generation = cursor.getInt(generationIndex)
                val systemId = cursor.getInt(systemIdIndex)
                result = SystemIdInfo(storedWorkSpecId, generation, systemId)
            } else {
                result = null
            }
        } finally {
            cursor.close()
            statement.release()
        }
        return result
    }

    /**
     * On a hit the stored instance is returned, after a0_2.a runs on it when the factory is a d0_2
     * with non-null d. A missing key, or a value of another class, takes the create path. The new
     * instance replaces the old entry, and the replaced value gets b() called. For example, key k
     * holding a different class yields a new instance, and the old one receives b().
     */
    fun <T : g0_2> getOrCreateViewModel(modelClass: KClass<T>, key: String): T {
        synchronized(fourth as LockObject) {
            val store = first as l0_2
            val viewModel = store.a[key]
            if (modelClass.isInstance(viewModel)) {
                val factory = second as i0_2
                if (factory is d0_2) {
                    val model = viewModel!!
                    val lifecycle = factory.d
                    if (lifecycle != null) {
                        val registry = factory.e!!
                        a0_2.a(model, registry, lifecycle)
                    }
                }
                return viewModel as T
            } else {
                val extras = MutableExtras(third as Extras)
                extras.map.put(k0_2.b, key)
                val factory = second as i0_2
                // The create call falls back from c to b to a only when the factory's runtime
                // class leaves the newer method abstract, which surfaces as AbstractMethodError.
                // Any other exception propagates.
                val created: T = try {
                    factory.c(modelClass, extras)
                } catch (e: AbstractMethodError) {
                    try {
                        factory.b(modelClass.java, extras)
                    } catch (e2: AbstractMethodError) {
                        factory.a(modelClass.java)
                    }
                }
                val previous = (first as l0_2).a.put(key, created)
                previous?.b()
                return created
            }
        }
    }

    /**
     * Runs StoreTask tag 6 on the background executor under the name dataStoreWrite, with the
     * logger from second.
     */
    override fun submitInternalJob(id: UUID, entry: StoreEntry?) {
        val task = StoreTask(this, id, entry, 6)
        SafeExecution.submit(first as BackgroundExecutor, "dataStoreWrite", second as InternalLogger, task)
    }

    /**
     * setTransactionSuccessful runs only after insert returns. If the insert throws,
     * endTransaction ends the transaction without marking it successful, so the row is rolled
     * back.
     */
    fun insertSystemIdInfo(info: SystemIdInfo) {
        val db: WorkDatabase = first as WorkDatabase_Impl
        db.assertNotSuspendingTransaction()
        db.beginTransaction()
        try {
            (second as EntityInsertAdapter).insert(info)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Suspends until authState emits once and checks only that first value. Signed in means the
     * value is an AuthState. second must be an AuthRepositoryImpl, or the cast throws.
     */
    suspend fun isSignedIn(): Boolean {
        val authState = ((second as AuthRepository) as AuthRepositoryImpl).authState
        return authState.first() is AuthState
    }

    /**
     * Wraps the mode and the menu, then forwards to onCreateActionMode. The menu wrapper is cached
     * in fourth, so later prepare calls pass the same framework Menu object.
     */
    override fun onOptionalMenu(mode: SupportActionMode?, menu: SupportMenu?): Boolean {
        val wrapper = getOrCreateActionMode(mode)
        val menus = fourth as SmallArrayMap<Any?, Any?>
        var frameworkMenu = menus.get(menu) as Menu?
        if (frameworkMenu == null) {
            frameworkMenu = MenuWrapper(second as Context, menu)
            menus.put(menu, frameworkMenu)
        }
        return (first as ActionMode.Callback).onCreateActionMode(wrapper, frameworkMenu)
    }

    /**
     * Returns true if this link or any ancestor holds the descriptor. For a chain C→B→A checked
     * for A: C and B differ, A matches, so the result is true. A mismatch at the root, whose
     * parent is null, returns false.
     */
    fun isRecursion(descriptor: TypeAliasDescription): Boolean {
        if (second as TypeAliasDescription? != descriptor) {
            val parent = first as TaggedHolder?
            if (if (parent != null) !parent.isRecursion(descriptor) else true) {
                return false
            }
        }
        return true
    }

    /**
     * Chooses a fetch by railId. The top-prospects rail merges favorites; for-you and
     * recently-watched map plain items; watch-now and upcoming map game items; any other id
     * returns an empty page. Sign-in state is read before branching, so every call waits for one
     * auth value. When pagination is missing, the page has a null cursor and hasMore false.
     */
    suspend fun loadRail(railId: String?, cursor: String?, filter: String?, limit: Int?): ContentPage {
        val platform = "amazon_firetv"
        val api = first as CatalogApi
        val signedIn = isSignedIn()
        if (railId != "cms.top-prospects-rehabs") {
            if (railId == "cms.for-you") {
                val response = api.getForYou(platform, true, limit, filter, true)
                val items = response.items.map { ContentMapper.toItem(it, false) }
                return ContentPage(
                    items = items,
                    cursor = response.pagination?.cursor,
                    hasMore = response.pagination?.hasMore ?: false
                )
            }
            if (railId == "cms.recently-watched") {
                val response = api.getRecentlyWatched("/api/v3/catalog/recently-watched", cursor, true, platform, limit, filter)
                // now is captured once, so every item is compared against the same instant. For
                // example, a linear item ending at 1000 with now at 1500 is dropped, and an item
                // with a null endTime is kept.
                val now = System.currentTimeMillis()
                val items = response.items.map { ContentMapper.toItem(it, false) }
                // Linear items whose end time has passed are no longer shown
                val visible = items.filter { item: ContentItem ->
                    if (item.streamType == "linear") {
                        val endTime = item.endTime
                        if (endTime != null && endTime <= now) {
                            return@filter false
                        }
                    }
                    true
                }
                return ContentPage(
                    items = visible,
                    cursor = response.pagination?.cursor,
                    hasMore = response.pagination?.hasMore ?: false
                )
            }
            // Signed-out users get the public path for both rails. An unrecognised railId returns
            // an empty page here, before any request is made.
            val response = if (railId == "cms.watch-now") {
                val path = if (signedIn) "/api/v3/catalog/watch-now" else "/api/v3/public/catalog/watch-now"
                api.getWatchNow(path, cursor, platform, limit, filter)
            } else if (railId == "cms.upcoming") {
                val path = if (signedIn) "/api/v3/catalog/upcoming" else "/api/v3/public/catalog/upcoming"
                api.getUpcoming(path, cursor, platform, limit, filter)
            } else {
                return ContentPage(cursor = null, hasMore = false)
            }
            // The upcoming flag reaches ContentMapper.toItem for every game, so all items in one
            // page are mapped the same way.
            val upcoming = railId == "cms.upcoming"
            val games = response.items.map { toGameItem(it, upcoming) }
            return ContentPage(
                games = games,
                cursor = response.pagination?.cursor,
                hasMore = response.pagination?.hasMore ?: false
            )
        }
        // The token is null when the user is signed out, and it is still passed to getFavorites.
        // Items are merged only when favorites come back non-null; otherwise the mapped rail is
        // returned as is.
        val rail = api.getTopProspects(platform, limit, filter)
        val knownTypes = RailMapper.types
        val items = RailMapper.map(rail, fourth as String)
        val favoritesRepository = third as FavoritesRepository
        val token = getAuthToken()
        val favorites = favoritesRepository.getFavorites(token)
        val merged = if (favorites != null) FavoritesMerger.applyFavorites(items, favorites) else items
        return ContentPage(
            items = merged,
            cursor = rail.pagination?.cursor,
            hasMore = rail.pagination?.hasMore ?: false
        )
    }

    /**
     * The first request for a cache key stores a null list, which marks the key as in flight, and
     * returns false so the caller sends it. Later requests for the same key are appended and
     * return true. For example, request A returns false and request B is parked. waitingManager is
     * set under the request's own lock.
     */
    @Synchronized
    fun maybeAddToWaitingRequests(request: NetworkRequest): Boolean {
        val cacheKey = request.cacheKey
        val waiting = first as HashMap<String?, MutableList<NetworkRequest>?>
        if (waiting.containsKey(cacheKey)) {
            var list = waiting[cacheKey]
            if (list == null) {
                list = ArrayList()
            }
            request.addMarker("waiting-for-response")
            list.add(request)
            waiting[cacheKey] = list
            if (RequestLog.enabled) {
                RequestLog.verbose("Request for cacheKey=%s is in flight, putting on hold.", cacheKey)
            }
            return true
        }
        waiting[cacheKey] = null
        synchronized(request.lock) {
            request.waitingManager = this
        }
        if (RequestLog.enabled) {
            RequestLog.verbose("new request, sending to network %s", cacheKey)
        }
        return false
    }

    /**
     * Removes the key. If requests were parked, the head is popped and the rest are stored back
     * under the key, which keeps the key in flight with the head as its active request. The head
     * is re-queued only when both the worker and the queue are present. A null or empty list
     * leaves the key absent, so the next request goes to the network.
     */
    @Synchronized
    fun releaseWaitingRequests(request: NetworkRequest) {
        val cacheKey = request.cacheKey
        val waiting = first as HashMap<String?, MutableList<NetworkRequest>?>
        val list = waiting.remove(cacheKey)
        if (list != null && !list.isEmpty()) {
            if (RequestLog.enabled) {
                RequestLog.debug("%d waiting requests for cacheKey=%s; resend to network", list.size, cacheKey)
            }
            val next = list.removeAt(0)
            waiting[cacheKey] = list
            synchronized(next.lock) {
                next.waitingManager = this
            }
            if (third as CacheWorker? != null) {
                val queue = fourth as PriorityBlockingQueue<Any?>?
                if (queue != null) {
                    try {
                        queue.put(next)
                    } catch (e: InterruptedException) {
                        RequestLog.error("Couldn't add request to queue. %s", e.toString())
                        Thread.currentThread().interrupt()
                        val worker = third as CacheWorker
                        worker.quit = true
                        worker.interrupt()
                    }
                }
            }
        }
    }

    /**
     * The wrapper stays in third after destroy, so a later call with the same mode finds it again.
     */
    override fun onDestroyActionMode2(mode: SupportActionMode?) {
        val wrapper = getOrCreateActionMode(mode)
        (first as ActionMode.Callback).onDestroyActionMode(wrapper)
    }

    /**
     * Double-checked initialisation. The unlocked check skips the mutex once the deferred has
     * completed. The check under the lock covers a coroutine that finished initialising while this
     * one waited. If initialize throws, the deferred stays incomplete and the mutex is released,
     * so a later call tries again.
     */
    suspend fun runIfNeeded() {
        val didRun = second as CompletableDeferred<Unit>
        if (didRun.isCompleted) {
            return
        }
        val mutex = first as Mutex
        mutex.lock()
        try {
            if (didRun.isCompleted) {
                return
            }
            initialize()
            didRun.complete(Unit)
        } finally {
            mutex.unlock(null)
        }
    }

    /**
     * A cancel sequence is emitted only if a dispatch is in progress, but the state is reset to
     * NotDispatching on every call.
     */
    fun cancelDispatch(event: TouchEvent) {
        if (second as DispatchState == DispatchState.Dispatching) {
            val coordinates = first as Coordinates?
                ?: throw IllegalStateException("layoutCoordinates not set")
            TouchEventScopes.emitMotionEvents(
                event, coordinates.localToRoot(0L), CancelTouchCallback(fourth as InteropFilter, 1), true
            )
        }
        second = DispatchState.NotDispatching
    }

    /**
     * The preview image replaces the mapped image only when both team ids exist. For example, away
     * 12 and home 34 give a query ending in away=12&home=34&ratio=16x9 on the base in fourth.
     * Missing logos stay null.
     */
    fun toGameItem(dto: ContentDto, upcoming: Boolean): GameItem {
        val item = ContentMapper.toItem(dto, upcoming)
        val homeId = dto.matchup?.home?.id
        val awayId = dto.matchup?.away?.id
        val previewUrl = if (homeId != null && awayId != null) {
            (fourth as String) + "/api/v3/public/catalog/images/milb/team-preview?away=" + awayId + "&home=" + homeId +
                "&ratio=16x9"
        } else {
            null
        }
        val displayed = if (previewUrl != null) item.copy(imageUrl = previewUrl) else item
        val homeLogo = dto.matchup?.home?.logo?.url
        var awayLogo: String? = null
        val matchup = dto.matchup
        if (matchup != null) {
            val away = matchup.away
            if (away != null) {
                val logo = away.logo
                if (logo != null) {
                    awayLogo = logo.url
                }
            }
        }
        return GameItem(displayed, homeLogo, awayLogo, homeId, awayId)
    }

    /**
     * Keys a parameter's annotations by the member signature plus @ and the index, such as sig@0.
     * The list is created on first use and stored in the owner's table, so every annotation on
     * that parameter lands in the same list.
     */
    fun visitParameterAnnotation(index: Int, classId: ClassKey?, source: SourceInfo?): AnnotationArgumentsVisitor? {
        val signature = first as MemberKey
        val paramSignature = MemberKey(signature.signature + "@" + index)
        val owner = fourth as LookupHolder
        var list = (owner.table as HashMap<Any?, MutableList<Any?>?>)[paramSignature]
        if (list == null) {
            list = ArrayList()
            (owner.table as HashMap<Any?, MutableList<Any?>?>)[paramSignature] = list
        }
        return (owner.owner as AnnotationLoader).loadMemberAnnotation(classId, source, list)
    }

    /**
     * The element is collected in first and typed later by visitEnd.
     */
    override fun visitClassLiteral(value: ClassLiteral?) {
        (first as ArrayList<Any?>).add(ClassConstant(NormalClassConstant(value)))
    }

    override fun visitEnum(enumClassId: ClassKey?, entryName: Identifier?) {
        (first as ArrayList<Any?>).add(EnumConstant(enumClassId, entryName))
    }

    override fun onPrepareActionMode2(mode: SupportActionMode?, menu: SupportMenu?): Boolean {
        val wrapper = getOrCreateActionMode(mode)
        val menus = fourth as SmallArrayMap<Any?, Any?>
        var frameworkMenu = menus.get(menu) as Menu?
        if (frameworkMenu == null) {
            frameworkMenu = MenuWrapper(second as Context, menu)
            menus.put(menu, frameworkMenu)
        }
        return (first as ActionMode.Callback).onPrepareActionMode(wrapper, frameworkMenu)
    }

    /**
     * Converts the raw value through the loader, using the argument name held in third.
     */
    override fun visit(value: Any?) {
        (first as ArrayList<Any?>).add(
            AnnotationLoader.createConstant(second as AnnotationLoader, third as Identifier?, value)
        )
    }

    override fun visitEnd() {
        when (kind) {
            // Members without annotations leave no table entry.
            5 -> {
                val annotations = second as Collection<*>
                if (!annotations.isEmpty()) {
                    ((third as LookupHolder).table as HashMap<Any?, Any?>).put(first as MemberKey, annotations)
                }
            }
            // The nested visitor is ended first so that it fills the list in fourth. single() then
            // throws unless that list holds exactly one annotation, and the result is appended to
            // the parent holder's element list.
            6 -> {
                (second as AnnotationArgumentsVisitor).visitEnd()
                ((third as TaggedHolder).first as ArrayList<Any?>).add(
                    AnnotationConstant((fourth as ArrayList<*>).single() as AnnotationInfo)
                )
            }
            else -> {
                // Unnamed arrays are dropped. A declared parameter gets a typed array of the
                // compacted elements. A value array inside a repeatable container instead adds
                // each nested annotation to the parent's result. Any other name is ignored.
                val elements = first as ArrayList<Any?>
                val parent = fourth as AnnotationArgumentsVisitor
                val name = third as Identifier?
                if (name != null) {
                    val parameter = Utils.findAnnotationParameter(name, parent.annotationClass as ClassDescription?)
                    if (parameter != null) {
                        val arguments = parent.arguments as HashMap<Any?, Any?>
                        val compacted = ListUtils.compact(elements)
                        val type = (parameter as ValueParameterEntry).type
                        arguments[name] = TypedArrayConstant(compacted, type)
                    } else if ((parent.loader as AnnotationLoader).isRepeatableContainer(parent.annotationClassId as ClassKey?) &&
                        name.asString() == "value"
                    ) {
                        val annotationConstants = elements.filterIsInstance<AnnotationConstant>()
                        for (constant in annotationConstants) {
                            val annotation = constant.value as AnnotationInfo
                            (parent.result as MutableList<Any?>).add(annotation)
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a kind 6 holder with this as its parent, so the nested annotation's visitEnd appends
     * its constant to this holder's element list.
     */
    override fun visitAnnotation(classId: ClassKey?): ArgumentVisitor {
        val annotations = ArrayList<Any?>()
        val source = SourceElements.EMPTY
        val visitor = (second as AnnotationLoader).loadAnnotation(classId, source, annotations)
        return TaggedHolder(visitor, this, annotations)
    }

    /**
     * The task name is the feature name followed by the text shown; for feature name logs it reads
     * logs: data upload.
     */
    override fun scheduleUpload() {
        val taskName = "${first as String?}: data upload"
        val logger = third as InternalLogger
        val runnable = fourth as UploadRunnable
        SafeExecution.submit(second as ScheduledThreadPoolExecutor, taskName, logger, runnable)
    }

    /**
     * This and the other single-line overrides below forward unchanged to the nested visitor in
     * first.
     */
    override fun visitEnum(name: Identifier?, enumClassId: ClassKey?, entryName: Identifier?) {
        (first as AnnotationArgumentsVisitor).visitEnum(name, enumClassId, entryName)
    }

    /**
     * Replacing an existing key detaches the old reference from its resource and clears it, so
     * only the newest reference keeps the resource.
     */
    @Synchronized
    fun activate(key: CacheKey?, resource: CachedResource?) {
        val reference = ResourceReference(key, resource, third as ReferenceQueue<Any?>?)
        val previous = (second as HashMap<Any?, ResourceReference?>).put(key, reference)
        if (previous != null) {
            previous.resource = null
            previous.clear()
        }
    }

    /**
     * Factories keep their order of addition; buildRetrofit places them after the built-in
     * converter.
     */
    fun addConverterFactory(factory: ConverterFactory?) {
        val factories = third as ArrayList<Any?>
        Objects.requireNonNull(factory, "factory == null")
        factories.add(factory)
    }

    override fun visitClassLiteral(name: Identifier?, value: ClassLiteral?) {
        (first as AnnotationArgumentsVisitor).visitClassLiteral(name, value)
    }

    fun clearIndexedList(list: ArrayList<*>) {
        val lastIndex = list.size - 1
        if (lastIndex >= 0) {
            throw ErrorFactory.elementCastError(lastIndex, list)
        }
        val pending = third as ArrayList<Any?>
        if (pending.size > 0) {
            val size = pending.size
            val removed = fourth as ArrayList<Any?>
            for (index in 0 until size) {
                if (!removed.contains(index)) {
                    if (pending[index] != null) {
                        throw ClassCastException()
                    }
                    val next = index + 1
                    if (next < pending.size) {
                        throw ErrorFactory.elementCastError(next, pending)
                    }
                }
            }
            // Indices are removed from the last entry of removed backwards. For ascending indices
            // such as 1 and 3, index 3 goes first, so index 1 still points at its original
            // element.
            for (i in removed.size - 1 downTo 0) {
                pending.removeAt((removed[i] as Number).toInt())
            }
            if (pending.size > 0) {
                throw ErrorFactory.elementCastError(0, pending)
            }
            pending.clear()
            removed.clear()
        }
    }

    /**
     * A new item wrapper is made on every click; unlike menus, item wrappers are not cached.
     */
    override fun onActionItemClicked2(mode: SupportActionMode?, item: MenuItem?): Boolean {
        val wrapper = getOrCreateActionMode(mode)
        val menuItem = MenuItemWrapper(second as Context, item as SupportMenuItem?)
        return (first as ActionMode.Callback).onActionItemClicked(wrapper, menuItem)
    }

    override fun visit(name: Identifier?, value: Any?) {
        (first as AnnotationArgumentsVisitor).visit(name, value)
    }

    /**
     * Reads only the first emitted auth value and returns its token when it is an AuthState, or
     * null otherwise.
     */
    suspend fun getAuthToken(): String? {
        val authState = ((second as AuthRepository) as AuthRepositoryImpl).authState
        val state = authState.first()
        val signedIn = if (state is AuthState) state else null
        if (signedIn != null) {
            return signedIn.token
        }
        return null
    }

    /**
     * Returns null for unknown keys. The class source function in third is called only for classes
     * that are found.
     */
    override fun findClassData(classId: ClassKey): ClassDataEntry? {
        val classProto = (fourth as LinkedHashMap<Any?, ProtoClass?>)[classId] ?: return null
        val source = (third as ClassSourceFunction).invoke(classId)
        val nameResolver = first as LookupHolder
        val version = second as VersionInfo?
        return ClassDataEntry(nameResolver, classProto, version, source)
    }

    /**
     * Runs StoreTask tag 7 under the name dataStoreRead, on the same executor and logger as
     * writes.
     */
    override fun submitReadJob(callback: ReadCallback?, reader: ReadTarget?) {
        val task = StoreTask(this, reader, callback, 7)
        SafeExecution.submit(first as BackgroundExecutor, "dataStoreRead", second as InternalLogger, task)
    }

    override fun removeUploadTask() {
        (second as ScheduledThreadPoolExecutor).remove(fourth as UploadRunnable)
    }

    /**
     * The parsed path must end with an empty segment, which means it ends in a slash. A path of
     * /v1/ gives segments v1 and an empty string and is accepted; /v1 gives only v1 and throws.
     */
    fun setBaseUrl(baseUrl: String?) {
        Objects.requireNonNull(baseUrl, "baseUrl == null")
        val builder = UrlBuilder()
        builder.parse(null, baseUrl)
        val url = builder.build()
        val segments = url.pathSegments as ArrayList<*>
        if ("" != segments[segments.size - 1]) {
            throw IllegalArgumentException("baseUrl must end in /: $url")
        }
        second = url
    }

    override fun visitArray(name: Identifier?): ArrayArgumentVisitor? {
        return (first as AnnotationArgumentsVisitor).visitArray(name)
    }

    /**
     * Throws until setBaseUrl has run. When no call factory is set, a new HttpClient is used.
     * Adapters keep user factories before platform ones. Converters put the built-in converter
     * first, then user factories, then platform defaults. With two user factories and one default,
     * the capacity is 2+1+1=4. Both lists are handed over unmodifiable.
     */
    fun buildRetrofit(): RestClient {
        if (second as Url? == null) {
            throw IllegalStateException("Base URL required.")
        }
        val configuredFactory = first as CallFactory?
        val callFactory: CallFactory = configuredFactory ?: HttpClient()
        val callbackExecutor = Platforms.callbackExecutor
        val platform = Platforms.platform
        val adapterFactories = ArrayList<Any?>(fourth as ArrayList<Any?>)
        val defaultAdapterFactories = platform.callAdapterFactories(callbackExecutor)
        adapterFactories.addAll(defaultAdapterFactories)
        val defaultConverterFactories = platform.converterFactories()
        val defaultConverterCount = defaultConverterFactories.size
        val factories = third as ArrayList<Any?>
        val capacity = factories.size + 1 + defaultConverterCount
        val converterFactories = ArrayList<Any?>(capacity)
        converterFactories.add(BuiltInConverter(0))
        converterFactories.addAll(factories)
        converterFactories.addAll(defaultConverterFactories)
        val baseUrl = second as Url
        val converters = Collections.unmodifiableList(converterFactories)
        val adapters = Collections.unmodifiableList(adapterFactories)
        defaultAdapterFactories.size
        return RestClient(callFactory, baseUrl, converters, adapters, callbackExecutor)
    }

    override fun visitAnnotation(classId: ClassKey?, name: Identifier?): ArgumentVisitor? {
        return (first as AnnotationArgumentsVisitor).visitAnnotation(classId, name)
    }

    /**
     * The map entry is removed under the lock. Resources that are not cacheable, or already
     * detached, end there. Otherwise the release listener in fourth is notified outside the lock
     * with a new CachedResource for the key.
     */
    fun removeStaleEntry(reference: ResourceReference) {
        val resource = synchronized(this) {
            (second as HashMap<Any?, Any?>).remove(reference.key)
            if (!reference.isCacheable) {
                return
            }
            reference.resource ?: return
        }
        val released = CachedResource(resource, true, false, reference.key, fourth as ReleaseListener)
        (fourth as ReleaseListener).onResourceReleased(reference.key, released)
    }

    /**
     * If any change is already consumed, the dispatch is cancelled and nothing else happens.
     * Otherwise events are emitted, and only if the state is then Dispatching are all changes
     * consumed (when consume is set) and movement suppression set to the opposite of
     * disallowIntercept.
     */
    fun dispatchToView(event: TouchEvent, consume: Boolean) {
        val changes = event.changes as List<*>
        val size = changes.size
        for (index in 0 until size) {
            if ((changes[index] as TouchChange).isConsumed) {
                cancelDispatch(event)
                return
            }
        }
        val coordinates = first as Coordinates?
            ?: throw IllegalStateException("layoutCoordinates not set")
        val filter = fourth as InteropFilter
        TouchEventScopes.emitMotionEvents(event, coordinates.localToRoot(0L), TouchDispatchCallback(0, this, filter), false)
        if (second as DispatchState == DispatchState.Dispatching) {
            if (consume) {
                val changeCount = changes.size
                for (index in 0 until changeCount) {
                    (changes[index] as TouchChange).consume()
                }
            }
            val internalEvent = event.internalEvent
            if (internalEvent != null) {
                internalEvent.suppressMovementConsumption = !filter.disallowIntercept
            }
        }
    }

    /**
     * When init tasks exist, the state is produced under the coordinator's lock by InitUnderLock;
     * otherwise readState(false) is used directly. Either result is written to the store's cache.
     */
    suspend fun initialize() {
        val store = fourth as StoreImpl
        val state: StoreState
        val initTasks = third as List<*>?
        if (initTasks != null && !initTasks.isEmpty()) {
            val coordinator = store.coordinator
            state = coordinator.lock(InitUnderLock(store, this, null)) as StoreState
        } else {
            state = store.readState(false) as StoreState
        }
        store.cache.update(state)
    }

    /**
     * Matches by identity on the support mode and appends a new wrapper on a miss, so third grows
     * by one for each distinct mode.
     */
    fun getOrCreateActionMode(mode: SupportActionMode?): ActionModeWrapper {
        val wrappers = third as ArrayList<ActionModeWrapper?>
        val size = wrappers.size
        for (i in 0 until size) {
            val wrapper = wrappers[i]
            if (wrapper != null && wrapper.supportMode === mode) {
                return wrapper
            }
        }
        val wrapper = ActionModeWrapper(second as Context, mode)
        wrappers.add(wrapper)
        return wrapper
    }

    /**
     * Packs the key and the type-parameter counts into one request and passes it to the memoized
     * function in fourth.
     */
    fun findClass(classId: ClassKey, typeParametersCount: List<Int>?): ClassDescription {
        val request = ClassRequest(classId, typeParametersCount)
        return (fourth as MemoFunction<ClassRequest, ClassDescription>).invoke(request)
    }
}
