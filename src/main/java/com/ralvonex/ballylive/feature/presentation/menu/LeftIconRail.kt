/*
 * Draws a vertical navigation rail for a TV layout, with an avatar button at the top, a centered
 * list of screen entries and a logo at the bottom. The rail widens and shows labels while any of
 * its children holds focus, and it narrows again when focus leaves or when forceCollapsed is set.
 * Focus movement is wired by hand: FocusRequesters link the avatar, the first entry, the entry for
 * the selected screen, the logo (debug builds only) and the content root. Selecting an entry only
 * reports its MenuScreen through onSelectScreen, and the caller passes the new selectedScreen back
 * in. AvatarButton switches between a small icon and a labelled pill depending on whether it gets
 * a label.
 */
package com.ralvonex.ballylive.feature.presentation.menu

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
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
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import com.ralvonex.ballylive.BuildConfig
import com.ralvonex.ballylive.R
import com.ralvonex.ballylive.feature.domain.model.UserProfile
import com.ralvonex.ballylive.feature.presentation.common.DevEnvBadge
import com.ralvonex.ballylive.feature.presentation.home.MenuScreen
import com.ralvonex.ballylive.ui.theme.ballyMenuTextColor
import com.ralvonex.ballylive.ui.theme.ballyRed
import com.ralvonex.ballylive.ui.theme.ringsideNarrowFontFamily
import com.ralvonex.ballylive.ui.util.dpadClickable
import com.ralvonex.ballylive.ui.util.fhdPxToDp
import com.ralvonex.ballylive.ui.util.fhdSpToSp

@Composable
fun LeftIconRail(
    menuFocusRequester: FocusRequester,
    contentRootRequester: FocusRequester,
    selectedScreen: MenuScreen,
    forceCollapsed: Boolean = false,
    onSelectScreen: (MenuScreen) -> Unit,
    onMenuFocusChanged: (Boolean) -> Unit = {},
    onRequestContentFocus: (() -> Unit)? = null,
    isLoggedIn: Boolean = false,
    userProfile: UserProfile? = null,
    onSignInClick: () -> Unit = {},
    onOpenProfile: () -> Unit = {},
    onOpenDebug: () -> Unit = {},
) {
    // The rail expands while the menu holds focus, unless it is forced collapsed.
    var menuHasFocus by remember { mutableStateOf(false) }
    // Focus alone does not decide the width: with menuHasFocus true and forceCollapsed true,
    // isExpanded is false and the rail stays at collapsedWidth.
    val isExpanded = menuHasFocus && !forceCollapsed
    val collapsedWidth = fhdPxToDp(180f)
    val expandedWidth = fhdPxToDp(360f)
    val menuPaddingVertical = fhdPxToDp(60f)
    val menuIconSize = fhdPxToDp(95f)
    val menuExpandedStart = fhdPxToDp(60f)
    val menuContentStart = fhdPxToDp(55f)
    val menuAvatarPillStart = fhdPxToDp(6f)
    val menuItemSpacing = fhdPxToDp(30f)
    val menuExpandedItemSpacing = fhdPxToDp(30f)

    val menuWidth = if (isExpanded) {
        expandedWidth
    } else {
        collapsedWidth
    }

    val home = stringResource(R.string.home)
    val milb = stringResource(R.string.milb)
    val epg = stringResource(R.string.epg)
    // Keyed on the three localized titles, so the list is rebuilt only when a title string
    // changes. Home passes no active icon, so it always draws its base icon, tinted like an
    // unselected entry.
    val menuItems = remember(home, milb, epg) {
        listOf(
            MenuItemUi(home, R.drawable.home_menu_icon, screen = MenuScreen.Home),
            MenuItemUi(milb, R.drawable.milb_white_menu_icon, R.drawable.ic_milb_active, MenuScreen.MILB),
            MenuItemUi(epg, R.drawable.tv_menu_icon, R.drawable.ic_tv_active, MenuScreen.EPG)
        )
    }

    // The outer box takes menuWidth, so the width switches between the two values on each change
    // of isExpanded.
    BoxWithConstraints(
        modifier = Modifier
            .width(menuWidth)
            .fillMaxHeight()
    ) {
        // Menu-only focus targets
        val avatarButtonFocusRequester = remember { FocusRequester() }
        // Target for D-pad down from the avatar; it is attached to whichever entry has index 0.
        val menuFirstItemFocusRequester = remember { FocusRequester() }
        val debugLogoFocusRequester = remember { FocusRequester() }
        // Set by the logo's focus callback and read when choosing the logo's tint.
        var debugLogoFocused by remember { mutableStateOf(false) }
        val menuBackground = Modifier

        // focusGroup with onFocusChanged reports hasFocus, which stays true while focus moves
        // between descendants, so moving from the avatar to an entry keeps the rail expanded and
        // only leaving the rail collapses it.
        Box(
            Modifier
                .width(menuWidth)
                .fillMaxHeight()
                .then(menuBackground)
                .focusGroup()
                .onFocusChanged {
                    // The caller hears of every focus change of the group, including those while
                    // forceCollapsed keeps the rail narrow.
                    menuHasFocus = it.hasFocus
                    onMenuFocusChanged(menuHasFocus)
                }
                .onPreviewKeyEvent { event ->
                    // D-pad right hands focus to the content when a handler is given.
                    if (event.type == KeyEventType.KeyDown &&
                        event.key == Key.DirectionRight &&
                        onRequestContentFocus != null
                    ) {
                        // Returning true consumes the key-down before it reaches the focused
                        // child, so no default focus move follows, and the entries' own right =
                        // contentRootRequester is bypassed while this handler is given. Key-up
                        // events and other keys still pass through.
                        onRequestContentFocus()
                        true
                    } else {
                        false
                    }
                },
            contentAlignment = Alignment.TopStart
        ) {
            Box(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(
                        start = if (isExpanded) {
                            // The expanded pill has a start padding of fhdPxToDp(6f) inside
                            // AvatarButton, so subtracting menuAvatarPillStart from the outer
                            // padding keeps the avatar image at menuExpandedStart in both widths.
                            menuExpandedStart - menuAvatarPillStart
                        } else {
                            menuExpandedStart
                        },
                        top = menuPaddingVertical
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                // An empty label makes AvatarButton draw its compact form. A signed-in user shows
                // displayName, or nickname if displayName is blank; if both are blank the label is
                // empty and the compact form shows even when expanded.
                val avatarLabel = if (!isExpanded) {
                    ""
                } else if (isLoggedIn) {
                    userProfile?.displayName?.takeIf { it.isNotBlank() }
                        ?: userProfile?.nickname?.takeIf { it.isNotBlank() }
                        ?: ""
                } else {
                    stringResource(R.string.sign_in)
                }
                AvatarButton(
                    modifier = Modifier
                        .focusRequester(avatarButtonFocusRequester)
                        .focusProperties {
                            // From the avatar, down goes to the first entry, while up and left are
                            // cancelled so focus cannot leave the rail past its top edge; right is
                            // left to the default search.
                            down = menuFirstItemFocusRequester
                            up = FocusRequester.Cancel
                            left = FocusRequester.Cancel
                        },
                    avatarUrl = if (isLoggedIn) userProfile?.avatarUrl else null,
                    label = avatarLabel,
                    onClick = onOpenProfile
                )
            }

            // Debug-only: the bottom logo is a focusable hotspot that opens debug.
            if (isExpanded) {
                // The expanded footer uses the same start padding as the avatar, so logo and
                // avatar line up on one edge.
                Column(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(start = menuExpandedStart, bottom = menuPaddingVertical),
                    verticalArrangement = Arrangement.spacedBy(fhdPxToDp(10f)),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The badge size follows the rail state: 18 in this expanded footer, 13 in the
                    // collapsed one.
                    DevEnvBadge(fontSize = fhdSpToSp(18f))
                    Image(
                        painter = painterResource(R.drawable.bally_sports_live_splash_logo),
                        contentDescription = null,
                        modifier = Modifier
                            .width(fhdPxToDp(124f))
                            .height(fhdPxToDp(36f))
                            .then(
                                if (BuildConfig.DEBUG) {
                                    // Only debug builds make the logo a focus target. Up goes back
                                    // to the entry holding menuFocusRequester, and down is
                                    // cancelled because nothing lies below. Both footer branches
                                    // attach debugLogoFocusRequester, but only one branch is
                                    // composed at a time.
                                    Modifier
                                        .focusRequester(debugLogoFocusRequester)
                                        .onFocusChanged { debugLogoFocused = it.isFocused }
                                        .focusable()
                                        .focusProperties {
                                            up = menuFocusRequester
                                            down = FocusRequester.Cancel
                                        }
                                        .dpadClickable(
                                            onClick = { onOpenDebug() }
                                        )
                                } else {
                                    Modifier
                                }
                            ),
                        alpha = 0.7f,
                        colorFilter = if (BuildConfig.DEBUG && debugLogoFocused) {
                            ColorFilter.tint(ballyRed)
                        } else {
                            null
                        }
                    )
                }
            } else {
                // The collapsed footer centers a smaller logo in the narrow rail, with tighter
                // spacing than the expanded footer.
                Column(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = menuPaddingVertical),
                    verticalArrangement = Arrangement.spacedBy(fhdPxToDp(8f)),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    DevEnvBadge(fontSize = fhdSpToSp(13f))
                    Image(
                        painter = painterResource(R.drawable.logo_menu),
                        contentDescription = null,
                        modifier = Modifier
                            .width(fhdPxToDp(24f))
                            .height(fhdPxToDp(24f))
                            .then(
                                if (BuildConfig.DEBUG) {
                                    // The same focus wiring as the expanded logo, so focus on the
                                    // logo keeps working after the rail switches width.
                                    Modifier
                                        .focusRequester(debugLogoFocusRequester)
                                        .onFocusChanged { debugLogoFocused = it.isFocused }
                                        .focusable()
                                        .focusProperties {
                                            up = menuFocusRequester
                                            down = FocusRequester.Cancel
                                        }
                                        .dpadClickable(onClick = { onOpenDebug() })
                                } else {
                                    Modifier
                                }
                            ),
                        colorFilter = if (BuildConfig.DEBUG && debugLogoFocused) {
                            ColorFilter.tint(ballyRed)
                        } else {
                            null
                        }
                    )
                }
            }

            // Expanded entries line up at menuContentStart to leave room for labels, while
            // collapsed entries are centered across the full narrow width.
            val listAlignment = if (isExpanded) Alignment.CenterStart else Alignment.Center
            val listModifier = if (isExpanded) {
                Modifier
                    .padding(start = menuContentStart, top = menuPaddingVertical, bottom = menuPaddingVertical)
                    .fillMaxHeight()
                    .align(listAlignment)
            } else {
                Modifier
                    .padding(top = menuPaddingVertical, bottom = menuPaddingVertical)
                    .fillMaxHeight()
                    .fillMaxWidth()
                    .align(listAlignment)
            }
            val horizontalAlignment = if (isExpanded) Alignment.Start else Alignment.CenterHorizontally
            // CenterVertically inside spacedBy centers the whole group of entries in the
            // full-height column instead of packing them at the top.
            val verticalArrangement = Arrangement.spacedBy(
                if (isExpanded) menuExpandedItemSpacing else menuItemSpacing,
                Alignment.CenterVertically
            )

            Column(
                modifier = listModifier,
                verticalArrangement = verticalArrangement,
                horizontalAlignment = horizontalAlignment
            ) {
                // The index matters because the first and last entries get special focus wiring.
                menuItems.forEachIndexed { index, item ->
                    val isCurrent = item.screen == selectedScreen
                    // The active icon is used only for the current screen and only when the entry
                    // defines one; skipTint then keeps that asset's own colors.
                    val hasActiveIcon = isCurrent && item.activeIconRes != null
                    val isLast = index == menuItems.lastIndex
                    // The first entry always carries menuFirstItemFocusRequester for the avatar's
                    // down move. The current entry carries menuFocusRequester so that outside
                    // focus requests and the logo's up move land on the selected screen. If Home
                    // is current, both requesters sit on one entry. If selectedScreen matches no
                    // entry, no entry carries menuFocusRequester.
                    val baseModifier = when {
                        index == 0 && isCurrent -> Modifier
                            .focusRequester(menuFirstItemFocusRequester)
                            .focusRequester(menuFocusRequester)
                        index == 0 -> Modifier.focusRequester(menuFirstItemFocusRequester)
                        isCurrent -> Modifier.focusRequester(menuFocusRequester)
                        else -> Modifier
                    }
                    // Labels and the selection indicator appear only when expanded; labelAlpha 0
                    // hides the label in the collapsed state as well.
                    FocusableMenuRow(
                        title = item.title,
                        iconRes = if (hasActiveIcon) item.activeIconRes!! else item.iconRes,
                        showLabel = isExpanded,
                        labelAlpha = if (isExpanded) 1f else 0f,
                        showIndicator = isExpanded,
                        indicatorColor = ballyRed,
                        selected = isCurrent,
                        skipTint = hasActiveIcon,
                        modifier = baseModifier.focusProperties {
                            // Moving right goes to the content root
                            right = contentRootRequester
                            // The first item moves up to the avatar; the others use default order.
                            up = if (index == 0) avatarButtonFocusRequester else FocusRequester.Default
                            // In DEBUG, the last item moves down to the logo so it is reachable by D-pad.
                            down = when {
                                // Only the last entry changes its down move: for EPG at index 2,
                                // debug builds go to the logo, and release builds cancel the move
                                // because the logo is not focusable there.
                                !isLast -> FocusRequester.Default
                                BuildConfig.DEBUG -> debugLogoFocusRequester
                                else -> FocusRequester.Cancel
                            }
                        },
                        onClick = { onSelectScreen(item.screen) }
                    )
                }
            }
        }
    }
}

/**
 * Renders the profile button; it is focusable and its click handling goes through dpadClickable.
 */
@Composable
private fun AvatarButton(
    avatarUrl: String? = null,
    label: String = "",
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Local focus state drives the fill, border and text color.
    var focused by remember { mutableStateOf(false) }
    // A 50 percent corner radius turns the row into a pill, or a circle when it is square.
    val pillShape = RoundedCornerShape(50)
    val imageShape = RoundedCornerShape(8.dp)

    // onFocusChanged comes before focusable in the chain, so it observes the focus state of that
    // focusable.
    Row(
        modifier = modifier
            .then(
                if (label.isNotEmpty()) {
                    // Labelled pill: white fill when focused, and an outline only when unfocused,
                    // so the fill replaces the border.
                    Modifier
                        .height(fhdPxToDp(52f))
                        .background(if (focused) Color.White else Color.Transparent, pillShape)
                        .then(if (!focused) Modifier.border(0.5.dp, ballyMenuTextColor, pillShape) else Modifier)
                        .padding(start = fhdPxToDp(6f), top = 6.dp, end = 8.dp, bottom = 6.dp)
                } else {
                    // Compact form: a 26.dp square matching the image box, filled white on focus
                    // and drawn without a border.
                    Modifier
                        .size(26.dp)
                        .background(if (focused) Color.White else Color.Transparent, pillShape)
                }
            )
            .onFocusChanged { focused = it.isFocused }
            .focusable()
            .dpadClickable(onClick = onClick),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(26.dp)
                .clip(imageShape),
            contentAlignment = Alignment.Center
        ) {
            // A null, empty or blank URL falls back to the bundled guest image. Both images are
            // 14.dp, centered in the 26.dp box.
            if (!avatarUrl.isNullOrBlank()) {
                AsyncImage(
                    model = avatarUrl,
                    contentDescription = null,
                    modifier = Modifier
                        .size(14.dp)
                        .clip(imageShape)
                )
            } else {
                Image(
                    painter = painterResource(R.drawable.avatar_guest),
                    contentDescription = null,
                    modifier = Modifier
                        .size(14.dp)
                        .clip(imageShape)
                )
            }
        }
        if (label.isNotEmpty()) {
            val text = label
            // Text turns black on the white focused fill so it stays readable; otherwise it uses
            // the menu text color.
            val textColor = if (focused) Color.Black else ballyMenuTextColor
            Text(
                text = text,
                color = textColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = ringsideNarrowFontFamily
            )
        }

    }
}
