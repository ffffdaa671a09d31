/*
 * Shows a legal document as a fixed-width side panel on a dark background: a title, then a body
 * area, then a bottom spacer. The body shows a spinner while loading, a fixed error message when
 * an error is present, or the page's text blocks in a lazy list. The body takes focus as soon as
 * it is first composed. From then on its key handler turns Up and Down presses into animated
 * scrolls of the shared list state. LegalBlockItem picks the type size and layout for each
 * heading, paragraph or list block.
 */
package com.ralvonex.ballylive.feature.presentation.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.tv.material3.Text
import com.ralvonex.ballylive.feature.domain.model.LegalPage
import com.ralvonex.ballylive.feature.domain.model.LegalTextBlock
import com.ralvonex.ballylive.ui.theme.ballyRed
import com.ralvonex.ballylive.ui.theme.ringsideNarrowFontFamily
import com.ralvonex.ballylive.ui.util.fhdPxToDp
import com.ralvonex.ballylive.ui.util.fhdSpToSp
import kotlinx.coroutines.launch

/**
 * Distance of one animated scroll per Up or Down press; the Up handler negates it to scroll toward
 * the top.
 */
private const val SCROLL_AMOUNT_PX = 150

/**
 * The bottom fade gradient ends in this same color, so the fade blends into the panel background.
 */
private val PanelColor = Color(0xFF0D0D0D).copy(alpha = 0.78f)
private val TextPrimary = Color(0xFFF1F1F1).copy(alpha = 0.87f)
private val TextSecondary = Color(0xFFF1F1F1).copy(alpha = 0.55f)

/**
 * Side panel for displaying legal document content.
 *
 * Up/Down arrow keys scroll the text content.
 */
@Composable
fun LegalContentPanel(
    title: String,
    isLoading: Boolean,
    page: LegalPage?,
    error: String?,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Sizes are given as full-HD pixel values and converted through fhdPxToDp, so they scale with
    // the screen the same way as the rest of the UI.
    val panelWidth = fhdPxToDp(620f)
    val contentPadding = fhdPxToDp(90f)
    val topPadding = fhdPxToDp(60f)

    // The same listState is read by the key handler and passed to the LazyColumn, which is how key
    // presses move the visible text.
    val scrollFocusRequester = remember { FocusRequester() }
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()

    // Auto-focus the scrollable area so D-pad Up/Down scrolls text immediately
    LaunchedEffect(Unit) {
        scrollFocusRequester.requestFocus()
    }

    Column(
        modifier = modifier
            .width(panelWidth)
            .fillMaxHeight()
            .background(PanelColor)
            .padding(horizontal = contentPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Spacer(modifier = Modifier.height(topPadding))

        Text(
            text = title,
            fontSize = fhdSpToSp(28f),
            color = TextPrimary,
            fontWeight = FontWeight.SemiBold,
            fontFamily = ringsideNarrowFontFamily,
        )

        Spacer(modifier = Modifier.height(fhdPxToDp(32f)))

        // Scrollable content area
        Box(
            modifier = Modifier
                .weight(1f)
                .focusRequester(scrollFocusRequester)
                .focusProperties {
                    // Block horizontal focus moves
                    left = FocusRequester.Cancel
                    // Up and Down are not cancelled here, but the key handler below consumes them,
                    // so in practice focus cannot leave this area by D-pad.
                    right = FocusRequester.Cancel
                }
                .focusable()
                .onPreviewKeyEvent { event ->
                    if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                    // Only KeyDown is handled, so a single press scrolls once; KeyUp and all other
                    // keys return false and pass on to other handlers.
                    when (event.key) {
                        Key.DirectionUp -> {
                            // While loading or on error there is no list to scroll, but the press
                            // is still consumed.
                            if (page != null) {
                                // animateScrollBy is a suspend function, so each press launches it
                                // in the remembered scope instead of running it inside the key
                                // callback.
                                coroutineScope.launch {
                                    listState.animateScrollBy(-SCROLL_AMOUNT_PX.toFloat())
                                }
                            }
                            // Returning true marks the event as consumed even when page is null,
                            // so Up never moves focus out of the panel.
                            true
                        }
                        Key.DirectionDown -> {
                            if (page != null) {
                                coroutineScope.launch {
                                    listState.animateScrollBy(SCROLL_AMOUNT_PX.toFloat())
                                }
                            }
                            // Returning true consumes Down in the same way as Up.
                            true
                        }
                        else -> false
                    }
                },
            contentAlignment = Alignment.TopStart,
        ) {
            // The branch order sets the priority: loading wins over error, and error wins over
            // page. For example, isLoading = true with a non-null page still shows only the
            // spinner. If all three checks fail, the body is empty apart from the fade.
            when {
                isLoading -> {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center,
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(fhdPxToDp(40f)),
                            color = ballyRed,
                        )
                    }
                }
                // The error string itself is not displayed; any non-null value shows the same
                // fixed message.
                error != null -> {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = "Unable to load content.\nPlease try again later.",
                            fontSize = fhdSpToSp(16f),
                            color = TextSecondary,
                            fontFamily = ringsideNarrowFontFamily,
                        )
                    }
                }
                // The gradient box declared after this when is drawn on top of the list, so it
                // darkens whatever text sits at the bottom edge.
                page != null -> {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        state = listState,
                        verticalArrangement = Arrangement.spacedBy(fhdPxToDp(12f)),
                    ) {
                        // Blocks keep their list order, and adjacent items are spaced 12 full-HD
                        // px apart.
                        itemsIndexed(page.blocks) { index, block ->
                            LegalBlockItem(block)
                        }
                        // Footer content appended at the end
                        item { LegalContentFooter() }
                    }
                }
            }

            // Bottom fade gradient to indicate scrollable content
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(fhdPxToDp(60f))
                    .align(Alignment.BottomCenter)
                    .background(
                        brush = Brush.verticalGradient(
                            colors = listOf(
                                Color.Transparent,
                                PanelColor,
                            ),
                        ),
                    ),
            )
        }

        // Leaves a fixed gap between the scrollable area and the bottom of the panel.
        Spacer(modifier = Modifier.height(fhdPxToDp(40f)))
    }
}

@Composable
private fun LegalBlockItem(block: LegalTextBlock) {
    // Headings are bold and use TextPrimary. Paragraph and list text uses TextSecondary at 14 with
    // a line height of 20.
    when (block) {
        is LegalTextBlock.Heading -> {
            // Level 1 or below maps to 24, level 2 to 20 and level 3 to 18; any deeper level, for
            // example 5, falls to 16.
            val headingSize = when {
                // Using <= instead of == also sends level 0 or negative levels to the largest
                // size.
                block.level <= 1 -> fhdSpToSp(24f)
                block.level == 2 -> fhdSpToSp(20f)
                block.level == 3 -> fhdSpToSp(18f)
                else -> fhdSpToSp(16f)
            }
            Text(
                text = block.text,
                fontSize = headingSize,
                color = TextPrimary,
                fontWeight = FontWeight.Bold,
                fontFamily = ringsideNarrowFontFamily,
            )
        }
        is LegalTextBlock.Paragraph -> {
            Text(
                text = block.text,
                fontSize = fhdSpToSp(14f),
                color = TextSecondary,
                fontWeight = FontWeight.Normal,
                fontFamily = ringsideNarrowFontFamily,
                lineHeight = fhdSpToSp(20f),
            )
        }
        is LegalTextBlock.ListBlock -> {
            Column(
                verticalArrangement = Arrangement.spacedBy(fhdPxToDp(4f)),
            ) {
                // Ordered items are numbered from the zero-based index plus one, so the first item
                // gets "1. ". Unordered items get a bullet character instead.
                block.items.forEachIndexed { index, item ->
                    val bullet = if (block.ordered) "${index + 1}. " else "\u2022 "
                    // The marker and the item text sit side by side in one row, so each marker
                    // lines up with the first line of its item.
                    Row {
                        Text(
                            text = bullet,
                            fontSize = fhdSpToSp(14f),
                            color = TextSecondary,
                            fontWeight = FontWeight.Normal,
                            fontFamily = ringsideNarrowFontFamily,
                        )
                        // weight(1f) gives the text all the width left after the marker, so
                        // wrapped lines stay indented beneath the item text rather than under the
                        // bullet.
                        Text(
                            text = item,
                            modifier = Modifier.weight(1f),
                            fontSize = fhdSpToSp(14f),
                            color = TextSecondary,
                            fontWeight = FontWeight.Normal,
                            fontFamily = ringsideNarrowFontFamily,
                            lineHeight = fhdSpToSp(20f),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Appended as the last list item, this adds empty space below the final block. That space lies
 * under the bottom fade when the list is scrolled to its end.
 */
@Composable
private fun LegalContentFooter() {
    Spacer(modifier = Modifier.height(fhdPxToDp(40f)))
}
