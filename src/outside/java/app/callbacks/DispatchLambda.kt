/*
 * Packs many unrelated one-argument callbacks into one function object: the constructor stores up
 * to three values and a caseId, and each invoke call casts those values and its argument to the
 * types the selected case expects. The role of first, second and third changes from case to case,
 * so the values must match the case chosen, or the casts fail with a ClassCastException when
 * invoke runs. Several cases add an observer, entry or registry and return an object built from
 * what was added, while the others change state and return Unit or null. Case 9 creates a case 8
 * instance of this class and uses it to restyle text ranges.
 */
package app.callbacks

import accounts.AccountStore
import android.view.ViewGroup
import androidx.compose.runtime.MutableState
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.playservices.controllers.identitycredentials.signalcredentialstate.SignalCredentialStateController
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import channel.BufferedChannel
import channel.ChannelResult
import com.google.android.gms.identitycredentials.SignalCredentialStateResponse
import com.pubnub.api.v2.PNConfiguration
import com.pubnub.api.v2.PNConfiguration_jvmKt
import com.pubnub.internal.endpoints.files.PublishFileMessageEndpoint
import com.pubnub.internal.endpoints.files.SendFileEndpoint
import com.valsafen.android.api.ValsaFenView
import com.valsafen.android.ui.`UIControllerKt$PlayerContainer$lambda$54$lambda$53$$inlined$onDispose$1`
import com.valsafen.android.ui.`UIControllerKt$setupValsaFenView$lambda$80$lambda$79$$inlined$onDispose$1`
import com.valsafen.android.ui.Y_2
import effects.LifecycleEffectScope
import focus.FocusOptions
import focus.FocusTarget
import graphics.Painter
import handlers.UndeliveredHandler
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicReference
import keys.KeyFactory
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import layout.HostView
import link.LinkInteraction
import link.LinkStyleScope
import navhost.DialogNavigator
import navhost.DisposeAction
import navigation.BackStackEntry
import observers.EffectObserver
import player.FullscreenController
import player.ObserverDisposer
import player.PlayerActions
import player.PlayerLifecycleObserver
import player.PlayerScreenState
import player.SliderSettings
import prefs.MutablePrefs
import prefs.PrefKey
import request.NullRequestDataException
import saveable.StateHolder
import saveable.StateRegistry
import scroll.ScrollIntoViewNode
import scroll.ScrollScope
import scroll.ScrollScopeAdapter
import snapshot.SnapshotList
import store.CompletionHandler
import store.SimpleActor
import text.AnnotatedTextBuilder
import text.LinkAnnotation
import text.MutableStyledRange
import text.SpanStyle
import text.StyledRange
import ui.FocusGroup
import util.PrefsUtil

/**
 * The three slots are untyped, and each case reads them in a fixed role; any caseId outside 0 to
 * 17 goes to the final branch.
 */
class DispatchLambda(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val caseId: Int,
) : (Any?) -> Any? {

    /**
     * Stores node, job and adapter as first, second and third, the order case 3 reads them in; the
     * scope argument is not kept.
     */
    constructor(node: ScrollIntoViewNode?, scope: ScrollScope?, job: Job?, adapter: ScrollScopeAdapter?) :
        this(node, job, adapter, 3)

    /**
     * Stores id, expected group name and target key as first, second and third for case 16; the
     * store argument is not kept, because case 16 reaches the account keys through AccountStore
     * statically.
     */
    constructor(store: AccountStore?, id: String?, expected: String?, key: PrefKey?) :
        this(id, expected, key, 16)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?): Any? {
        // Every branch returns directly, so no case falls through into another.
        when (caseId) {
            0 -> {
                // Swaps in the placeholder, fallback or error painter where one is given.
                var state = o as PainterState?
                if (state is LoadingState) {
                    val placeholder = first as Painter?
                    if (placeholder != null) {
                        state = LoadingState(placeholder)
                    }
                } else if (state is ErrorState) {
                    val result = state.result
                    // A NullRequestDataException selects the fallback painter in second, and any
                    // other failure selects the error painter in third; the new ErrorState keeps
                    // the original result either way.
                    if (result.throwable is NullRequestDataException) {
                        val fallback = second as Painter?
                        if (fallback != null) {
                            state = ErrorState(fallback, result)
                        }
                    } else {
                        val error = third as Painter?
                        if (error != null) {
                            state = ErrorState(error, result)
                        }
                    }
                }
                return state
            }
            1 -> {
                val value = o as Float
                (second as MutableState<Any?>).value = true
                val max = (first as SliderSettings).maxValue
                // With no maxValue the limit is 1.0, and only the upper bound applies: 1.3 becomes
                // 1.0, while -0.2 passes through unchanged.
                val limit = max ?: 1.0f
                (third as MutableState<Any?>).value = if (value > limit) limit else value
                return Unit
            }
            2 -> {
                // Adds the observer to the owner's lifecycle and returns a disposer built from the
                // same owner and observer.
                val observer = PlayerLifecycleObserver(0, second as PlayerScreenState?, third as PlayerActions?)
                val owner = first as LifecycleOwner
                owner.lifecycle.addObserver(observer)
                return ObserverDisposer(0, owner, observer)
            }
            3 -> {
                // Scrolls by the animation delta and cancels the animation when the scroll is not consumed.
                val delta = o as Float
                val node = first as ScrollIntoViewNode
                // For a node that is not reversed, the delta is negated; multiplying the consumed
                // amount by the same factor gives it the sign of delta again before the
                // comparison.
                val multiplier = if (node.reverseDirection) 1.0f else -1.0f
                val adjustedDelta = multiplier * delta
                val logic = node.scrollingLogic
                val offset = logic.reverseIfNeeded(logic.toOffset(adjustedDelta))
                val scopeLogic = (third as ScrollScopeAdapter).logic
                val consumed = logic.toFloat(
                    logic.reverseIfNeeded(scopeLogic.dispatchScroll(scopeLogic.nestedScope, offset, 1))
                ) * multiplier
                // Example: a delta of 10 with only 4 consumed gives 4 < 10, so the job is
                // cancelled with a CancellationException whose message holds both numbers.
                if (Math.abs(consumed) < Math.abs(delta)) {
                    val message = "Scroll animation cancelled because scroll was not consumed ($consumed < $delta)"
                    val job = second as Job
                    val exception = CancellationException(message)
                    exception.initCause(null)
                    job.cancel(exception)
                }
                return Unit
            }
            4 -> {
                val entry = second as BackStackEntry?
                val entries = first as SnapshotList
                // The entry is added to the snapshot list before the dispose action is built from
                // the navigator, the entry and the list.
                entries.add(entry)
                val navigator = third as DialogNavigator?
                return DisposeAction(navigator, entry, entries, 0)
            }
            5 -> {
                // Follows the same registration pattern as case 2, but passes a fullscreen
                // controller and different integer arguments to the observer and the disposer.
                val observer = PlayerLifecycleObserver(2, second as FullscreenController?, third as PlayerActions?)
                val owner = first as LifecycleOwner
                owner.lifecycle.addObserver(observer)
                return ObserverDisposer(3, owner, observer)
            }
            6 -> {
                val options = o as FocusOptions
                options.setUp(first as FocusTarget?)
                // Down points to third only while the focus group has a successor; otherwise it is
                // FocusTarget.DEFAULT.
                options.setDown(if ((second as FocusGroup).successor != null) third as FocusTarget? else FocusTarget.DEFAULT)
                return Unit
            }
            7 -> {
                // Passes executor, controller, callback and response to
                // SignalCredentialStateController.e and returns its result unchanged.
                val callback = third as CredentialManagerCallback<*, *>?
                val response = o as SignalCredentialStateResponse?
                return SignalCredentialStateController.e(
                    first as Executor?,
                    second as SignalCredentialStateController?, callback, response
                )
            }
            8 -> {
                // Gives the span that covers the same text as the link range right before it the link style.
                val range = o as StyledRange
                val matched = first as Ref.BooleanRef
                val link = second as StyledRange
                // The flag carries state from one call to the next: a span is restyled only when
                // the range just before it was the link itself. Example: for ranges [link 3..7,
                // SpanStyle 3..7] the second is restyled, while a SpanStyle 3..8 would be kept as
                // it is.
                val result = if (matched.element && range.value is SpanStyle &&
                    range.start == link.start && range.end == link.end
                ) {
                    // A null link style becomes an empty SpanStyle, so the matching span is still
                    // replaced.
                    StyledRange(range.start, range.end, third as SpanStyle? ?: SpanStyle())
                } else {
                    range
                }
                // The flag is set after the result is chosen, so it affects only the next range.
                matched.element = link == range
                return result
            }
            9 -> {
                val scope = o as LinkStyleScope
                val link = second as StyledRange
                val annotation = link.value as LinkAnnotation
                var pressedStyle: SpanStyle? = null
                val baseStyle = annotation.styles?.style
                val states = (third as LinkInteraction).states
                val flags = states.intValue
                // Bit 1 of the interaction flags selects the focused style, bit 2 the hovered
                // style and bit 4 the pressed style; each later style is merged over the ones
                // before it.
                var style = if ((flags and 1) != 0) annotation.styles?.focusedStyle else null
                if (baseStyle != null) {
                    style = baseStyle.merge(style)
                }
                var hoveredStyle = if ((states.intValue and 2) != 0) annotation.styles?.hoveredStyle else null
                if (style != null) {
                    hoveredStyle = style.merge(hoveredStyle)
                }
                if ((states.intValue and 4) != 0) {
                    pressedStyle = annotation.styles?.pressedStyle
                }
                // Example: flags 5 (bits 1 and 4) give the base merged with the focused style,
                // left as it is by the absent hover, then merged with the pressed style.
                val linkStyle = if (hoveredStyle != null) hoveredStyle.merge(pressedStyle) else pressedStyle
                val matched = Ref.BooleanRef()
                // A new flag on each call stops the case 8 matching from carrying over between
                // texts; ranges are visited in list order, which that matching depends on.
                val restyle = DispatchLambda(matched, link, linkStyle, 8)
                val builder = AnnotatedTextBuilder(scope.text)
                val ranges = builder.styleRanges
                val size = ranges.size
                for (i in 0 until size) {
                    // Each range is converted, passed through case 8 and written back as a mutable
                    // range at the same index, and the whole text is then rebuilt into the scope.
                    val updated = restyle.invoke((ranges[i] as MutableStyledRange).toRange(Int.MIN_VALUE)) as StyledRange
                    ranges[i] = MutableStyledRange(updated.start, updated.end, updated.value, updated.tag)
                }
                scope.styledText = builder.build()
                return Unit
            }
            10 -> {
                val cause = o as Throwable?
                (first as CompletionHandler).invoke(cause)
                val actor = second as SimpleActor
                (actor.messageQueue as BufferedChannel).close(false, cause)
                // Hands every message still queued to the undelivered handler.
                while (true) {
                    // tryReceive gives null once the queue is empty, which ends the loop and the
                    // case.
                    val message = ChannelResult.getOrNull((actor.messageQueue as BufferedChannel).tryReceive())
                        ?: return Unit
                    (third as UndeliveredHandler).invoke(message, cause)
                }
            }
            11 -> {
                val builder = o as PNConfiguration.Builder?
                return PNConfiguration_jvmKt.b(first as String?, second as String?, third as String?, builder)
            }
            12 -> {
                val endpoint = third as SendFileEndpoint?
                val unit = o as Unit?
                return SendFileEndpoint.b(
                    first as AtomicReference<*>?, second as PublishFileMessageEndpoint.Factory?, endpoint,
                    unit
                )
            }
            13 -> {
                val container = (second as MutableState<*>).value as ViewGroup?
                val view = (third as MutableState<*>).value as HostView?
                val playerView = first as ValsaFenView
                // Both states must hold a value before anything is attached; the dispose object is
                // returned either way, possibly holding nulls.
                if (container != null && view != null) {
                    container.addView(view)
                    playerView.postInvalidate()
                }
                return `UIControllerKt$PlayerContainer$lambda$54$lambda$53$$inlined$onDispose$1`(container, view, playerView)
            }
            14 -> {
                val playerView = second as ValsaFenView?
                val state = third as MutableState<*>?
                val observer = Y_2(playerView, state)
                val lifecycle = first as Lifecycle
                // Adds the Y_2 observer to the lifecycle and returns a dispose object built from
                // that lifecycle and observer.
                lifecycle.addObserver(observer)
                return `UIControllerKt$setupValsaFenView$lambda$80$lambda$79$$inlined$onDispose$1`(lifecycle, observer)
            }
            15 -> {
                // The same empty ref is given to both the observer and the returned dispose
                // action, so they share one reference.
                val ref = Ref.ObjectRef<Any?>()
                val effectScope = second as LifecycleEffectScope?
                val callback = third as Function1<*, *>?
                val observer = EffectObserver(effectScope, ref, callback, 1)
                val owner = first as LifecycleOwner
                owner.lifecycle.addObserver(observer)
                return DisposeAction(owner, observer, ref, 1)
            }
            16 -> {
                val prefs = o as MutablePrefs
                val currentKey = AccountStore.CURRENT_ID_KEY
                var bucketName = ""
                val current = PrefsUtil.read(prefs, currentKey, "") as String
                val id = first as String?
                val isCurrent = current == id
                val targetKey = third as PrefKey?
                if (isCurrent) {
                    val groupKey = AccountStore.findGroupKey(prefs, id)
                    if (groupKey != null) {
                        val expected = second as String?
                        if (groupKey.name != expected) {
                            // Moves the id from its old group to the target group.
                            val oldKey = AccountStore.findGroupKey(prefs, id)
                            if (oldKey != null) {
                                val ids = HashSet(PrefsUtil.read(prefs, oldKey, HashSet<Any?>()) as Collection<*>)
                                ids.remove(id)
                                // A group left empty by the removal is deleted instead of being
                                // stored as an empty set.
                                if (ids.isEmpty()) {
                                    prefs.remove(oldKey)
                                } else {
                                    prefs.set(oldKey, ids)
                                }
                            }
                            val ids = HashSet(PrefsUtil.read(prefs, targetKey, HashSet<Any?>()) as Collection<*>)
                            ids.add(id)
                            prefs.set(targetKey, ids)
                        }
                    }
                } else {
                    val countKey = AccountStore.COUNT_KEY
                    var count = PrefsUtil.read(prefs, countKey, 0L) as Long
                    // Example: a stored count of 29 triggers the trim and leaves 28, and the write
                    // below then stores 29, so the count holds at 29 once the limit is reached.
                    if (count + 1L == 30L) {
                        // At the limit the lowest stored id is dropped from its group.
                        val storedCount = PrefsUtil.read(prefs, countKey, 0L) as Long
                        var bucket: Set<*> = HashSet<Any?>()
                        var oldest: String? = null
                        for (entry in prefs.asMap().entries) {
                            if (entry.value is Set<*>) {
                                val value = entry.value as Set<String>
                                for (item in value) {
                                    // Keeps the smallest string across all set-valued entries;
                                    // equal and larger items are skipped, so the first place the
                                    // minimum appears wins.
                                    if (oldest != null && oldest.compareTo(item) <= 0) {
                                        continue
                                    }
                                    bucketName = (entry.key as PrefKey).name
                                    bucket = value
                                    oldest = item
                                }
                            }
                        }
                        val remaining = HashSet(bucket)
                        remaining.remove(oldest)
                        // The reduced set is written under a key rebuilt from the bucket's name.
                        prefs.set(KeyFactory.stringSetKey(bucketName), remaining)
                        count = storedCount - 1L
                        prefs.set(countKey, count)
                    }
                    val ids = HashSet(PrefsUtil.read(prefs, targetKey, HashSet<Any?>()) as Collection<*>)
                    ids.add(id)
                    prefs.set(targetKey, ids)
                    // Count and current id are written after the id is added, whether or not a
                    // trim happened.
                    prefs.set(countKey, count + 1L)
                    prefs.set(currentKey, id)
                }
                // Every path through this case returns null.
                return null
            }
            17 -> {
                val holder = first as StateHolder
                val key = second
                // A key that is already registered throws; otherwise any saved state for the key
                // is dropped before the registry is stored under it.
                if (holder.registries.containsKey(key)) {
                    throw IllegalArgumentException("Key $key was used multiple times ")
                }
                holder.savedStates.remove(key)
                val registry = third as StateRegistry?
                holder.registries.set(key, registry)
                return DisposeAction(holder, key, registry, 2)
            }
            else -> {
                // Sets left, down and right from first, second and third; up keeps whatever value
                // the options already had.
                val options = o as FocusOptions
                options.setLeft(first as FocusTarget?)
                options.setDown(second as FocusTarget?)
                options.setRight(third as FocusTarget?)
                return Unit
            }
        }
    }
}
