/*
 * Renders a TV profile side panel that shows one of four views: a legal text panel, a favorites
 * list, a signed-in menu or a guest menu. ProfileOverlay keeps only which view is visible and
 * which menu item to focus again. Everything else comes from the caller: profile data, favorites,
 * legal page content and every action callback. Each menu view requests focus on entry, then
 * ignores clicks for 500 ms, and fixes D-pad movement so focus stays inside the menu.
 * ProfileMenuItem draws each menu row, and maskPhoneNumber shortens the phone number shown under
 * the nickname.
 */
package com.ralvonex.ballylive.feature.presentation.profile

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import com.ralvonex.ballylive.R
import com.ralvonex.ballylive.feature.domain.model.BaseballPlayer
import com.ralvonex.ballylive.feature.domain.model.LegalPage
import com.ralvonex.ballylive.feature.domain.model.Team
import com.ralvonex.ballylive.feature.domain.model.UserProfile
import com.ralvonex.ballylive.feature.domain.model.UserProfileStatistics
import com.ralvonex.ballylive.ui.theme.ringsideNarrowFontFamily
import com.ralvonex.ballylive.ui.util.fhdPxToDp
import com.ralvonex.ballylive.ui.util.dpadClickable
import kotlinx.coroutines.delay

/**
 * The caller owns all content and loading state and supplies every action. This composable only
 * decides which view appears, checking in a fixed order: a legal panel first (whether or not the
 * user is logged in), then favorites (only when logged in), then the signed-in or guest menu.
 * Because each earlier view returns early, the menu leaves the composition while a sub-panel is
 * open. It is composed afresh on return, which resets its remembered state and reruns its entry
 * effect.
 */
@Composable
fun ProfileOverlay(
    isLoggedIn: Boolean,
    userProfile: UserProfile? = null,
    coinBalance: Int? = null,
    profileStatistics: UserProfileStatistics? = null,
    favoritesSelectedTab: FavoritesTab? = FavoritesTab.Teams,
    favoritesTeams: List<Team> = emptyList(),
    favoritesPlayers: List<BaseballPlayer> = emptyList(),
    favoritesLoading: Boolean = false,
    favoritesTeamLoadingId: String? = null,
    favoritesPlayerLoadingId: String? = null,
    onFavoritesTabSelected: (FavoritesTab) -> Unit = {},
    onFavoritesToggleTeam: (String) -> Unit = {},
    onFavoritesTogglePlayer: (String) -> Unit = {},
    onFavoritesOpen: () -> Unit = {},
    onSignInClick: () -> Unit,
    onPrivacyPolicyClick: () -> Unit,
    onTermsClick: () -> Unit,
    onFaqClick: () -> Unit = {},
    onLogOutClick: () -> Unit = {},
    onLogOutDialogViewed: () -> Unit = {},
    legalContentLoading: Boolean = false,
    legalContentPage: LegalPage? = null,
    legalContentError: String? = null,
    onLoadPrivacyPolicy: () -> Unit = {},
    onLoadTermsAndConditions: () -> Unit = {},
    onLoadFaq: () -> Unit = {},
    onLegalContentClosed: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // Track which sub-panel is active (My Favorites / Privacy Policy / Terms & Conditions)
    var showFavorites by remember { mutableStateOf(false) }
    // A null value means no legal panel is open. A non-null value both selects the panel's title
    // and makes this view win over every other view.
    var activeLegalPanel by remember { mutableStateOf<LegalPanelType?>(null) }
    // Saved between sub-panel open/close so menu can restore the correct focus
    var returnFocusTo by remember { mutableStateOf<LegalPanelType?>(null) }

    // Reads activeLegalPanel into returnFocusTo before clearing it. Reversing these two
    // assignments would always store null, and the menu would fall back to its default item. The
    // caller is told last, so it can discard the loaded page.
    fun closeLegalPanel() {
        returnFocusTo = activeLegalPanel
        activeLegalPanel = null
        onLegalContentClosed()
    }

    // While showFavorites is set, Back only clears the flag, which drops the overlay back to the
    // signed-in menu.
    BackHandler(enabled = showFavorites) { showFavorites = false }
    // Routes Back through closeLegalPanel, the same path as the panel's own onBack. Either way out
    // therefore records which item to refocus.
    BackHandler(enabled = activeLegalPanel != null) { closeLegalPanel() }

    if (activeLegalPanel != null) {
        // The !! is needed because activeLegalPanel is a delegated state property that cannot be
        // smart-cast. The null check just above guarantees it holds a value here.
        LegalContentPanel(
            title = activeLegalPanel!!.title,
            isLoading = legalContentLoading,
            page = legalContentPage,
            error = legalContentError,
            onBack = { closeLegalPanel() },
            modifier = modifier,
        )
        // Returning here keeps the menu and favorites out of the composition while the panel is
        // shown.
        return
    }

    // Favorites need both flags. If isLoggedIn turns false while showFavorites is still true, this
    // branch is skipped and the guest menu appears instead.
    if (isLoggedIn && showFavorites) {
        // A null selected tab is shown as the Teams tab.
        MyFavoritesContent(
            selectedTab = favoritesSelectedTab ?: FavoritesTab.Teams,
            teams = favoritesTeams,
            players = favoritesPlayers,
            isLoading = favoritesLoading,
            teamLoadingId = favoritesTeamLoadingId,
            playerLoadingId = favoritesPlayerLoadingId,
            onTabSelected = onFavoritesTabSelected,
            onToggleTeam = onFavoritesToggleTeam,
            onTogglePlayer = onFavoritesTogglePlayer,
            onBack = { showFavorites = false },
            modifier = modifier,
        )
        return
    }

    // Each legal click runs three steps in order. It first calls the caller's click callback, then
    // asks the caller to load that page, and only then opens the panel. The panel therefore first
    // renders with whatever loading, page and error values the caller currently holds.
    // returnFocusTo is passed so the menu can put focus back on the item that opened the panel.
    if (isLoggedIn) {
        AuthenticatedProfileContent(
            userProfile = userProfile,
            coinBalance = coinBalance,
            profileStatistics = profileStatistics,
            restoreFocusTo = returnFocusTo,
            onFavoritesClick = {
                onFavoritesOpen()
                showFavorites = true
            },
            onPrivacyPolicyClick = {
                onPrivacyPolicyClick()
                onLoadPrivacyPolicy()
                activeLegalPanel = LegalPanelType.PrivacyPolicy
            },
            onTermsClick = {
                onTermsClick()
                onLoadTermsAndConditions()
                activeLegalPanel = LegalPanelType.TermsAndConditions
            },
            onLogOutClick = onLogOutClick,
            onLogOutDialogViewed = onLogOutDialogViewed,
            modifier = modifier,
        )
    } else {
        // Uses the same three-step legal click handling as the signed-in menu. Sign In is
        // forwarded unchanged.
        UnauthenticatedProfileContent(
            onSignInClick = onSignInClick,
            onPrivacyPolicyClick = {
                onPrivacyPolicyClick()
                onLoadPrivacyPolicy()
                activeLegalPanel = LegalPanelType.PrivacyPolicy
            },
            onTermsClick = {
                onTermsClick()
                onLoadTermsAndConditions()
                activeLegalPanel = LegalPanelType.TermsAndConditions
            },
            restoreFocusTo = returnFocusTo,
            modifier = modifier,
        )
    }
}

// ─── Unauthenticated (Guest) Layout ───────────────────────────────────────────

@Composable
private fun UnauthenticatedProfileContent(
    onSignInClick: () -> Unit,
    onPrivacyPolicyClick: () -> Unit,
    onTermsClick: () -> Unit,
    restoreFocusTo: LegalPanelType? = null,
    modifier: Modifier = Modifier,
) {
    // Menu rows are linked to one another through these requesters in the focusProperties blocks
    // below. The entry effect also uses them to pick the starting item.
    val signInFocusRequester      = remember { FocusRequester() }
    val privacyPolicyFocusRequester = remember { FocusRequester() }
    val termsFocusRequester       = remember { FocusRequester() }
    // Starts false so that the rows' click handlers do nothing until the entry effect finishes.
    // Focus still works during this time.
    var inputEnabled by remember { mutableStateOf(false) }

    // Keyed on Unit, so this runs once each time the guest menu enters the composition, including
    // after a legal panel closes. Focus moves to the item matching restoreFocusTo: PrivacyPolicy
    // focuses Privacy Policy, TermsAndConditions focuses Terms, and null focuses Sign In. Clicks
    // are enabled again 500 ms later.
    LaunchedEffect(Unit) {
        inputEnabled = false
        val target = when (restoreFocusTo) {
            LegalPanelType.PrivacyPolicy      -> privacyPolicyFocusRequester
            LegalPanelType.TermsAndConditions -> termsFocusRequester
            else                               -> signInFocusRequester
        }
        target.requestFocus()
        delay(500)
        inputEnabled = true
    }

    // Every dimension here is a number passed through fhdPxToDp. These are the same values the
    // signed-in layout uses, so the two panels keep the same width and row geometry when login
    // state switches between them.
    val panelWidth = 620f.fhdPxToDp()
    val avatarSize = 120f.fhdPxToDp()
    val contentPadding = 90f.fhdPxToDp()
    val itemHeight = 52f.fhdPxToDp()
    val itemCorner = 8f.fhdPxToDp()
    val itemHPadding = 18f.fhdPxToDp()
    val itemGap = 18f.fhdPxToDp()
    val itemIconSize = 28f.fhdPxToDp()
    val topPadding = 100f.fhdPxToDp()

    Column(
        modifier = modifier
            .width(panelWidth)
            .fillMaxHeight()
            .background(ProfilePanelColor)
            .padding(horizontal = contentPadding),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        // Top padding above the avatar
        Spacer(Modifier.height(topPadding))

        // Guest avatar
        Box(
            modifier = Modifier
                .size(avatarSize)
                .clip(CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            // A static guest drawable with no content description, marking it as decorative for
            // accessibility services.
            Image(
                painter = painterResource(id = R.drawable.avatar_guest),
                contentDescription = null,
                modifier = Modifier.size(avatarSize),
            )
        }

        // Together these spacers leave 96 units (16 + 80) through fhdPxToDp between the avatar and
        // the menu. In the signed-in panel, the nickname and phone sit in this area instead.
        Spacer(Modifier.height(16f.fhdPxToDp()))
        Spacer(Modifier.height(80f.fhdPxToDp()))

        // Menu: Sign In / Privacy Policy / Terms & Conditions
        Column(
            verticalArrangement = Arrangement.spacedBy(itemGap),
        ) {
            // Top row and default focus target. Up is cancelled here, so pressing Up on the first
            // item keeps focus in place.
            ProfileMenuItem(
                text = "Sign In",
                iconRes = R.drawable.ic_sign_in_profile,
                enabled = inputEnabled,
                buttonHeight = itemHeight,
                buttonIconSize = itemIconSize,
                buttonHPadding = itemHPadding,
                buttonCorner = itemCorner,
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(signInFocusRequester)
                    .focusProperties {
                        // Cancelling left and right stops the D-pad from moving focus sideways out
                        // of the panel into whatever sits beside the overlay.
                        left = FocusRequester.Cancel
                        right = FocusRequester.Cancel
                        up = FocusRequester.Cancel          // no item above
                        down = privacyPolicyFocusRequester
                    },
                onClick = onSignInClick,
            )
            // Middle row. It opens the privacy panel through the handler built in ProfileOverlay.
            ProfileMenuItem(
                text = "Privacy Policy",
                iconRes = R.drawable.ic_terms,
                enabled = inputEnabled,
                buttonHeight = itemHeight,
                buttonIconSize = itemIconSize,
                buttonHPadding = itemHPadding,
                buttonCorner = itemCorner,
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(privacyPolicyFocusRequester)
                    .focusProperties {
                        // Up and down point explicitly at the neighbouring rows, so vertical
                        // movement follows menu order instead of the focus search.
                        left = FocusRequester.Cancel
                        right = FocusRequester.Cancel
                        up = signInFocusRequester
                        down = termsFocusRequester
                    },
                onClick = onPrivacyPolicyClick,
            )
            // Last guest row. When the terms panel closes, restoreFocusTo is TermsAndConditions,
            // and focus comes back to this row.
            ProfileMenuItem(
                text = "Terms and Conditions",
                iconRes = R.drawable.ic_terms,
                enabled = inputEnabled,
                buttonHeight = itemHeight,
                buttonIconSize = itemIconSize,
                buttonHPadding = itemHPadding,
                buttonCorner = itemCorner,
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(termsFocusRequester)
                    .focusProperties {
                        // Down is cancelled so focus cannot drop below the last item to the
                        // version text or beyond.
                        left = FocusRequester.Cancel
                        right = FocusRequester.Cancel
                        up = privacyPolicyFocusRequester
                        down = FocusRequester.Cancel        // no item below
                    },
                onClick = onTermsClick,
            )
        }

        // Fill remaining space
        Spacer(Modifier.weight(1f))

        // App version at bottom
        Text(
            text = "APP VERSION 2.3.4",
            color = ProfileTextSecondary,
            fontSize = 8.sp,
            fontFamily = ringsideNarrowFontFamily,
            fontWeight = FontWeight.Normal,
            modifier = Modifier.align(Alignment.Start),
        )
        // Bottom margin under the version label. The weighted spacer above pushes the label to
        // this position.
        Spacer(Modifier.height(40f.fhdPxToDp()))
    }
}

// ─── Authenticated Layout ──────────────────────────────────────────────────────

@Composable
private fun AuthenticatedProfileContent(
    userProfile: UserProfile?,
    coinBalance: Int?,
    profileStatistics: UserProfileStatistics?,
    restoreFocusTo: LegalPanelType? = null,
    onFavoritesClick: () -> Unit,
    onPrivacyPolicyClick: () -> Unit,
    onTermsClick: () -> Unit,
    onLogOutClick: () -> Unit,
    onLogOutDialogViewed: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // The signed-in menu has no Sign In row, so its requesters cover Privacy Policy, Terms and Log
    // Out.
    val privacyPolicyFocusRequester = remember { FocusRequester() }
    val termsFocusRequester         = remember { FocusRequester() }
    val logOutFocusRequester        = remember { FocusRequester() }
    var inputEnabled by remember { mutableStateOf(false) }
    // Lives in this composable's remember. If a sub-panel replaced the menu, this flag would be
    // reset to false on return.
    var showLogOutDialog by remember { mutableStateOf(false) }

    // Runs once per entry into the composition. TermsAndConditions focuses the Terms row. Every
    // other value, including PrivacyPolicy and null, focuses Privacy Policy, which is already the
    // top row. Clicks are ignored for the first 500 ms.
    LaunchedEffect(Unit) {
        inputEnabled = false
        val target = when (restoreFocusTo) {
            LegalPanelType.TermsAndConditions -> termsFocusRequester
            else                               -> privacyPolicyFocusRequester
        }
        target.requestFocus()
        delay(500)
        inputEnabled = true
    }

    // Composed alongside the panel while the flag is set. Confirm clears the flag before calling
    // onLogOutClick. Cancel only clears the flag, so nothing is reported to the caller.
    if (showLogOutDialog) {
        LogOutDialog(
            onConfirm = {
                showLogOutDialog = false
                onLogOutClick()
            },
            onCancel = { showLogOutDialog = false },
        )
    }

    // Same geometry as the guest layout, plus coinBadgeSize, which is used only to offset the coin
    // badge.
    val panelWidth = 620f.fhdPxToDp()
    val avatarSize = 120f.fhdPxToDp()
    val contentPadding = 90f.fhdPxToDp()
    val itemHeight = 52f.fhdPxToDp()
    val itemCorner = 8f.fhdPxToDp()
    val itemHPadding = 18f.fhdPxToDp()
    val itemGap = 18f.fhdPxToDp()
    val itemIconSize = 28f.fhdPxToDp()
    val topPadding = 100f.fhdPxToDp()
    // The badge moves down by a third of this value, 36 / 3 = 12 units through fhdPxToDp.
    val coinBadgeSize = 36f.fhdPxToDp()

    Column(
        modifier = modifier
            .width(panelWidth)
            .fillMaxHeight()
            .background(ProfilePanelColor)
            .padding(horizontal = contentPadding),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        // Top padding above the avatar
        Spacer(Modifier.height(topPadding))

        // Avatar with optional coin badge at bottom edge
        Box(
            contentAlignment = Alignment.BottomCenter,
        ) {
            // The inner circle is clipped and given a 1 dp ring in ProfileDividerColor. That ring
            // is the only use of this color.
            Box(
                modifier = Modifier
                    .size(avatarSize)
                    .clip(CircleShape)
                    .border(1.dp, ProfileDividerColor, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                // A null or blank URL skips the network load entirely and shows the static guest
                // drawable.
                val avatarUrl = userProfile?.avatarUrl
                if (!avatarUrl.isNullOrBlank()) {
                    // Coil shows the guest drawable while the image loads and again if the load
                    // fails. The guest image therefore stays in place until a real avatar arrives.
                    // Crop fills the circle without stretching.
                    AsyncImage(
                        model = avatarUrl,
                        contentDescription = null,
                        modifier = Modifier
                            .size(avatarSize)
                            .clip(CircleShape),
                        placeholder = painterResource(id = R.drawable.avatar_guest),
                        error = painterResource(id = R.drawable.avatar_guest),
                        contentScale = ContentScale.Crop,
                    )
                } else {
                    Image(
                        painter = painterResource(id = R.drawable.avatar_guest),
                        contentDescription = null,
                        modifier = Modifier.size(avatarSize),
                    )
                }
            }
            // Shown only when the balance is known. A balance of 0 still shows a badge reading 0.
            // The outer box aligns the badge to its bottom centre, and the offset then pushes it
            // partly below the avatar's edge.
            if (coinBalance != null) {
            // RoundedCornerShape(50) is a 50 percent corner radius, which gives the badge
            // pill-shaped ends at any text width.
            Row(
                modifier = Modifier
                    .offset(y = coinBadgeSize / 3)
                    .background(color = Color(0xFF2D1F6E), shape = RoundedCornerShape(50))
                    .border(1.dp, Color(0xFF5A4A9E), RoundedCornerShape(50))
                    .padding(horizontal = 6.dp, vertical = 2.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(3.dp),
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_coin_reward_focused),
                    contentDescription = null,
                    modifier = Modifier.size(18f.fhdPxToDp()),
                )
                Text(
                    text = coinBalance.toString(),
                    color = Color.White,
                    fontSize = 11.sp,
                    fontFamily = ringsideNarrowFontFamily,
                    fontWeight = FontWeight.Bold,
                )
            }
            } // end if (coinBalance != null)
        }

        // This gap is the same whether or not a name or phone line follows.
        Spacer(Modifier.height(20f.fhdPxToDp()))

        // Nickname
        val displayName = userProfile?.nickname ?: userProfile?.displayName ?: ""
        // The nickname wins over displayName. Because ?: falls back only on null, a non-null but
        // blank nickname hides this line even when displayName has text. If both are null, the
        // line is also skipped.
        if (displayName.isNotBlank()) {
            Text(
                text = displayName,
                color = ProfileTextPrimary,
                fontSize = 18.sp,
                fontFamily = ringsideNarrowFontFamily,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }

        // Phone
        val phone = userProfile?.phoneNumber?.let { maskPhoneNumber(it) }
        // The 4-unit spacer sits inside this branch, so no gap is left when there is no phone to
        // show.
        if (!phone.isNullOrBlank()) {
            Spacer(Modifier.height(4f.fhdPxToDp()))
            Text(
                text = phone,
                color = ProfileTextSecondary,
                fontSize = 12.sp,
                fontFamily = ringsideNarrowFontFamily,
                fontWeight = FontWeight.Normal,
            )
        }

        // Fixed gap before the menu, the same 80 units the guest layout uses before its first row.
        Spacer(Modifier.height(80f.fhdPxToDp()))

        // Menu: Privacy Policy / Terms & Conditions / Log Out
        Column(
            verticalArrangement = Arrangement.spacedBy(itemGap),
        ) {
            // Top row and default focus target of the signed-in menu. Up is cancelled.
            ProfileMenuItem(
                text = "Privacy Policy",
                iconRes = R.drawable.ic_terms,
                enabled = inputEnabled,
                buttonHeight = itemHeight,
                buttonIconSize = itemIconSize,
                buttonHPadding = itemHPadding,
                buttonCorner = itemCorner,
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(privacyPolicyFocusRequester)
                    .focusProperties {
                        // Sideways presses are cancelled on every row, so focus cannot leave the
                        // panel horizontally.
                        left = FocusRequester.Cancel
                        right = FocusRequester.Cancel
                        up = FocusRequester.Cancel          // no item above
                        down = termsFocusRequester
                    },
                onClick = onPrivacyPolicyClick,
            )
            // Middle row. Its up and down links point at Privacy Policy and Log Out.
            ProfileMenuItem(
                text = "Terms and Conditions",
                iconRes = R.drawable.ic_terms,
                enabled = inputEnabled,
                buttonHeight = itemHeight,
                buttonIconSize = itemIconSize,
                buttonHPadding = itemHPadding,
                buttonCorner = itemCorner,
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(termsFocusRequester)
                    .focusProperties {
                        left = FocusRequester.Cancel
                        right = FocusRequester.Cancel
                        up = privacyPolicyFocusRequester
                        down = logOutFocusRequester
                    },
                onClick = onTermsClick,
            )
            // Clicking does not log out. It reports that the dialog was viewed and opens it, and
            // logging out happens only through the dialog's confirm action.
            ProfileMenuItem(
                text = "Log Out",
                iconRes = R.drawable.ic_logout,
                enabled = inputEnabled,
                buttonHeight = itemHeight,
                buttonIconSize = itemIconSize,
                buttonHPadding = itemHPadding,
                buttonCorner = itemCorner,
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(logOutFocusRequester)
                    .focusProperties {
                        // Down is cancelled, which makes this the last reachable row.
                        left = FocusRequester.Cancel
                        right = FocusRequester.Cancel
                        up = termsFocusRequester
                        down = FocusRequester.Cancel        // no item below
                    },
                onClick = {
                    onLogOutDialogViewed()
                    showLogOutDialog = true
                },
            )
        }

        // Fill remaining space
        Spacer(Modifier.weight(1f))

        // App version at bottom
        Text(
            text = "APP VERSION 2.3.4",
            color = ProfileTextSecondary,
            fontSize = 8.sp,
            fontFamily = ringsideNarrowFontFamily,
            fontWeight = FontWeight.Normal,
            modifier = Modifier.align(Alignment.Start),
        )
        // Bottom margin under the version label.
        Spacer(Modifier.height(40f.fhdPxToDp()))
    }
}

// ─── Menu Item Button ──────────────────────────────────────────────────────────

@Composable
private fun ProfileMenuItem(
    text: String,
    iconRes: Int,
    enabled: Boolean = true,
    buttonHeight: Dp,
    buttonIconSize: Dp,
    buttonHPadding: Dp,
    buttonCorner: Dp,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // The row draws itself from its own focus state. Focused rows get a light fill, dark content
    // and no border. Unfocused rows get a dark fill and a 1 dp light border.
    var isFocused by remember { mutableStateOf(false) }
    // One shape is shared by the background, the border and so on, so the fill and the outline
    // keep the same rounded corners.
    val shape = RoundedCornerShape(buttonCorner)
    // bgColor, borderWidth and contentColor are all recomputed from isFocused on each
    // recomposition. They switch together whenever focus changes.
    val bgColor = if (isFocused) ProfileItemFocusedBg else ProfileItemUnfocusedBg
    val borderWidth = if (isFocused) 0.dp else 1.dp
    // The focused content color shares its base color with ProfilePanelColor and
    // ProfileItemUnfocusedBg, fully opaque, so it contrasts with the nearly opaque light focused
    // fill.
    val contentColor = if (isFocused) Color(0xFF0D0D0D) else ProfileTextPrimary

    // onFocusChanged comes before focusable, so it observes this row's own focus node. enabled is
    // checked only inside the click lambda, so a disabled row still takes focus and shows its
    // focused style. Background and border come before padding, so they cover the full row height
    // and width.
    Row(
        modifier = modifier
            .height(buttonHeight)
            .background(bgColor, shape)
            .then(
                if (borderWidth > 0.dp)
                    Modifier.border(borderWidth, ProfileItemBorderColor, shape)
                else Modifier
            )
            .onFocusChanged { isFocused = it.isFocused }
            .focusable()
            .dpadClickable { if (enabled) onClick() }
            .padding(horizontal = buttonHPadding),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // Tinted with contentColor, so the icon inverts along with the text when the row gains or
        // loses focus.
        Image(
            painter = painterResource(id = iconRes),
            contentDescription = null,
            modifier = Modifier.size(buttonIconSize),
            colorFilter = ColorFilter.tint(contentColor),
        )
        // Limited to one line. Label length is bounded only by the row width that the caller's
        // fillMaxWidth gives.
        Text(
            text = text,
            color = contentColor,
            fontSize = 14.sp,
            fontFamily = ringsideNarrowFontFamily,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
        )
    }
}

// ─── Helpers ───────────────────────────────────────────────────────────────────


/**
 * Masks a phone number for display: shows format "•••-•••-XXXX" (last 4 digits visible).
 * If the number has fewer than 4 digits, returns it as-is.
 */
private fun maskPhoneNumber(phone: String): String {
    // Every non-digit character is dropped first, so the formatting of the input does not matter.
    // For example, "+1 (555) 123-4567" becomes "15551234567", and the result is "•••-•••-4567".
    val digits = phone.filter { it.isDigit() }
    // The check counts digits, not characters. "ext 12" has two digits, so the original string is
    // returned unchanged. Any input with four or more digits returns the same fixed mask plus its
    // last four digits.
    if (digits.length < 4) return phone
    val lastFour = digits.takeLast(4)
    return "•••-•••-$lastFour"
}

// ─── Colors ────────────────────────────────────────────────────────────────────

private val ProfilePanelColor = Color(0xFF0D0D0D).copy(alpha = 0.78f)
/**
 * All panel colors come from two base colors with different alpha values: the dark base for the
 * panel and unfocused fills, and the light base for text, the focused fill, the border and the
 * divider.
 */
private val ProfileTextPrimary = Color(0xFFF1F1F1).copy(alpha = 0.87f)
/**
 * Used for the phone line and the version label, dimmer than the primary text.
 */
private val ProfileTextSecondary = Color(0xFFF1F1F1).copy(alpha = 0.55f)
/**
 * Unfocused row fill. It is drawn over the translucent panel, so the row appears darker than the
 * surrounding panel.
 */
private val ProfileItemUnfocusedBg = Color(0xFF0D0D0D).copy(alpha = 0.62f)
/**
 * Nearly opaque, so the dark content color in a focused row stays readable over anything behind
 * the overlay.
 */
private val ProfileItemFocusedBg = Color(0xFFF1F1F1).copy(alpha = 0.97f)
/**
 * Applied only to unfocused rows. A focused row gets zero border width, so no border is drawn.
 */
private val ProfileItemBorderColor = Color(0xFFF1F1F1).copy(alpha = 0.13f)
/**
 * Used only for the ring around the avatar circle in the signed-in layout.
 */
private val ProfileDividerColor = Color(0xFFF1F1F1).copy(alpha = 0.21f)
