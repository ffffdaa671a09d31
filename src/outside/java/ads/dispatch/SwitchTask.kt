/*
 * Runnable that does one of 30 small actions chosen by an integer kind, casting its stored target
 * and argument to the types that kind expects. The creator fixes kind, target and argument in the
 * constructor and hands the task to whatever runs it. run reads all three and does the matching
 * work on the calling thread. A mismatch between kind and object types fails with a
 * ClassCastException at run time. Kinds 0 to 28 have their own branches, and every other value
 * takes the final one.
 */
package ads.dispatch

import adapterconfig.AdapterConfig
import app.holder.CustomEvent
import app.holder.EventManager
import app.holder.TypedDelegate
import adapters.TypedDispatcherHolder
import android.app.ApplicationExitInfo
import android.content.Context
import android.net.Uri
import android.os.Process
import android.os.StrictMode
import androidx.credentials.CreateCredentialResponse
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.GetCredentialResponse
import androidx.credentials.SignalCredentialStateResponse
import androidx.credentials.exceptions.GetCredentialUnknownException
import androidx.credentials.exceptions.publickeycredential.SignalCredentialStateException
import androidx.credentials.playservices.controllers.CredentialProviderController
import androidx.credentials.playservices.controllers.identityauth.beginsignin.CredentialProviderBeginSignInController
import androidx.credentials.playservices.controllers.identityauth.createpassword.CredentialProviderCreatePasswordController
import androidx.credentials.playservices.controllers.identitycredentials.signalcredentialstate.SignalCredentialStateController
import androidx.media3.common.VideoSize
import androidx.media3.common.o_2
import appconfig.AppConfigHolder
import appinfo.AppStatus
import callback.UnaryCallback
import collect.CollectionUtils
import collect.MapUtils
import components.ProvideOnceHolder
import components.ProviderSetHolder
import config.ConfigHolder
import continuations.ContinuationWrapper
import app.text.EventUtils
import core.FeatureRegistry
import core.SntpMessages
import core.SwipeHandler
import crash.CrashHandler
import crash.CrashMessages
import crash.CrashMonitor
import crash.CrashReportTask
import crash.DefaultCrashHandler
import player.bundle.TypedDispatcher
import device.DeviceInfo
import app.media.dispatch.ConditionHolder
import drm.SessionReference
import events.ViewEvent
import executors.CompletionSource
import executors.ThreadSettings
import features.PlayerConfig
import guarded.GuardedValue
import app.player3.PlayerAdapter
import inject.ValueProvider
import java.io.IOException
import java.util.ArrayList
import java.util.Arrays
import java.util.Locale
import java.util.UUID
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.y_2
import lang.Done
import lang.Pair2
import lists.ListUtils
import logcalls.LoggerCalls
import logging.InternalLogger
import logging.LogTarget
import logs.AppLog
import ndk.MetricsHelper
import ndk.MetricsImpl
import ndk.MetricsSnapshot
import ndk.MissingRumMessage
import periods.PreparingPeriod
import playback.PlayerController
import app.media.mpeg.SourceListener
import playback.TaskHolder
import playlists.PlaylistBundle
import prefs.PreferencesHelper
import registry.Registry
import results.ResultSink
import rumevents.AppStateHolderData
import sntp.SyncClient
import sntp.SyncState
import storage.DataStore
import streaming.MediaPeriodHolder
import streaming.MediaSourceHolder
import streaming.TrackGroupHolder
import tasks.TaskCompletion
import time.NtpServer
import time.SyncedTimeProvider
import timesource.TimeSource
import timing.SyncDefaults
import app.monitoring.TaggedWrapper

/** Runs one of several bundled actions, chosen by [kind], on [target] with [argument]. */
class SwitchTask(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?,
) : Runnable {
    /**
     * Each branch works only on target and argument, and the class keeps no state between runs.
     */
    override fun run() {
        // Stays null for the whole run; kind 16 passes it on when the UUID argument is null.
        var missingId: String? = null
        // Set only by kind 18, and only when the stored view decodes to a ViewEvent.
        var lastView: ViewEvent? = null
        when (this.kind) {
            0 -> {
                // Resumes the wrapped continuation with the Done marker, in the DispatchContext
                // given as argument.
                val done = Done.INSTANCE
                (target as ContinuationWrapper).resumeIn(this.argument as DispatchContext, done)
                return
            }

            1 -> {
                val reference = this.target as SessionReference
                val manager = reference.manager
                // A session is acquired only while the manager's prepare count is nonzero and the
                // reference is not released; otherwise nothing happens, so a reference released
                // before this runs never gets a session.
                if (manager.prepareCount != 0) {
                    if (!reference.released) {
                        val looper = manager.looper
                        val format = argument as o_2
                        // looper!! throws if the manager has no looper; the reference joins the
                        // manager's list only after its session is set.
                        reference.session = manager.acquire(looper!!, reference.eventDispatcher, format, false)
                        manager.references.add(reference)
                    }
                }
                return
            }
            2 -> {
                val sink = argument as ResultSink
                val holder = target as ConditionHolder
                // Release and completion share one try, so an exception from either release or
                // sink.complete ends in sink.fail; on success the sink gets null.
                try {
                    holder.handle.release()
                    sink.complete(null)
                } catch (e: Throwable) {
                    sink.fail(e)
                }
                return
            }
            3 -> {
                val box = (target as TrackGroupHolder).holder
                val period = argument as MediaPeriodHolder
                ((box.value as MediaSourceHolder).parent.bundles.get(period.key) as PlaylistBundle).refresh(true)
                return
            }
            4 -> {
                val bundle = target as PlaylistBundle
                // The pending flag is cleared before loadPlaylist runs, so it already reads false
                // during the load of the given Uri.
                bundle.loadPending = false
                bundle.loadPlaylist(argument as Uri)
                return
            }
            5 -> {
                CredentialProviderController.a(target as CredentialManagerCallback<*, *>, argument)
                return
            }
            6 -> {
                val period = target as PreparingPeriod
                (argument as com.valsafen.android.internal.cache.media3.v).onPrepared(period, false)
                return
            }
            7 -> {
                val period = this.target as PreparingPeriod
                val listener = period.listener
                // listener!! throws a NullPointerException when no listener is attached; otherwise
                // the IOException is forwarded with the period that failed.
                listener!!.onPrepareError(period, argument as IOException)
                return
            }
            8 -> {
                SignalCredentialStateController.c(
                    target as CredentialManagerCallback<*, *>,
                    argument as SignalCredentialStateException
                )
                return
            }
            9 -> {
                SignalCredentialStateController.f(
                    target as CredentialManagerCallback<*, *>,
                    argument as SignalCredentialStateResponse
                )
                return
            }
            10 -> {
                val metrics = target as MetricsImpl
                // Nothing happens unless a crash snapshot is stored; when one is, both stored
                // fields are cleared at the end whatever was sent, so each snapshot is handled
                // once.
                val crash = metrics.lastCrash as MetricsSnapshot?
                if (crash != null) {
                    val viewEvent = metrics.lastViewEvent as com.google.gson.v?
                    val locale = Locale.US
                    val formatArgs = arrayOfNulls<Any>(1)
                    val signalName = crash.signalName.also { formatArgs[0] = it } as String
                    // The signal name fills the single %s slot under US locale rules, so a signal
                    // named SIGSEGV gives "NDK crash detected with signal: SIGSEGV".
                    val message = String.format(locale, "NDK crash detected with signal: %s", *Arrays.copyOf(formatArgs, 1))
                    // Without a stored view event nothing is sent or logged, but the crash is
                    // still cleared below.
                    if (viewEvent != null) {
                        val scope = (argument as FeatureRegistry).getFeature("rum")
                        if (scope != null) {
                            // Eight key-value pairs in fixed order become the map sent to the rum
                            // feature; every slot is filled, so none stays null.
                            val entries = arrayOfNulls<Pair2>(8)
                            entries[0] = Pair2("type", "ndk_crash")
                            val sourceType = metrics.sourceType as String
                            entries[1] = Pair2("sourceType", sourceType)
                            val timestamp = crash.timestamp
                            entries[2] = Pair2("timestamp", timestamp)
                            val sinceStart = crash.timeSinceAppStartMs
                            entries[3] = Pair2("timeSinceAppStartMs", sinceStart)
                            entries[4] = Pair2("signalName", signalName)
                            val stacktrace = crash.stacktrace
                            entries[5] = Pair2("stacktrace", stacktrace)
                            entries[6] = Pair2("message", message)
                            entries[7] = Pair2("lastViewEvent", viewEvent)
                            scope.sendEvent(MapUtils.toMap(entries))
                        } else {
                            // With no rum feature registered the event is dropped and only a
                            // message is logged to the user target.
                            val logTarget = LogTarget.USER
                            val messageBuilder = MissingRumMessage.INSTANCE
                            LoggerCalls.logMessage(metrics.logger as InternalLogger, 3, logTarget, messageBuilder, null, false, 56)
                        }
                    }
                    metrics.lastViewEvent = null
                    metrics.lastCrash = null
                }
                return
            }
            11 -> {
                ((target as EventManager).controller as PlayerController).videoListener.onVideoSizeChanged(argument as VideoSize)
                return
            }
            12 -> {
                // Kinds 12, 13 and 14 share one pattern: the delegate's listener, cast to
                // SourceListener, receives the size, the error or the message string.
                val delegate = target as TypedDelegate
                val deviceSummary = DeviceInfo.summary
                (delegate.listener as SourceListener).onVideoSizeChanged(argument as VideoSize)
                return
            }
            13 -> {
                val delegate = target as TypedDelegate
                val deviceSummary = DeviceInfo.summary
                val error = argument as Exception
                (delegate.listener as SourceListener).onError(error)
                return
            }
            14 -> {
                val delegate = target as TypedDelegate
                val deviceSummary = DeviceInfo.summary
                (delegate.listener as SourceListener).onMessage(argument as String)
                return
            }
            15 -> {
                val handler = target as SwipeHandler
                // When the config asks for device-protected storage, the context switches to the
                // device-protected one if the platform returns it; a null result keeps the
                // original context.
                var deviceProtected = ((handler.config) as ConfigHolder).deviceProtected
                var context = argument as Context
                if (deviceProtected) {
                    val protectedContext = context.createDeviceProtectedStorageContext()
                    if (protectedContext != null) {
                        context = protectedContext
                    }
                }
                // The four fixed NTP servers are reduced to their host names, in order, for the
                // sync client.
                val servers =
                    ListUtils.toList(
                        arrayOf(
                            NtpServer.NTP_0,
                            NtpServer.NTP_1,
                            NtpServer.NTP_2,
                            NtpServer.NTP_3
                        )
                    )
                val size = CollectionUtils.sizeOrDefault(servers, 10)
                val hosts = ArrayList<String>(size)
                for (server in servers) {
                    hosts.add(server.host)
                }
                val unit = TimeUnit.MINUTES
                // Thirty minutes is 1,800,000 ms and five minutes is 300,000 ms; both go to the
                // client together with the SyncDefaults values.
                val longIntervalMs = unit.toMillis(30L)
                val shortIntervalMs = unit.toMillis(5L)
                val logger = handler.logger
                val metricsHelper = MetricsHelper(logger, 2)
                val primaryMs = SyncDefaults.primaryMs
                val secondaryMs = SyncDefaults.secondaryMs
                val appConfig = AppConfigHolder(4)
                val defaultPrefs = PreferencesHelper.DEFAULT
                // Preferences are opened in private mode (0) from the chosen context, so with
                // device protection on they live in device-protected storage.
                val sharedPreferences = context.getSharedPreferences("com.lyft.kronos.shared_preferences", 0)
                val preferences = PreferencesHelper(sharedPreferences, 3)
                val firstState = SyncState()
                val secondState = SyncState()
                // The wrapper gets two fresh SyncState objects, and appConfig is shared by the
                // dispatcher holder, the client and the time source.
                val wrapper = TaggedWrapper(appConfig, firstState, secondState)
                val dispatcherHolder = TypedDispatcherHolder(preferences, appConfig)
                val client = SyncClient(
                    wrapper,
                    appConfig,
                    dispatcherHolder,
                    metricsHelper,
                    hosts,
                    primaryMs,
                    shortIntervalMs,
                    longIntervalMs,
                    secondaryMs
                )
                val timeSource = TimeSource(client, appConfig)
                try {
                    // An IllegalStateException from initialize is logged for maintainers and setup
                    // continues, so the handler still receives the time source when initialization
                    // failed.
                    client.initialize()
                } catch (e: IllegalStateException) {
                    LoggerCalls.logMessage(handler.logger, 5, LogTarget.MAINTAINER, SntpMessages.INIT_FAILED, e, false, 48)
                }
                // Both handler fields are assigned last, so they stay unchanged if any earlier
                // step throws something other than the caught exception.
                handler.timeProvider = SyncedTimeProvider(timeSource, logger)
                handler.timeSource = timeSource
                return
            }
            16 -> {
                val ids = (target as FeatureRegistry).state().ids
                val uuid = argument as UUID?
                ids.update(uuid?.toString() ?: missingId)
                return
            }
            17 -> {
                // The app status is sent only when a rum feature is registered; otherwise the
                // argument is ignored.
                val scope = (target as FeatureRegistry).getFeature("rum")
                if (scope != null) {
                    val status = argument as AppStatus
                    val details = status.details
                    // Kind, amount and level from the status details are each mapped through
                    // EventUtils before the state event is built.
                    val code = EventUtils.codeOf(details.kind)
                    val amount = EventUtils.amountOf(details.amount)
                    val level = EventUtils.levelOf(details.level)
                    val enabled = status.enabled
                    scope.sendEvent(AppStateHolderData(enabled, code, amount, false, level))
                }
                return
            }
            18 -> {
                val exitInfo = argument as ApplicationExitInfo
                val monitor = target as CrashMonitor
                val sdkCore = monitor.sdkCore
                // Without a last view event the exit is not reported, and a missing-last-view
                // message is logged instead.
                val viewEvent = sdkCore.lastViewEvent()
                val logTarget = LogTarget.USER
                if (viewEvent != null) {
                    // The crash handler must be a DefaultCrashHandler; any other CrashHandler
                    // fails the cast.
                    val value = monitor.crashHandler.value as CrashHandler
                    val rumWriter = monitor.rumWriter
                    val crashHandler = value as DefaultCrashHandler
                    val event = crashHandler.reader.read(viewEvent)
                    // Only a decoded ViewEvent is kept; any other result from the reader leaves
                    // lastView null, and nothing is reported.
                    if (event is ViewEvent) {
                        lastView = event
                    }
                    // The exit must be strictly later than the view: a view at 1000 with an exit
                    // at 1500 is reported, but an exit at 1000 or earlier is not.
                    if (lastView != null && exitInfo.getTimestamp() > lastView.timestamp) {
                        val core = crashHandler.sdkCore
                        val scope = core.getFeature("rum")
                        if (scope == null) {
                            LoggerCalls.logMessage(core.logger(), 4, logTarget, CrashMessages.MISSING_FEATURE, null, false, 56)
                        } else {
                            // The report runs as a CrashReportTask inside the rum feature's
                            // context, carrying the view, the handler, the exit info and the rum
                            // writer.
                            scope.withContext(PlayerConfig.single("rum"), CrashReportTask(lastView, crashHandler, exitInfo, rumWriter))
                        }
                    }
                } else {
                    LoggerCalls.logMessage(sdkCore.logger(), 3, logTarget, CrashMessages.MISSING_LAST_VIEW, null, false, 56)
                }
                return
            }
            19 -> {
                val holder = target as ProvideOnceHolder
                val provider = argument as ValueProvider
                // A provider may be installed once; if anything other than the EMPTY marker is
                // already set, the call throws.
                if (holder.provider !== ProvideOnceHolder.EMPTY) {
                    throw IllegalStateException("provide() can be called only once.".toString())
                }
                val pending: TypedDispatcher?
                synchronized(holder) {
                    pending = holder.pending
                    holder.pending = null
                    holder.provider = provider
                }
                pending!!
            }
            20 -> {
                val holder = target as ProviderSetHolder
                val provider = argument as ValueProvider
                // Under the holder's lock, a provider is queued unresolved until values exist;
                // after that provider.get() is called at once and its result added.
                synchronized(holder) {
                    if (holder.values == null) {
                        holder.pendingProviders.add(provider)
                    } else {
                        holder.values!!.add(provider.get())
                    }
                }
            }
            21 -> {
                val settings = target as ThreadSettings
                // Priority and StrictMode policy apply to the current thread before the runnable
                // starts and are not restored afterwards; a null policy leaves the existing one in
                // place.
                Process.setThreadPriority(settings.priority)
                val policy = settings.threadPolicy
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy)
                }
                (argument as Runnable).run()
                return
            }
            22 -> {
                val callable = target as Callable<*>
                // The callable's result or any Exception it throws settles the holder's completion
                // source, while Errors propagate out of run.
                val completion: TaskCompletion = (argument as TaskHolder).completion as CompletionSource
                try {
                    completion.setResult(callable.call())
                } catch (e: Exception) {
                    completion.setException(e)
                }
                return
            }
            23 -> {
                (target as startup.Initializer).initialize(argument as Context)
                return
            }
            24 -> {
                val manager = target as EventManager
                val event = argument as CustomEvent
                // The event is logged only when the manager has a config, but it goes to the
                // registry's handler either way, and that handler must be a PlayerAdapter.
                if (manager.config as AdapterConfig? != null) {
                    AppLog.debug("VZBSDK_AppAdapter", "Invoked onEvent with event = ${event.toString()}")
                }
                (Registry.get().handler as PlayerAdapter).handleEvent(event)
                return
            }

            25 -> {
                val guarded = target as GuardedValue
                val callback = argument as UnaryCallback
                // The callback runs while holding the guarded lock, so code taking the same lock
                // cannot change the DataStore meanwhile, and a slow callback blocks those callers.
                synchronized(guarded.lock){
                    callback.invoke(guarded.value as DataStore)
                }
                return
            }
            26 -> {
                CredentialProviderBeginSignInController.q(
                    target as CredentialProviderBeginSignInController,
                    argument as y_2
                )
                return
            }
            27 -> {
                CredentialProviderBeginSignInController.s(
                    target as CredentialProviderBeginSignInController, argument as
                            GetCredentialUnknownException
                )
                return
            }
            28 -> {
                CredentialProviderBeginSignInController.p(
                    target as CredentialProviderBeginSignInController, argument as
                            GetCredentialResponse
                )
                return
            }
            else -> {
                CredentialProviderCreatePasswordController.k(
                    target as CredentialProviderCreatePasswordController, argument as
                            CreateCredentialResponse
                )
                return
            }
        }
    }
}
