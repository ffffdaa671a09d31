/*
 * Draws one program cell of the EPG grid and the small badges and labels it places inside.
 * ProgramTile combines the parent's isFocused flag with its own focus state, and from that picks
 * the background color, the text colors and which bottom-end overlay to show. Placeholder programs
 * return early with a bordered "No Data" box. Real programs get focus wiring, with optional
 * up/down targets and key handling, before the content is laid out. LiveBadge, OnNowBadge,
 * WatchingLabel and SaveRemoveLabel are stateless pieces that take only display flags.
 */
package com.ralvonex.ballylive.feature.presentation.epg

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.ralvonex.ballylive.R
import com.ralvonex.ballylive.feature.presentation.common.AnimatedSoundWave
import com.ralvonex.ballylive.feature.presentation.common.SavedBadge
import com.ralvonex.ballylive.ui.theme.ballyGrey
import com.ralvonex.ballylive.ui.theme.ballyRed
import com.ralvonex.ballylive.ui.theme.ringsideNarrowFontFamily
import com.ralvonex.ballylive.ui.theme.robotoFlex
import com.ralvonex.ballylive.ui.util.fhdPxToDp
import com.ralvonex.ballylive.ui.util.fhdSpToSp
import java.text.SimpleDateFormat
import java.util.Locale

/** Single program cell. [isFocused] from parent also drives the highlighted background + dark text.
 *  [focusUp]/[focusDown] override the focus targets when moving up or down.
 *  [isAuthenticated] controls whether Save/Remove label shows on focus. */
@Composable
fun ProgramTile(
    program: EpgProgram,
    isFocused: Boolean,
    onFocusChanged: (Boolean) -> Unit,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    isAuthenticated: Boolean = false,
    isCurrentlyWatching: Boolean = false,
    focusRequester: FocusRequester? = null,
    focusUp: FocusRequester? = null,
    focusDown: FocusRequester? = null,
    onNavigateUp: (() -> Unit)? = null,
    onOpenDetails: (() -> Unit)? = null,
    /** Shifts the bottom-end overlays (Play icon, Playing label, saved badge, Save/Remove label)
     *  left by this many dp. */
    actionEndOffset: Dp = 0.dp,
    /** Shifts the text content (badges, time, title, watching count) right by this many dp. */
    contentStartOffset: Dp = 0.dp,
) {
    // Set only by this tile's onFocusChanged callback; OR-ing it with the parent's isFocused means
    // either source alone turns on the highlighted look.
    var internalFocused by remember { mutableStateOf(false) }
    val focused = internalFocused || isFocused
    // Holds program.isOnNow, not program.isLive; below, program.isLive is used only to decide
    // which badge style applies.
    val isLive = program.isOnNow
    // Remembered so the formatter is built once per tile instead of on every recomposition; with
    // "h:mm a" and Locale.US a 20:00 start formats as "8:00 PM".
    val timeFormat = remember { SimpleDateFormat("h:mm a", Locale.US) }
    // Branch order matters: a placeholder stays transparent even when focused, and focus outranks
    // the live background, so a focused on-now tile uses the light focused color.
    val bg = when {
        program.isPlaceholder -> Color.Transparent
        focused -> Color(0xFFF1F1F1)
        isLive -> EpgLayout.tileLiveBackground
        else -> EpgLayout.tileBackground
    }

    // Empty slot for channels without data at this time
    if (program.isPlaceholder) {
        // This branch adds no focus target, focus properties, key handler or background of its
        // own; anything of that kind comes only from the caller's modifier.
        Box(
            modifier = modifier
                .fillMaxHeight()
                .border(1.dp, EpgLayout.dividerColor)
                .padding(horizontal = 12.dp, vertical = 8.dp),
            contentAlignment = Alignment.Center
        ) {
            // Dimmed grey text, drawn centered by the Box's contentAlignment.
            Text(
                text = "No Data",
                color = ballyGrey.copy(alpha = 0.4f),
                fontSize = 12.sp,
                fontFamily = ringsideNarrowFontFamily,
                fontWeight = FontWeight.Medium
            )
        }
        // Nothing below runs for placeholders, so the badges, overlays and focus callbacks apply
        // only to real programs.
        return  // Early return - no badges, no info column
    }

    // The caller's modifier comes first, so its size and position wrap the divider, background,
    // focus and key handling added here.
    Box(
        modifier = modifier
            .fillMaxHeight()
            .drawBehind {
                // A 1dp divider on the right edge, drawn only while unfocused, so the highlighted
                // tile has no divider line.
                if (!focused) {
                    drawLine(
                        color = EpgLayout.dividerColor,
                        start = Offset(size.width, 0f),
                        end = Offset(size.width, size.height),
                        strokeWidth = 1.dp.toPx()
                    )
                }
            }
            .background(bg)
            .then(
                if (focusRequester != null) Modifier.focusRequester(focusRequester)
                else Modifier
            )
            .then(
                if (focusUp != null || focusDown != null) {
                    // Only the directions that were passed are overridden; a null focusUp or
                    // focusDown leaves that direction to default focus search.
                    Modifier.focusProperties {
                        if (focusUp != null) up = focusUp
                        if (focusDown != null) down = focusDown
                    }
                } else Modifier
            )
            .onFocusChanged {
                // Local state updates first so the tile's own look follows focus, then the parent
                // is told so it can track which tile is focused.
                internalFocused = it.isFocused
                onFocusChanged(it.isFocused)
            }
            .onPreviewKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                // Preview handling runs before default focus navigation, and returning true
                // consumes the event; so when onNavigateUp is given, Up goes to that callback and
                // the focusProperties up target is skipped. Key-up events were already rejected
                // above, so each press fires once.
                when {
                    // Menu is consumed only when onOpenDetails exists; without it the key returns
                    // false and passes on.
                    event.key == Key.Menu && onOpenDetails != null -> { onOpenDetails(); true }
                    event.key == Key.DirectionUp && onNavigateUp != null -> { onNavigateUp(); true }
                    // Enter and D-pad center are always consumed and always call onClick, whether
                    // or not the program is playable or the user is authenticated.
                    event.key == Key.Enter || event.key == Key.DirectionCenter -> { onClick(); true }
                    else -> false
                }
            }
            .focusTarget(),
        contentAlignment = Alignment.TopStart
    ) {
        // Content column: time/title at the top, watching count at the bottom
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = contentStartOffset)
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            // Top section: time, title (pushed up)
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Badge: LIVE (red) for streaming/MILB events, ON NOW (white) for regular TV programs airing now
                val isStreamingEvent = program.isLive || program.isMilb
                // Streaming and MILB events show LIVE while airing and UPCOMING before they start;
                // an ended one shows none. Regular programs show ON NOW only while airing, and no
                // badge at all otherwise.
                if (isStreamingEvent && System.currentTimeMillis() < program.endTime) {
                    // isAiring gets the on-now flag, so a streaming or MILB event that has not
                    // ended reads LIVE while on now and UPCOMING otherwise.
                    LiveBadge(isAiring = isLive)
                    Spacer(Modifier.height(4.dp))
                } else if (isLive) {
                    // Passes the combined focus flag so the badge text turns dark on the light
                    // focused background.
                    OnNowBadge(focused)
                    Spacer(Modifier.height(4.dp))
                }
                // Time range (e.g., "8:00 PM - 9:00 PM")
                val timeStr = timeFormat.format(program.startTime) + " - " + timeFormat.format(program.endTime)
                // Text turns a darker grey when focused, to stay readable on the light background.
                Text(
                    text = timeStr,
                    color = if (focused) Color(0xFF666666) else ballyGrey.copy(alpha = 0.7f),
                    fontSize = 9.sp,
                    fontFamily = ringsideNarrowFontFamily,
                    fontWeight = FontWeight.SemiBold
                )
                Spacer(Modifier.height(8.dp))
                // Title - Ringside Narrow SemiBold, 2 lines max
                Text(
                    text = program.title,
                    color = if (focused) Color(0xFF1A1A1A) else Color.White.copy(alpha = 0.9f),
                    fontSize = 14.sp,
                    fontFamily = ringsideNarrowFontFamily,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
            }

            // Bottom section: watching count (anchored to bottom)
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Watching count (show when > 0)
                program.watchingCount?.let { count ->
                    if (count > 0) WatchingLabel(count, focused)
                }
            }
        }

        // Play icon on focus
        if (focused && (program.isPlayable || isCurrentlyWatching)) {
            // Needs focus plus either playability or current watching; the Playing row below needs
            // the tile unfocused, so these two overlays never show together.
            Image(
                painter = painterResource(R.drawable.ic_play_epg),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .absoluteOffset(x = -actionEndOffset)
                    .padding(end = 18f.fhdPxToDp(), bottom = 12f.fhdPxToDp())
                    .size(19.dp)
            )
        }

        // "Playing" sound-wave badge for currently watching/previewing program (unfocused only)
        if (isCurrentlyWatching && !focused) {
            // Translucent light tint shared by the wave and the label so both match.
            val playingColor = Color(0xB5F1F1F1)
            // Same bottom-end anchor, negative absoluteOffset and padding as the Play icon, so the
            // Playing row takes the icon's spot when focus leaves the tile.
            Row(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .absoluteOffset(x = -actionEndOffset)
                    .padding(end = 18f.fhdPxToDp(), bottom = 12f.fhdPxToDp()),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Sizes here go through the fhd helpers, unlike the dp values used elsewhere in
                // the tile.
                AnimatedSoundWave(
                    modifier = Modifier.size(20f.fhdPxToDp()),
                    color = playingColor
                )
                Spacer(Modifier.width(6f.fhdPxToDp()))
                Text(
                    text = "Playing",
                    color = playingColor,
                    fontSize = 21f.fhdSpToSp(),
                    fontFamily = robotoFlex,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }

        // Save state: shown only when authenticated and program is not playable or currently watching
        if (!program.isPlayable && !isCurrentlyWatching && isAuthenticated) {
            // The outer condition excludes playable and currently watching programs, so the save
            // overlays never overlap the Play icon or Playing row. Inside it, a saved tile shows
            // the saved badge while unfocused; any focused tile shows Save or Remove, and an
            // unfocused unsaved tile shows nothing.
            if (!focused && program.isSaved) {
                // Unfocused saved: saved badge
                SavedBadge(
                    sizeFactor = 1f,
                    isFocused = true,
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .absoluteOffset(x = -actionEndOffset)
                        .padding(end = 4.dp, bottom = 5.dp)
                )
            } else if (focused) {
                // Focused: Save/Remove icon label
                SaveRemoveLabel(
                    isSaved = program.isSaved,
                    isFocused = true,
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .absoluteOffset(x = -actionEndOffset)
                        .padding(end = 8.dp, bottom = 8.dp)
                )
            }
        }
    }
}

/** Red "LIVE" (or "UPCOMING" when not airing) pill badge for live streaming and MILB programs. */
@Composable
fun LiveBadge(modifier: Modifier = Modifier, isAiring: Boolean = true) {
    // The caller already filters out events past their end time, so this badge only picks between
    // the airing and not-yet-airing wording.
    val text = if (isAiring) "LIVE" else "UPCOMING"
    // The rounded red background is applied before the padding, so the red fills the padded area
    // and forms the pill around the text.
    Row(
        modifier = modifier
            .background(ballyRed, RoundedCornerShape(2.8.dp))
            .padding(horizontal = 4.2.dp, vertical = 1.4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = text,
            color = Color.White,
            fontSize = 7.sp,
            fontFamily = ringsideNarrowFontFamily,
            fontWeight = FontWeight.Bold
        )
    }
}

/** "ON NOW" badge for regular TV programs airing right now (not MILB/live streaming events). */
@Composable
fun OnNowBadge(highlighted: Boolean = false, modifier: Modifier = Modifier) {
    // No background of its own; highlighted only switches the text between dark and white so it
    // works on both tile backgrounds.
    Text(
        text = "ON NOW",
        modifier = modifier,
        color = if (highlighted) Color(0xFF1A1A1A) else Color.White,
        fontSize = 7.sp,
        fontFamily = ringsideNarrowFontFamily,
        fontWeight = FontWeight.SemiBold
    )
}

/** Viewer count indicator — gray dot + text, changes color on focus. */
@Composable
fun WatchingLabel(count: Int, highlighted: Boolean = false, modifier: Modifier = Modifier) {
    // Dot and text share one color, darker when highlighted; the count is printed as given, so 12
    // reads "12 watching". ProgramTile only calls this for counts above zero.
    val color = if (highlighted) Color(0xFF666666) else ballyGrey
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(modifier = Modifier.size(4.dp).background(color, CircleShape))
        Text(
            text = "$count watching",
            color = color,
            fontSize = 10.sp,
            fontFamily = ringsideNarrowFontFamily,
            fontWeight = FontWeight.Medium
        )
    }
}

/** "Save" or "Remove" label with icon: plus icon for save, minus icon for remove.
 *  Dark content when focused, translucent white otherwise. */
@Composable
private fun SaveRemoveLabel(
    isSaved: Boolean,
    isFocused: Boolean,
    modifier: Modifier = Modifier
) {
    // ProgramTile, the only caller in this file, always passes isFocused = true, so the dark color
    // is the one shown there.
    val textColor = if (isFocused) Color(0xFF1A1A1A) else Color.White.copy(alpha = 0.87f)
    // The label names the action the click would take: a saved program offers Remove, an unsaved
    // one offers Save.
    val label = if (isSaved) "Remove" else "Save"
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The tint uses textColor so the plus or minus icon always matches the label next to it,
        // whatever the drawable's own colors are.
        Image(
            painter = painterResource(
                if (isSaved) R.drawable.ic_minus else R.drawable.ic_plus_bare
            ),
            contentDescription = null,
            modifier = Modifier.size(10.dp),
            colorFilter = ColorFilter.tint(textColor)
        )
        // Label text in the same size and font as the watching label, so the bottom rows line up
        // in weight.
        Text(
            text = label,
            color = textColor,
            fontSize = 10.sp,
            fontFamily = ringsideNarrowFontFamily,
            fontWeight = FontWeight.SemiBold
        )
    }
}
