package com.ralvonex.ballylive.feature.presentation.player

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralvonex.ballylive.R
import com.ralvonex.ballylive.feature.presentation.common.DevEnvBadge
import com.ralvonex.ballylive.feature.presentation.common.EngagementCountersRow
import com.ralvonex.ballylive.ui.theme.borderBorderTertiary
import com.ralvonex.ballylive.ui.theme.ringsideNarrowFontFamily
import com.ralvonex.ballylive.ui.theme.robotoFlex
import com.ralvonex.ballylive.ui.util.fhdPxToDp
import com.ralvonex.ballylive.ui.util.fhdSpToSp

/**
 * Pure-UI chrome overlay:
 *  - title + dev environment badge
 *  - engagement counters + live badge
 *  - the row of action icons sitting above the seek bar
 *  - the seek bar itself
 *
 * Has no VM dependencies and no side effects beyond invoking callbacks — every
 * dynamic value is a parameter.
 *
 * `bottomPadding` is applied to the whole chrome column, so the action row and
 * the seek bar both sit above it.
 */
@Composable
fun PlayerChromeOverlayUi(
    /** Title text shown in the header. */
    title: String,
    /** Source-of-truth for live + airing state and engagement counters. */
    uiState: ValsaFenOverlayUiState,
    scrubState: ScrubBarState,
    /** Preview-ticker sign while keyDown is held. */
    quickTapHintSign: Int,
    /** Post-OK seek confirmation target in seconds; null when no pre-OK drag. */
    pendingSeekTargetSec: Double?,
    isControlsBarFocused: Boolean,
    controlsFocusRequester: FocusRequester,
    iconFocusRequesters: List<FocusRequester>,
    onTogglePlayPause: () -> Unit,
    onSeekTo: (Double) -> Unit,
    seekEnabled: Boolean = true,
    /** Bottom inset on the chrome container. */
    bottomPadding: Dp = 0.dp,
    /** True for MiLB streams — adds the Favorites icon after the Stats icon. */
    isMilb: Boolean = false,
    /** Whether to render the Stats (Ease+Live) icon. */
    showIxleLor: Boolean,
    /**
     * Enabled state for the Stats (Ease+Live) icon. Only consulted when
     * [showIxleLor] is true. When false the icon renders dimmed so the row
     * position stays stable.
     */
    ixleLorActionable: Boolean = false,
    /** Show the rewind (start from beginning) icon. */
    showRewind: Boolean,
    /** Show the jump-to-live pill. */
    showJumpToLive: Boolean,
    /** Rewind icon tap handler — start from beginning. */
    onRewindClick: () -> Unit,
    /** Jump-to-live tap handler. */
    onJumpToLiveClick: () -> Unit,
) {
    // White is provided as the LocalContentColor for the entire overlay tree so
    // every Text and Icon inherits it by default.
    CompositionLocalProvider(LocalContentColor provides Color.White) {
    Box(modifier = Modifier.fillMaxSize()) {
        // bottomPadding is applied once here. The action row and seek bar inherit it and add no
        // bottom inset of their own.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = bottomPadding),
        ) {
            // ─── Header block: Title + counters + LIVE badge ───
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 135f.fhdPxToDp(), vertical = 60f.fhdPxToDp()),
        ) {
            // 36sp Medium / Robotoflex
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Weight lets the title take all leftover width, so DevEnvBadge stays pinned to
                // the right end however long the title is.
                Text(
                    text = title,
                    modifier = Modifier.weight(1f),
                    color = Color(0xDEF1F1F1),
                    fontSize = 36f.fhdSpToSp(),
                    fontWeight = FontWeight.Medium,
                    fontFamily = robotoFlex,
                )
                DevEnvBadge()
            }
            // Engagement counters + live badge share one bottom-aligned row below the title.
            val isLive = uiState.content?.let { it.isLive && it.isAiring } ?: false
            // Bottom alignment lines the LIVE badge up with the counters' baseline edge. The
            // badge's top padding only nudges it within that row.
            Row(
                verticalAlignment = Alignment.Bottom,
            ) {
                // Engagement counters.
                uiState.content?.let { meta ->
                    EngagementCountersRow(
                        content = meta,
                        isAuthenticated = uiState.isAuthenticated,
                    )
                }
                // LIVE badge — rendered here rather than in the shared engagement row
                // so it can control its own size and padding.
                if (isLive) {
                    // Only drawn for live, airing content. With no content, the row is empty apart
                    // from this check.
                    Image(
                        painter = painterResource(R.drawable.ic_live_header),
                        contentDescription = "Live",
                        modifier = Modifier
                            .padding(start = 25f.fhdPxToDp(), top = 15f.fhdPxToDp())
                            .size(width = 70f.fhdPxToDp(), height = 32f.fhdPxToDp()),
                    )
                }
            }
        }

        // Weight Spacer — pushes the action-row + scrub bar to the bottom edge
        // of this padded Column.
        Spacer(Modifier.weight(1f))

        // ─── Action row: leading (Rewind + Jump-to-Live) + trailing group ───
        PlayerControlsHeaderRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = 135f.fhdPxToDp(),
                    top = 12.dp,
                    end = 135f.fhdPxToDp(),
                    bottom = 20f.fhdPxToDp(),
                ),
            iconFocusRequesters = iconFocusRequesters,
            isMilb = isMilb,
            showIxleLor = showIxleLor,
            ixleLorActionable = ixleLorActionable,
            showRewind = showRewind,
            showJumpToLive = showJumpToLive,
            onRewindClick = onRewindClick,
            onJumpToLiveClick = onJumpToLiveClick,
        )

        // ─── Seek bar ───
        PlayerControlsBarUi(
            uiState = uiState,
            scrubState = scrubState,
            quickTapHintSign = quickTapHintSign,
            pendingSeekTargetSec = pendingSeekTargetSec,
            isControlsBarFocused = isControlsBarFocused,
            modifier = Modifier
                .focusRequester(controlsFocusRequester)
                .focusable()
                // The bottom inset is already applied via `bottomPadding` on the
                // enclosing Column, so no extra gap is added here.
                .padding(bottom = 0.dp),
            onTogglePlayPause = onTogglePlayPause,
            onSeekTo = onSeekTo,
            seekEnabled = seekEnabled,
        )
        } // inner Column — fillMaxSize, padded bottom by bottomPadding
    } // outer Box
    } // CompositionLocalProvider
}

/**
 * Lays out the action row above the seek bar. Each icon takes a fixed slot in iconFocusRequesters
 * (0 Rewind, 1 Jump-to-Live, 2 Chat, 3 Stats, 4 Favorites), whatever else is visible. A hidden
 * icon leaves its index unused. The list must hold at least three entries, and five when every
 * icon can show, or the lookup throws IndexOutOfBoundsException.
 */
@Composable
private fun PlayerControlsHeaderRow(
    modifier: Modifier = Modifier,
    iconFocusRequesters: List<FocusRequester>,
    isMilb: Boolean = false,
    showIxleLor: Boolean,
    ixleLorActionable: Boolean = false,
    showRewind: Boolean,
    showJumpToLive: Boolean,
    onRewindClick: () -> Unit,
    onJumpToLiveClick: () -> Unit,
) {
    // Both gaps are 30px at FHD, converted through fhdPxToDp so the spacing scales with the
    // screen.
    val iconSpacing = 30f.fhdPxToDp()
    val groupSpacing = 30f.fhdPxToDp()

    // Two-bucket layout:
    //  - Leading (Rewind + Jump-to-Live): pinned left edge
    //  - Trailing group (Chat + Stats + Favorites): pinned right edge
    // Spacer(weight=1f) absorbs the gap so trailing icons never drift with
    // leading icon count.
    Row(modifier = modifier, verticalAlignment = Alignment.Bottom) {
        // Leading: Rewind + Jump-to-Live
        Row(
            horizontalArrangement = Arrangement.spacedBy(iconSpacing, Alignment.Start),
            verticalAlignment = Alignment.Bottom,
        ) {
            // The leading group can be empty. The weighted Spacer below still keeps the trailing
            // icons on the right edge.
            if (showRewind) {
                RewindControlButton(onClick = onRewindClick, modifier = Modifier.focusRequester(iconFocusRequesters[0]))
            }
            if (showJumpToLive) {
                JumpToLiveButton(onClick = onJumpToLiveClick, modifier = Modifier.focusRequester(iconFocusRequesters[1]))
            }
        }

        // Push trailing icons to the right edge regardless of how many
        // leading icons are visible.
        Spacer(modifier = Modifier.weight(1f))

        // Trailing: Chat + Stats + Favorites
        Row(
            horizontalArrangement = Arrangement.spacedBy(groupSpacing, Alignment.End),
            verticalAlignment = Alignment.Bottom,
        ) {
            ActionCircleIcon(
                iconRes = R.drawable.ic_chat,
                focusedIconRes = R.drawable.ic_chat_solid,
                contentDescription = "Chat",
                label = "Chat",
                modifier = Modifier.focusRequester(iconFocusRequesters[2]),
            )
            // Stats (Ease+Live) icon, only when the caller asks for it.
            if (showIxleLor) {
                // ixleLorActionable only changes the dimming. This icon still takes focus through
                // index 3 while disabled.
                ActionCircleIcon(
                    iconRes = R.drawable.ic_stats,
                    focusedIconRes = R.drawable.ic_stats_solid,
                    contentDescription = "Game Stats",
                    label = "Stats",
                    modifier = Modifier.focusRequester(iconFocusRequesters[3]),
                    enabled = ixleLorActionable,
                )
            }
            // Favorites icon — MiLB-only, also trailing.
            if (isMilb) {
                ActionCircleIcon(
                    iconRes = R.drawable.ic_favorites,
                    focusedIconRes = R.drawable.ic_favorites_solid,
                    contentDescription = "Favorites",
                    label = "Favorites",
                    // Index 4 is the Favorites trailing icon.
                    modifier = Modifier.focusRequester(iconFocusRequesters[4]),
                )
            }
        }
    }
}

/**
 * Rewind control icon ("Start from Beginning").
 *
 * Focus visual matches `ActionCircleIcon` below:
 *  - Unfocused: tertiary border-colored disc, translucent white glyph
 *  - Focused: light (`#DEF1F1F1`) disc + black glyph, label shown above
 *
 * Jump-to-Live remains a text pill (`PillCtaButton` below).
 */
@Composable
private fun RewindControlButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Same disc + tint treatment as ActionCircleIcon.
    var focused by remember { mutableStateOf(false) }
    // Also used as the icon's contentDescription, so the visible label and the accessibility text
    // stay identical.
    val label = "Start from Beginning"
    val bg = if (focused) Color(0xDEF1F1F1) else borderBorderTertiary
    // The unfocused glyph is white at 71% opacity on the tertiary disc. Focus switches it to solid
    // black on the light disc.
    val glyphTint = if (focused) Color.Black else Color.White.copy(alpha = 0.71f)
    // Same hover label as trailing circle icons, offset upward by one icon size.
    Box(modifier = Modifier.size(PlayerActionIconSize)) {
        // The same above-the-disc label treatment as ActionCircleIcon: anchored at the bottom,
        // lifted by one icon size, and only made visible when focused.
        Text(
            text = label,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .wrapContentWidth(Alignment.CenterHorizontally, unbounded = true)
                .offset(y = -PlayerActionIconSize)
                .alpha(if (focused) 1f else 0f),
            color = Color(0xDEF1F1F1),
            fontSize = 21f.fhdSpToSp(),
            fontWeight = FontWeight.Medium,
            fontFamily = ringsideNarrowFontFamily,
            textAlign = TextAlign.Center,
        )
        // The caller's modifier is applied here, so the focusRequester from the header row
        // attaches to the focusable disc rather than the label's wrapper.
        Box(
            modifier = modifier
                .fillMaxSize()
                .onFocusChanged { focused = it.isFocused }
                .focusable()
                .clickable(onClick = onClick)
                .graphicsLayer {
                    // Shadow only while focused. The circular clip keeps the background and shadow
                    // shape round.
                    shadowElevation = if (focused) 18f else 0f
                    shape = CircleShape
                    clip = true
                }
                .background(bg, CircleShape)
                .border(0.dp, Color.Transparent, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_rewind),
                contentDescription = label,
                modifier = Modifier.fillMaxSize(0.5f),
                tint = glyphTint,
            )
        }
    }
}

/**
 * Pill CTA button, as tall as the action icons and 216px (FHD) wide.
 * Unfocused: tertiary border-colored fill + white label. Focused: light
 * (`#DEF1F1F1`) fill + dark semi-bold label.
 */
@Composable
private fun PillCtaButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Same fill treatment as the circular icons' inactive/focused states.
    var focused by remember { mutableStateOf(false) }
    val bg = if (focused) Color(0xDEF1F1F1) else borderBorderTertiary
    // A near-black label on the light focused fill, and white on the unfocused fill. Weight also
    // rises to SemiBold when focused.
    val labelColor = if (focused) Color(0xFF0D0D0D) else Color.White
    // Corner radius of half the height gives fully rounded ends.
    val pillShape = RoundedCornerShape(PlayerActionIconSize / 2)
    // onFocusChanged must come before focusable in the chain to observe its focus state. Size is
    // set before the padding, so the 20px padding eats into the fixed 216px width and leaves 176px
    // (FHD) for the label.
    Box(
        modifier = modifier
            .height(PlayerActionIconSize)
            .width(216f.fhdPxToDp())
            .onFocusChanged { focused = it.isFocused }
            .focusable()
            .clickable(onClick = onClick)
            .graphicsLayer {
                // The shadow and clip follow the pill outline, so the fill has fully rounded ends.
                shadowElevation = if (focused) 18f else 0f
                shape = pillShape
                clip = true
            }
            .background(bg, pillShape)
            .border(0.dp, Color.Transparent, pillShape)
            .padding(horizontal = 20f.fhdPxToDp()),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            color = labelColor,
            fontSize = 15.sp,
            fontWeight = if (focused) FontWeight.SemiBold else FontWeight.Normal,
        )
    }
}

/**
 * Jump-to-Live pill.
 */
@Composable
private fun JumpToLiveButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Shares PillCtaButton's sizing and focus treatment, so it matches the height of the circular
    // icons beside it.
    PillCtaButton(
        text = "Jump to Live",
        onClick = onClick,
        modifier = modifier,
    )
}

/**
 * Circular chrome icon used for Chat, Stats (Ease+Live), and Favorites:
 *  - Unfocused: tertiary border-colored disc, [iconRes]
 *  - Focused: light (#DEF1F1F1) disc, [focusedIconRes], [label] shown above
 * Icons are painted with their native colors (`Color.Unspecified`), and the
 * whole icon is dimmed when not [enabled].
 *
 * Pass the SAME icon for both [iconRes] and [focusedIconRes] if you want the
 * focus treatment without swapping the glyph.
 */
@Composable
private fun ActionCircleIcon(
    iconRes: Int,
    focusedIconRes: Int,
    contentDescription: String,
    label: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    var focused by remember { mutableStateOf(false) }
    // The glyph swaps to the focused variant along with the light background. It is drawn
    // untinted, so each drawable carries its own colours.
    val resolvedIcon = if (focused) focusedIconRes else iconRes
    val bg = if (focused) Color(0xDEF1F1F1) else borderBorderTertiary
    // Alpha on the outer Box dims the label and the disc together when not enabled. The icon stays
    // focusable either way, so the row keeps its slot and its focus order.
    Box(
        modifier = Modifier
            .size(PlayerActionIconSize)
            .alpha(if (enabled) 1f else 0.4f),
    ) {
        // The label is pinned to the bottom of the icon-sized Box and raised by one icon size, so
        // it sits just above the disc. Unbounded width lets text wider than the disc overflow
        // evenly on both sides. It is hidden with alpha, not removed, so the layout does not shift
        // on focus.
        Text(
            text = label,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .wrapContentWidth(Alignment.CenterHorizontally, unbounded = true)
                .offset(y = -PlayerActionIconSize)
                .alpha(if (focused) 1f else 0f),
            color = Color(0xDEF1F1F1),
            fontSize = 21f.fhdSpToSp(),
            fontWeight = FontWeight.Medium,
            fontFamily = ringsideNarrowFontFamily,
            textAlign = TextAlign.Center,
        )
    // The caller's modifier lands on this inner disc, not the outer Box, so a focusRequester
    // passed in targets the same node that is focusable and reports focus.
    Box(
        modifier = modifier
            .fillMaxSize()
            .onFocusChanged { focused = it.isFocused }
            .focusable()
            .graphicsLayer {
                // graphicsLayer elevation is in pixels. The shadow only appears while focused, and
                // the CircleShape clip keeps the background inside the disc.
                shadowElevation = if (focused) 18f else 0f
                shape = CircleShape
                clip = true
            }
            .background(bg, CircleShape)
            .border(0.dp, Color.Transparent, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        // Icon drawn at 50% of container so it stays inside the disc with breathing room.
        Icon(
            painter = painterResource(resolvedIcon),
            contentDescription = contentDescription,
            modifier = Modifier.fillMaxSize(0.5f),
            tint = Color.Unspecified,
        )
    }
    } // closes outer Box
}
