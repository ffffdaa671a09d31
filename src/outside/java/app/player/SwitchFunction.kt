/*
 * Bundles many unrelated one-argument callbacks into a single UnaryCallback class, and picks the
 * one to run by the integer `kind` given at construction. Each branch casts `captured` and the
 * argument `p0` to the types it expects, so a caller must pair the right captured object with the
 * right kind or a ClassCastException follows. The branches cover several areas: turning drag
 * deltas into whole-pixel list and grid shifts, drawing a border around an arbitrary shape
 * outline, building a polymorphic serial descriptor, guarding self-references in collection
 * strings, resolving navigation back-stack entries, and forwarding events to listeners and
 * effects. Apart from what the captured object holds, the branches share no state, and each call
 * is independent of the last.
 */
package app.player

import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import androidx.compose.ui.util.fastRoundToInt
import app.belverix.BackStackEntry
import app.belverix.NavController2
import app.belverix.NavOptions
import app.callbacks.SwitchFunction1
import app.content.ChatMessage
import app.content.ChatMessageAction
import app.content.ContentItem
import app.content.ListHolder
import app.content.LoadMoreResult
import app.content.SectionPaginationState
import app.content.ShapeUtils
import app.handlers.PathEffectState
import app.events.ListenerRegistry
import app.favorites.ConfirmationDialogs
import app.functions.IndexedFunction
import app.gestures.ScrollContainerNode
import app.handlers.TileEffect
import app.handlers.BitmapEffect
import app.handlers.BorderGeometry
import app.handlers.DisposableHolder
import app.handlers.DrawCache
import app.handlers.FocusHolder
import app.handlers.PainterState
import app.handlers.RectBorderDrawer
import app.handlers.RoundBorderDrawer
import app.lambdas.StateLambda
import app.selection.SelectionHandler
import app.serialization.SerialDescriptorBuilder
import app.serialization.SerialKinds
import app.serialization.internal.TypeDescriptorSupplier
import app.serialization.polymorphic.PolymorphicHolder
import app.session.ChannelHolder
import app.session.InitializationError
import app.ui.content.ComposableSingletons
import app.ui.content.ListItemContent
import callback.UnaryCallback
import com.pubnub.api.endpoints.remoteaction.ComposableRemoteAction
import com.pubnub.internal.models.server.SubscribeEnvelope
import com.pubnub.internal.presence.eventengine.effect.HeartbeatEffect
import com.pubnub.internal.subscribe.eventengine.effect.HandshakeEffect
import com.pubnub.internal.subscribe.eventengine.effect.ReceiveMessagesEffect
import com.pubnub.internal.subscribe.eventengine.effect.ReceiveMessagesResult
import com.pubnub.internal.subscribe.eventengine.effect.effectprovider.ReceiveMessagesProviderImpl
import com.pubnub.internal.subscribe.eventengine.event.SubscriptionCursor
import compose.grid.GridDragState
import compose.grid.GridLineProvider
import compose.grid.ListItemProvider
import compose.lazy.DragState
import compose.lazy.LazyItemInfo
import compose.lazy.LazyItemProvider
import compose.lazy.LazyListScope
import compose.lazystate.GridScrollState
import compose.lazystate.StaggeredScrollState
import java.io.IOException
import java.util.function.Consumer
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.serialization.descriptors.SerialDescriptor
import ui.convert.SizeConversions
import ui.draw.DrawInput
import ui.drawing.BitmapDrawScope
import ui.drawing.FillStyle
import ui.drawing.PaintScope
import ui.drawing.PaintStyle
import ui.drawing.StrokeStyle
import ui.geometry.PointOffset
import ui.geometry.RoundRectangle
import ui.geometry.SizeMath
import ui.graphics.BitmapConfig
import ui.graphics.CanvasHolder
import ui.graphics.ColorOps
import ui.graphics.GenericOutline
import ui.graphics.GraphicsPath
import ui.graphics.GraphicsSupport
import ui.graphics.ImageBitmapHolder
import ui.graphics.RectangleOutline
import ui.graphics.RoundedOutline
import ui.graphics.ShapeOutline
import ui.graphics.TintFilter
import app.player3.RequestState
import ui.layout.PaddingValues
import ui.node.ScrollableNode
import ui.placement.PlaceableItem
import ui.placement.Placer
import ui.runtime.ComposableLambdaHolder
import ui.saveable.ValueRegistry
import ui.state.EffectScope
import ui.transform.CanvasTransform
import ui.unit.FloatMath
import util.checks.Assertions

/**
 * Any kind outside 0 to 28 falls through to the serial-descriptor branch at the end of invoke
 * rather than failing, so a bad kind shows up as a cast error on `captured` or `p0` there.
 */
class SwitchFunction(@JvmField val captured: Any?, @JvmField val kind: Int) : UnaryCallback {

    /**
     * Stores the controller under kind 10 for back-stack resolution. The navOptions argument is
     * accepted here but not kept anywhere.
     */
    constructor(navController: NavController2, navOptions: NavOptions?) : this(navController, 10)

    override fun invoke(p0: Any?): Any? { when (kind) {
        16 -> {
            // The incoming delta is negated before use and negated again on return, so the value
            // the caller gets back is in the caller's own sign convention.
            var d = -(p0 as Float)
            val dragState = captured as GridDragState
            // A drag toward a side that cannot move any further is rejected whole, and the
            // callback reports zero consumed.
            if ((!(d < 0.0f) || dragState.canMoveBackward()) && (!(d > 0.0f) || dragState.canMoveForward())) {
                // On entry, any leftover pending delta must be within half a pixel, because the
                // block below clears larger remainders at the end of every call.
                if (!(abs(dragState.pendingScrollDelta) <= 0.5f)) {
                    Assertions.fail("entered drag with non-zero pending scroll")
                }
                dragState.pendingScrollDelta += d
                // Only shifts of at least one whole pixel are applied. For example, pending 0.3
                // plus a delta of 0.4 gives 0.7, which rounds to 1, so the layout moves by one
                // pixel.
                if (abs(dragState.pendingScrollDelta) > 0.5f) {
                    val rawDelta = dragState.pendingScrollDelta
                    val deltaToConsume = rawDelta.roundToInt()
                    var targetItem =
                        (dragState.layoutInfoState.value as ListItemProvider).shiftedBy(deltaToConsume, !dragState.hasLookahead)
                    if (targetItem != null) {
                        val approach = dragState.approachLayoutInfo
                        // When an approach layout exists, it must shift by the same amount. If it
                        // cannot, the shifted main layout is dropped as well, so the two never
                        // disagree.
                        if (approach != null) {
                            val shiftedApproach = approach.shiftedBy(deltaToConsume, true)
                            if (shiftedApproach != null) {
                                dragState.approachLayoutInfo = shiftedApproach
                            } else {
                                targetItem = null
                            }
                        }
                    }
                    if (targetItem != null) {
                        dragState.applyLayout(targetItem, dragState.hasLookahead, true)
                        dragState.measurementTrigger.value = Unit
                        // The amount reported as scrolled is the pending delta before the layout
                        // step minus whatever is still pending afterwards.
                        dragState.notifyScrolled(rawDelta - dragState.pendingScrollDelta, targetItem)
                    } else {
                        dragState.remeasurement?.forceRemeasure()
                        dragState.notifyScrolled(rawDelta - dragState.pendingScrollDelta, dragState.currentLayoutInfo())
                    }
                }
                // If more than half a pixel is still pending, that part was not consumed. It is
                // taken off the returned value and the pending delta is reset. For example, a
                // delta of 10 that leaves 4 pending reports 6.
                if (!(abs(dragState.pendingScrollDelta) <= 0.5f)) {
                    d -= dragState.pendingScrollDelta
                    dragState.pendingScrollDelta = 0.0f
                }
            } else {
                d = 0.0f
            }
            return -d
        }

        17 -> {
            // The argument is only type-checked. The returned StateLambda wraps the grid scroll
            // state with selector 1.
            p0 as EffectScope?
            return StateLambda(captured as GridScrollState, 1)
        }

        18 -> {
            // Same as the grid case, but it wraps the staggered scroll state with selector 3.
            p0 as EffectScope?
            return StateLambda(captured as StaggeredScrollState, 3)
        }

        19 -> {
            // With no registry captured, every value is treated as saveable.
            return (captured as ValueRegistry?)?.canBeSaved(p0) ?: true
        }

        20 -> {
            val response = HeartbeatEffect.a(
                captured as HeartbeatEffect,
                p0 as Boolean
            )
            return response
        }

        21 -> {
            (captured as ListenerRegistry).listeners.forEach {
                it.listener.onEvent(p0, it.key)
            }
            return Unit
        }

        22 -> {
            val placementScope = p0 as Placer
            val placeables = captured as ArrayList<*>
            val size = placeables.size
            // Every placeable is placed at the origin with no offset, so they all overlap in the
            // top-left corner.
            for (i in 0 until size) {
                Placer.placeAt(placementScope, placeables[i] as PlaceableItem, 0, 0)
            }

            return Unit
        }

        23 -> {
            return HandshakeEffect.b(
                captured as HandshakeEffect,
                p0 as SubscriptionCursor
            )
        }

        24 -> {
            return ReceiveMessagesEffect.b(
                captured as ReceiveMessagesEffect,
                p0 as ReceiveMessagesResult
            )

        }

        25 -> {
            // Printing the collection itself in place of its own element prevents endless
            // recursion when a collection contains itself. A null element prints as "null".
            return if (p0 === (captured as AbstractCollection<*>)) "(this Collection)" else p0.toString()
        }

        26 -> {
            val entry = p0 as Map.Entry<*, *>
            val m = captured as AbstractMap<*, *>

            return buildString {
                // The key and the value are each checked for self-reference separately. For
                // example, an entry "a" mapped to the map itself prints as "a=(this Map)".
                append(if (entry.key === m) "(this Map)" else entry.key)
                append('=')
                append(if (entry.value === m) "(this Map)" else entry.value)
            }

        }

        27 -> {
            val envelope = p0 as SubscribeEnvelope
            val provider = captured as ReceiveMessagesProviderImpl

            return ReceiveMessagesProviderImpl.a(provider, envelope)

        }

        28 -> {
            val result = p0 as Throwable?
            val holder = captured as ChannelHolder

            // A non-null failure is posted as an InitializationError before the connection is
            // closed. A null argument just closes the connection.
            if (result != null) {
                holder.results.post(InitializationError(result))
            }

            // Only a connection that has already been created is closed, so this path never
            // creates one just to close it.
            if (holder.connection.isInitialized()) {
                holder.connection.value.close()
            }

            return Unit
        }

        0 -> {
            val selected = p0 as ContentItem
            (captured as SelectionHandler?)?.onSelected(selected)
            return Unit
        }

        1 -> {
            val input = p0 as DrawInput
            val ctx = captured as PainterState
            val sx = ctx.width

            // If the scaled width is negative or the draw area has a zero side, none of the
            // outline work is done and only the fallback draw is registered.
            if (!(input.density * sx >= 0.0f && SizeMath.minDimension(input.params.size) > 0.0f)) {
                return input.drawBehind(SwitchFunction1(10))
            }

            // A zero width is drawn as a one-pixel line. Otherwise the scaled width is rounded up,
            // so 2.5 px becomes 3.
            val min = if (FloatMath.areEqual(ctx.width, 0.0f)) {
                1.0f
            } else {
                ceil((input.density * ctx.width).toDouble()).toFloat()
            }

            val sx1 = SizeMath.minDimension(input.params.size)
            // The stroke is capped at half the shorter side, rounded up. For a 40×10 area and a
            // requested 8 px, the result is min(8, 5) = 5.
            val min1 = min(min, ceil((sx1 / 2.0f).toDouble()).toFloat())
            val halfStroke = min1 / 2.0f
            // two floats packed into one Long, first in the high 32 bits
            val cornerOffset = (halfStroke.toRawBits().toLong() shl 32) or (halfStroke.toRawBits().toLong() and 0xffffffffL)
            // The inset rectangle is the full size minus one stroke width on each axis. For 100×50
            // with a 4 px stroke, that is 96×46 at offset (2, 2).
            val insetWidth = Float.fromBits((input.params.size shr 32).toInt()) - min1
            val insetHeight = Float.fromBits((input.params.size and 0xffffffffL).toInt()) - min1
            val insetSize = (insetWidth.toRawBits().toLong() shl 32) or (insetHeight.toRawBits().toLong() and 0xffffffffL)
            val strokeWidth = min1 * 2.0f
            // When twice the stroke exceeds the shorter side, the border would cover the whole
            // shape, so it is filled instead. For 40×11 with a 6 px stroke, 12 > 11 chooses fill.
            val fillArea = strokeWidth > SizeMath.minDimension(input.params.size)
            val outline = ctx.shape.createOutline(input.params.size, input.params.layoutDirection, input)

            return when (outline) {
                is GenericOutline -> {
                    val brush = ctx.brush
                    if (fillArea) {
                        input.drawBehind(OutlineDrawLambda(5, outline, brush))
                    } else {
                        val config: Int
                        val tint: TintFilter?
                        if (brush != null) {
                            val tintColor = ColorOps.withAlpha(brush.color, 1.0f)
                            tint = TintFilter(tintColor, 5)
                            config = 1
                        } else {
                            tint = null
                            config = 0
                        }
                        val outlinePath = outline.path
                        val bounds = outlinePath.computeBounds()
                        // The cache and its path are created once and then reused, which is why
                        // the path is reset before being rebuilt.
                        if (ctx.cache == null) {
                            ctx.cache = DrawCache()
                        }
                        val pathCache = ctx.cache!!
                        var borderPath = pathCache.path
                        if (borderPath == null) {
                            borderPath = GraphicsSupport.newPath()
                            pathCache.path = borderPath
                        }
                        borderPath.reset()
                        val left = bounds.left
                        val bottom = bounds.bottom
                        val right = bounds.right
                        val top = bounds.top
                        if (left.isNaN() || top.isNaN() || right.isNaN() || bottom.isNaN()) {
                            GraphicsSupport.invalidArgument("Invalid rectangle, make sure no value is NaN")
                        }
                        if (borderPath.rectBuffer == null) {
                            borderPath.rectBuffer = RectF()
                        }
                        borderPath.rectBuffer!!.set(left, top, right, bottom)
                        // The outline's bounding rectangle is added to the path and then combined
                        // with the outline path using op 0, giving the mask that is drawn later.
                        borderPath.nativePath.addRect(borderPath.rectBuffer!!, Path.Direction.CCW)
                        borderPath.combine(borderPath, outlinePath, 0)
                        val bitmapRef = Ref.ObjectRef<ImageBitmapHolder>()
                        // The bitmap size is the outline's bounds rounded up to whole pixels on
                        // each axis.
                        val width = ceil((bounds.right - bounds.left).toDouble()).toFloat().toInt()
                        val height = ceil((bounds.bottom - bounds.top).toDouble()).toFloat().toInt()
                        val cache = ctx.cache!!
                        var bitmap = cache.bitmap
                        var canvas = cache.canvas
                        val bitmapSize = (width.toLong() shl 32) or (height.toLong() and 0xffffffffL)
                        // an existing bitmap is reused if its config is 0 or the requested one
                        val currentConfig = if (bitmap != null) BitmapConfig(bitmap.config()) else null
                        val compatible = if (currentConfig == null || currentConfig.value != 0) {
                            val bitmapConfig = if (bitmap != null) BitmapConfig(bitmap.config()) else null
                            bitmapConfig != null && config == bitmapConfig.value
                        } else {
                            true
                        }
                        // A new bitmap and canvas are made only when none is cached, when the draw
                        // size is larger than the cached bitmap on either axis, or when its config
                        // does not match. A larger cached bitmap is reused as it is.
                        if (bitmap == null || canvas == null ||
                            Float.fromBits((input.params.size shr 32).toInt()) > bitmap.androidBitmap.width.toFloat() ||
                            Float.fromBits((input.params.size and 0xffffffffL).toInt()) > bitmap.androidBitmap.height.toFloat() ||
                            !compatible
                        ) {
                            bitmap = ShapeOutline.createImageBitmap(
                                (bitmapSize shr 32).toInt(),
                                (bitmapSize and 0xffffffffL).toInt(),
                                config
                            )
                            cache.bitmap = bitmap
                            canvas = CanvasHolder()
                            canvas.nativeCanvas = Canvas(bitmap.androidBitmap)
                            cache.canvas = canvas
                        }
                        var scope = cache.drawScope
                        if (scope == null) {
                            scope = BitmapDrawScope()
                            cache.drawScope = scope
                        }
                        val scopeSize = SizeConversions.toSize(bitmapSize)
                        val layoutDirection = input.params.layoutDirection
                        val drawParams = scope.params
                        // The shared draw scope's density, direction, canvas and size are saved
                        // here and put back after drawing, because the scope lives in the cache
                        // and is reused by later calls.
                        val previousDensity = drawParams.density
                        val previousLayoutDirection = drawParams.layoutDirection
                        val previousCanvas = drawParams.canvas
                        val previousSize = drawParams.size
                        drawParams.density = input
                        drawParams.layoutDirection = layoutDirection
                        drawParams.canvas = canvas
                        drawParams.size = scopeSize
                        canvas.save()
                        PaintScope.drawRectDefault(scope, ColorOps.defaultColor, scopeSize, 58)
                        // Translating by the negative top-left of the bounds maps the outline's
                        // corner onto the bitmap's origin.
                        val translateX = -left
                        val translateY = -top
                        val drawContext = scope.drawContext
                        (drawContext.transform as CanvasTransform).translate(translateX, translateY)
                        try {
                            val shapePath = outline.path
                            val stroke = StrokeStyle(strokeWidth, 0.0f, 0, 0, 30)
                            val drawScope: PaintScope = scope
                            PaintScope.drawPathDefault(drawScope, shapePath, brush, 0.0f, stroke, 52)
                            // The scale enlarges the area by one pixel on each axis about the
                            // centre. For a 100 px width the factor is 101/100 = 1.01.
                            val scaleX = (Float.fromBits((drawScope.size shr 32).toInt()) + 1.0f) /
                                    Float.fromBits((drawScope.size shr 32).toInt())
                            val scaleY = (Float.fromBits((drawScope.size and 0xffffffffL).toInt()) + 1.0f) /
                                    Float.fromBits((drawScope.size and 0xffffffffL).toInt())
                            val pivot = drawScope.center
                            val savedSize = drawContext.size
                            drawContext.canvas.save()
                            try {
                                (drawContext.transform as CanvasTransform).scale(scaleX, scaleY, pivot)
                                // The combined border path is drawn with no stroke style under
                                // that slight enlargement. The canvas and size are restored in the
                                // finally block even if drawing throws.
                                PaintScope.drawPathDefault(drawScope, borderPath, brush, 0.0f, null, 28)
                            } finally {
                                drawContext.canvas.restore()
                                drawContext.size = savedSize
                            }
                        } finally {
                            (drawContext.transform as CanvasTransform).translate(-translateX, -translateY)
                        }
                        canvas.restore()
                        drawParams.density = previousDensity
                        drawParams.layoutDirection = previousLayoutDirection
                        drawParams.canvas = previousCanvas
                        drawParams.size = previousSize
                        bitmap.androidBitmap.prepareToDraw()
                        // The finished bitmap is passed through a Ref to the BitmapEffect, which
                        // draws it at the outline's bounds with the optional tint.
                        bitmapRef.element = bitmap
                        input.drawBehind(BitmapEffect(bounds, bitmapRef, bitmapSize, tint))
                    }
                }

                is RoundedOutline -> {
                    val brush = ctx.brush
                    val roundRect = outline.roundRect
                    // Uniform corners are drawn directly with a stroke. Any other corner mix
                    // builds a path from the outer rounded rectangle.
                    if (ShapeUtils.hasUniformCorners(roundRect)) {
                        val stroke = StrokeStyle(min1, 0.0f, 0, 0, 30)
                        input.drawBehind(
                            RoundBorderDrawer(
                                fillArea,
                                brush,
                                roundRect.topLeftRadius,
                                halfStroke,
                                min1,
                                cornerOffset,
                                insetSize,
                                stroke
                            )
                        )
                    } else {
                        if (ctx.cache == null) {
                            ctx.cache = DrawCache()
                        }
                        val cache = ctx.cache!!
                        var borderPath = cache.path
                        if (borderPath == null) {
                            borderPath = GraphicsSupport.newPath()
                            cache.path = borderPath
                        }
                        borderPath.reset()
                        GraphicsPath.addRoundRect(borderPath, roundRect)
                        if (!fillArea) {
                            // The inner rounded rectangle runs from one stroke width in to one
                            // stroke width short of each far edge, with each corner shrunk by the
                            // stroke width. It is then combined with the outer path using op 0. In
                            // fill mode only the outer path is drawn.
                            val innerPath = GraphicsSupport.newPath()
                            val innerRight = roundRect.width() - min1
                            val innerBottom = roundRect.height() - min1
                            val topLeft = BorderGeometry.shrinkCorner(roundRect.topLeftRadius, min1)
                            val topRight = BorderGeometry.shrinkCorner(roundRect.topRightRadius, min1)
                            val bottomLeft = BorderGeometry.shrinkCorner(roundRect.bottomLeftRadius, min1)
                            val bottomRight = BorderGeometry.shrinkCorner(roundRect.bottomRightRadius, min1)
                            GraphicsPath.addRoundRect(
                                innerPath,
                                RoundRectangle(min1, min1, innerRight, innerBottom, topLeft, topRight, bottomRight, bottomLeft)
                            )
                            borderPath.combine(borderPath, innerPath, 0)
                        }
                        input.drawBehind(OutlineDrawLambda(4, borderPath, brush))
                    }
                }

                is RectangleOutline -> {
                    val brush = ctx.brush
                    // Fill mode draws the whole area from the origin. Stroke mode draws the inset
                    // rectangle at the half-stroke offset with a centred stroke.
                    val topLeft = if (fillArea) 0L else cornerOffset
                    val rectSize = if (fillArea) input.params.size else insetSize
                    val style: PaintStyle = if (fillArea) FillStyle else StrokeStyle(min1, 0.0f, 0, 0, 30)
                    input.drawBehind(RectBorderDrawer(brush, topLeft, rectSize, style))
                }
            }
        }

        2 -> {
            val node = p0 as ScrollableNode
            val found = captured as Ref.BooleanRef
            // Once an enabled container has been seen, the flag stays true and the cast is
            // skipped. The callback returns false from then on.
            val hasScrollable = found.element || (node as ScrollContainerNode).enabled
            found.element = hasScrollable
            return !hasScrollable
        }

        3 -> {
            p0 as PointOffset?
            val holder = captured as DisposableHolder
            // The point itself is never used. The click action runs only while the holder is
            // enabled.
            if (holder.enabled) {
                holder.onClick.invoke()
            }
            return Unit

        }

        4 -> {
            val delta = p0 as Float
            val holder = captured as FocusHolder
            // The fraction left over from earlier calls is added back, so partial pixels are not
            // lost. For position 10, fraction 0.3, delta 0.4 and max 20: the target is 10.7, the
            // position becomes 11, the fraction becomes -0.3, and the callback returns 0.4.
            val target = holder.position.intValue + delta + holder.fraction
            val clamped = target.coerceIn(0.0f, holder.maxPosition.intValue.toFloat())
            val withinBounds = target == clamped
            val position = holder.position
            val consumed = clamped - position.intValue
            val rounded = Math.round(consumed)
            position.intValue = position.intValue + rounded
            holder.fraction = consumed - rounded
            // Past a bound, only the clamped movement is reported. For position 19, delta 5 and
            // max 20, the position becomes 20 and the callback returns 1 instead of 5.
            return if (!withinBounds) consumed else delta

        }

        5 -> {
            val state = p0 as LoadMoreResult
            val pagination = captured as SectionPaginationState
            val loading = pagination.isLoading
            // The result copies in the current sections and loading flag, with the third argument
            // set to false.
            return state.copy(pagination.sections, loading, false)
        }

        6 -> {
            val message = p0 as ChatMessage
            // Only a message not yet liked gains a like and the action's timestamp. Liked messages
            // come back unchanged, so repeated calls add no further likes.
            return if (!message.isLiked) {
                ChatMessage.updated(message, message.likeCount + 1, true, (captured as ChatMessageAction).timestamp)
            } else {
                message
            }
        }

        7 -> {
            val offset = p0 as PointOffset
            val effect = captured as TileEffect
            // The packed offset is sent through the captured scroll scope and source, and the
            // returned packed value is wrapped again as a PointOffset.
            return PointOffset(effect.dispatchScroll(effect.scrollScope, offset.packedValue, effect.source))

        }

        8 -> {
            p0 as IOException?
            (captured as PathEffectState).ioFailed = true
            return Unit
        }

        9 -> {
            val scope = p0 as LazyListScope
            val lh = captured as ListHolder
            val items = lh.items

            // One list item is emitted per element, followed by one trailing item with fixed
            // content.
            scope.items(
                items.size,
                null,
                IndexedFunction(items, 1),
                ComposableLambdaHolder(2039820996, ListItemContent(items), true)
            )

            scope.item(content = ComposableSingletons.lambdaPrimary)

            return Unit

        }

        10 -> {
            val current = p0 as BackStackEntry
            val stack = captured as NavController2
            // An entry with no destination gives null.
            val liveLookup = current.destination ?: return null
            val graph = current.savedState
            graph.arguments()

            // If no route resolves, the result is null. If it resolves to the same destination,
            // the current entry is returned as it is. Otherwise a new entry is created with the
            // resolved route's defaults merged into the saved arguments.
            val bestBackRoute = stack.resolve(liveLookup)
            var result: BackStackEntry? = null
            if (bestBackRoute != null) {
                if (bestBackRoute != liveLookup) {
                    val route = stack.navigatorState().createEntry(bestBackRoute, bestBackRoute.withDefaults(graph.arguments()))
                    result = route
                } else {
                    result = current
                }
            } else {
                result = null
            }

            return result
        }

        11 -> {
            return ComposableRemoteAction.c(p0, captured as Consumer<*>)
        }

        12 -> {
            val rs = p0 as RequestState
            // Records the name "padding" and the captured padding values under "paddingValues" in
            // the request state.
            rs.name = "padding"
            rs.properties.record(captured as PaddingValues, "paddingValues")

            return Unit
        }

        13 -> {
            val index = p0 as Int
            val provider13 = captured as LazyItemProvider

            // The entry at the given index is looked up in the provider's own content.
            return provider13.entryAt(index, provider13.content)
        }

        14 -> {
            // Works like the grid drag branch, with the same sign flip, half-pixel rule and
            // leftover handling, but for lazy lists.
            var d14 = -(p0 as Float)
            val dragState = captured as DragState
            if ((!(d14 < 0f) || dragState.canMoveBackward()) && (!(d14 > 0f) || dragState.canMoveForward())) {
                if (!(abs(dragState.pendingScrollDelta) <= 0.5f)) {
                    Assertions.fail("entered drag with non-zero pending scroll")
                }
                // The scroll is marked as in progress before any delta is applied.
                dragState.scrollInProgress = true
                dragState.pendingScrollDelta += d14
                if (abs(dragState.pendingScrollDelta) > 0.5f) {
                    val rawDelta = dragState.pendingScrollDelta
                    val deltaToConsume = rawDelta.fastRoundToInt()
                    var targetItem =
                        (dragState.layoutInfoState.value as LazyItemInfo).shiftedBy(deltaToConsume, !dragState.hasLookahead)
                    if (targetItem != null) {
                        val approach = dragState.approachLayoutInfo
                        if (approach != null) {
                            val shiftedApproach = approach.shiftedBy(deltaToConsume, true)
                            if (shiftedApproach != null) {
                                dragState.approachLayoutInfo = shiftedApproach
                            } else {
                                targetItem = null
                            }
                        }
                    }

                    if (targetItem != null) {
                        dragState.applyLayout(targetItem, dragState.hasLookahead, true)
                        dragState.measurementTrigger.value = Unit
                        dragState.notifyScrolled(rawDelta - dragState.pendingScrollDelta, targetItem)
                    } else {
                        dragState.remeasurement?.forceRemeasure()
                        dragState.notifyScrolled(rawDelta - dragState.pendingScrollDelta, dragState.currentLayoutInfo())
                    }
                }
                if (!(abs(dragState.pendingScrollDelta) <= 0.5f)) {
                    d14 -= dragState.pendingScrollDelta
                    dragState.pendingScrollDelta = 0.0f
                }
            } else {
                d14 = 0.0f
            }

            return -d14
        }

        15 -> {
            val neighborIndex = p0 as Int
            val sourceProvider = captured as GridLineProvider
            // Maps an index to its line through the captured provider.
            return sourceProvider.lineIndexOf(neighborIndex)
        }

        else -> {
            // The elements are added in order, so "type" is index 0 and "value" is index 1.
            val builder = p0 as SerialDescriptorBuilder
            builder.element("type", TypeDescriptorSupplier.descriptor)
            builder.element(
                "value",
                ConfirmationDialogs.buildDescriptor(
                    "kotlinx.serialization.Polymorphic<" +
                            (captured as PolymorphicHolder).baseClass.displayName() + ">",
                    SerialKinds.contextual,
                    emptyArray<SerialDescriptor>()
                )
            )
            return Unit
        }
    } }
}
