package com.ralvonex.ballylive.core.analytics.datadog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import com.datadog.android.rum.GlobalRumMonitor

/**
 * Reports each navigation destination as a Datadog RUM view: the view starts when the destination
 * becomes current and stops when another one replaces it or this leaves composition. The view key
 * and name are the destination's route (for example "player/{programId}").
 */
@Composable
fun TrackDatadogViews(navController: NavController) {
    DisposableEffect(navController) {
        var currentRoute: String? = null
        val listener = NavController.OnDestinationChangedListener { _, destination: NavDestination, _ ->
            val route = destination.route ?: return@OnDestinationChangedListener
            if (route == currentRoute) return@OnDestinationChangedListener
            currentRoute?.let { GlobalRumMonitor.get().stopView(it) }
            currentRoute = route
            GlobalRumMonitor.get().startView(route, route)
        }
        navController.addOnDestinationChangedListener(listener)
        onDispose {
            navController.removeOnDestinationChangedListener(listener)
            currentRoute?.let { GlobalRumMonitor.get().stopView(it) }
        }
    }
}
