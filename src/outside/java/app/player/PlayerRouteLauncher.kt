/*
 * When the held navigation event is OpenPlayer, navigates to that program's player route and then
 * sets the view model's navigation event to NavigationIdle; any other event does nothing.
 */
package app.player

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import androidx.navigation.navOptions
import app.callbacks.EventPayload
import kotlinx.coroutines.CoroutineScope

class PlayerRouteLauncher(
    private val navigator: NavController,
    private val viewModel: GraphHolder,
    private val stateFlow: MutableState<PlayerNavigationEvent>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val currentValue = stateFlow.value
        if (currentValue is OpenPlayer) {
            val programId = currentValue.program.id
            // For example, program id 42 gives the route player/42.
            val route = "player/$programId"
            val extras = EventPayload(9)
            val options = navOptions(extras)
            navigator.navigate(route, options)
            viewModel.navigationEvents.value = NavigationIdle
        }
    }
}
