/*
 * Acts as a one-argument callback whose mode is fixed by kind: with 0 it opens the login route
 * with the given source appended, otherwise it runs as a disposable-effect body that registers a
 * destination listener on the controller and reports the current route.
 */
package app.player

import androidx.compose.runtime.DisposableEffectScope
import androidx.navigation.NavController
import app.analytics.ChangeListener
import app.logging.DebugLog
import app.player2.EffectDisposer

class LoginEffect(private val kind: Int, private val navController: NavController) : (Any?) -> Any {
    override fun invoke(arg: Any?): Any {
        if (kind == 0) {
            // Kind 0 needs a String; any other argument throws ClassCastException.
            val loginSource = arg as String
            navController.navigate("login?loginSource=$loginSource")
            return Unit
        } else {
            arg as DisposableEffectScope
            val changeListener = ChangeListener()
            val graphHolder = navController.impl
            val listeners = graphHolder.onDestinationChangedListeners
            listeners.add(changeListener)
            // A newly added listener is told about the current destination right away.
            val backQueue = graphHolder.backQueue
            if (!backQueue.isEmpty()) {
                val backStackEntry = backQueue.last()
                val destination = backStackEntry.destination
                backStackEntry.arguments
                val route = destination.route
                if (route != null) {
                    DebugLog.getInstance().trackView(route, route)
                }
            }
            // The returned disposer gets the same controller and listener registered above.
            return EffectDisposer(8, navController, changeListener)
        }
    }
}
