/*
 * Helpers for a focus-driven content screen and for background work. ContentListPanel keeps scroll
 * states, focus requesters and flags in remembered state. It works out which (section, item) pair
 * should hold focus, and its effects scroll to that pair and request focus when loading ends or
 * the section index changes. scrollToItemAndFocus does the same for one row, with frame waits
 * between scrolling and focusing. The executor wrappers catch RejectedExecutionException and pass
 * it to the logger instead of throwing. The other functions are small reflection, string, char,
 * style and media-player helpers, and recordMethods keeps its lookup in the global
 * recordMethodsCache.
 */
package app.ui.content

import B.A_2
import G.J_2
import G.d0_2
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.view.DragEvent
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import java.lang.reflect.Field
import java.lang.reflect.Member
import java.lang.reflect.Method
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import app.content.ContentItem
import app.content.HomeSection
import scroll.scrollRowToIndex

/**
 * Null until recordMethods first runs; after that it holds either the four found methods or an
 * all-null result, so a failed lookup is cached as well.
 */
@JvmField
var recordMethodsCache: r3.b_2? = null

@Composable
fun ContentListPanel(
    uiState: ContentUiState,
    focusState: ContentFocusState,
    isBackgroundRefresh: Boolean,
    sortOption: String?,
    onFilterAction: (String) -> Unit,
    onItemClick: (Int, Int) -> Unit,
    onItemDetails: (ContentItem) -> Unit,
    onContentSelect: ((ContentItem) -> Unit)?,
    onItemFocused: (Int, Int, ContentItem) -> Unit,
    onRetry: () -> Unit,
    firstContentItemRequester: FocusRequester,
    currentSectionIndex: Int,
    currentItemIndex: Int,
    menuFocusRequester: FocusRequester,
    requestMenuFocus: Boolean,
    onClearPostSortRequest: (() -> Unit)?
) {
    val sections = uiState.sections
    val sectionIds = sections.map { it.id }
    val listState = rememberLazyListState()
    // Keyed on the list of section ids, so scroll positions and first-visible indices are rebuilt
    // only when that list changes, not when a section's item count changes.
    val horizontalScrollStates = remember(sectionIds) { List(sections.size) { LazyListState(0, 0) } }
    val firstVisibleIndices = remember(sectionIds) { List(sections.size) { mutableIntStateOf(0) } }
    // Sized from item counts at remember time, which is why the loop below tops the lists up.
    val itemFocusRequesters = remember(sectionIds) {
        sections.map { section -> MutableList(section.items.size) { FocusRequester() } }
    }

    // A section may have gained items since its requesters were remembered
    sections.forEachIndexed { index, section ->
        val requesters = itemFocusRequesters.getOrNull(index)
        // Lists only grow here and never shrink, so later code reads them with getOrNull instead
        // of assuming they match the item counts.
        if (requesters != null) {
            while (requesters.size < section.items.size) {
                requesters.add(FocusRequester())
            }
        }
    }

    val selectedSectionIndex = remember { mutableIntStateOf(0) }
    val coroutineScope = rememberCoroutineScope()
    val isResolvingPostSort = remember { mutableStateOf(false) }
    val enterFromTabs = remember { mutableStateOf(false) }
    val contentFocusRequester = remember { FocusRequester() }
    // Starts at -1 so that the first currentSectionIndex, including 0, passes the guard in the
    // effect below.
    val lastHandledSectionIndex = remember { mutableIntStateOf(-1) }
    // Makes the loading effect restore focus once; it stays false when sections were empty, so a
    // later load that brings sections still restores focus.
    val hasRestoredFocus = remember { mutableStateOf(false) }

    // True only when both indices are equal and not 0: (2,2) gives true, (0,0) and (2,3) give
    // false.
    val inPostSortSelection = currentSectionIndex != 0 && currentSectionIndex == currentItemIndex

    // (section index, item index) that should receive focus
    val desiredFocusKey = remember(sections, focusState, inPostSortSelection) {
        if (sections.isEmpty()) {
            Pair(0, 0)
        } else if (inPostSortSelection) {
            // indexOfFirst returns -1 when every section is empty, and takeIf turns that into null
            // so the pair falls back to section 0.
            val targetSection = sections.indexOfFirst { it.items.isNotEmpty() }.takeIf { it >= 0 }
            Pair(targetSection ?: 0, 0)
        } else {
            val rememberedSection = focusState.sectionId
            var direct: Pair<Int, Int>? = null
            if (rememberedSection != null) {
                val sIdx = sections.indexOfFirst { it.id == rememberedSection }
                if (sIdx >= 0) {
                    val iIdx = sections[sIdx].items.indexOfFirst { it.id == focusState.itemId }
                    if (iIdx >= 0) {
                        direct = Pair(sIdx, iIdx)
                    }
                }
            }
            direct ?: run {
                val fallbackSection = sections.indexOfFirst { it.items.isNotEmpty() }
                    .takeIf { it >= 0 } ?: 0
                val fallbackSectionList = sections.getOrNull(fallbackSection)?.items ?: emptyList()
                // coerceIn needs lastIndex >= 0, so an empty section is checked first and gives
                // item 0.
                val fallbackItem =
                    if (fallbackSectionList.isEmpty()) 0
                    else focusState.itemIndex.coerceIn(0, fallbackSectionList.lastIndex)
                Pair(fallbackSection, fallbackItem)
            }
        }
    }

    // Re-runs whenever the flag changes, but focus is requested only when it becomes true.
    LaunchedEffect(requestMenuFocus) {
        if (requestMenuFocus) {
            menuFocusRequester.requestFocus()
        }
    }

    // A change in sections.size alone does not scroll again, because of the
    // lastHandledSectionIndex guard. The scroll target is desiredFocusKey, not
    // currentSectionIndex.
    LaunchedEffect(currentSectionIndex, sections.size) {
        if (sections.isEmpty() || currentSectionIndex == lastHandledSectionIndex.intValue) return@LaunchedEffect
        lastHandledSectionIndex.intValue = currentSectionIndex
        listState.scrollToItem(desiredFocusKey.first)
        horizontalScrollStates.getOrNull(desiredFocusKey.first)?.scrollToItem(desiredFocusKey.second)
        firstContentItemRequester.requestFocus()
    }

    // When there are no sections after loading, focus goes to the menu.
    LaunchedEffect(uiState.isLoading, sections.size) {
        if (uiState.isLoading || hasRestoredFocus.value) return@LaunchedEffect
        if (sections.isEmpty()) {
            menuFocusRequester.requestFocus()
            return@LaunchedEffect
        }
        listState.scrollToItem(desiredFocusKey.first)
        horizontalScrollStates.getOrNull(desiredFocusKey.first)?.scrollToItem(desiredFocusKey.second)
        firstContentItemRequester.requestFocus()
        hasRestoredFocus.value = true
    }

    // Indices outside the current sections are ignored, so a stale selection after sections shrink
    // causes no scroll.
    LaunchedEffect(selectedSectionIndex.intValue) {
        val index = selectedSectionIndex.intValue
        if (index in sections.indices) {
            listState.animateScrollToItem(index)
        }
    }

    J_2.a(
        A_2.l(J_2.r(d0_2.c(Modifier, 1f), 36.dp, 26.dp, 24.dp, 0.dp)),
        null
    ) {
        // The state holders are passed themselves, not their values, so any write the layout makes
        // to selectedSectionIndex reaches the effect keyed on it.
        ContentPanelLayout(
            uiState,
            contentFocusRequester,
            menuFocusRequester,
            coroutineScope,
            sections,
            itemFocusRequesters,
            firstVisibleIndices,
            listState,
            horizontalScrollStates,
            onFilterAction,
            onClearPostSortRequest,
            isResolvingPostSort,
            selectedSectionIndex,
            enterFromTabs,
            desiredFocusKey,
            firstContentItemRequester,
            sortOption,
            isBackgroundRefresh,
            onItemFocused,
            onItemClick,
            onItemDetails,
            onContentSelect,
            onRetry
        )
    }
}

/**
 * Returns without doing anything when the section index is out of range, or when the section has
 * no items or no requesters.
 */
suspend fun scrollToItemAndFocus(
    sections: List<HomeSection>,
    itemFocusRequesters: List<List<FocusRequester>>,
    firstVisibleIndices: List<MutableIntState>,
    listState: LazyListState,
    horizontalScrollStates: List<LazyListState>,
    sectionIndex: Int
) {
    val section = sections.getOrNull(sectionIndex) ?: return
    val requesters = itemFocusRequesters.getOrNull(sectionIndex) ?: emptyList()
    val items = section.items
    if (items.isEmpty() || requesters.isEmpty()) return

    // Example: 10 items, 6 requesters and a first-visible value of 8; requesters[8] is null, so
    // the target becomes minOf(5, 9) = 5.
    val firstVisible = (firstVisibleIndices.getOrNull(sectionIndex)?.intValue ?: 0).coerceIn(0, items.lastIndex)
    val targetIndex: Int
    if (requesters.getOrNull(firstVisible) != null) {
        targetIndex = firstVisible
    } else {
        if (requesters.lastIndex < 0) return
        targetIndex = minOf(requesters.lastIndex, items.lastIndex)
    }

    listState.scrollToItem(sectionIndex)

    // No animation while the section is still loading
    val pagination = section.pagination
    val isPaging = pagination != null && (pagination.isLoading || pagination.isAppending)

    horizontalScrollStates.getOrNull(sectionIndex)?.let {
        scrollRowToIndex(it, targetIndex, items.size, !isPaging)
    }
    // Waits one frame so the scroll is laid out before focus is requested. Without it, the target
    // item may not be composed yet.
    withFrameNanos { }
    requesters.getOrNull(targetIndex)?.requestFocus()
    withFrameNanos { }

    // Second pass once the row has been laid out
    horizontalScrollStates.getOrNull(sectionIndex)?.let {
        scrollRowToIndex(it, targetIndex, items.size, !isPaging)
    }
    withFrameNanos { }
    requesters.getOrNull(targetIndex)?.requestFocus()
}

/**
 * Joins the method name, each parameter type mapped through wc.c_2.b inside parentheses with no
 * separators, and then the mapped return type.
 */
fun jvmSignature(method: Method): String {
    val parameters = method.parameterTypes.joinToString(separator = "", prefix = "(", postfix = ")") { wc.c_2.b(it) }
    return method.name + parameters + wc.c_2.b(method.returnType)
}

/**
 * Example: c "svc", e "1.0", i "2", d "prod" and an empty g give
 * "service:svc,version:1.0,sdk_version:2,env:prod"; the variant tag is added only when g is not
 * empty.
 */
fun buildTags(context: I6.a_2): String {
    val builder = StringBuilder()
    builder.append("service:" + context.c)
    builder.append(",")
    builder.append("version:" + context.e)
    builder.append(",")
    builder.append("sdk_version:" + context.i)
    builder.append(",")
    builder.append("env:" + context.d)
    val variant = context.g
    if (variant.length > 0) {
        builder.append(",")
        builder.append("variant:" + variant)
    }
    return builder.toString()
}

/**
 * Accepts 2 through 36 inclusive; 1 and 37 both throw.
 */
fun checkRadix(radix: Int) {
    if (2 > radix || radix >= 37) {
        throw IllegalArgumentException("radix " + radix + " was not in valid range " + gc.j_2(2, 36, 1))
    }
}

/**
 * Pairs the i-th entry of from.l() (through p()) with the i-th entry of to.l() (through k() and
 * h5.v.f). zip drops the extra entries of the longer list, and for a repeated key toMap keeps the
 * last value.
 */
fun createTypeParameterSubstitution(from: qc.e_2, to: qc.e_2): jd.F_2 {
    from.l().size
    to.l().size
    val fromConstructors = from.l().map { it.p() }
    val toProjections = to.l().map { h5.v.f(it.k()) }
    return jd.F_2(fromConstructors.zip(toProjections).toMap(), 1)
}

/**
 * The lower-case comparison after upper-casing catches characters whose upper-case forms differ
 * but whose lower-case forms match.
 */
fun charsEqual(c: Char, other: Char, ignoreCase: Boolean): Boolean {
    if (c == other) return true
    if (!ignoreCase) return false
    val upper = Character.toUpperCase(c)
    val otherUpper = Character.toUpperCase(other)
    return upper == otherUpper || Character.toLowerCase(upper) == Character.toLowerCase(otherUpper)
}

/**
 * A rejected task is logged with code 4 and never runs; the caller gets no exception.
 */
fun Executor.executeSafely(operationName: String, internalLogger: H6.c_2, runnable: Runnable) {
    try {
        // Back-pressured executors get a runnable that carries the operation name
        val wrap = (this is j7.a_2 || this is ThreadPoolExecutor && this.queue is j7.c_2) && runnable !is C7.d_2
        execute(if (wrap) C7.d_2(operationName, runnable) else runnable)
    } catch (e: RejectedExecutionException) {
        O7.f_2.Q(
            internalLogger, 5, listOf(H6.b_2.MAINTAINER, H6.b_2.TELEMETRY),
            i8.c_2(operationName, 4), e, 48
        )
    }
}

fun findAnnotation(annotations: rc.h_2, fqName: Sc.c_2): rc.b_2? {
    return annotations.firstOrNull { it.a() == fqName }
}

/**
 * Reads property.k as a Lazy and forces its value, so the first call may do the work behind it.
 */
fun hc.x_2.toJavaField(): Field? {
    val property = kc.y0_2.c(this)
    if (property != null) {
        return (property.k as Lazy<*>).value as Field?
    }
    return null
}

/**
 * The safe cast gives null when the resolved member is not a Method, such as a constructor or a
 * field.
 */
fun hc.g_2.toJavaMethod(): Method? {
    val member: Member? = kc.y0_2.a(this)?.e()?.b()
    return member as? Method
}

/**
 * x goes in the high 32 bits and y in the low 32. The mask is needed because toLong sign-extends:
 * y = -1f has raw bits 0xBF800000, which would become 0xFFFFFFFFBF800000 and overwrite x.
 */
fun dragPosition(event: j5.q_2): Long {
    val dragEvent = event.b as DragEvent
    val x = dragEvent.x
    val y = dragEvent.y
    // Packed the same way as an Offset
    return (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL)
}

/**
 * Blocks on get(). Interruption, cancellation and execution failure are logged with codes 5, 6 and
 * 7 and turned into null, as is a null receiver, so null cannot be told apart from a null result.
 */
fun <T> Future<T>?.getSafely(operationName: String, internalLogger: H6.c_2): T? {
    if (this != null) {
        try {
            return get()
        } catch (e: InterruptedException) {
            O7.f_2.Q(internalLogger, 5, listOf(H6.b_2.USER, H6.b_2.TELEMETRY), i8.c_2(operationName, 5), e, 48)
            return null
        } catch (e: CancellationException) {
            O7.f_2.Q(internalLogger, 5, listOf(H6.b_2.USER, H6.b_2.TELEMETRY), i8.c_2(operationName, 6), e, 48)
            return null
        } catch (e: ExecutionException) {
            O7.f_2.Q(internalLogger, 5, listOf(H6.b_2.USER, H6.b_2.TELEMETRY), i8.c_2(operationName, 7), e, 48)
            return null
        }
    }
    return null
}

fun hasAnnotation(annotations: rc.h_2, fqName: Sc.c_2): Boolean {
    return annotations.h(fqName) != null
}

/**
 * The lookup is all or nothing: if any of the four methods is missing, all four fields are null
 * and none is kept.
 */
fun recordMethods(): r3.b_2 {
    val cached = recordMethodsCache
    if (cached == null) {
        val methods = try {
            r3.b_2(
                Class::class.java.getMethod("isSealed"),
                Class::class.java.getMethod("getPermittedSubclasses"),
                Class::class.java.getMethod("isRecord"),
                Class::class.java.getMethod("getRecordComponents")
            )
        } catch (e: NoSuchMethodException) {
            r3.b_2(null, null, null, null)
        }
        recordMethodsCache = methods
        return methods
    }
    return cached
}

/**
 * Also counts characters such as the no-break space U+00A0, which Character.isWhitespace rejects
 * and isSpaceChar accepts.
 */
fun isWhitespaceChar(c: Char): Boolean {
    return Character.isWhitespace(c) || Character.isSpaceChar(c)
}

/**
 * The released flag makes later calls do nothing. Each player call runs in its own runCatching, so
 * a throw from stop still lets reset and release run.
 */
fun releasePlayer(
    released: Ref.BooleanRef,
    manager: AudioManager?,
    hasAudioFocus: Ref.BooleanRef,
    focusRequest: Ref.ObjectRef<AudioFocusRequest?>,
    player: MediaPlayer
) {
    if (!released.element) {
        released.element = true
        runCatching {
            if (player.isPlaying) {
                player.stop()
            }
        }
        runCatching { player.reset() }
        runCatching { player.release() }
        if (manager != null && hasAudioFocus.element) {
            // On API 26+ with a stored request, the request-based abandon is used and the method
            // returns; otherwise it falls back to abandonAudioFocus(null).
            if (Build.VERSION.SDK_INT >= 26) {
                val request = focusRequest.element
                if (request != null) {
                    manager.abandonAudioFocusRequest(request)
                    return
                }
            }
            manager.abandonAudioFocus(null)
        }
    }
}

/**
 * With no style and one id, the global entry itself is returned (null if the id is missing).
 * Several ids are each passed to a() on a new u3.g_2 in order. A null style with an empty array
 * returns null, and a given style receives a() for each id and is returned.
 */
fun resolveStyle(style: u3.g_2?, styleIds: Array<String>?, globalStyles: Map<String, u3.g_2>): u3.g_2? {
    if (style == null) {
        if (styleIds == null) {
            return null
        }
        if (styleIds.size == 1) {
            return globalStyles[styleIds[0]]
        }
        if (styleIds.size > 1) {
            val chained = u3.g_2()
            for (id in styleIds) {
                chained.a(globalStyles[id])
            }
            return chained
        }
    } else {
        if (styleIds != null && styleIds.size == 1) {
            style.a(globalStyles[styleIds[0]])
            return style
        }
        if (styleIds != null && styleIds.size > 1) {
            for (id in styleIds) {
                style.a(globalStyles[id])
            }
        }
    }
    return style
}

/**
 * The delay is always taken as milliseconds. The returned future is dropped, so the caller cannot
 * cancel the task, and a rejection is logged with code 8.
 */
fun ScheduledExecutorService.scheduleSafely(
    operationName: String,
    delay: Long,
    internalLogger: H6.c_2,
    runnable: Runnable
) {
    val unit = TimeUnit.MILLISECONDS
    try {
        schedule(runnable, delay, unit)
    } catch (e: RejectedExecutionException) {
        O7.f_2.Q(
            internalLogger, 5, listOf(H6.b_2.MAINTAINER, H6.b_2.TELEMETRY),
            i8.c_2(operationName, 8), e, 48
        )
    }
}

/**
 * Returns null when the task is rejected (logged with code 9); getSafely accepts that null
 * receiver and returns null.
 */
fun <T> ExecutorService.submitSafely(
    operationName: String,
    internalLogger: H6.c_2,
    callable: Callable<T>
): Future<T>? {
    return try {
        submit(callable)
    } catch (e: RejectedExecutionException) {
        O7.f_2.Q(
            internalLogger, 5, listOf(H6.b_2.MAINTAINER, H6.b_2.TELEMETRY),
            i8.c_2(operationName, 9), e, 48
        )
        null
    }
}

/**
 * Does nothing below API 29.
 */
fun reportCounter(value: Long, name: String) {
    if (Build.VERSION.SDK_INT >= 29) {
        android.support.v4.media.session.v.o(value, name)
    }
}
