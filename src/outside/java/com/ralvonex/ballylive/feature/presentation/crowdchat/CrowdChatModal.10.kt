package com.ralvonex.ballylive.feature.presentation.crowdchat

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.ralvonex.ballylive.feature.domain.model.ChatMessage
import com.ralvonex.ballylive.feature.domain.model.ChatMessageKind
import com.ralvonex.ballylive.ui.theme.robotoFlex
import com.ralvonex.ballylive.ui.util.fhdSpToSp

private val TextPrimary = Color(0xDEF1F1F1)

@Composable
private fun CrowdChatCenteredText(
    text: String,
    modifier: Modifier = Modifier,
) {
    Text(
        text = text,
        modifier = modifier.fillMaxWidth(),
        color = TextPrimary,
        fontSize = fhdSpToSp(22f),
        fontWeight = FontWeight.Medium,
        fontFamily = robotoFlex,
        textAlign = TextAlign.Center,
        lineHeight = fhdSpToSp(28f),
    )
}

private fun List<ChatMessage>.lastCommentIndex(): Int =
    indexOfLast { it.kind == ChatMessageKind.COMMENT }

private fun List<ChatMessage>.firstCommentIndex(): Int =
    indexOfFirst { it.kind == ChatMessageKind.COMMENT }

private fun List<ChatMessage>.nextCommentIndex(
    from: Int,
    direction: Int,
): Int {
    var index = from + direction
    while (index in indices) {
        if (this[index].kind == ChatMessageKind.COMMENT) return index
        index += direction
    }
    // -1 is returned when no comment lies in that direction.
    return -1
}

private fun ChatMessage.publisherLabel(): String {
    val name = publisherName?.trim().orEmpty()
    if (name.isNotBlank()) return name
    val userId = publisherUserId?.trim().orEmpty()
    // For example, id "12345678" gives "Fan 5678". Ids shorter than four characters are shown
    // whole.
    return if (userId.isBlank()) "Fan" else "Fan ${userId.takeLast(4)}"
}

// Scrolls far past the end so the list settles at its bottom.
private suspend fun LazyListState.animateToChatBottom(durationMillis: Int) {
    animateScrollBy(
        value = 100_000f,
        animationSpec =
            tween(
                durationMillis = durationMillis,
                easing = FastOutSlowInEasing,
            ),
    )
}

private suspend fun LazyListState.revealFocusedItem(
    index: Int,
    movingDown: Boolean,
) {
    // Step the list forward at most 32 times until the item becomes visible.
    var steps = 0
    while (layoutInfo.visibleItemsInfo.none { it.index == index } && steps < 32) {
        steps++

        val visible = layoutInfo.visibleItemsInfo
        val lastVisible = visible.lastOrNull()
        // Jumping directly is used when moving up or when the target already lies within the
        // visible range.
        if (!movingDown || lastVisible == null || lastVisible.index >= index) {
            scrollToItem(index)
            break
        }

        // The gap between the first two visible items is taken as the list spacing. It is 0 with
        // fewer than two visible.
        val spacing =
            if (visible.size >= 2) {
                visible[1].offset - (visible[0].offset + visible[0].size)
            } else {
                0
            }
        // Scrolls just enough that the last visible item's bottom edge plus one gap passes the
        // viewport end by 1 px, which pulls the next item in. For example, offset 900, size 100,
        // gap 8 and viewport end 960 give 49.
        val revealOvershoot =
            lastVisible.offset + lastVisible.size + spacing - layoutInfo.viewportEndOffset + 1

        if (revealOvershoot > 0) {
            scrollBy(revealOvershoot.toFloat())
        } else {
            scrollToItem(index)
            break
        }
    }

    // This covers the case where the step limit ran out before the item appeared.
    if (layoutInfo.visibleItemsInfo.none { it.index == index }) {
        scrollToItem(index)
    }

    val item = layoutInfo.visibleItemsInfo.firstOrNull { it.index == index } ?: return
    val viewportStart = layoutInfo.viewportStartOffset + layoutInfo.beforeContentPadding
    val viewportEnd = layoutInfo.viewportEndOffset - layoutInfo.afterContentPadding
    // A negative value scrolls up to align the top edge, and a positive one aligns the bottom
    // edge. Both edges sit inside the content padding.
    val delta =
        when {
            item.offset < viewportStart -> item.offset - viewportStart
            item.offset + item.size > viewportEnd -> item.offset + item.size - viewportEnd
            else -> 0
        }
    if (delta != 0) scrollBy(delta.toFloat())
}
