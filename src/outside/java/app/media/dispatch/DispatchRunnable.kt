/*
 * Runs one of six deferred callbacks picked by kind, casting the untyped first and second fields
 * to whatever that branch expects and passing intArg along. Kind 0 and the default branch report
 * an acquired DRM session. Kind 1 forwards a value to a relay target, kinds 2 and 3 deliver
 * activity results through an ActivityRegistry, and kind 4 fans an event out to listener entries.
 * Any kind other than 0 to 4 takes the default branch. Arguments that don't match a branch's casts
 * fail with ClassCastException only when run is called.
 */
package app.media.dispatch

import activity.ActivityRegistry

import android.content.Intent
import android.content.IntentSender
import android.util.Pair

import androidx.media3.exoplayer.source.E_2

import delivery.ValueReceiver
import holders.ValueBox
import mediautil.ListenerEntry
import mediautil.ListenerEvent
import playback.ForwardingDrmListener
import relay.RelayHost
import results.CallbackEntry

import java.io.Serializable
import java.util.concurrent.CopyOnWriteArraySet

/**
 * A Runnable that runs one of several tasks, selected by [kind], on one integer and two arguments
 */
class DispatchRunnable(
    @JvmField val first: Any?,
    @JvmField val intArg: Int,
    @JvmField val second: Any?,
    @JvmField val kind: Int,
) : Runnable {

    /**
     * Builds the same object as the primary constructor; only the Int moves to third place, so
     * callers can pass the arguments in either order.
     */
    constructor(first: Any?, second: Any?, intArg: Int, kind: Int) : this(first, intArg, second, kind)

    override fun run() {
        when (kind) {
            0 -> {
                val dispatcher = this.first as DrmEventDispatcher
                val listener = this.second as DrmEventListener
                listener.onDrmSessionAcquired(
                    dispatcher.windowIndex,
                    dispatcher.mediaPeriodId,
                    this.intArg
                )
            }

            1 -> { ((this.first as RelayHost).target as ValueReceiver).receive(this.intArg, this.second as Serializable?) }

            2 -> {
                val result = (this.second as ValueBox).value
                val registry = this.first as ActivityRegistry
                // intArg is a request code; if no key is mapped to it, the result is dropped
                // silently.
                val key = registry.requestCodeToKey[this.intArg] as String?
                key?.let {
                    val entry = registry.keyToCallback[it] as CallbackEntry?
                    // with a registered callback, deliver the result right away
                    if (entry?.callback != null) {
                        val dispatch = entry.callback
                        // only if the request was launched and not yet answered
                        if (registry.launchedKeys.remove(key)) {
                            dispatch.onResult(result)
                        }
                    } else { // keep the result until a callback is registered
                        // The raw pending result is discarded, and this parsed one replaces any
                        // parsed result already held for the key.
                        registry.pendingResults.remove(key)
                        registry.parsedPendingResults.put(key, result)
                    }
                }
            }

            // Builds a fresh intent carrying the send exception and dispatches it for request code
            // intArg with result code 0.
            3 -> { (this.first as ActivityRegistry)
                .dispatchResult(
                    this.intArg,
                    0,
                    Intent()
                        .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                        .putExtra(
                            "androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION",
                            this.second as IntentSender.SendIntentException?
                        )
                )
            }

            4 -> {
                // The copy-on-write set iterates over a snapshot, so listeners added or removed by
                // an invoked listener don't change this pass.
                for (listenerHolder in this.first as CopyOnWriteArraySet<ListenerEntry>) {
                    if (!listenerHolder.released) {
                        // A value of -1 means there is no flag to record for this event.
                        if (this.intArg != -1) {
                            listenerHolder.flagsBuilder.add(this.intArg)
                        }
                        listenerHolder.needsIterationFinishedEvent = true
                        (this.second as ListenerEvent).invoke(listenerHolder.listener)
                    }
                }
            }

            else -> {
                val listener = this.first as ForwardingDrmListener
                val params = this.second as Pair<*, *>
                listener.sourceList.analyticsCollector.onDrmSessionAcquired(
                    params.first as Int?,
                    params.second as E_2?,
                    this.intArg
                )
            }
        }
    }
}
