/*
 * Runs many small callbacks through one UnaryCallback class. The branch index fixed at
 * construction picks which body invoke runs, arg0 and arg1 hold the two values captured for that
 * body, and p0 is the argument supplied when the callback fires. The bodies place layout nodes,
 * clip a graphics layer to a text span, draw a progress indicator, shut down a recomposer state,
 * resolve and cache fonts, register listeners and overlay layers, and forward results to
 * credential, messaging and content-protection helpers. An instance holds no mutable state of its
 * own; cache and state updates happen under the locks of the captured objects.
 */
package app.dispatch

import android.app.PendingIntent
import android.graphics.Matrix
import android.graphics.Typeface
import android.os.CancellationSignal
import androidx.credentials.playservices.controllers.identityauth.beginsignin.CredentialProviderBeginSignInController
import androidx.credentials.playservices.controllers.identityauth.createpassword.CredentialProviderCreatePasswordController
import androidx.credentials.playservices.controllers.identityauth.createpublickeycredential.CredentialProviderCreatePublicKeyCredentialController
import androidx.credentials.playservices.controllers.identityauth.getsigninintent.CredentialProviderGetSignInIntentController
import androidx.credentials.playservices.controllers.identitycredentials.createdigitalcredential.CreateDigitalCredentialController
import androidx.credentials.playservices.controllers.identitycredentials.createpasswordcredential.CreatePasswordCredentialController
import androidx.credentials.playservices.controllers.identitycredentials.getdigitalcredential.CredentialProviderGetDigitalCredentialController
import androidx.fragment.app.W_2
import base.Pair2
import base.Unit
import callback.NoArgCallback
import callback.UnaryCallback
import collection.EventSink
import collection.KeyedMap
import collection.LruMap
import com.google.android.gms.auth.api.identity.BeginSignInResult
import com.google.android.gms.auth.api.identity.SavePasswordResult
import com.google.android.gms.identitycredentials.CreateCredentialHandle
import com.google.android.gms.identitycredentials.PendingGetCredentialHandle
import com.pubnub.api.models.consumer.files.PNPublishFileMessageResult
import com.pubnub.api.models.consumer.pubsub.PNEvent
import com.pubnub.api.v2.callbacks.Result
import com.pubnub.internal.endpoints.files.SendFileEndpoint
import com.pubnub.internal.v2.entities.ChannelImpl
import com.pubnub.kmp.PNFutures
import com.valsafen.android.api.contentprotection.ContentProtectionIntegration
import com.valsafen.android.api.contentprotection.KeySystemId
import com.valsafen.android.api.contentprotection.LicenseRequestCallback
import com.valsafen.android.api.contentprotection.LicenseResponseCallback
import com.valsafen.android.api.contentprotection.Response
import coroutines.ApplicationScope
import coroutines.CoroutineScopeKt
import coroutines.ScopeRef
import disposal.EffectLambda
import drawing.DefaultDrawStyle
import drawing.DrawScope
import drawing.StrokeStyle
import app.player2.DisposableEffectResult
import errors.ExceptionUtils
import font.AsyncLoadBlock
import font.AsyncResult
import font.AsyncTypefaceRequest
import font.CacheEntry
import font.CacheKey
import font.DefaultFamily
import font.FontEntry
import font.FontListFamily
import font.FontWeight
import font.GenericFamily
import font.ImmutableResult
import font.RequestHandler
import font.ResolvedRequest
import font.TypefaceFactory
import font.TypefaceResult
import graphics.ColorValue
import graphics.LayerScope
import graphics.PathHolder
import layout.LayoutMeasureScope
import layout.LayoutNode
import listeners.ChangeListener
import listeners.EventListener
import overlay.FrameCallbackBlock
import overlay.OverlayChild
import overlay.OverlayHost
import overlay.OverlayLayer
import overlay.OverlayNode
import progress.ProgressDefaults
import push.PushHandler
import registry.ListenerRegistry
import runtime.EffectRunner
import runtime.RecomposerState
import runtime.RecomposerStateKind
import runtime.StateHolder
import support.PlacementUtils
import synthesis.SynthesisHelper
import text.TextLayoutResult
import text.TextSpan
import tokens.IndicatorTokens
import units.Dimension
import units.PackedOffset
import java.util.ArrayList
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import java.util.function.Consumer

/**
 * Each instance is a closure over arg0 and arg1, with branchIndex choosing its behaviour. Every
 * branch casts its inputs to the types that branch expects, so a mismatched index or argument
 * fails with a ClassCastException when invoked. Any index outside 0 to 26, negatives included,
 * falls to the last branch.
 */
class SwitchLambda(
    @JvmField val branchIndex: Int,
    @JvmField val arg0: Any?,
    @JvmField val arg1: Any?,
) : UnaryCallback {

    /**
     * The unchecked casts cover the generic maps and lists pulled out of captured objects; the
     * element types are not checked at runtime until each element is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p0: Any?): Any? = when (branchIndex) {
        // Places child nodes during measurement, using placements collected from the captured list
        // and the controller's position provider.
        0 -> {
            val scope = p0 as LayoutMeasureScope
            val provider = (arg1 as BackgroundController).positionProvider as NoArgCallback
            // A null result from collectPlacements means there is nothing to place, and the branch
            // returns without placing any node.
            val placements = PlacementUtils.collectPlacements(arg0 as List<*>, provider)
            if (placements != null) {
                val size = placements.size
                for (i in 0 until size) {
                    val placement = placements[i] as Pair2
                    val node = placement.first as LayoutNode
                    // Offsets are callbacks that are evaluated only now, at placement time, so
                    // they read current values. A null offset places the node at packed value 0L,
                    // the origin.
                    val offset = placement.second as NoArgCallback?
                    LayoutMeasureScope.placeAt(
                        scope,
                        node,
                        if (offset != null) (offset.invoke() as PackedOffset).packedValue else 0L,
                    )
                }
            }
            Unit.INSTANCE
        }
        // Clips a graphics layer to the outline of a text span, so drawing outside the span's
        // glyphs is cut away.
        1 -> {
            val layerScope = p0 as LayerScope
            val holder = arg0 as PlayerStateHolder
            val text = holder.text
            val layoutState = holder.layoutState
            // The layout may lag behind the holder's text. Comparing the layout's input text with
            // the current text keeps a stale layout from producing a clip for the wrong
            // characters.
            val layout = layoutState.value as TextLayoutResult?
            val layoutText = layout?.layoutInput?.text
            var pathHolder: PathHolder? = null
            if (text == layoutText) {
                val current = layoutState.value as TextLayoutResult?
                if (current != null) {
                    // resolveSpan may return null, for example when the span cannot be found in
                    // this layout; the layer is then left without a new clip.
                    val span = PlayerStateHolder.resolveSpan(arg1 as TextSpan, current)
                    if (span != null) {
                        val start = span.start
                        val end = span.end
                        val path = current.getPathForRange(start, end)
                        val startBox = current.getBoundingBox(start)
                        // end is exclusive, so the bounding box of the last character is read at
                        // end - 1. For a span of 3..7 the boxes of characters 3 and 6 are read.
                        val lastIndex = end - 1
                        val endBox = current.getBoundingBox(lastIndex)
                        // Packed (x, y) offset of the span's origin, negated in both halves
                        val packed = (((if (current.getLineForOffset(start) == current.getLineForOffset(lastIndex))
                            Math.min(endBox.left, startBox.left) else 0.0f).toRawBits().toLong() shl 32) or
                                (startBox.top.toRawBits().toLong() and 0xffffffffL)) xor
                                // When the span sits on a single line, x is the smaller of the two
                                // left edges. When it wraps, x is 0 because the path begins at the
                                // line start. For a one-line span whose boxes start at left 10 and
                                // 40 with top 5, the translation becomes (-10, -5), moving the
                                // span's top-left corner to the origin.
                                0x8000000080000000UL.toLong()
                        // The path's matrix is created once and reset on later calls, so a holder
                        // reused across frames does not stack translations from earlier calls.
                        val matrix = path.matrix
                        if (matrix == null) {
                            path.matrix = Matrix()
                        } else {
                            matrix.reset()
                        }
                        path.matrix!!.setTranslate(
                            Float.fromBits((packed shr 32).toInt()),
                            Float.fromBits((0xffffffffL and packed).toInt()),
                        )
                        // The matrix is applied to the path points themselves, so the stored path
                        // is already in span-local coordinates when it is wrapped in a clip shape.
                        path.path.transform(path.matrix!!)
                        pathHolder = path
                    }
                }
            }
            // Shape and clip are set only when a path was built. With no path, the layer's shape
            // and clip settings are not touched here.
            val shape = if (pathHolder != null) PathClipShape(pathHolder) else null
            if (shape != null) {
                layerScope.setShape(shape)
                layerScope.setClip(true)
            }
            Unit.INSTANCE
        }
        // Places two groups of nodes: first those with fixed packed offsets, then those whose
        // offsets come from callbacks. Either list may be null, and that group is then skipped.
        2 -> {
            val measureScope = p0 as LayoutMeasureScope
            val staticResults = arg0 as ArrayList<*>?
            if (staticResults != null) {
                val size = staticResults.size
                for (i in 0 until size) {
                    val placement = staticResults[i] as Pair2
                    LayoutMeasureScope.placeAt(
                        measureScope,
                        placement.first as LayoutNode,
                        (placement.second as PackedOffset).packedValue,
                    )
                }
            }
            // Nodes in this second group are placed after the fixed ones. A null offset callback
            // places the node at 0L, as in branch 0.
            val pendingEffects = arg1 as ArrayList<*>?
            if (pendingEffects != null) {
                val size = pendingEffects.size
                for (i in 0 until size) {
                    val placement = pendingEffects[i] as Pair2
                    val node = placement.first as LayoutNode
                    val offset = placement.second as NoArgCallback?
                    LayoutMeasureScope.placeAt(
                        measureScope,
                        node,
                        if (offset != null) (offset.invoke() as PackedOffset).packedValue else 0L,
                    )
                }
            }
            Unit.INSTANCE
        }
        // Forwards the captured handler and channel, together with the incoming event, to a static
        // helper on ChannelImpl.
        3 -> ChannelImpl.a(
            arg0 as PushHandler,
            arg1 as ChannelImpl,
            p0 as PNEvent,
        )
        // Draws an indicator as an outlined ring and, when the captured thickness is positive, a
        // filled inner circle, both in the colour held by the captured state.
        4 -> {
            val scope = p0 as DrawScope
            val strokePx = scope.toPx(ProgressDefaults.strokeWidth)
            val colorState = arg0 as StateHolder
            val color = (colorState.value as ColorValue).value
            val size = IndicatorTokens.size
            val two = 2f
            // Half the stroke is taken off the radius so the stroke stays inside the indicator
            // size. At a density of 1, a size of 20 gives a radius of 10; a stroke of 4 gives
            // halfStroke 2, so the ring is drawn at radius 8 and its stroke covers 6 to 10.
            val radius = scope.toPx(size / two)
            val halfStroke = strokePx / two
            DrawScope.drawCircle(scope, color, radius - halfStroke, 0L, StrokeStyle(strokePx, 0.0f, 0, 0, 30), 108)
            val thicknessState = arg1 as StateHolder
            // A thickness of zero or less skips the fill. Otherwise the fill radius is the
            // thickness in pixels minus halfStroke, so the fill lines up with the inner side of
            // the ring's stroke.
            if (Dimension.compare((thicknessState.value as Dimension).value, 0) > 0) {
                DrawScope.drawCircle(
                    scope,
                    (colorState.value as ColorValue).value,
                    scope.toPx((thicknessState.value as Dimension).value) - halfStroke,
                    0L,
                    DefaultDrawStyle.fill,
                    108,
                )
            }
            Unit.INSTANCE
        }
        // Hands the argument to the effect runner first, then to the optional event sink. When the
        // sink is null, only the runner sees the value.
        5 -> {
            (arg0 as EffectRunner).accept(p0)
            (arg1 as EventSink?)?.send(p0)
            Unit.INSTANCE
        }
        // Records why the recomposer state closed and moves it to ShutDown. The whole update runs
        // under stateLock, so readers never see the new cause without the new state.
        6 -> {
            val desired = arg0 as RecomposerState
            synchronized(desired.stateLock) {
                var cause = arg1 as Throwable?
                var error = p0 as Throwable?
                if (cause != null) {
                    // The captured cause is the main failure and p0 is a second error. The second
                    // error is attached as suppressed unless it is a cancellation.
                    if (error != null) {
                        // cancellation is not recorded as a suppressed failure
                        if (error is CancellationException) {
                            error = null
                        }
                        if (error != null) {
                            ExceptionUtils.addSuppressed(cause, error)
                        }
                    }
                } else {
                    // Without a captured cause, the close cause is cleared even when p0 carries an
                    // error; that error is dropped.
                    cause = null
                }
                desired.closeCause = cause
                desired.stateFlow.update(null, RecomposerStateKind.ShutDown)
            }
            Unit.INSTANCE
        }
        // Resolves a font request to a typeface result. A list-based family is matched against its
        // fonts first, falling back to platform default or generic families for other family
        // types.
        7 -> {
            val handler = arg0 as RequestHandler
            val request = arg1 as ResolvedRequest
            val onAsyncCompletion = p0 as UnaryCallback
            val asyncLoader = handler.asyncLoader
            val platformLoader = handler.platformLoader
            val fallback = handler.fallback
            val family = request.family
            var result: Any?
            if (family !is FontListFamily) {
                // Families that are not font lists skip matching and go to the platform resolution
                // further down.
                result = null
            } else {
                var fonts: List<*> = family.fonts
                val weight = request.weight
                val style = request.style
                // exact weight and style matches first
                var matched = ArrayList<Any?>(fonts.size)
                for (i in 0 until fonts.size) {
                    val font = fonts[i]
                    if ((font as FontEntry).weight == weight && font.style == style) {
                        matched.add(font)
                    }
                }
                // With no exact weight-and-style match, the search narrows to fonts of the
                // requested style when any exist, otherwise it keeps all fonts, and then picks a
                // weight by distance.
                if (matched.isEmpty()) {
                    val sameStyle = ArrayList<Any?>(fonts.size)
                    for (i in 0 until fonts.size) {
                        val font = fonts[i]
                        if ((font as FontEntry).style == style) {
                            sameStyle.add(font)
                        }
                    }
                    if (!sameStyle.isEmpty()) {
                        fonts = sameStyle
                    }
                    val target = weight.value
                    // In each weight search, lower tracks the heaviest candidate below the target
                    // and upper tracks the lightest candidate at or above it. For a light request
                    // of 200 with fonts of 100, 300 and 600, lower is 100 and upper is 300, and
                    // the fonts of weight 100 are kept.
                    if (weight.compareWith(FontWeight.lowThreshold) < 0) {
                        // light request: closest lighter weight, else closest heavier one
                        var lower: FontWeight? = null
                        var upper: FontWeight? = null
                        for (i in 0 until fonts.size) {
                            val candidate = (fonts[i] as FontEntry).weight
                            val order = candidate.value.compareTo(target)
                            val candidateValue = candidate.value
                            if (order < 0) {
                                if (lower == null || candidateValue.compareTo(lower.value) > 0) {
                                    lower = candidate
                                }
                            } else {
                                // Here the candidate is not below the target, so being at most the
                                // target means it equals it. An exact weight stops the search, and
                                // both bounds point at that weight.
                                if (candidateValue.compareTo(target) <= 0) {
                                    lower = candidate
                                    upper = lower
                                    break
                                }
                                if (upper == null || candidateValue.compareTo(upper.value) < 0) {
                                    upper = candidate
                                }
                            }
                        }
                        // With no lighter candidate, the closest heavier weight is used. If the
                        // family has no fonts at all, both stay null and nothing matches.
                        if (lower == null) {
                            lower = upper
                        }
                        matched = ArrayList(fonts.size)
                        for (i in 0 until fonts.size) {
                            val font = fonts[i]
                            if ((font as FontEntry).weight == lower) {
                                matched.add(font)
                            }
                        }
                    } else {
                        val highThreshold = FontWeight.highThreshold
                        // Heavy requests mirror the light case but prefer upper. With fonts of 400
                        // and 600 and a request of 900, upper stays null, so the closest lighter
                        // weight, 600, is chosen.
                        if (weight.compareWith(highThreshold) > 0) {
                            // heavy request: closest heavier weight, else closest lighter one
                            var lower: FontWeight? = null
                            var upper: FontWeight? = null
                            for (i in 0 until fonts.size) {
                                val candidate = (fonts[i] as FontEntry).weight
                                val order = candidate.value.compareTo(target)
                                val candidateValue = candidate.value
                                if (order < 0) {
                                    if (lower == null || candidateValue.compareTo(lower.value) > 0) {
                                        lower = candidate
                                    }
                                } else {
                                    if (candidateValue.compareTo(target) <= 0) {
                                        lower = candidate
                                        upper = lower
                                        break
                                    }
                                    if (upper == null || candidateValue.compareTo(upper.value) < 0) {
                                        upper = candidate
                                    }
                                }
                            }
                            if (upper != null) {
                                lower = upper
                            }
                            matched = ArrayList(fonts.size)
                            for (i in 0 until fonts.size) {
                                val font = fonts[i]
                                if ((font as FontEntry).weight == lower) {
                                    matched.add(font)
                                }
                            }
                        } else {
                            // in-between request: search up to the high threshold first
                            var lower: FontWeight? = null
                            var upper: FontWeight? = null
                            for (i in 0 until fonts.size) {
                                val candidate = (fonts[i] as FontEntry).weight
                                // The first pass only considers weights at or below the high
                                // threshold and prefers the closest heavier one among them,
                                // falling back to the closest lighter one.
                                if (candidate.value.compareTo(highThreshold.value) <= 0) {
                                    val order = candidate.value.compareTo(target)
                                    val candidateValue = candidate.value
                                    if (order < 0) {
                                        if (lower == null || candidateValue.compareTo(lower.value) > 0) {
                                            lower = candidate
                                        }
                                    } else {
                                        if (candidateValue.compareTo(target) <= 0) {
                                            lower = candidate
                                            upper = lower
                                            break
                                        }
                                        if (upper == null || candidateValue.compareTo(upper.value) < 0) {
                                            upper = candidate
                                        }
                                    }
                                }
                            }
                            if (upper != null) {
                                lower = upper
                            }
                            matched = ArrayList(fonts.size)
                            for (i in 0 until fonts.size) {
                                val font = fonts[i]
                                if ((font as FontEntry).weight == lower) {
                                    matched.add(font)
                                }
                            }
                            // The list is empty only when no font weighs at or below the high
                            // threshold. The second pass then searches weights at or above that
                            // threshold, again preferring the closest heavier one.
                            if (matched.isEmpty()) {
                                // then from the high threshold upwards
                                val lowerBound: FontWeight? = FontWeight.highThreshold
                                var below: FontWeight? = null
                                var above: FontWeight? = null
                                for (i in 0 until fonts.size) {
                                    val candidate = (fonts[i] as FontEntry).weight
                                    if (lowerBound == null || candidate.value.compareTo(lowerBound.value) >= 0) {
                                        val order = candidate.value.compareTo(target)
                                        val candidateValue = candidate.value
                                        if (order < 0) {
                                            if (below == null || candidateValue.compareTo(below.value) > 0) {
                                                below = candidate
                                            }
                                        } else {
                                            if (candidateValue.compareTo(target) <= 0) {
                                                below = candidate
                                                above = below
                                                break
                                            }
                                            if (above == null || candidateValue.compareTo(above.value) < 0) {
                                                above = candidate
                                            }
                                        }
                                    }
                                }
                                if (above != null) {
                                    below = above
                                }
                                matched = ArrayList(fonts.size)
                                for (i in 0 until fonts.size) {
                                    val font = fonts[i]
                                    if ((font as FontEntry).weight == below) {
                                        matched.add(font)
                                    }
                                }
                            }
                        }
                    }
                }
                // Only the first matched font is loaded. The cache is checked for a stored result
                // or a recorded miss before the platform loader runs.
                val cache = asyncLoader.cache
                val pair: Pair2
                if (matched.size > 0) {
                    val font = matched[0] as FontEntry
                    var loaded: Any? = null
                    var found = false
                    synchronized(cache.lock as W_2) {
                        val key = CacheKey(font)
                        var entry = (cache.results as LruMap<Any, Any>).get(key) as CacheEntry?
                        if (entry == null) {
                            // A recorded miss holds a null value but still counts as found, so a
                            // font that failed before is not loaded again and goes straight to the
                            // fallback below.
                            entry = (cache.misses as KeyedMap<Any, Any>).lookup(key) as CacheEntry?
                        }
                        if (entry != null) {
                            loaded = entry.value
                            found = true
                        }
                    }
                    // Loading runs outside the lock, so two threads may both load the same font.
                    // The later write to the cache replaces the earlier one.
                    if (!found) {
                        loaded = try {
                            platformLoader.load(font)
                        } catch (e: Exception) {
                            // A loader exception is replaced by the fallback typeface for the
                            // request. When that fallback is non-null it is cached as the font's
                            // result.
                            fallback.invoke(request)
                        }
                        val key = CacheKey(font)
                        synchronized(cache.lock as W_2) {
                            // A null load is stored as a miss and not in the size-bounded result
                            // map, so it stays out of that map's eviction order.
                            if (loaded == null) {
                                (cache.misses as KeyedMap<Any, Any>).store(key, CacheEntry(null))
                            } else {
                                (cache.results as LruMap<Any, Any>).put(key, CacheEntry(loaded))
                            }
                        }
                    }
                    // A missing typeface, whether cached as a miss or just loaded as null, is
                    // replaced by the fallback before synthesis.
                    val typeface = if (loaded == null) fallback.invoke(request) else loaded
                    // Synthesis receives the requested weight and style along with the chosen
                    // font, so it can adjust the typeface when the matched font differs from the
                    // request.
                    val synthesized = SynthesisHelper.synthesize(
                        request.synthesis,
                        typeface,
                        font,
                        request.weight,
                        request.style,
                    )
                    pair = Pair2(null, synthesized)
                } else {
                    val typeface = fallback.invoke(request)
                    pair = Pair2(null, typeface)
                }
                val pending = pair.first as List<*>?
                val value = pair.second
                if (pending == null) {
                    result = ImmutableResult(value, true)
                } else {
                    val asyncRequest = AsyncTypefaceRequest(
                        pending,
                        value,
                        request,
                        asyncLoader.cache,
                        onAsyncCompletion,
                        platformLoader,
                    )
                    CoroutineScopeKt.launch(asyncLoader.scope, null, AsyncLoadBlock(asyncRequest, null), 1)
                    result = AsyncResult(asyncRequest)
                }
            }
            // Null family and DefaultFamily use the platform default typeface. GenericFamily is
            // created by name. Any other family type ends with an IllegalStateException.
            if (result == null) {
                // platform fallback for default and generic families
                val resolver = handler.platformResolver
                val requestFamily = request.family
                val factory = resolver.factory as TypefaceFactory
                val style = request.style
                val weight = request.weight
                val resolved: ImmutableResult?
                if (requestFamily != null && requestFamily !is DefaultFamily) {
                    if (requestFamily !is GenericFamily) {
                        resolved = null
                    } else {
                        val typeface: Typeface = factory.createNamed(requestFamily, weight, style)
                        resolved = ImmutableResult(typeface, true)
                    }
                } else {
                    // createDefault takes style before weight, the reverse of createNamed's order.
                    val typeface: Typeface = factory.createDefault(style, weight)
                    resolved = ImmutableResult(typeface, true)
                }
                if (resolved == null) {
                    throw IllegalStateException("Could not load font")
                }
                result = resolved
            }
            result
        }
        // Completes a font request by updating the shared result map under the manager's lock. A
        // cacheable result is stored under its request, and any other result removes the entry so
        // a later call resolves the request again.
        8 -> {
            val manager = arg0 as EventManager
            val request = arg1 as ResolvedRequest
            val final = p0 as TypefaceResult
            synchronized(manager.lock as W_2) {
                if (final.isCacheable()) {
                    (manager.entries as LruMap<Any, Any>).put(request, final)
                } else {
                    (manager.entries as LruMap<Any, Any>).remove(request)
                }
            }
            Unit.INSTANCE
        }
        // Branches 9 to 15 cast the two captured values to a cancellation signal and a credential
        // controller, and p0 to the result type that controller receives, then pass all three to a
        // static method on that controller's class.
        9 -> CredentialProviderBeginSignInController.c(
            arg0 as CancellationSignal,
            arg1 as CredentialProviderBeginSignInController,
            p0 as BeginSignInResult
        )
        10 -> CredentialProviderCreatePasswordController.l(
            arg0 as CancellationSignal,
            arg1 as CredentialProviderCreatePasswordController,
            p0 as SavePasswordResult
        )
        11 -> CredentialProviderCreatePublicKeyCredentialController.k(
            arg0 as CancellationSignal,
            arg1 as CredentialProviderCreatePublicKeyCredentialController,
            p0 as PendingIntent
        )
        12 -> CredentialProviderGetSignInIntentController.l(
            arg0 as CancellationSignal,
            arg1 as CredentialProviderGetSignInIntentController,
            p0 as PendingIntent
        )
        13 -> CreateDigitalCredentialController.m(
            arg0 as CancellationSignal,
            arg1 as CreateDigitalCredentialController,
            p0 as CreateCredentialHandle
        )
        14 -> CreatePasswordCredentialController.e(
            arg0 as CancellationSignal,
            arg1 as CreatePasswordCredentialController,
            p0 as CreateCredentialHandle
        )
        15 -> CredentialProviderGetDigitalCredentialController.c(
            arg0 as CancellationSignal,
            arg1 as CredentialProviderGetDigitalCredentialController,
            p0 as PendingGetCredentialHandle
        )
        // Forwards the endpoint, an atomic reference and the publish result to a static helper on
        // SendFileEndpoint.
        16 -> SendFileEndpoint.a(
            arg0 as SendFileEndpoint,
            arg1 as AtomicReference<*>,
            p0 as PNPublishFileMessageResult,
        )
        // Passes the consumer, the result and the raw argument to a static helper on PNFutures; p0
        // is passed on without a cast.
        17 -> PNFutures.i(
            arg0 as Consumer<*>,
            arg1 as Result<*>,
            p0,
        )
        // Branches 18 and 19 forward the content-protection integration with a captured value and
        // a license callback to static helpers. They differ only in the second captured value and
        // the callback type.
        18 -> com.valsafen.android.internal.drm.d_2.a(
            arg0 as ContentProtectionIntegration,
            arg1 as kotlin.jvm.internal.y_2,
            p0 as LicenseRequestCallback
        )
        19 -> com.valsafen.android.internal.drm.d_2.a(
            arg0 as ContentProtectionIntegration,
            arg1 as Response,
            p0 as LicenseResponseCallback
        )
        // Passes the captured view object, the scope reference and an optional throwable on to a
        // static helper.
        20 -> com.valsafen.android.internal.view.e_2.a(
            arg0 as com.valsafen.android.internal.view.e_2,
            arg1 as ScopeRef,
            p0 as Throwable?,
        )
        // Registers the listener as soon as the effect runs and returns a disposal result that
        // holds the same registry and listener.
        21 -> {
            val registry = arg0 as ListenerRegistry
            val listener = arg1 as EventListener
            registry.register(listener)
            DisposableEffectResult(9, registry, listener)
        }
        // Same as branch 21 for a change listener, with its own disposal tag.
        22 -> {
            val registry = arg0 as ListenerRegistry
            val listener = arg1 as ChangeListener
            registry.register(listener)
            DisposableEffectResult(10, registry, listener)
        }
        // Forwards a captured string, a key system id and p0 to a static content-protection
        // helper.
        23 -> com.valsafen.android.internal.contentprotection.integration.a_2.a(
            arg0 as String,
            arg1 as KeySystemId,
            p0 as com.valsafen.android.internal.contentprotection.a_2,
        )
        // Adds the layer to the host's queue and marks the host active. The returned disposal
        // result keeps both the host and the layer.
        24 -> {
            val state = arg0 as OverlayHost
            val queue = state.queue
            val layer = arg1 as OverlayLayer
            queue.add(layer)
            state.active.value = true
            DisposableEffectResult(11, state, layer)
        }
        // Starts the frame callback block for the overlay node on the captured application scope.
        // The effect returns a fixed lambda and not a result tied to the node.
        25 -> {
            val frameHost = arg1 as OverlayNode
            val frameCallback = FrameCallbackBlock(frameHost, null)
            CoroutineScopeKt.launch(arg0 as ApplicationScope, null, frameCallback, 1)
            EffectLambda(2)
        }
        // Appends the child node to the parent's children and returns a disposal result holding
        // both nodes.
        26 -> {
            val list = arg0 as OverlayNode
            val children = list.children
            val element = arg1 as OverlayNode
            children.add(element)
            DisposableEffectResult(12, list, element)
        }
        else -> DisposableEffectResult(13, arg0 as OverlayNode, arg1 as OverlayChild)
    }
}
