package com.ralvonex.ballylive.feature.presentation.favorites

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import com.ralvonex.ballylive.feature.domain.model.Team
import com.ralvonex.ballylive.feature.presentation.favorites.components.TeamCard
import com.ralvonex.ballylive.ui.util.fhdPxToDp

/**
 * ARGB with alpha 0x21 (33 of 255, about 13%) over near-white.
 */
private val ModalBorder = Color(0x21F1F1F1)

/**
 * Bordered row of team cards. D-pad left/right moves between cards, down moves
 * to the follow-all button, and center/enter toggles following the team.
 */
@Composable
private fun TeamSelectorRow(
    teams: List<Team>,
    focusedTeamIndex: Int,
    focusZone: FocusZone,
    teamLoadingId: String?,
    focusRequesterForTeam: (String) -> FocusRequester,
    onFocusedTeamIndexChanged: (Int) -> Unit,
    onFocusZoneChanged: (FocusZone) -> Unit,
    followAllButtonFocusRequester: FocusRequester,
    onAction: (FavoritesModalAction) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The border is drawn before clipping to the same 8px radius, and the padding sits inside it.
    Box(
        modifier = modifier
            .border(fhdPxToDp(1f), ModalBorder, RoundedCornerShape(fhdPxToDp(8f)))
            .clip(RoundedCornerShape(fhdPxToDp(8f)))
            .padding(fhdPxToDp(4f))
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(fhdPxToDp(4f)),
            verticalAlignment = Alignment.Top,
        ) {
            teams.forEachIndexed { index, team ->
                val cardFocused = focusZone == FocusZone.TEAMS && index == focusedTeamIndex
                // isFocused marks the remembered card even while focus sits on the follow-all
                // button; cardFocused is true only while the team row itself holds focus.
                val isFocused = index == focusedTeamIndex
                val isLoading = teamLoadingId == team.id
                // Each card gets weight 1, so all cards share the row width equally.
                TeamCard(
                    team = team,
                    focused = cardFocused,
                    isFocused = isFocused,
                    isLoading = isLoading,
                    onFocusChanged = { focused ->
                        if (focused) {
                            // Any focus gain, whether from D-pad or from returning to the row,
                            // resets the zone to TEAMS and syncs the remembered index.
                            onFocusedTeamIndexChanged(index)
                            onFocusZoneChanged(FocusZone.TEAMS)
                            onAction(FavoritesModalAction.TeamFocused(team.name))
                        }
                    },
                    onKeyEvent = { keyEvent ->
                        if (keyEvent.type != KeyEventType.KeyDown) return@TeamCard false
                        when (keyEvent.nativeKeyEvent.keyCode) {
                            android.view.KeyEvent.KEYCODE_DPAD_LEFT -> {
                                if (index > 0) {
                                    onFocusedTeamIndexChanged(index - 1)
                                    focusRequesterForTeam(teams[index - 1].id).requestFocus()
                                }
                                // The key is consumed even on the first card, so the default focus
                                // search cannot move focus out of the row.
                                true
                            }
                            android.view.KeyEvent.KEYCODE_DPAD_RIGHT -> {
                                if (index < teams.lastIndex) {
                                    onFocusedTeamIndexChanged(index + 1)
                                    focusRequesterForTeam(teams[index + 1].id).requestFocus()
                                }
                                // Same for the last card: consuming the key keeps focus inside the
                                // row.
                                true
                            }
                            android.view.KeyEvent.KEYCODE_DPAD_DOWN -> {
                                // The zone is switched before focus is requested, so the card
                                // stops drawing as focused.
                                onFocusZoneChanged(FocusZone.FOLLOW_ALL_BUTTON)
                                followAllButtonFocusRequester.requestFocus()
                                true
                            }
                            android.view.KeyEvent.KEYCODE_DPAD_CENTER,
                            android.view.KeyEvent.KEYCODE_ENTER -> {
                                // While this team's follow request is loading, repeated presses
                                // are ignored but still consumed.
                                if (teamLoadingId != team.id) {
                                    onAction(FavoritesModalAction.TeamFollowToggle(team.id))
                                }
                                true
                            }
                            else -> false
                        }
                    },
                    modifier = Modifier
                        .weight(1f)
                        .focusRequester(focusRequesterForTeam(team.id)),
                )
            }
        }
    }
}
