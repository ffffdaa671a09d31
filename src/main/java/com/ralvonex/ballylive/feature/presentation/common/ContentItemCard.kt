/*
 * Draws one focusable TV content tile: cropped artwork, layered status badges and overlays, and
 * optionally a two-line title and a counters row underneath. ContentItemCard first derives flags
 * from the section id and the ContentItem fields, such as channel row, upcoming, save eligibility
 * and watch progress. Those flags then drive both the overlay stack and the key handler. Enter or
 * D-pad center is armed on KeyDown while the card is focused and acts on KeyUp only if focus is
 * still there; Menu opens details. All key input is swallowed for the first 120ms after the card
 * enters composition.
 */
package com.ralvonex.ballylive.feature.presentation.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.ralvonex.ballylive.R
import com.ralvonex.ballylive.feature.domain.model.ContentItem
import com.ralvonex.ballylive.ui.theme.BallyTrayPrimaryText
import com.ralvonex.ballylive.ui.theme.RingsideNarrowFontFamily
import com.ralvonex.ballylive.ui.util.fhdPxToDp
import com.ralvonex.ballylive.ui.util.fhdSpToSp
import kotlinx.coroutines.delay
import androidx.tv.material3.Text

/**
 * The caller's modifier goes on the inner focusable Box, not on the outer Column. A null
 * onToggleSave turns saving off entirely. sizeFactor scales the tile and the title line height but
 * not the title font size.
 */
@Composable
fun ContentItemCard(
    modifier: Modifier = Modifier,
    content: ContentItem,
    sectionId: String,
    isCurrentlyPlaying: Boolean = false,
    isSelected: Boolean = false, // External selection state
    sizeFactor: Float = 1.0f,
    showTitle: Boolean = true,
    isAuthenticated: Boolean = false,
    onClick: () -> Unit,
    onOpenDetails: () -> Unit,
    onToggleSave: (() -> Unit)? = null,
) {
    // Holds only this card's own focus. Merging it with the external isSelected lets a row mark a
    // card without moving focus to it; the merged value drives the border, the dim overlay and the
    // indicator styling.
    var isFocused by remember { mutableStateOf(false) }
    val isHighlighted = isSelected || isFocused
    // Enter/Select only triggers when the card had focus on KeyDown and still has it on KeyUp.
    var hadFocusOnKeyDown by remember { mutableStateOf(false) }
    // Set on each focused KeyDown and cleared on every KeyUp and on focus loss, so one press can
    // trigger at most one action.
    var consumeNextKeyUp by remember { mutableStateOf(false) }
    // Key input is ignored until 120ms after the card first enters composition.
    var inputEnabled by remember { mutableStateOf(false) }
    // Keyed on Unit, so it runs once each time the card enters composition. Until it finishes, the
    // preview handler returns true for every key, D-pad moves included. A press already under way
    // when the card appears therefore never reaches the card's actions.
    LaunchedEffect(Unit) {
        delay(120L)
        inputEnabled = true
    }
    // Mirrors isCurrentlyPlaying for the playing scrim and indicator.
    var showPlaying by remember { mutableStateOf(false) }
    // The effect runs after composition, so showPlaying is still false on the first frame. The
    // playing scrim and indicator appear one recomposition after isCurrentlyPlaying turns true.
    LaunchedEffect(isCurrentlyPlaying) {
        if (isCurrentlyPlaying) {
            showPlaying = true
        } else {
            showPlaying = false
        }
    }

    val baseWidth = 190
    val baseHeight = 110
    // Example: a sizeFactor of 1.5 gives a 285 x 165 dp tile.
    val tileWidth = (baseWidth * sizeFactor).dp
    val tileHeight = (baseHeight * sizeFactor).dp

    val scaledLineHeight = (17 * sizeFactor).sp
    // Two scaled lines converted to dp, used later as the title's minimum height so one-line
    // titles take the same space as two-line ones. At sizeFactor 1 this is 34sp, or 34dp at a font
    // scale of 1.
    val twoLineHeightDp = with(LocalDensity.current) { (scaledLineHeight * 2).toDp() }

    // Check if this is a channels section
    // Use string resource for exact match, and startsWith for "channels_1", "channels_2", etc.
    val isChannels = sectionId == stringResource(R.string.home_channels) || sectionId.startsWith("channels_")

    // Watch Now sections may show a progress bar.
    val isWatchNowSection = sectionId.contains("watch_now", ignoreCase = true)
    // Sections whose counter row shows the favorites count.
    val showsFavoritesCount =
        sectionId.startsWith("milb_watch_now") ||
            sectionId.startsWith("milb_upcoming") ||
            sectionId.startsWith("milb_for_you") ||
            sectionId.startsWith("for_you") ||
            sectionId.startsWith("watch_now_") ||
            sectionId.startsWith("upcoming_")
    // A null start time counts as 0, so a rehab item with no start time is never in the future.
    // showUpcomingOverlays covers upcoming items and rehab items that start later. treatAsUpcoming
    // covers every rehab item whatever its time and steers the key action and the action buttons.
    val rehabStartInFuture = content.isRehab && (content.startTime ?: 0L) > System.currentTimeMillis()
    val showUpcomingOverlays = content.isUpcoming || rehabStartInFuture
    val treatAsUpcoming = content.isUpcoming || content.isRehab
    // Saving is limited to upcoming cards; in For You rows only saved items can be toggled.
    val isForYouSection = sectionId.startsWith("for_you") || sectionId.startsWith("milb_for_you")
    // Every condition must hold. Example: in a for_you row, an upcoming item that is not yet saved
    // is not saveable, so Enter falls through to opening details.
    val saveEnabled =
        onToggleSave != null &&
            isAuthenticated &&
            content.isUpcoming &&
            !content.isRehab &&
            content.saveProgramId.isNotBlank() &&
            (!isForYouSection || content.isSaved)
    // Returns the elapsed fraction of the start-to-end window, or null when the item is ineligible
    // or its times are missing or not increasing. Example: start 1000, end 5000, now 3000 gives
    // 2000/4000 = 0.5. Before the start the value clamps to 0, and after the end it clamps to 1.
    val watchProgress = run {
        val eligibleType = (isWatchNowSection || content.isLive || content.isAiring)
        if (!eligibleType || content.isUpcoming || content.isRehab || content.isNonLinearEvent) null
        else {
            val start = content.startTime
            val end = content.endTime
            if (start != null && end != null && end > start) {
                val now = System.currentTimeMillis()
                ((now - start).toFloat() / (end - start).toFloat()).coerceIn(0f, 1f)
            } else null
        }
    }

    // Fixing the width to tileWidth keeps the title text wrapping within the tile's width.
    Column(
        modifier = Modifier.width(tileWidth),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Box(
            modifier = modifier
                .size(tileWidth, tileHeight)
                .onFocusChanged { 
                    // Placed before focusable() so it observes that node's focus. Clearing both
                    // flags on blur means a KeyUp arriving after focus has left, and then
                    // returned, cannot complete a stale press.
                    isFocused = it.isFocused 
                    if (!it.isFocused) {
                        hadFocusOnKeyDown = false
                        consumeNextKeyUp = false
                    }
                }
                .focusable()
                .onPreviewKeyEvent { key ->
                    if (!inputEnabled) return@onPreviewKeyEvent true
                    // Menu only acts on KeyDown while focused. Otherwise it falls through, is not
                    // a select key, and is passed on with false.
                    if (key.key == Key.Menu && key.type == KeyEventType.KeyDown) {
                        if (isFocused) {
                            onOpenDetails()
                            return@onPreviewKeyEvent true
                        }
                    }
                    val isSelect = key.key == Key.DirectionCenter || key.key == Key.Enter
                    // Returning false lets non-select keys, such as D-pad moves, continue to focus
                    // navigation.
                    if (!isSelect) return@onPreviewKeyEvent false
                    when (key.type) {
                        // An unfocused KeyDown is consumed without arming, so the matching KeyUp
                        // will be ignored.
                        KeyEventType.KeyDown -> {
                            // Never "arm" click handling unless the card is truly focused.
                            if (!isFocused) return@onPreviewKeyEvent true
                            // Capture that this card owned focus on KeyDown; we only act if it still
                            // owns focus on KeyUp.
                            hadFocusOnKeyDown = true
                            consumeNextKeyUp = true
                            true
                        }

                        KeyEventType.KeyUp -> {
                            // A KeyUp with no armed KeyDown on this card is consumed and ignored.
                            if (!hadFocusOnKeyDown || !consumeNextKeyUp) {
                                consumeNextKeyUp = false
                                return@onPreviewKeyEvent true
                            }
                            consumeNextKeyUp = false
                            // Only act if this card still has focus.
                            if (!isFocused) return@onPreviewKeyEvent true
                            // Action priority: toggle save first, then details for upcoming or
                            // rehab items, then details for final games that are not replayable,
                            // else play. Example: a final game with isReplayable false opens
                            // details instead of calling onClick.
                            if (saveEnabled) {
                                onToggleSave?.invoke()
                            } else if (treatAsUpcoming) {
                                onOpenDetails()
                            } else {
                                if (content.isFinal && !content.isReplayable) {
                                    onOpenDetails()
                                } else {
                                    onClick()
                                }
                            }
                            true
                        }

                        else -> false
                    }
                }
                .border(
                    width = 2.dp,
                    color = if (isHighlighted) Color.White else Color.Transparent,
                )
                .padding(4.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            val context = LocalContext.current
            val density = LocalDensity.current

            // The decode size is the tile minus the 4dp padding on each side, in pixels, so the
            // image is fetched at the size it is shown.
            val request = ImageRequest.Builder(context)
                .data(content.imageUrl)
                .crossfade(true)
                .size(
                    with(density) { (tileWidth - 8.dp).roundToPx() },
                    with(density) { (tileHeight - 8.dp).roundToPx() },
                )
                .build()

            val cardLabel = content.title

            // The placeholder and error states use the same drawable, chosen by whether this is a
            // channel row.
            AsyncImage(
                model = request,
                contentDescription = cardLabel,
                modifier = Modifier.fillMaxSize(),
                placeholder = if (isChannels) {
                    painterResource(R.drawable.streaming_channel_placeholder)
                } else {
                    painterResource(R.drawable.card_placeholder)
                },
                error = if (isChannels) {
                    painterResource(R.drawable.streaming_channel_placeholder)
                } else {
                    painterResource(R.drawable.card_placeholder)
                },
                contentScale = ContentScale.Crop,
            )

            // Top gradient scrim
            CardGradientScrims(
                tileHeight = tileHeight,
                modifier = Modifier.align(Alignment.TopCenter),
            )

            // Bottom gradient scrim
            CardBottomScrim(
                tileHeight = tileHeight,
                modifier = Modifier.align(Alignment.BottomCenter),
            )

            // Game number label (for upcoming games), otherwise start-time badge for Upcoming content.
            if (content.isUpcoming && (content.gameNumber ?: 0) > 1) {
                // When a game number above 1 is shown, it takes the top-left spot instead of the
                // start-time badge.
                GameNumberLabel(
                    sizeFactor,
                    modifier = Modifier.align(Alignment.TopStart),
                )
            } else if (showUpcomingOverlays) {
                // No time badge is drawn when the start time is unknown.
                content.startTime?.let { startTime ->
                    UpcomingTimeBadge(
                        startTime = startTime,
                        sizeFactor = sizeFactor,
                        modifier = Modifier.align(Alignment.TopStart),
                    )
                }
            }

            // Live badge (top-left) - only show if currently airing and not upcoming
            if (content.isLive && content.isAiring && !isChannels && !content.isUpcoming && !content.isFinal && !content.isRehab) {
                // Box draws later children on top, so any top-left badges that are composed
                // together stack in this order. Live and On Now never appear together because they
                // need opposite isLive values, and both are excluded for final items.
                LiveBadge(
                    sizeFactor,
                    modifier = Modifier.align(Alignment.TopStart),
                )
            }

            // On Now badge (top-left)
            if (content.isAiring && !content.isLive && !isChannels && !content.isUpcoming && !content.isFinal && !content.isRehab) {
                OnNowBadge(
                    sizeFactor,
                    modifier = Modifier.align(Alignment.TopStart),
                )
            }

            // Final badge (top-left)
            if (content.isFinal && !isChannels && !content.isRehab) {
                // Rehab items never get a Final badge, even when isFinal is set.
                FinalBadge(
                    sizeFactor,
                    modifier = Modifier.align(Alignment.TopStart),
                )
            }

            // Live Score display (bottom-center) - only for live games with scores
            if (content.isLive && !content.isRehab && content.awayScore != null && content.homeScore != null && content.currentInning != null) {
                // Scores need all three values present: away score, home score and current inning.
                LiveScoreDisplay(
                    awayScore = content.awayScore,
                    homeScore = content.homeScore,
                    currentInning = content.currentInning,
                    inningState = content.inningState,
                    sizeFactor = sizeFactor,
                    modifier = Modifier.align(Alignment.BottomCenter),
                )
            }

            // Upcoming Record display (bottom-center) - for games with records
            if (showUpcomingOverlays &&
                content.awayWins != null && content.awayLosses != null &&
                content.homeWins != null && content.homeLosses != null
            ) {
                UpcomingRecordDisplay(
                    awayWins = content.awayWins,
                    awayLosses = content.awayLosses,
                    homeWins = content.homeWins,
                    homeLosses = content.homeLosses,
                    sizeFactor = sizeFactor,
                    modifier = Modifier.align(Alignment.BottomCenter),
                )
            }

            // MiLB Level Badge (top-right)
            content.milbLevel?.let { level ->
                MilbLevelBadge(
                    level = level,
                    sizeFactor = sizeFactor,
                    modifier = Modifier.align(Alignment.TopEnd),
                )
            }

            // Channel White Logo Badge (top-right) - fallback when no milbLevel
            if (content.channelWhiteLogoUrl != null && content.milbLevel == null && !isChannels) {
                // The logo appears only when there is no level badge, so the top-right corner
                // holds at most one of the two.
                ChannelWhiteLogoBadge(
                    url = content.channelWhiteLogoUrl,
                    sizeFactor = sizeFactor,
                    modifier = Modifier.align(Alignment.TopEnd),
                )
            }

            // Currently playing indicator
            val showPlayingIndicator = showPlaying && !content.isRehab
            // The scrim is drawn before the progress bar and the highlight dim, so both of those
            // sit above it.
            if (showPlayingIndicator) {
                PlayingScrim(isHighlighted)
            }

            if (watchProgress != null) {
                WatchProgressBar(
                    progress = watchProgress,
                    sizeFactor = sizeFactor,
                    modifier = Modifier.align(Alignment.BottomCenter),
                )
            }

            // Selection overlay
            if (isHighlighted) {
                // A 10% black wash over the artwork while the card is focused or externally
                // selected.
                Box(Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.1f)))
            }

            // Saved badge
            if (showUpcomingOverlays && content.isSaved) {
                SavedBadge(
                    sizeFactor = sizeFactor,
                    isFocused = isHighlighted,
                    modifier = Modifier.align(Alignment.BottomStart),
                )
            }

            // Composed after the dim overlay and the saved badge so it stays on top of them.
            if (showPlayingIndicator) {
                PlayingIndicator(
                    isFocused = isHighlighted,
                    modifier = Modifier.align(Alignment.Center),
                )
            }

            // Always composed. It receives the same flags the key handler uses, so what it shows
            // matches what Enter will do.
            FocusActionButtons(
                isUpcoming = treatAsUpcoming,
                isHighlighted = isHighlighted,
                isPlaying = showPlayingIndicator,
                isSaved = content.isSaved,
                showSaveAffordance = saveEnabled,
                modifier = Modifier.align(Alignment.Center),
            )
        }

        // Keep some space between card and text
        if (showTitle) {
            Spacer(modifier = Modifier.height(8.dp))

            // Channel rows prefer a non-blank subtitle. Every other row uses the title.
            val mergedText = if (isChannels && !content.subtitle.isNullOrBlank()) {
                content.subtitle
            } else {
                content.title
            }
            // Example: "Away @ Home" becomes "Away at Home".
            val subtitle = mergedText.replace("@", "at")

            val highlight = content.titleHighlight
            val annotatedSubtitle = buildAnnotatedString {
                // The highlight is matched against the already-replaced text, so a highlight
                // containing "@" never matches. Example: highlight "Final:" with "Final: A at B"
                // appends "Final:" and then " A at B". Both spans use the same color.
                if (isChannels || highlight == null || !subtitle.startsWith(highlight)) {
                    withStyle(SpanStyle(color = BallyTrayPrimaryText)) {
                        append(subtitle)
                    }
                } else {
                    withStyle(SpanStyle(color = BallyTrayPrimaryText)) {
                        append(highlight)
                    }
                    withStyle(SpanStyle(color = BallyTrayPrimaryText)) {
                        append(subtitle.removePrefix(highlight))
                    }
                }
            }

            // The font size is a fixed scaled value that ignores sizeFactor, while the line height
            // follows sizeFactor. Text beyond two lines is ellipsized.
            Text(
                text = annotatedSubtitle,
                modifier = Modifier
                    .padding(horizontal = 4.dp)
                    .heightIn(min = twoLineHeightDp),
                fontSize = fhdSpToSp(27f),
                fontWeight = FontWeight.Medium,
                fontFamily = RingsideNarrowFontFamily,
                lineHeight = scaledLineHeight,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = TextStyle(shadow = titleTextShadow),
            )

            // The favorites count is enabled only in the section families listed in
            // showsFavoritesCount.
            EngagementCountersRow(
                content = content,
                isAuthenticated = isAuthenticated,
                modifier = androidx.compose.ui.Modifier.padding(horizontal = 4.dp),
                enableFavorites = showsFavoritesCount,
                topSpacing = fhdPxToDp(12f),
            )
        }
    }
}
