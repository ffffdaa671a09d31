package com.ralvonex.ballylive.feature.presentation.favorites

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import com.ralvonex.ballylive.R
import com.ralvonex.ballylive.feature.presentation.favorites.components.FollowAllButton
import com.ralvonex.ballylive.ui.theme.BallyTvRobotoModalTextStyles
import com.ralvonex.ballylive.ui.util.fhdPxToDp

/**
 * ARGB: alpha 0xDE (about 87% opaque) over a near-white grey.
 */
private val TextPrimary = Color(0xDEF1F1F1)

// Lays out the team players heading beside the follow-all button.
@Composable
private fun PlayersHeaderRow(
    teamName: String,
    isFocused: Boolean,
    allFollowed: Boolean,
    isFollowAllLoading: Boolean,
    followAllButtonFocusRequester: FocusRequester,
    onFocusChanged: (Boolean) -> Unit,
    onKeyEvent: (KeyEvent) -> Boolean,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the heading only the width the button leaves, so the button keeps its
        // full size. Long team names wrap to two lines, then end in an ellipsis.
        Text(
            text = stringResource(R.string.favorites_modal_team_players, teamName),
            modifier = Modifier
                .weight(1f)
                .padding(end = fhdPxToDp(12f)),
            color = TextPrimary,
            style = BallyTvRobotoModalTextStyles.favoritesPlayersHeader,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )

        // The caller owns both the focus requester and the focus state, so it can move focus here
        // and decide how the button looks when focused.
        FollowAllButton(
            modifier = Modifier.focusRequester(followAllButtonFocusRequester),
            isFocused = isFocused,
            allFollowed = allFollowed,
            isLoading = isFollowAllLoading,
            onFocusChanged = onFocusChanged,
            onKeyEvent = onKeyEvent,
        )
    }
}
