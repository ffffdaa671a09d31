/*
 * Draws one focusable TV card for a ContentItem: a cropped image, status badges, a playback
 * progress bar, a "now playing" state, save affordances and an optional title with counters
 * underneath. Remembered state (focus, a short startup input lock and a KeyDown/KeyUp pairing
 * flag) decides what the center or Enter key does. On release, that key toggles save, plays the
 * item or opens details. Overlays are stacked inside one Box, so children declared later paint
 * over earlier ones. Every dimension in the card grows with sizeFactor.
 */
package com.ralvonex.ballylive.feature.presentation.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.ralvonex.ballylive.R
import com.ralvonex.ballylive.feature.domain.model.ContentItem
import com.ralvonex.ballylive.ui.theme.ballyTrayPrimaryText
import com.ralvonex.ballylive.ui.theme.ringsideNarrowFontFamily
import com.ralvonex.ballylive.ui.util.fhdPxToDp
import com.ralvonex.ballylive.ui.util.fhdSpToSp
import kotlinx.coroutines.delay

/**
 * Stateless toward its caller: playback, selection and saved status come in as parameters, and
 * every action goes back out through the three callbacks.
 */
@Composable
fun ProspectTile(
    content: ContentItem,
    sectionId: String,
    isCurrentlyPlaying: Boolean = false,
    isSelected: Boolean = false,
    sizeFactor: Float = 1f,
    showTitle: Boolean = true,
    isAuthenticated: Boolean = false,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    onOpenDetails: () -> Unit,
    onToggleSave: (() -> Unit)? = null,
) {
    var isFocused by remember { mutableStateOf(false) }
    // Selection from the caller and local focus both give the same white border, dimming and
    // highlighted overlay styling.
    val isHighlighted = isSelected || isFocused
    // "Now Playing" overlay state; reset whenever isCurrentlyPlaying changes.
    var showPlaying by remember { mutableStateOf(false) }
    // Keyed on isCurrentlyPlaying, so showPlaying follows that flag one composition after it
    // changes, rather than being read directly.
    LaunchedEffect(isCurrentlyPlaying) {
        // Default OFF when playback changes
        showPlaying = false
        if (isCurrentlyPlaying) {
            // Show the overlay immediately for the playing card.
            showPlaying = true
        }
    }
    // Track if focus context was set during this selection window
    var hadFocusOnKeyDown by remember { mutableStateOf(false) }
    // Center and Enter act on KeyUp only when the KeyDown was seen by this tile while focused. A
    // KeyUp left over from a press made elsewhere, for example the press that opened this screen,
    // is therefore swallowed without acting.
    var consumeNextKeyUp by remember { mutableStateOf(false) }
    var inputEnabled by remember { mutableStateOf(false) }

    // Keyed on Unit, so the 120 ms lock starts each time the tile enters composition, such as when
    // it scrolls back into a lazy row.
    LaunchedEffect(Unit) {
        // Ignore key input for a short time after the tile is composed.
        delay(120)
        inputEnabled = true
    }

    // Base card is 190 by 110 dp; for example, sizeFactor 1.5 gives 285 by 165 dp, 18 sp text and
    // a 25.5 sp line height.
    val tileWidth = (190 * sizeFactor).dp
    val tileHeight = (110 * sizeFactor).dp
    val tileFontSize = (12 * sizeFactor).sp
    val tileLineHeight = (17 * sizeFactor).sp
    val density = LocalDensity.current
    // Converting two line heights to dp lets the title reserve two lines of space, so tiles in a
    // row keep the same height even when a title fits on one line.
    val tileLineHeightDp = with(density) { (tileLineHeight * 2).toDp() }
    // Rehab content counts as upcoming only when it has a start time later than now; a null
    // startTime yields false.
    val isRehabUpcoming = content.isRehab && (content.startTime?.let { it > System.currentTimeMillis() } ?: false)
    val showUpcomingOverlays = content.isUpcoming || isRehabUpcoming
    // On "For You" tiles, saving is only toggleable for already saved items.
    val isForYouTile = sectionId.startsWith("for_you") ||
        sectionId.startsWith("milb_for_you")
    // Every condition must hold. For example, an unsaved upcoming item on a for_you section gives
    // false, so Enter falls through to onOpenDetails instead of saving.
    val saveEnabled = onToggleSave != null &&
        isAuthenticated &&
        content.isUpcoming &&
        !content.isRehab &&
        content.saveProgramId.isNotBlank() &&
        (!isForYouTile || content.isSaved)

    // Watch progress overlay for LIVE/ON NOW content
    val watchProgress: Float? = if (
        (content.isLive || content.isAiring) &&
        !content.isUpcoming &&
        !content.isRehab
    ) {
        // Fraction of the airing window already elapsed. With start 1000, end 5000 and now 2000,
        // the result is 1000/4000 = 0.25. Values before the start or after the end are clamped to
        // 0 or 1.
        val start = content.startTime
        val end = content.endTime
        // Requiring end > start rules out dividing by zero or by a negative span.
        if (start != null && end != null && end > start) {
            val now = System.currentTimeMillis()
            (now - start).toFloat() / (end - start).toFloat()
        } else {
            null
        }.let { it?.coerceIn(0f, 1f) }
    } else {
        null
    }

    // Single tile, scaled by sizeFactor
    Column(modifier = Modifier.width(tileWidth)) {
        Box(
            modifier = modifier
                .size(tileWidth, tileHeight)
                .onFocusChanged {
                    // Clearing both flags on blur means a press begun here cannot fire after focus
                    // leaves and later returns.
                    isFocused = it.isFocused
                    if (!it.isFocused) {
                        hadFocusOnKeyDown = false
                        consumeNextKeyUp = false
                    }
                }
                .focusable()
                .onPreviewKeyEvent { e ->
                    if (!inputEnabled) {
                        // Swallow input until safe, to avoid auto-opening after mount.
                        return@onPreviewKeyEvent true
                    }
                    // Menu key opens details for focused tile.
                    if (e.key == Key.Menu && e.type == KeyEventType.KeyDown && isFocused) {
                        // Menu acts on KeyDown; its KeyUp is not consumed and falls through to the
                        // final false.
                        onOpenDetails()
                        return@onPreviewKeyEvent true
                    }
                    if (e.key == Key.DirectionCenter || e.key == Key.Enter) {
                        when (e.type) {
                            // Both branches consume the KeyDown, so a parent never sees center or
                            // Enter presses aimed at this tile, focused or not.
                            KeyEventType.KeyDown -> {
                                // Consumed either way; only arm the KeyUp action when focused
                                if (isFocused) {
                                    hadFocusOnKeyDown = true
                                    consumeNextKeyUp = true
                                    return@onPreviewKeyEvent true
                                } else {
                                    return@onPreviewKeyEvent true
                                }
                            }

                            KeyEventType.KeyUp -> {
                                // Save toggling takes priority. Otherwise, items that are neither
                                // upcoming nor rehab play through onClick, and upcoming or rehab
                                // items open details. Unpaired KeyUps are also consumed, and the
                                // flag is reset.
                                if (hadFocusOnKeyDown && consumeNextKeyUp && isFocused) {
                                    consumeNextKeyUp = false
                                if (saveEnabled) {
                                    onToggleSave?.invoke()
                                } else {
                                    if (!content.isUpcoming && !content.isRehab) {
                                        onClick()
                                    } else {
                                        onOpenDetails()
                                    }
                                }
                                    return@onPreviewKeyEvent true
                                } else {
                                    consumeNextKeyUp = false
                                    return@onPreviewKeyEvent true
                                }
                            }

                            else -> return@onPreviewKeyEvent false
                        }
                    }

                    // Keys not handled above, such as D-pad directions, are left unconsumed so
                    // focus movement still works.
                    false
                }
                .border(
                    width = 2.dp,
                    color = if (isHighlighted) Color.White else Color.Transparent
                )
                .padding(4.dp)
        ) {
            // Card image loaded with Coil
            val context = LocalContext.current
            // Decodes at the inner box size: 8 dp is the 4 dp padding on each side, which keeps
            // bitmap memory at the drawn size.
            val imageWidth = with(density) { (tileWidth - 8.dp).roundToPx() }
            val imageHeight = with(density) { (tileHeight - 8.dp).roundToPx() }
            val imageRequest = ImageRequest.Builder(context)
                .data(content.imageUrl)
                .crossfade(true)
                .size(imageWidth, imageHeight)
                .build()
            // The same placeholder drawable covers both loading and failure, and the description
            // falls back to the title when the subtitle is null.
            AsyncImage(
                model = imageRequest,
                contentDescription = content.subtitle ?: content.title,
                modifier = Modifier.fillMaxSize(),
                placeholder = painterResource(id = R.drawable.card_placeholder),
                error = painterResource(id = R.drawable.card_placeholder),
                contentScale = ContentScale.Crop
            )

            // Scrims sit directly above the image so that badges and text drawn later stay
            // readable against bright artwork.
            CardGradientScrims(
                tileHeight = tileHeight,
                modifier = Modifier.align(Alignment.TopCenter)
            )

            CardBottomScrim(
                tileHeight = tileHeight,
                modifier = Modifier.align(Alignment.BottomCenter)
            )

            // Live/On Now/Upcoming badge (top-left)
            // Rehab content only shows a badge when it starts in the future.
            if (content.isRehab && !isRehabUpcoming) {
                // No badge for past/current rehab content.
            } else if (content.isRehab && isRehabUpcoming && content.startTime != null) {
                // The first matching branch wins. Rehab items are handled entirely by the first
                // two branches and never get a Final, Live or On Now badge.
                UpcomingTimeBadge(
                    startTime = content.startTime,
                    sizeFactor = sizeFactor,
                    modifier = Modifier.align(Alignment.TopStart)
                )
            } else if (content.isFinal) {
                FinalBadge(sizeFactor = sizeFactor, modifier = Modifier.align(Alignment.TopStart))
            } else if (content.isLive && content.isAiring && !content.isUpcoming) {
                LiveBadge(sizeFactor = sizeFactor, modifier = Modifier.align(Alignment.TopStart))
            } else if (content.isAiring && !content.isLive && !content.isUpcoming) {
                OnNowBadge(sizeFactor = sizeFactor, modifier = Modifier.align(Alignment.TopStart))
            } else if (content.isUpcoming) {
                // Upcoming items without a start time show no badge at all.
                content.startTime?.let { startTime ->
                    UpcomingTimeBadge(
                        startTime = startTime,
                        sizeFactor = sizeFactor,
                        modifier = Modifier.align(Alignment.TopStart)
                    )
                }
            }

            // MiLBTV level badge (top-right)
            content.milbLevel?.let { level ->
                MilbLevelBadge(
                    level = level,
                    sizeFactor = sizeFactor,
                    modifier = Modifier.align(Alignment.TopEnd)
                )
            }

            // Rehab items never show the playing scrim, indicator or playing state in the action
            // buttons, even while isCurrentlyPlaying is true.
            val showPlayingOverlay = showPlaying && !content.isRehab

            // Full-tile scrim when this is the currently-playing tile
            if (showPlayingOverlay) {
                // Declared before the progress bar, so an airing item that is playing still shows
                // its progress above the scrim.
                PlayingScrim(isFocused = isHighlighted)
            }

            // Watch progress overlay (bottom edge)
            watchProgress?.let { progress ->
                WatchProgressBar(
                    progress = progress,
                    sizeFactor = sizeFactor,
                    modifier = Modifier.align(Alignment.BottomCenter)
                )
            }

            // Focus overlay
            if (isHighlighted) {
                // Declared after the progress bar, so this 10% black layer also dims the bar while
                // the tile is highlighted.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black.copy(alpha = 0.1f))
                )
            }

            // A saved marker appears only on upcoming items, including upcoming rehab items; saved
            // items that are live or finished show none.
            if (showUpcomingOverlays && content.isSaved) {
                SavedBadge(
                    sizeFactor = sizeFactor,
                    isFocused = isHighlighted,
                    modifier = Modifier.align(Alignment.BottomStart)
                )
            }

            if (showPlayingOverlay) {
                // Playing indicator (only show when this is the currently-playing tile)
                PlayingIndicator(isFocused = isHighlighted, modifier = Modifier.align(Alignment.Center))
            }

            // Focus-only action buttons
            FocusActionButtons(
                isUpcoming = content.isUpcoming || content.isRehab,
                isHighlighted = isHighlighted,
                isPlaying = showPlayingOverlay,
                isSaved = content.isSaved,
                showSaveAffordance = saveEnabled,
                modifier = Modifier.align(Alignment.Center)
            )
        }

        if (showTitle) {
            Spacer(modifier = Modifier.height(8.dp))
            // A blank subtitle counts as missing. Replacing "@" turns "NYY @ BOS" into "NYY  at
            // BOS", with the surrounding spaces kept.
            val rawTitle = content.subtitle?.takeIf { it.isNotBlank() } ?: content.title
            val formattedTitle = rawTitle.replace("@", " at ")
            // Font size comes from the FHD helper and does not scale with sizeFactor, while line
            // height and reserved height do.
            val tileTitleFontSize = fhdSpToSp(27f)
            Text(
                text = formattedTitle,
                color = ballyTrayPrimaryText,
                fontSize = tileTitleFontSize,
                fontWeight = FontWeight.Medium,
                fontFamily = ringsideNarrowFontFamily,
                lineHeight = tileLineHeight,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                modifier = Modifier
                    .padding(horizontal = 4.dp)
                    .heightIn(min = tileLineHeightDp),
                style = TextStyle(shadow = titleTextShadow)
            )
            // Counters render only together with the title, so tiles with showTitle false show
            // just the card.
            EngagementCountersRow(
                content = content,
                isAuthenticated = isAuthenticated,
                modifier = Modifier.padding(horizontal = 4.dp),
                enableFavorites = true,
                topSpacing = fhdPxToDp(12f)
            )
        }
    }
}
