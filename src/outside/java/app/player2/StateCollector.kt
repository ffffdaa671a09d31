/*
 * Serves as a single FlowCollector whose kind decides how each emitted value is applied to the
 * target it was built with. Kind 0 mirrors the login state into the player analytics metadata.
 * Kind 1 drives the home screen's status polling and stored settings from the auth state. Kind 4
 * keeps a list of currently active hover, focus and press interactions, and the remaining kinds
 * write numbers into their targets.
 */
package app.player2

import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.viewModelScope
import app.content.AuthState
import app.home.HomeViewModel
import app.playback.PlaybackProgress
import app.settings.SettingsTransforms
import app.settings.appDataStore
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import mux.analytics.MuxPlayerTracker

/**
 * Flow collector whose handling of each emitted value depends on [kind].
 */
class StateCollector(
    private val target: Any,
    private val kind: Int,
) : FlowCollector<Any?> {

    /**
     * A logged-out state starts the home model and makes sure a polling job exists; an
     * authenticated state stops polling and applies the authenticated settings transform to the
     * data store.
     */
    suspend fun handleState(authState: AuthState) {
        val vm = target as HomeViewModel
        when (authState) {
            is AuthState.LoggedOut -> {
                HomeViewModel.start(vm)
                // Start polling if not already running
                if (!vm.pollingActiveFlow.value) {
                    // The old job is cancelled before it is replaced, so the field never drops a
                    // reference to a running job.
                    vm.pollingJob?.cancel()
                    vm.pollingJob = vm.viewModelScope.launch { vm.pollStatus() }
                }
            }
            is AuthState.Authenticated -> {
                vm.pollingJob?.cancel()
                vm.pollingJob = null
                // Clearing the flag lets a later logged-out state start polling again.
                vm.pollingActiveFlow.value = false
                appDataStore(vm.settingsRepository.dataSource.context).edit(SettingsTransforms.onAuthenticated)
            }
        }
    }

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val state = value as AuthState
                // userId is null for any state other than Authenticated, which also makes
                // isLoggedIn false.
                val userId = (state as? AuthState.Authenticated)?.userId
                val tracker = (target as BackgroundController).muxTracker
                val muxStats = tracker.muxStats
                if (muxStats != null) {
                    val metadata = tracker.videoMetadata
                    if (metadata != null) {
                        val isLoggedIn = userId != null
                        // Only push new customer data when the viewer changed
                        if (metadata.userId != userId) {
                            val updated = metadata.copy(userId = userId, isLoggedIn = isLoggedIn)
                            // The login flag is written as the text true or false.
                            tracker.customData?.setCustomData3(isLoggedIn.toString())
                            muxStats.updateCustomerData(tracker.playerDataOf(updated), MuxPlayerTracker.videoDataOf(updated))
                            tracker.videoMetadata = updated
                        }
                    }
                }
            }
            1 -> handleState(value as AuthState)
            2 -> {
                val floatValue = (value as Number).toFloat()
                (target as M0.A0_2).a.i(floatValue)
            }
            3 -> {
                val store = target as Q1.O_2
                if (store.h.J() !is Q1.a0_2) {
                    Q1.O_2.f(store, true)
                }
            }
            4 -> {
                val interaction = value as Interaction
                @Suppress("UNCHECKED_CAST")
                val interactions = target as SnapshotStateList<Interaction>
                // Each ending interaction removes its paired start, so a hover enter followed by
                // its exit leaves the list as it was.
                when (interaction) {
                    is HoverInteraction.Enter -> interactions.add(interaction)
                    is HoverInteraction.Exit -> interactions.remove(interaction.enter)
                    is FocusInteraction.Focus -> interactions.add(interaction)
                    is FocusInteraction.Unfocus -> interactions.remove(interaction.focus)
                    is PressInteraction.Press -> interactions.add(interaction)
                    is PressInteraction.Release -> interactions.remove(interaction.press)
                    is PressInteraction.Cancel -> interactions.remove(interaction.press)
                }
            }
            else -> {
                // toInt truncates and the result is then clamped: 150 gives 100, -5 gives 0, and
                // 42.9 gives 42.
                val intValue = (value as Number).toInt()
                (target as PlaybackProgress).percent = intValue.toFloat().coerceIn(0f, 100f)
            }
        }
    }
}
