package com.ralvonex.ballylive.feature.presentation.crowdchat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.ralvonex.ballylive.feature.domain.model.ChatMessage
import com.ralvonex.ballylive.ui.theme.robotoFlex
import com.ralvonex.ballylive.ui.util.fhdPxToDp
import com.ralvonex.ballylive.ui.util.fhdSpToSp

private val ProgramSeparatorColor = Color(0x6EF1F1F1)

@Composable
private fun CrowdChatMessagesList(
    messages: List<ChatMessage>,
    likeActionInProgressTimetokens: Set<Long>,
    selectedMessageIndex: Int,
    listState: LazyListState,
    modifier: Modifier = Modifier,
) {
    LazyColumn(
        modifier = modifier,
        state = listState,
        contentPadding =
            PaddingValues(
                top = fhdPxToDp(24f),
                bottom = fhdPxToDp(24f),
            ),
        verticalArrangement = Arrangement.spacedBy(fhdPxToDp(12f)),
    ) {
        item(
            key = "crowd_chat_explore_header",
            contentType = "explore_header",
        ) {
            CrowdChatExploreHeader()
        }

        // Timetokens must be unique within messages, because LazyColumn rejects duplicate keys.
        itemsIndexed(
            items = messages,
            key = { _, message -> message.timetoken },
        ) { index, message ->
            CrowdChatMessageItem(
                message = message,
                isLikeActionInProgress = likeActionInProgressTimetokens.contains(message.timetoken),
                isSelected = index == selectedMessageIndex,
            )
        }
    }
}

@Composable
internal fun CrowdChatProgramSeparator(
    message: ChatMessage,
    modifier: Modifier = Modifier,
) {
    // The added spaces keep a gap between the text and each side line. Keyed on the text, so the
    // trim runs again only when it changes.
    val label = remember(message.text) { " ${message.text.trim()} " }
    val lineColor = ProgramSeparatorColor
    val lineThickness = fhdPxToDp(1f)
    val textMeasurer = rememberTextMeasurer()
    val labelStyle =
        TextStyle(
            color = lineColor,
            fontFamily = robotoFlex,
            fontWeight = FontWeight.Medium,
            fontSize = fhdSpToSp(15f),
            lineHeight = fhdSpToSp(15f),
            letterSpacing = fhdSpToSp(0.75f),
            textAlign = TextAlign.Center,
        )

    BoxWithConstraints(
        modifier =
            modifier
                .fillMaxWidth()
                .padding(horizontal = fhdPxToDp(24f)),
    ) {
        // Measured with the same style and no wrapping as the Text below, so this width is what
        // the label occupies. The two surrounding spaces count, and the constraints already
        // exclude the 24-unit horizontal padding.
        val labelWidthPx =
            textMeasurer.measure(label, labelStyle, softWrap = false, maxLines = 1).size.width

        // Side lines are drawn only when the label fits on one line.
        if (labelWidthPx < constraints.maxWidth) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Equal weights on both lines keep the label centred.
                Box(
                    modifier =
                        Modifier
                            .weight(1f)
                            .height(lineThickness)
                            .background(lineColor),
                )
                Text(
                    text = label,
                    style = labelStyle,
                    overflow = TextOverflow.Clip,
                    softWrap = false,
                    maxLines = 1,
                )
                Box(
                    modifier =
                        Modifier
                            .weight(1f)
                            .height(lineThickness)
                            .background(lineColor),
                )
            }
        } else {
            // Reached when the label is at least as wide as the space, including an exact fit that
            // would leave the lines zero width. No lines are drawn, and the label is cut with an
            // ellipsis.
            Text(
                text = label,
                modifier = Modifier.fillMaxWidth(),
                style = labelStyle,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
            )
        }
    }
}
