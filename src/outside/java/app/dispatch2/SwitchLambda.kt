/*
 * Callback whose behaviour is chosen by the integer kind, with target holding the captured object
 * the chosen branch works on. invoke switches on kind, and most branches cast target and arg to
 * the types that branch expects, then forward to another method and return its result or Unit. Any
 * kind not listed from 0 to 22 falls to the final branch, which treats target as a two-argument
 * callback. Pairing a kind with a target or argument of the wrong type makes the cast throw.
 */
package app.dispatch2

import app.player2.DisposableHandle
import app.content.ContentItem
import flow.StateFlow
import push.PushHandler
import descriptors.SerialDescriptorBuilder
import serializers.SerializerHolder
import serializers.ClassSerializerFields
import runtime.RecomposerState
import runtime.RecomposerStateKind
import runtime.EffectRunner
import runtime.DisposableEffectScope
import resolution.ResolvedRequest
import resolution.RequestHandler
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.playservices.controllers.identityauth.beginsignin.CredentialProviderBeginSignInController
import androidx.credentials.playservices.controllers.identityauth.createpassword.CredentialProviderCreatePasswordController
import androidx.credentials.playservices.controllers.identityauth.createpublickeycredential.CredentialProviderCreatePublicKeyCredentialController
import androidx.credentials.playservices.controllers.identityauth.getsigninintent.CredentialProviderGetSignInIntentController
import androidx.credentials.playservices.controllers.identitycredentials.createdigitalcredential.CreateDigitalCredentialController
import androidx.credentials.playservices.controllers.identitycredentials.createpasswordcredential.CreatePasswordCredentialController
import androidx.credentials.playservices.controllers.identitycredentials.createpublickeycredential.CreatePublicKeyCredentialController
import androidx.lifecycle.a0_2
import callback.UnaryCallback
import callback.BinaryCallback
import com.pubnub.api.models.consumer.pubsub.PNEvent
import com.pubnub.internal.presence.PresenceNoOp
import com.pubnub.internal.v2.entities.ChannelGroupImpl
import com.valsafen.android.api.source.TypedSource
import com.valsafen.android.api.theolive.Endpoint
import com.valsafen.android.internal.player.m
import com.valsafen.android.internal.player.track.texttrack.d_2
import com.valsafen.android.internal.player.track.texttrack.cue.e_2
import com.valsafen.android.internal.theolive.utils.c_2
import filters.FilterHolder
import groups.GroupStore
import groups.ValueWrapper
import actions.ActionHandler
import java.util.LinkedHashSet
import java.util.concurrent.CancellationException
import collections.trie.CollectionView
import programs.ContentSource
import programs.SaveProgramAction
import text.StringUtils
import events.SignalList
import events.EventSink
import items.ItemEvent
import items.ItemSerializer
import coroutines.CoroutineScopeKt

/**
 * One callback class shared by many call sites: [kind] selects the behaviour,
 * [target] is the captured object it works on.
 */
class SwitchLambda(@JvmField val target: Any?, @JvmField val kind: Int) : UnaryCallback {

    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> return ChannelGroupImpl.a(target as PushHandler, arg as PNEvent)
            // Kind 1 only casts target and reads its class, so a null or wrongly typed target
            // throws; otherwise it returns Unit.
            1 -> {
                (target as SerializerHolder).javaClass
                return Unit
            }

            // Kind 2 adds three elements named first, second and third to the descriptor being
            // built, in that order, each using the descriptor of the matching field of target.
            2 -> {
                val builder = arg as SerialDescriptorBuilder
                val fields = target as ClassSerializerFields
                builder.element("first", fields.first.descriptor)
                builder.element("second", fields.second.descriptor)
                builder.element("third", fields.third.descriptor)
                return Unit
            }

            3 -> {
                (target as EffectRunner).runEffect(arg)
                return Unit
            }

            // Kind 4 takes a Throwable as cause and wraps it in a CancellationException, then
            // under stateLock either shuts down a running job or, with no job, records the close
            // cause.
            4 -> {
                val recomposer = target as RecomposerState
                val cause = arg as Throwable
                val cancellationException =
                    CancellationException("Recomposer effect job completed")
                // initCause keeps the original throwable reachable from the exception passed on to
                // the job or stored as close cause.
                cancellationException.initCause(cause)
                // Holding stateLock for the whole branch means no other holder of the lock sees
                // the job checked while the state is still unchanged.
                synchronized(recomposer.stateLock) {
                    val job = recomposer.runnerJob
                    if (job != null) {
                        val stateFlow = recomposer.state
                        val newState = RecomposerStateKind.ShuttingDown
                        stateFlow.javaClass
                        // The state is set to ShuttingDown before the job is cancelled, so it has
                        // already changed when cancellation starts.
                        stateFlow.setValue(null, newState)
                        job.cancel(cancellationException)
                        recomposer.runner = null
                        // After clearing runner, registers a kind 6 callback from
                        // app.dispatch.SwitchLambda carrying the recomposer and the original
                        // cause, to run on the job's cancellation.
                        job.invokeOnCancellation(app.dispatch.SwitchLambda(6, recomposer, cause))
                    } else {
                        // With no runner job there is nothing to cancel, so the wrapped exception
                        // becomes the close cause and the state goes straight to ShutDown.
                        recomposer.closeCause = cancellationException
                        val stateFlow = recomposer.state
                        val newState = RecomposerStateKind.ShutDown
                        stateFlow.javaClass
                        stateFlow.setValue(null, newState)
                    }
                }
                return Unit
            }

            5 -> {
                // Kind 5 marks a ValueWrapper argument with 4 before emitting it; any other
                // argument is emitted unchanged.
                if (arg is ValueWrapper) {
                    arg.mark(4)
                }
                (target as EventSink).emit(arg)
                return Unit
            }

            6 -> {
                // Kind 6 builds a new ResolvedRequest with null in the first position and payload,
                // second, third and fourth copied, passes it to the handler and returns the value
                // of the handler's result.
                val request = arg as ResolvedRequest
                val payload = request.payload
                val resolved = ResolvedRequest(
                    null,
                    payload,
                    request.second,
                    request.third,
                    request.fourth
                )
                return (target as RequestHandler).handle(resolved).value
            }

            // Kinds 7 to 13 pass the credential exception to a static method of the matching
            // Credential Manager controller, together with that controller, and return its result.
            7 -> return CredentialProviderBeginSignInController.i(
                target as CredentialProviderBeginSignInController,
                arg as GetCredentialException
            )

            8 -> return CredentialProviderCreatePasswordController.j(
                target as CredentialProviderCreatePasswordController,
                arg as CreateCredentialException
            )

            9 -> return CredentialProviderCreatePublicKeyCredentialController.n(
                target as CredentialProviderCreatePublicKeyCredentialController,
                arg as CreateCredentialException
            )

            10 -> return CredentialProviderGetSignInIntentController.o(
                target as CredentialProviderGetSignInIntentController,
                arg as GetCredentialException
            )

            11 -> return CreateDigitalCredentialController.o(
                target as CreateDigitalCredentialController,
                arg as CreateCredentialException
            )

            12 -> return CreatePasswordCredentialController.k(
                target as CreatePasswordCredentialController,
                arg as CreateCredentialException
            )

            13 -> return CreatePublicKeyCredentialController.l(
                target as CreatePublicKeyCredentialController,
                arg as CreateCredentialException
            )

            14 -> return PresenceNoOp.a(target as PresenceNoOp, arg as Boolean)
            15 -> return m.a(target as TypedSource, arg as Endpoint)
            16 -> return d_2.a(target as LinkedHashSet<*>, arg as e_2)
            17 -> return c_2.a(target as c_2, arg as Throwable)
            18 -> {
                // Kind 18 treats a missing filter as accept-all: with filter null it returns true,
                // otherwise the filter's test result for arg.
                val filter = (target as FilterHolder).filter
                return if (filter != null) filter.test(arg) else true
            }

            // Kind 19 updates group state under store.lock; groupState and its value must both be
            // non-null or the !! throws.
            19 -> {
                val store = target as GroupStore
                synchronized(store.lock) {
                    val groupState = store.groupState!!
                    val key = groupState.value!!
                    val version = groupState.version
                    var signals = groupState.signals
                    // On first use signals is null, so a new SignalList is made, saved on
                    // groupState and put in its map under key; later calls reuse that list.
                    if (signals == null) {
                        signals = SignalList()
                        groupState.signals = signals
                        groupState.map.set(key, signals)
                    }
                    // version and signals are read inside the same lock as the update, so they
                    // belong to the same state.
                    groupState.update(arg, version, key, signals)
                }
                return Unit
            }

            // Kind 20 only requires arg to be a DisposableEffectScope, then returns a new
            // DisposableHandle over the ActionHandler with 7.
            20 -> {
                (arg as DisposableEffectScope)
                return DisposableHandle(target as ActionHandler, 7)
            }

            // Kind 21 launches a SaveProgramAction only when the item's saveProgramId is not blank
            // and the controller state's current value is true; otherwise it does nothing.
            21 -> {
                val item = arg as ContentItem
                val source = target as ContentSource
                val programId = item.saveProgramId
                // The && checks the id first, so the state is read only for a non-blank id, and
                // its value must be a Boolean or the cast throws.
                if (!StringUtils.isBlank(programId) && (source.controller.state as StateFlow<*>).value as Boolean) {
                    CoroutineScopeKt.launch(a0_2.h(source), null, SaveProgramAction(source, programId, null), 3)
                }
                return Unit
            }

            22 -> {
                // Kind 22 requires an Int argument and returns the CollectionView's match group
                // for that number.
                val intValue = arg as Int
                return (target as CollectionView).getMatchGroup(intValue)
            }

            else -> {
                // Every other kind reads the event's current value, derives a key by running
                // event.key through the default serializer's key extractor, and calls target with
                // value first and key second.
                val event = arg as ItemEvent
                val value = event.valueFlow.value
                val key = ItemSerializer.defaultSerializer.keyExtractor.invoke(event.key)
                (target as BinaryCallback).invoke(value, key)
                return Unit
            }
        }
    }
}
