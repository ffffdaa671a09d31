/*
 * Resets follow state for a details item, requests initial focus, waits 500 ms, then starts
 * loading player and/or team follow status. Both follow states return to idle and selectedTeamId
 * is cleared first. syncingState is false during the wait and true after it. Loading starts only
 * for an Authenticated state with canFollow true, and each loader is launched in viewModelScope
 * rather than in this coroutine.
 */
package app.details

import androidx.lifecycle.viewModelScope
import app.content.AuthState
import app.content.Authenticated
import app.content.ContentItem
import app.state.MutableValue
import app.text.StringUtils
import app.ui.focus.FocusRequester
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun execute(
    viewModel: DetailsViewModel,
    isPlayer: Boolean,
    playerFocus: FocusRequester,
    item: ContentItem,
    preferFirst: Boolean,
    firstFocus: FocusRequester,
    isTeam: Boolean,
    secondFocus: FocusRequester,
    thirdFocus: FocusRequester,
    preferLive: Boolean,
    liveFocus: FocusRequester,
    defaultFocus: FocusRequester,
    authState: AuthState,
    canFollow: Boolean,
    syncingState: MutableValue<Boolean>
) {
    val playerFollowState = viewModel._playerFollowState
    val teamFollowState = viewModel._teamFollowState

    teamFollowState.value = TeamIdleState
    playerFollowState.value = PlayerIdleState
    viewModel.selectedTeamId = null

    syncingState.setValue(false)

    // Focus priority is: player first, then an upcoming item by preferFirst and then isTeam, then
    // a final item with preferLive, and otherwise defaultFocus.
    if (isPlayer) {
        FocusRequester.requestFocus(playerFocus)
    } else if (item.isUpcoming) {
        if (preferFirst) {
            FocusRequester.requestFocus(firstFocus)
        } else if (isTeam) {
            FocusRequester.requestFocus(secondFocus)
        } else {
            FocusRequester.requestFocus(thirdFocus)
        }
    } else if (item.isFinal && preferLive) {
        FocusRequester.requestFocus(liveFocus)
    } else {
        FocusRequester.requestFocus(defaultFocus)
    }

    delay(500L)

    syncingState.setValue(true)

    val globalId = (authState as? Authenticated)?.globalId
    // syncingState is already true at this point, so an early return still leaves it set.
    if (!canFollow || globalId == null) return

    val contentId = item.contentId
    val backendId = item.saveProgramId

    if (isPlayer) {
        val prospectId = item.prospectId
        if (prospectId != null) {
            // saveProgramId is used unless it is blank, in which case contentId is used.
            val selectedId = if (StringUtils.isBlank(backendId)) contentId else backendId
            viewModel.selectedTeamId = selectedId
            playerFollowState.value = PlayerFollowLoading
            viewModel.viewModelScope.launch {
                PlayerFollowStatusLoader(viewModel, globalId, prospectId, item)
            }
        }
    }

    // Checked independently of isPlayer. If both are true, both blocks run, and this one rewrites
    // selectedTeamId with the same id.
    if (isTeam) {
        val home = item.homeTeamId
        val away = item.awayTeamId
        if (home != null && away != null) {
            val selectedId = if (StringUtils.isBlank(backendId)) {
                contentId
            } else {
                backendId
            }
            viewModel.selectedTeamId = selectedId
            teamFollowState.value = TeamFollowLoading
            viewModel.viewModelScope.launch {
                TeamFollowStatusLoader(viewModel, globalId, home, away, item)
            }
        }
    }
}
