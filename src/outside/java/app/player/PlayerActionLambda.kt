/*
 * A single function object whose fixed `kind` picks one of many unrelated actions, using the
 * `target` and `extra` values captured at construction and the argument passed to each call. The
 * actions include installing the app-ready dispatch handler and flushing queued requests, storing
 * a content item and opening its player route, and tracking load errors. Others update state
 * holders, project scroll deltas onto one axis, swap a navigation lifecycle owner, choose whether
 * a selected item is listened to, and build span constraints for a lazy layout. Every branch casts
 * its inputs without checking, so the constructor arguments must match the kind or the call throws
 * `ClassCastException`.
 */
package app.player

import app.player2.PlayerEventsViewModel
import app.player2.PlayerNavStub
import app.player2.PlayerViewModel

import androidx.credentials.CredentialManagerCallback
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.playservices.controllers.ResponseUtils
import androidx.lifecycle.LifecycleOwner

import com.ralvonex.ballylive.feature.presentation.navigation.MainActivity
import com.pubnub.api.endpoints.remoteaction.ComposableRemoteAction
import com.pubnub.api.endpoints.remoteaction.MappingRemoteAction

import android.util.Log

import java.util.concurrent.Executor
import java.util.function.Consumer

import C.A1_2
import C.Z0_2
import C.c1_2
import C.q0_2
import D3.F_2
import G.K_2
import G.O_2
import J0.h0_2
import J0.i0_2
import L0.I_2
import T.r0_2
import X.a0_2
import X.f1_2
import s0.H_2
import s0.M_2
import s0.S_2

import app.content.ContentItem
import app.analytics.events.IxleLorLoadError
import app.home.SessionViewModel
import app.feed.FeedState
import app.feed.SectionRepository
import app.guide.ContentSource
import app.guide.GuideState
import app.bridge.DispatchHandler
import app.deeplink.AppReadyHandler
import app.belsario.PendingListener
import app.belsario.BelsarioAdapterHolder
import app.belsario.BelsarioAppAdapter

/**
 * `kind` never changes after construction, so one instance always runs the same branch of
 * `invoke`.
 */
class PlayerActionLambda(
    val kind: Int,
    val target: Any?,
    val extra: Any?,
) : (Any?) -> Any? {

    /**
     * The result depends on the kind: most branches return `Unit`, but some return a disposer, a
     * stub, a lifecycle result or a built object.
     */
    override fun invoke(p0: Any?): Any? {
        when (kind) {
            0 -> {
                // A null activity skips all setup, but the branch still returns a disposer.
                val activity = target as MainActivity?
                if (activity != null) {
                    val resolver = extra as DeepLinkResolver
                    val handler = AppReadyHandler(activity, DispatchHandler(resolver::resolve, 17))
                    val adapter = BelsarioAdapterHolder.adapter.value as BelsarioAppAdapter
                    // This is read before the handler is replaced. A later invocation therefore
                    // only swaps the handler and does not run the flush again.
                    val wasReady = adapter.appHandler != null
                    adapter.appHandler = handler
                    // Requests that arrived before the app was ready are dispatched once
                    if (!wasReady) {
                        // Slots whose `pending` is null are skipped. Each dispatched slot is
                        // cleared afterwards, so a request is never sent twice, even though the
                        // listener list itself stays as it is.
                        for (listener in adapter.pendingListeners as ArrayList<PendingListener>) {
                            val slot = listener.slot
                            val pending = slot.pending
                            if (pending != null) {
                                val request = pending.request
                                Log.i(
                                    "BallyBelsarioAppAdapter",
                                    "onAppReady: dispatching pending request guid=" + request.guid
                                )
                                (handler.callback as DispatchHandler).dispatch(request, pending.options)
                                slot.pending = null
                            }
                        }
                    }
                }
                return EffectDisposer(0)
            }
            1 -> {
                // The item is stored before navigating so the player destination can look it up by
                // id. For example, programId "abc" opens the route "player/abc", whose `programId`
                // argument the player screen reads.
                val item_ = p0 as ContentItem
                (target as PlayerViewModel).store.putItem(item_)
                val programId = item_.programId
                D3.B_2.a(extra as D3.B_2, "player/" + programId)
                return Unit
            }
            2 -> {
                (target as Ad.e_2).b.removeCallbacks(extra as Ad.d_2)
                return Unit
            }
            3 -> {
                (target as E.l_2).b(extra as E.m)
                return Unit
            }
            4 -> {
                val scope = p0 as I_2
                // Kinds 4 and 5 differ only in the second argument: kind 4 passes `target` itself,
                // kind 5 passes its `f` field.
                scope.a()
                u0.d_2.o(scope, target as s0.h_2, extra as S_2, 0.0f, null, 60)
                return Unit
            }
            5 -> {
                val scope = p0 as I_2
                scope.a()
                u0.d_2.o(scope, (target as H_2).f, extra as S_2, 0.0f, null, 60)
                return Unit
            }
            6 -> {
                (target as E.l_2).b(extra as E.j_2)
                return Unit
            }
            7 -> {
                val s_7 = p0 as M_2
                // The first value is 18f while the boolean held in `extra` is true, otherwise 0f.
                s_7.p(if ((extra as a0_2<*>).value as Boolean) 18.0f else 0.0f)
                s_7.h(true)
                s_7.s(target as M.e_2)
                return Unit
            }
            8 -> {
                val it = p0 as String
                val item = (extra as a0_2<*>).value as ContentItem?
                val viewModel = target as PlayerEventsViewModel
                // When the state holds no item, nothing is tracked. A missing category or eventId
                // is sent as an empty string.
                if (item != null) {
                    val event = IxleLorLoadError(
                        item.programId,
                        item.category ?: "",
                        item.eventId?.toString() ?: "",
                        error = it
                    )
                    viewModel.analytics.track(event)
                }
                return Unit
            }
            9 -> {
                // The double is written to the `target` state first. It is then passed to whatever
                // function `extra` holds at call time, so the latest callback is used.
                val it = p0 as Double
                (target as a0_2<Any?>).value = it
                ((extra as a0_2<*>).value as (Any?) -> Any?).invoke(it)
                return Unit
            }
            10 -> {
                ((target as DispatchHandler).delegate as Z.e_2).j(extra as C.f_2)
                return Unit
            }
            11 -> {
                // The sign is flipped when `T` is true. After that, an orientation other than
                // Vertical reads the high 32 bits and Vertical reads the low 32 bits.
                val delta = (p0 as C.u_2).a
                val scrollNode = extra as C.M_2
                val scaled = if (scrollNode.T) r0.a_2.f(delta, -1.0f) else r0.a_2.f(delta, 1.0f)
                val orientation = scrollNode.v
                C.I_2.a
                // Picks the packed component that lies along the scroll axis
                val axisValue = Float.fromBits(
                    (if (orientation == q0_2.Vertical) scaled and 0xffffffffL else scaled shr 32).toInt()
                )
                (target as r0_2).a.a(axisValue)
                return Unit
            }
            12 -> {
                val it = p0 as C.u_2
                // The multiplier is -1 when `it.b` is set. The component index is 1 for Horizontal
                // and 2 for any other orientation.
                val if_13 = if (it.b) -1.0f else 1.0f
                val orientation = (extra as c1_2).d
                val delta = it.a
                val scaled = r0.a_2.f(
                    if (orientation == q0_2.Horizontal) r0.a_2.a(1, delta) else r0.a_2.a(2, delta),
                    if_13
                )
                (target as Z0_2).a(1, scaled)
                return Unit
            }
            13 -> {
                val p = target as A1_2
                // This is a read-and-reset. The accumulated `e` is handed to `extra` after being
                // zeroed, so a second call with no new accumulation passes 0f.
                val it = p.e
                p.e = 0.0f
                (extra as (Any?) -> Any?).invoke(it)
                return Unit
            }
            14 -> {
                val builder = p0 as F_2
                val options = builder.a
                // Both option fields are reset to 0 before the search. For a destination that is
                // not an `x_2`, nothing else changes.
                options.d = 0
                options.e = 0
                val destination = target as D3.v
                if (destination is D3.x_2) {
                    D3.v.e
                    // The loop walks the destination's iterator until an element equals the
                    // current destination's `c`, and then returns without touching the builder.
                    // Only when the iterator runs out are `builder.d` set from the graph and
                    // `builder.f` set to true.
                    val iterator = D3.g_2.b(destination).iterator()
                    var parent: D3.v
                    var current: D3.v?
                    do {
                        val hasNext = iterator.hasNext()
                        val navController = extra as D3.B_2
                        if (!hasNext) {
                            D3.x_2.g
                            val graph = navController.b.h()
                            builder.d = (ud.j_2.w(ud.j_2.v(D3.o_2(2), graph)) as D3.v).b.a
                            builder.f = true
                            return Unit
                        }
                        parent = iterator.next() as D3.v
                        current = navController.b.g()
                    } while (parent != current?.c)
                }
                return Unit
            }
            15 -> {
                // This wraps the same two values in a nav stub of kind 2.
                return PlayerNavStub(2, target as f1_2<*>, extra as E3.i_2)
            }
            16 -> {
                val navController = target as D3.B_2
                val owner = extra as LifecycleOwner
                val controllerImpl = navController.b
                // When the owner is unchanged, nothing happens. Otherwise the shared observer is
                // removed from the previous owner's lifecycle before it is added to the new one,
                // so it stays registered with at most one owner.
                if (owner != controllerImpl.o) {
                    val previousOwner = controllerImpl.o
                    val observer = controllerImpl.s
                    if (previousOwner != null) {
                        val lifecycle = previousOwner.lifecycle
                        lifecycle?.c(observer)
                    }
                    controllerImpl.o = owner
                    owner.lifecycle.a(observer)
                }
                return E3.D()
            }
            17 -> {
                val item = p0 as ContentItem
                // Kinds 17 and 18 differ only in whether the section key comes from the guide
                // state or the feed state. A null key always gives listen = true.
                val isDiscoverys =
                    (((target as ContentSource).uiState.a as c0_2<*>).value as GuideState).sectionKey
                val isDiscoverysResolved =
                    isDiscoverys != null && vd.t.D(isDiscoverys, "for_you", false) ||
                            isDiscoverys != null && vd.t.D(isDiscoverys, "milb_for_you", false)
                // listen is false only when `vd.t.D` accepts the key for "for_you" or
                // "milb_for_you" and the item is recommended and unwatched. For example, a
                // recommended, unwatched item there gives false, while the same item once watched
                // gives true.
                val listen = !(isDiscoverysResolved && item.isRecommended && !item.isWatched)
                (extra as SessionViewModel).selectItem(item, listen)
                return Unit
            }
            18 -> {
                val item = p0 as ContentItem
                val isDiscoverys =
                    (((target as SectionRepository).uiState.a as c0_2<*>).value as FeedState).sectionKey
                val isDiscoverysResolved =
                    isDiscoverys != null && vd.t.D(isDiscoverys, "for_you", false) ||
                            isDiscoverys != null && vd.t.D(isDiscoverys, "milb_for_you", false)
                val listen = !(isDiscoverysResolved && item.isRecommended && !item.isWatched)
                (extra as SessionViewModel).selectItem(item, listen)
                return Unit
            }
            19 -> {
                // Kinds 19 and 20 hand the consumer and argument to the remote action's static
                // helper and return its result.
                return ComposableRemoteAction.b(
                    target as ComposableRemoteAction,
                    extra as Consumer<Any?>,
                    p0
                )
            }
            20 -> {
                return MappingRemoteAction.b(
                    target as MappingRemoteAction,
                    extra as Consumer<Any?>,
                    p0
                )
            }
            21 -> {
                val scope = p0 as h0_2
                val spec = target as K_2
                val path = extra as i0_2
                // The flag chooses between the two drawing calls. Both receive the same path and
                // both endpoints converted through `b0`.
                if (spec.c) {
                    h0_2.p(scope, path, scope.b0(spec.a), scope.b0(spec.b))
                } else {
                    scope.i(path, scope.b0(spec.a), scope.b0(spec.b), 0.0f)
                }
                return Unit
            }
            22 -> {
                val scope = p0 as h0_2
                val spec = target as O_2
                val path = extra as i0_2
                if (spec.e) {
                    h0_2.p(scope, path, scope.b0(spec.a), scope.b0(spec.b))
                } else {
                    scope.i(path, scope.b0(spec.a), scope.b0(spec.b), 0.0f)
                }
                return Unit
            }
            23 -> {
                extra as Hd.c_2
                (target as Hd.d_2).f(null)
                return Unit
            }
            24 -> {
                // This builds one (key, constraints) pair per span. Keys count up from `line.a`
                // and offsets add up span by span. For example, `a` = 5 with spans [2, 1, 3] gives
                // keys 5, 6, 7 with (offset, span) pairs (0, 2), (2, 1), (3, 3). An empty span
                // list gives an empty result.
                val index = p0 as Int
                val line = (target as J.v).b(index)
                val spans = line.b as List<*>
                val result = ArrayList<Pair<Int, g1.a_2>>(spans.size)
                val count = spans.size
                var itemIndex = line.a
                var offset = 0
                for (i in 0 until count) {
                    val span = (spans[i] as J.b_2).a.toInt()
                    val key = itemIndex
                    val constraints = (extra as J.m).a(offset, span)
                    result.add(Pair(key, g1.a_2(constraints)))
                    itemIndex++
                    offset += span
                }
                return result
            }
            25 -> {
                // A single page always measures from offset 0 across that page's own span.
                val pageIndex = p0 as Int
                val pageLoader = target as J.m
                val provider = pageLoader.f as J.v
                provider.i
                val span = provider.e(pageIndex)
                val constraints = pageLoader.a(0, span)
                val layout = extra as J.l_2
                return layout.K0(pageIndex, constraints, 0, span, layout.d)
            }
            26 -> {
                val callback = extra as CredentialManagerCallback<*, *>
                val exception = p0 as GetCredentialException
                // The credential exception is forwarded with the executor and callback, and the
                // helper's result is returned.
                return ResponseUtils.Companion.b(target as Executor, callback, exception)
            }
            27 -> {
                val job = target as K.d_2
                // Both references are cleared after use, and the calls are null-safe. A repeated
                // invocation therefore does nothing further.
                job.a?.b()
                job.a = null
                val callback = extra as K.e_2
                callback.b?.Q(Unit)
                callback.b = null
                return Unit
            }
            28 -> {
                val runnable = target as K.a0_2
                // `extra` is passed to `c.i` first. The same pair is then returned wrapped in a
                // kind-4 stub.
                runnable.c.i(extra)
                return PlayerNavStub(4, runnable, extra)
            }
            else -> {
                // Every kind not listed above, including negative values, falls through to this
                // branch and builds a new `K.a0_2` from the map.
                val p = p0 as Map<*, *>
                return K.a0_2(target as i0.g_2, p, extra as i0.e_2)
            }
        }
    }
}
