/*
 * Shows a fixed-width details panel for a ContentItem: an image with a gradient, the title, the
 * subtitle, engagement counters and a column of action buttons. Which buttons appear depends on
 * the item's upcoming, final, channel, prospect, rehab and replayable flags. DetailsViewModel
 * exposes follow and saved state as flows that are collected into Compose state. Button clicks go
 * back to the view model when logged in, or to onDetailsSignInRequired otherwise. A LaunchedEffect
 * resets the view model, sets the first focus, enables input after 500 ms and then loads follow
 * status. focusProperties chain the buttons vertically and cancel left/right moves, so D-pad focus
 * stays in the column.
 */
package com.ralvonex.ballylive.feature.presentation.details

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.tv.material3.Icon
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import com.ralvonex.ballylive.R
import com.ralvonex.ballylive.feature.domain.model.AuthState
import com.ralvonex.ballylive.feature.domain.model.ContentItem
import com.ralvonex.ballylive.feature.presentation.common.EngagementCountersRow
import com.ralvonex.ballylive.ui.util.fhdPxToDp
import kotlinx.coroutines.delay

/**
 * The panel background; the image gradient reuses this colour with its alpha replaced by 0.5.
 */
private val DetailsPanelColor = Color(0xFF0D0D0D).copy(alpha = 0.78f)
/**
 * Star tint for a followed team or player; it takes priority over the focused tint in
 * DetailsTeamFollowButton.
 */
private val StarFollowedColor = Color(0xB2FFFF00)

/**
 * item is the only required data; authState is read only for its globalId, and isLoggedIn
 * separately decides whether clicks go to the view model or to sign-in.
 */
@Composable
fun DetailsOverlay(
    modifier: Modifier = Modifier,
    item: ContentItem,
    onWatchNow: () -> Unit,
    onStartFromBeginning: () -> Unit = {},
    isLoggedIn: Boolean = false,
    authState: AuthState = AuthState.Unauthenticated(),
    /** When false, hides the "Save" button. */
    showSaveButton: Boolean = true,
    onDetailsSignInRequired: () -> Unit = {},
    viewModel: DetailsViewModel = hiltViewModel(),
) {
    // Each requester is remembered across recompositions and is attached only when its button is
    // composed; the initial-focus branches below use the same conditions that compose those
    // buttons.
    val watchFocusRequester = remember { FocusRequester() }
    val startFromBeginningFocusRequester = remember { FocusRequester() }
    val panelFocusRequester = remember { FocusRequester() }
    val homeTeamFocusRequester = remember { FocusRequester() }
    val saveFocusRequester = remember { FocusRequester() }
    val playerFollowFocusRequester = remember { FocusRequester() }
    // Every button's enabled flag depends on this, so key presses do nothing until the effect
    // turns it on 500 ms after each restart.
    var inputEnabled by remember { mutableStateOf(false) }
    val teamFollowState by viewModel.teamFollowState.collectAsState()
    val playerFollowState by viewModel.playerFollowState.collectAsState()
    val toggleSavedInFlight by viewModel.toggleSavedInFlight.collectAsState()

    // The player follow button is shown only when prospectPlayerId() returns non-null.
    val showPlayerFollow = item.prospectPlayerId() != null
    // Both team buttons need a level and both team ids; if any one is null, neither button is
    // shown.
    val showTeamButtons = item.milbLevel != null && item.homeTeamId != null && item.awayTeamId != null

    // Hidden for channels, prospects, upcoming items, and final items that can't be replayed
    val showStartFromBeginning = !item.isChannel && !item.isProspect && !item.isUpcoming && (!item.isFinal || item.isReplayable)

    // Save button only for upcoming, non-rehab items with a program id, and only when showSaveButton is set.
    val saveProgramId = item.saveProgramId
    // isNullOrBlank also hides the button when the id is whitespace only.
    val canShowSaveButton = showSaveButton && item.isUpcoming && !item.isRehab && !saveProgramId.isNullOrBlank()
    // Re-subscribe only when the program id changes.
    val isSavedFlow = remember(saveProgramId) { viewModel.observeIsSaved(saveProgramId) }
    // The saved flag is collected even when the Save button is hidden; it only affects rendering
    // when the button is shown.
    val isSaved by isSavedFlow.collectAsState()

    // Restarts only when item.id or isLoggedIn changes; Compose cancels the previous run,
    // including a pending delay, and the flags read inside come from the composition that launched
    // it.
    LaunchedEffect(item.id, isLoggedIn) {
        // The reset runs before focus is set and before any load call below, so those loads begin
        // from the reset state.
        viewModel.reset()
        // Input is disabled again on each restart, for example right after sign-in flips
        // isLoggedIn.
        inputEnabled = false
        // Focus player follow button first for prospects, else fall back to team logic, then watch
        if (showPlayerFollow) {
            playerFollowFocusRequester.requestFocus()
        } else if (item.isUpcoming) {
            // Prefer Save CTA when present, then team buttons, then panel root
            if (canShowSaveButton) {
                saveFocusRequester.requestFocus()
            } else if (showTeamButtons) {
                homeTeamFocusRequester.requestFocus()
            } else {
                // This case matches the condition that makes the panel root focusable, so the
                // request has a focusable target.
                panelFocusRequester.requestFocus()
            }
        } else if (item.isFinal && showStartFromBeginning) {
            // Finished item — focus Start from Beginning as primary action
            startFromBeginningFocusRequester.requestFocus()
        } else if (!item.isFinal) {
            watchFocusRequester.requestFocus()
        } else if (showTeamButtons) {
            homeTeamFocusRequester.requestFocus()
        }
        // Focus moves at once, but clicks stay blocked for 500 ms.
        delay(500)
        inputEnabled = true
        // Follow status is loaded only when isLoggedIn is true and authState is Authenticated with
        // a globalId; otherwise the buttons keep their not-followed look.
        val globalId = (authState as? AuthState.Authenticated)?.globalId
        if (isLoggedIn && globalId != null) {
            // Only the follow states for buttons that are actually shown are loaded, and only
            // after the input delay.
            if (showPlayerFollow) {
                viewModel.loadPlayerFollowStatus(item, globalId)
            }
            if (showTeamButtons) {
                viewModel.loadTeamFollowStatus(item, globalId)
            }
        }
    }

    // Sizes are written as pixel figures and converted with fhdPxToDp on every composition.
    val panelWidth = 620f.fhdPxToDp()
    val imageHeight = 350f.fhdPxToDp()
    val contentPadding = 90f.fhdPxToDp()
    val contentGap = 30f.fhdPxToDp()
    val buttonHeight = 52f.fhdPxToDp()
    val buttonIconSize = 24f.fhdPxToDp()
    val buttonHPadding = 18f.fhdPxToDp()
    val buttonCorner = 8f.fhdPxToDp()
    val buttonGap = 18f.fhdPxToDp()
    val descLineHeight = 24f.fhdPxToDp()
    val metadataIconGap = 4f.fhdPxToDp()
    val metadataGroupGap = 18f.fhdPxToDp()

    // The root carries panelFocusRequester, so the upcoming-with-no-buttons branch of the effect
    // has a node to focus.
    Column(
        modifier = modifier
            .width(panelWidth)
            .fillMaxHeight()
            .background(DetailsPanelColor)
            .focusRequester(panelFocusRequester)
            .then(
                if (item.isUpcoming && !showTeamButtons && !showPlayerFollow && !canShowSaveButton) {
                    // Used only for an upcoming item with no player, save or team button; the
                    // button column is then omitted, so the panel itself holds focus and every
                    // D-pad direction is cancelled.
                    Modifier
                        .focusProperties {
                            left = FocusRequester.Cancel
                            right = FocusRequester.Cancel
                            up = FocusRequester.Cancel
                            down = FocusRequester.Cancel
                        }
                        .focusable()
                } else {
                    // Otherwise the root is not focusable itself, and focus lives on the buttons.
                    Modifier
                },
            ),
        verticalArrangement = Arrangement.spacedBy(contentGap),
        horizontalAlignment = Alignment.Start,
    ) {
        // Fixed-height header; the gradient Box is drawn after the image, so it sits on top of it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(imageHeight),
            contentAlignment = Alignment.TopStart,
        ) {
            // The placeholder shows while loading and on failure; Crop fills the box and trims any
            // overflow.
            AsyncImage(
                model = item.imageUrl,
                contentDescription = item.title,
                modifier = Modifier.fillMaxSize(),
                placeholder = painterResource(R.drawable.card_placeholder),
                error = painterResource(R.drawable.card_placeholder),
                contentScale = ContentScale.Crop,
            )
            // Transparent from 0.0 to 0.6 of the height, then blends to the panel colour at alpha
            // 0.5 at the bottom edge.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            0.0f to Color.Transparent,
                            0.6f to Color.Transparent,
                            1.0f to DetailsPanelColor.copy(alpha = 0.5f),
                        ),
                    ),
            )
        }

        // Inner content is inset by contentPadding on both sides, while the image above spans the
        // full panel width.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = contentPadding),
            verticalArrangement = Arrangement.spacedBy(contentGap),
            horizontalAlignment = Alignment.Start,
        ) {
            // The title is capped at two lines and ends in an ellipsis.
            Text(
                text = item.title,
                style = MaterialTheme.typography.titleSmall,
                color = Color(0xFFF1F1F1).copy(alpha = 0.87f),
                fontSize = 15.sp,
                lineHeight = 18.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )

            // A null, empty or blank subtitle falls back to the fixed text; it is capped at four
            // lines.
            val subtitleText = item.subtitle?.takeIf { it.isNotBlank() } ?: "No description available."
            Text(
                text = subtitleText,
                style = MaterialTheme.typography.bodySmall,
                color = Color(0xFFF1F1F1).copy(alpha = 0.71f),
                fontSize = 13.sp,
                lineHeight = 16.sp,
                maxLines = 4,
                overflow = TextOverflow.Ellipsis,
            )

            // Favourites are enabled only for items with a milbLevel that are not prospects;
            // counters are passed for every item.
            val showMilbEngagement = item.milbLevel != null && !item.isProspect
            EngagementCountersRow(
                content = item,
                isAuthenticated = isLoggedIn,
                enableFavorites = showMilbEngagement,
                topSpacing = 0.dp,
            )

            // Hide entire button column when all CTAs for an upcoming item are hidden (no game, team, player, or save)
            if (!item.isUpcoming || showTeamButtons || canShowSaveButton || showPlayerFollow) {
                // The order is fixed: player, save, live, start from beginning, home, away, and
                // each button's up/down targets follow that order, skipping hidden buttons.
                Column(
                    verticalArrangement = Arrangement.spacedBy(buttonGap),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // 1. Player follow button (prospects only)
                    if (showPlayerFollow) {
                        // Loading only counts when logged in, so a logged-out user gets an enabled
                        // button whose click routes to sign-in.
                        val playerLoading = isLoggedIn && playerFollowState is DetailsPlayerFollowState.Loading
                        val playerSuccess = playerFollowState as? DetailsPlayerFollowState.Success
                        // Logged in, the button stays disabled until a Success state arrives and
                        // no toggle is running; for example, a Loading state gives null here, so
                        // the button is disabled and shows a spinner.
                        val playerEnabled = inputEnabled &&
                            (!isLoggedIn || (playerSuccess != null && !playerSuccess.isToggling && !playerLoading))

                        // The followed look needs login and a Success state whose isFollowed is
                        // true; any other state shows not followed.
                        val playerIsFollowed = isLoggedIn && playerSuccess?.isFollowed == true
                        val playerIsToggling = playerLoading || playerSuccess?.isToggling == true
                        // The team button is reused with teamName "Player", so its label reads
                        // "Follow Player" or "Following Player".
                        DetailsTeamFollowButton(
                            modifier = Modifier
                                .fillMaxWidth()
                                .focusRequester(playerFollowFocusRequester)
                                .focusProperties {
                                    left = FocusRequester.Cancel
                                    right = FocusRequester.Cancel
                                    up = FocusRequester.Cancel
                                    // Down picks the first shown button below in column order and
                                    // falls back to Cancel, so focus cannot leave the column.
                                    down = when {
                                        canShowSaveButton -> saveFocusRequester
                                        !item.isUpcoming && !item.isFinal -> watchFocusRequester
                                        showStartFromBeginning -> startFromBeginningFocusRequester
                                        showTeamButtons -> homeTeamFocusRequester
                                        else -> FocusRequester.Cancel
                                    }
                                },
                            teamName = "Player",
                            isFollowed = playerIsFollowed,
                            isLoading = playerIsToggling,
                            enabled = playerEnabled,
                            buttonHeight = buttonHeight,
                            buttonIconSize = buttonIconSize,
                            buttonHPadding = buttonHPadding,
                            buttonCorner = buttonCorner,
                            onClick = {
                                if (isLoggedIn) {
                                    // The view model decides what to toggle; only the login check
                                    // happens here.
                                    viewModel.togglePlayerFollow()
                                } else {
                                    onDetailsSignInRequired()
                                }
                            },
                        )
                    }

                    // 2. Save button (upcoming items with a program id)
                    if (canShowSaveButton) {
                        // Enabled only depends on the input delay; the button itself ignores
                        // presses while toggleSavedInFlight is true.
                        DetailsSavedButton(
                            modifier = Modifier
                                .fillMaxWidth()
                                .focusRequester(saveFocusRequester)
                                .focusProperties {
                                    left = FocusRequester.Cancel
                                    right = FocusRequester.Cancel
                                    // The player button is the only one that can sit above Save.
                                    up = if (showPlayerFollow) playerFollowFocusRequester else FocusRequester.Cancel
                                    // The Save button exists only for upcoming items, and the live
                                    // and start-from-beginning buttons never appear for them, so
                                    // down reaches the home team button or Cancel.
                                    down = when {
                                        !item.isUpcoming && !item.isFinal -> watchFocusRequester
                                        showStartFromBeginning -> startFromBeginningFocusRequester
                                        showTeamButtons -> homeTeamFocusRequester
                                        else -> FocusRequester.Cancel
                                    }
                                },
                            isSaved = isSaved,
                            isLoading = toggleSavedInFlight,
                            enabled = inputEnabled,
                            buttonHeight = buttonHeight,
                            buttonIconSize = buttonIconSize,
                            buttonHPadding = buttonHPadding,
                            buttonCorner = buttonCorner,
                            onClick = {
                                if (isLoggedIn) {
                                    // Passes the program id read in this composition, the same one
                                    // whose saved flow is collected above.
                                    viewModel.toggleSaved(saveProgramId)
                                } else {
                                    onDetailsSignInRequired()
                                }
                            },
                        )
                    }

                    // 3. Jump to Live button (hidden for upcoming and final items)
                    if (!item.isUpcoming && !item.isFinal) {
                        // onWatchNow is called directly, with no login check, unlike the follow
                        // and save buttons.
                        DetailsActionButton(
                            modifier = Modifier
                                .fillMaxWidth()
                                .focusRequester(watchFocusRequester)
                                .focusProperties {
                                    left = FocusRequester.Cancel
                                    right = FocusRequester.Cancel
                                    // Up checks Save before player follow because Save sits
                                    // directly above when both are shown.
                                    up = when {
                                        canShowSaveButton -> saveFocusRequester
                                        showPlayerFollow -> playerFollowFocusRequester
                                        else -> FocusRequester.Cancel
                                    }
                                    // Down goes to Start from Beginning if shown, then the home
                                    // team button, otherwise Cancel.
                                    down = if (showStartFromBeginning) startFromBeginningFocusRequester
                                           else if (showTeamButtons) homeTeamFocusRequester
                                           else FocusRequester.Cancel
                                },
                            text = "Jump to Live",
                            iconRes = R.drawable.button_play_solid,
                            enabled = inputEnabled,
                            buttonHeight = buttonHeight,
                            buttonIconSize = buttonIconSize,
                            buttonHPadding = buttonHPadding,
                            buttonCorner = buttonCorner,
                            onClick = onWatchNow,
                        )
                    }

                    // 4. Start from Beginning button (not for channels, prospects or upcoming items)
                    if (showStartFromBeginning) {
                        // onStartFromBeginning defaults to a no-op, so this button does nothing
                        // unless the caller supplies a handler.
                        DetailsActionButton(
                            modifier = Modifier
                                .fillMaxWidth()
                                .focusRequester(startFromBeginningFocusRequester)
                                .focusProperties {
                                    left = FocusRequester.Cancel
                                    right = FocusRequester.Cancel
                                    // For a live item, Jump to Live sits directly above; otherwise
                                    // the nearest shown button above is taken in order.
                                    up = when {
                                        !item.isFinal -> watchFocusRequester
                                        canShowSaveButton -> saveFocusRequester
                                        showPlayerFollow -> playerFollowFocusRequester
                                        else -> FocusRequester.Cancel
                                    }
                                    // Start from Beginning is the last button unless team buttons
                                    // follow it.
                                    down = if (showTeamButtons) homeTeamFocusRequester else FocusRequester.Cancel
                                },
                            text = "Start from Beginning",
                            iconRes = R.drawable.replay_outline,
                            enabled = inputEnabled,
                            buttonHeight = buttonHeight,
                            buttonIconSize = buttonIconSize,
                            buttonHPadding = buttonHPadding,
                            buttonCorner = buttonCorner,
                            onClick = onStartFromBeginning,
                        )
                    }

                    // 5. Team follow buttons (home and away)
                    if (showTeamButtons) {
                        // One enabled flag covers both team buttons, so a toggle on either team
                        // disables both until loadingTeamId returns to null.
                        val isLoading = isLoggedIn && teamFollowState is DetailsTeamFollowState.Loading
                        val success = teamFollowState as? DetailsTeamFollowState.Success
                        val buttonsEnabled = inputEnabled &&
                            (!isLoggedIn || (success != null && success.loadingTeamId == null && !isLoading))

                        val homeName = item.homeTeamShortName ?: "Home"
                        val homeIsFollowed = isLoggedIn && success?.homeFollowed == true
                        // The spinner shows on the whole pair while loading, or on one button when
                        // loadingTeamId matches that side; for example, loadingTeamId equal to
                        // awayTeamId shows a home star and an away spinner, with both disabled.
                        val homeIsLoading = isLoading || (success?.loadingTeamId != null && success.loadingTeamId == success.homeTeamId)

                        DetailsTeamFollowButton(
                            modifier = Modifier
                                .fillMaxWidth()
                                .focusRequester(homeTeamFocusRequester)
                                .focusProperties {
                                    left = FocusRequester.Cancel
                                    right = FocusRequester.Cancel
                                    // Up takes the nearest shown button above; with none, an
                                    // upcoming item cancels the move, and any other item uses
                                    // Default, leaving the choice to the normal focus search.
                                    up = when {
                                        showStartFromBeginning -> startFromBeginningFocusRequester
                                        !item.isUpcoming && !item.isFinal -> watchFocusRequester
                                        canShowSaveButton -> saveFocusRequester
                                        showPlayerFollow -> playerFollowFocusRequester
                                        item.isUpcoming -> FocusRequester.Cancel
                                        else -> FocusRequester.Default
                                    }
                                    // down default: away button
                                },
                            teamName = homeName,
                            isFollowed = homeIsFollowed,
                            isLoading = homeIsLoading,
                            enabled = buttonsEnabled,
                            buttonHeight = buttonHeight,
                            buttonIconSize = buttonIconSize,
                            buttonHPadding = buttonHPadding,
                            buttonCorner = buttonCorner,
                            onClick = {
                                if (isLoggedIn) {
                                    // Uses the team id held in the Success state rather than
                                    // item.homeTeamId; when there is no Success state nothing is
                                    // sent, and the button is disabled then anyway when logged in.
                                    success?.homeTeamId?.let { viewModel.toggleTeamFollow(it) }
                                } else {
                                    onDetailsSignInRequired()
                                }
                            },
                        )

                        // Short names fall back to "Home" and "Away" when null.
                        val awayName = item.awayTeamShortName ?: "Away"
                        val awayIsFollowed = isLoggedIn && success?.awayFollowed == true
                        val awayIsLoading = isLoading || (success?.loadingTeamId != null && success.loadingTeamId == success.awayTeamId)

                        // The away button has no requester and no up override, so up uses the
                        // default search, which reaches the home button above; down is cancelled
                        // because this is the last button.
                        DetailsTeamFollowButton(
                            modifier = Modifier
                                .fillMaxWidth()
                                .focusProperties {
                                    left = FocusRequester.Cancel
                                    right = FocusRequester.Cancel
                                    down = FocusRequester.Cancel
                                },
                            teamName = awayName,
                            isFollowed = awayIsFollowed,
                            isLoading = awayIsLoading,
                            enabled = buttonsEnabled,
                            buttonHeight = buttonHeight,
                            buttonIconSize = buttonIconSize,
                            buttonHPadding = buttonHPadding,
                            buttonCorner = buttonCorner,
                            onClick = {
                                if (isLoggedIn) {
                                    // Same as the home button but for the away team id in the
                                    // Success state.
                                    success?.awayTeamId?.let { viewModel.toggleTeamFollow(it) }
                                } else {
                                    onDetailsSignInRequired()
                                }
                            },
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shows up to two icon-and-text groups: a views string shown as given, and a watching count shown
 * with toString.
 */
@Composable
private fun DetailsMetadataRow(
    viewsCount: String?,
    watchingCount: Int?,
    iconSize: Dp = 12.dp,
    iconGap: Dp = 4.dp,
    groupGap: Dp = 18.dp,
) {
    // Nothing is laid out when the views string is null or blank and there is no watching count.
    if (viewsCount.isNullOrBlank() && watchingCount == null) return

    Row(
        horizontalArrangement = Arrangement.spacedBy(groupGap),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Each group is added on its own, so either can appear alone.
        if (!viewsCount.isNullOrBlank()) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(iconGap),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painter = painterResource(R.drawable.view_trays_md_icon),
                    contentDescription = null,
                    modifier = Modifier.size(iconSize),
                    colorFilter = ColorFilter.tint(Color(0xFFF1F1F1).copy(alpha = 0.55f)),
                )
                Text(
                    text = viewsCount,
                    style = MaterialTheme.typography.labelMedium,
                    color = Color(0xFFF1F1F1).copy(alpha = 0.55f),
                    fontSize = 12.sp,
                )
            }
        }

        if (watchingCount != null) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(iconGap),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painter = painterResource(R.drawable.people_trays_md_icon),
                    contentDescription = null,
                    modifier = Modifier.size(iconSize),
                    colorFilter = ColorFilter.tint(Color(0xFFF1F1F1).copy(alpha = 0.55f)),
                )
                Text(
                    text = watchingCount.toString(),
                    style = MaterialTheme.typography.labelMedium,
                    color = Color(0xFFF1F1F1).copy(alpha = 0.55f),
                    fontSize = 12.sp,
                )
            }
        }
    }
}

/**
 * Shared look for the action buttons: inverted colours when focused, and a 1 dp border only when
 * not focused. Clicks come only from the key handler, because there is no clickable modifier.
 */
@Composable
private fun DetailsActionButton(
    modifier: Modifier = Modifier,
    text: String,
    iconRes: Int,
    enabled: Boolean = true,
    buttonHeight: Dp,
    buttonIconSize: Dp,
    buttonHPadding: Dp,
    buttonCorner: Dp,
    onClick: () -> Unit,
) {
    // Local focus flag set by onFocusChanged; it drives every colour choice below.
    var isFocused by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(buttonCorner)
    val bgColor = if (isFocused) Color(0xFFF1F1F1).copy(alpha = 0.97f) else Color(0xFF0D0D0D).copy(alpha = 0.62f)
    val borderColor = Color(0xFFF1F1F1).copy(alpha = 0.13f)
    // A zero width also skips the border modifier entirely, as the then() below checks.
    val borderWidth = if (isFocused) 0.dp else 1.dp
    val textColor = if (isFocused) Color(0xFF0D0D0D) else Color(0xFFF1F1F1).copy(alpha = 0.87f)

    Row(
        modifier = modifier
            .height(buttonHeight)
            .background(bgColor, shape)
            .then(if (borderWidth > 0.dp) Modifier.border(borderWidth, borderColor, shape) else Modifier)
            .onFocusChanged { isFocused = it.isFocused }
            .focusable()
            .onPreviewKeyEvent {
                // KeyDown of center or Enter is always consumed, even when disabled, so the press
                // does not reach parent handlers; other keys and KeyUp return false, so D-pad
                // navigation still works.
                if (it.type == KeyEventType.KeyDown && (it.key == Key.DirectionCenter || it.key == Key.Enter)) {
                    if (enabled) onClick()
                    true
                } else false
            }
            .padding(horizontal = buttonHPadding),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is tinted with textColor, so it inverts together with the label on focus.
        Image(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size(buttonIconSize),
            colorFilter = ColorFilter.tint(textColor),
        )
        Text(
            text = text,
            style = MaterialTheme.typography.titleMedium,
            color = textColor,
            fontSize = 12.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * Save button, styled to match [DetailsActionButton]. Shows `ic_plus_bare` +
 * "Save" when unsaved, `ic_check` + "Saved" when saved. Enter or D-pad center
 * invokes [onClick] unless disabled or loading.
 */
@Composable
private fun DetailsSavedButton(
    modifier: Modifier = Modifier,
    isSaved: Boolean,
    isLoading: Boolean,
    enabled: Boolean = true,
    buttonHeight: Dp,
    buttonIconSize: Dp,
    buttonHPadding: Dp,
    buttonCorner: Dp,
    onClick: () -> Unit,
) {
    // Focus and colour handling match DetailsActionButton.
    var isFocused by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(buttonCorner)
    val bgColor = if (isFocused) Color(0xFFF1F1F1).copy(alpha = 0.97f) else Color(0xFF0D0D0D).copy(alpha = 0.62f)
    val borderColor = Color(0xFFF1F1F1).copy(alpha = 0.13f)
    val borderWidth = if (isFocused) 0.dp else 1.dp
    val textColor = if (isFocused) Color(0xFF0D0D0D) else Color(0xFFF1F1F1).copy(alpha = 0.87f)

    // Icon and label both switch on isSaved alone; focus only changes colours.
    val iconRes = if (isSaved) R.drawable.ic_check else R.drawable.ic_plus_bare
    val label = if (isSaved) "Saved" else "Save"

    Row(
        modifier = modifier
            .height(buttonHeight)
            .background(bgColor, shape)
            .then(if (borderWidth > 0.dp) Modifier.border(borderWidth, borderColor, shape) else Modifier)
            .onFocusChanged { isFocused = it.isFocused }
            .focusable()
            .onPreviewKeyEvent {
                if (it.type == KeyEventType.KeyDown && (it.key == Key.DirectionCenter || it.key == Key.Enter)) {
                    // Consumed like the other buttons, but ignored while a save toggle is in
                    // flight.
                    if (enabled && !isLoading) onClick()
                    true
                } else false
            }
            .padding(horizontal = buttonHPadding),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The spinner replaces the icon while loading, and the label stays visible.
        if (isLoading) {
            CircularProgressIndicator(
                modifier = Modifier.size(buttonIconSize),
                color = textColor,
                strokeWidth = 2.dp,
            )
        } else {
            Icon(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = Modifier.size(buttonIconSize),
                tint = textColor,
            )
        }
        Text(
            text = label,
            style = MaterialTheme.typography.titleMedium,
            color = textColor,
            fontSize = 12.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * Follow toggle used for the player and both teams; the label is built from teamName and the star
 * reflects the followed and focused states.
 */
@Composable
private fun DetailsTeamFollowButton(
    modifier: Modifier = Modifier,
    teamName: String,
    isFollowed: Boolean,
    isLoading: Boolean,
    enabled: Boolean = true,
    buttonHeight: Dp,
    buttonIconSize: Dp,
    buttonHPadding: Dp,
    buttonCorner: Dp,
    onClick: () -> Unit,
) {
    var isFocused by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(buttonCorner)
    val bgColor = if (isFocused) Color(0xFFF1F1F1).copy(alpha = 0.97f) else Color(0xFF0D0D0D).copy(alpha = 0.62f)
    val borderColor = Color(0xFFF1F1F1).copy(alpha = 0.13f)
    val borderWidth = if (isFocused) 0.dp else 1.dp
    val textColor = if (isFocused) Color(0xFF0D0D0D) else Color(0xFFF1F1F1).copy(alpha = 0.87f)

    // The star is filled when followed or focused; an unfollowed, unfocused button shows the
    // outline.
    val starIconRes = if (isFollowed || isFocused) R.drawable.star_filled else R.drawable.star_outline
    // Followed wins over focused: a focused followed button keeps StarFollowedColor on the focused
    // background.
    val starTint = when {
        isFollowed -> StarFollowedColor
        isFocused -> Color(0xFF0D0D0D)
        else -> Color(0xFFF1F1F1).copy(alpha = 0.87f)
    }
    // For example, teamName "Home" gives "Follow Home", or "Following Home" when followed.
    val label = if (isFollowed) "Following $teamName" else "Follow $teamName"

    Row(
        modifier = modifier
            .height(buttonHeight)
            .background(bgColor, shape)
            .then(if (borderWidth > 0.dp) Modifier.border(borderWidth, borderColor, shape) else Modifier)
            .onFocusChanged { isFocused = it.isFocused }
            .focusable()
            .onPreviewKeyEvent {
                if (it.type == KeyEventType.KeyDown && (it.key == Key.DirectionCenter || it.key == Key.Enter)) {
                    // Presses are consumed but ignored when disabled or while a follow change is
                    // loading.
                    if (enabled && !isLoading) onClick()
                    true
                } else false
            }
            .padding(horizontal = buttonHPadding),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The spinner replaces the star, and the label keeps showing the last known follow state.
        if (isLoading) {
            CircularProgressIndicator(
                modifier = Modifier.size(buttonIconSize),
                color = textColor,
                strokeWidth = 2.dp,
            )
        } else {
            Icon(
                painter = painterResource(starIconRes),
                contentDescription = null,
                modifier = Modifier.size(buttonIconSize),
                tint = starTint,
            )
        }
        Text(
            text = label,
            style = MaterialTheme.typography.titleMedium,
            color = textColor,
            fontSize = 12.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
