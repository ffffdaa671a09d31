/*
 * Routes SDK-internal log messages to one of three outputs: Android logcat, an optional developer
 * handler, or the "rum" feature obtained from the SdkCore. logToTargets fans a call out to
 * logToTarget once per target. The console and developer paths go through logToHandler, which
 * filters by LogLevels.minPriority and writes under the "Datadog" tag. The RUM path wraps the
 * message in a PendingState or ErrorState and sends it to the feature scope. sendRumTiming samples
 * timing events and sends them as CancelledState. Per-target sets of sent messages persist across
 * calls to suppress repeats when userDefined is true.
 */
package datadog.logging

import android.util.Log
import app.holder.TypedDelegate
import core.SdkCore
import logcat.LogHandler
import logger.InternalLogger
import logger.LogLevel
import logger.LogTarget
import rum.RumSdkCore
import sdk.LogLevels
import telemetry.CancelledState
import telemetry.ErrorState
import telemetry.PendingState
import telemetry.TimingAttribute

/**
 * Internal logger that writes to logcat under the "Datadog" tag and forwards
 * messages and timings to the "rum" feature.
 */
class DatadogLogHandler(
    val sdkCore: SdkCore?,
) : InternalLogger {

    private val consoleHandler = LogHandler()

    /**
     * When this is null, DEVELOPER-target calls return without building, logging or recording the
     * message.
     */
    private val developerHandler: LogHandler? = null

    // Messages already logged, per target, for calls that ask to log a message only once.
    private val consoleSentMessages = LinkedHashSet<String>()
    private val developerSentMessages = LinkedHashSet<String>()
    /**
     * RUM entries are stored without the core-name prefix that logToHandler adds, so their keys
     * can differ from the console set for the same text.
     */
    private val rumSentMessages = LinkedHashSet<String>()

    override fun logToTarget(
        taskSlot: LogLevel,
        target: LogTarget,
        messageBuilder: () -> String,
        throwable: Throwable?,
        userDefined: Boolean,  // true = each distinct message is logged only once
        attributes: Map<String, Any?>?,
    ) {
        when (target) {
            LogTarget.CONSOLE -> logToHandler(
                consoleHandler,
                taskSlot,
                messageBuilder,
                throwable,
                userDefined,
                consoleSentMessages
            )

            LogTarget.DEVELOPER -> {
                val devHandler = developerHandler
                if (devHandler != null) {
                    logToHandler(
                        devHandler,
                        taskSlot,
                        messageBuilder,
                        throwable,
                        userDefined,
                        developerSentMessages
                    )
                }
            }

            LogTarget.RUM -> {
                // Returns before invoking messageBuilder when there is no core or no "rum"
                // feature, so nothing is built or recorded as sent.
                val scope = sdkCore?.getFeature("rum") ?: return
                val msg = messageBuilder()
                if (userDefined) {
                    if (msg in rumSentMessages) return
                    rumSentMessages.add(msg)
                }
                // ERROR and WARN always become ErrorState; a lower level becomes ErrorState only
                // when a throwable is attached. For example, INFO with an exception gives
                // ErrorState, and INFO without one gives PendingState.
                val state = if (taskSlot != LogLevel.ERROR && taskSlot != LogLevel.WARN && throwable == null) {
                    PendingState(msg, attributes)
                } else {
                    ErrorState(msg, throwable, attributes)
                }
                scope.send(state)
            }
        }
    }

    override fun logToTargets(
        taskSlot: LogLevel,
        targets: List<LogTarget>,
        messageBuilder: () -> String,
        throwable: Throwable?,
        userDefined: Boolean,
        attributes: Map<String, Any?>?,
    ) {
        // The same messageBuilder is passed to each target, so it can run once per target:
        // [CONSOLE, RUM] may build the message twice.
        for (target in targets) {
            logToTarget(taskSlot, target, messageBuilder, throwable, userDefined, attributes)
        }
    }

    override fun sendRumTiming(
        messageBuilder: () -> String,
        attributes: Map<String, Any?>,
        sampleRate: Float,
        durationMs: Float?,
    ) {
        val rumFeature = sdkCore

        // The flush runs before the sampling decision, so it happens even when the timing is then
        // dropped.
        if (rumFeature is RumSdkCore) {
            rumFeature.flush()
        }

        // The keep-or-drop decision comes from shouldSample, evaluated in the scope of a
        // TypedDelegate built from sampleRate.
        val shouldSend = with(TypedDelegate(sampleRate)) {
            Unit.shouldSample()
        }

        if (!shouldSend || rumFeature == null) return
        val scope = rumFeature.getFeature("rum") ?: return

        // Works on a new map so the caller's attributes are never modified.
        val timingAttrs = attributes.toMutableMap()

        if (durationMs != null) {
            timingAttrs[TimingAttribute.DURATION.key] = durationMs
        }
        // The sample rate is always recorded. Like the duration, it overwrites any caller
        // attribute under the same key.
        timingAttrs[TimingAttribute.SAMPLE_RATE.key] = sampleRate
        // messageBuilder is invoked only here, after sampling and the feature lookup have both
        // passed.
        scope.send(CancelledState(messageBuilder(), timingAttrs))
    }

    private fun logToHandler(
        handler: LogHandler,
        taskSlot: LogLevel,
        messageBuilder: () -> String,
        throwable: Throwable?,
        userDefined: Boolean,
        sentMessages: LinkedHashSet<String>,
    ) {
        // The level is filtered before messageBuilder runs, so suppressed levels never pay for
        // building the string.
        if (toAndroidPriority(taskSlot) < LogLevels.minPriority) return
        var msg = messageBuilder()
        val name = sdkCore?.name
        // The prefix is applied before the duplicate check, so the same text logged from cores
        // with different names counts as distinct entries.
        if (name != null) msg = "[$name]: $msg"
        if (userDefined) {
            if (msg in sentMessages) return
            sentMessages.add(msg)
        }
        val priority = toAndroidPriority(taskSlot)
        if (priority >= LogLevels.minPriority) {
            Log.println(priority, "Datadog", msg)
            if (throwable != null) {
                // The stack trace is written as a separate logcat entry at the same priority as
                // the message.
                Log.println(priority, "Datadog", Log.getStackTraceString(throwable))
            }
        }
    }

    private companion object {
        /**
         * Maps each LogLevel to the android.util.Log constant, and these constants rise from
         * VERBOSE to ERROR. The >= comparison with minPriority therefore admits the minimum level
         * and everything more severe.
         */
        private fun toAndroidPriority(taskSlot: LogLevel): Int =
            when (taskSlot) {
                LogLevel.VERBOSE -> Log.VERBOSE
                LogLevel.DEBUG -> Log.DEBUG
                LogLevel.INFO -> Log.INFO
                LogLevel.WARN -> Log.WARN
                LogLevel.ERROR -> Log.ERROR
            }
    }
}
