/*
 * Turns a NavController into a no-argument callback chosen by kind: opening fixed login or debug
 * routes, popping the back stack, or, for kind 6, recounting back-stack screens; a queue of a
 * graph plus two screens counts 2, so back handling is enabled when allowed.
 */
package app.player

import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.NavInflater

class NavCallback(private val kind: Int, private val navController: NavController) : () -> Any {
    override fun invoke(): Any {
        when (kind) {
            0 -> navController.navigate("login?loginSource=affiliate_favorite_teams")
            1 -> navController.navigate("login?loginSource=sign_in_overlay")
            2 -> navController.navigate("login?loginSource=crowd_chat")
            3 -> navController.navigate("debug")
            4 -> navController.popBackStack()
            5 -> navController.popBackStack()
            // Back handling stays enabled only while more than one non-graph destination is on the back stack.
            6 -> navController.onBackPressedCallback.isEnabled = navController.enableOnBackPressedCallback &&
                navController.impl.backQueue.count { backStackEntry -> backStackEntry.destination !is NavGraph } > 1
            else -> return NavInflater(navController.context, navController.impl.navigatorProvider)
        }
        // Kinds 0 to 6 return Unit; any other kind has already returned a NavInflater.
        return Unit
    }
}
