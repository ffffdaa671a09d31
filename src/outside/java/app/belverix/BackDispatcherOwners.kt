/*
 * Resolves the OnBackPressedDispatcherOwner for the current composition by trying three sources in
 * order. It first uses a value provided through LocalDispatcherOwner. Next it checks for an owner
 * tag on the current view and on each view reached through o_2.U. Last it takes the first context
 * in the ContextWrapper chain that is itself an owner, and it returns null when none yields one.
 */
package app.belverix

import Ob.o_2
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.activity.OnBackPressedDispatcherOwner
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import com.ralvonex.ballylive.dev.R

object BackDispatcherOwners {
    /**
     * As a static local, changing the provided value recomposes the whole subtree below it. The
     * default of null lets the lookup fall through to the view and context searches.
     */
    val LocalDispatcherOwner: ProvidableCompositionLocal<OnBackPressedDispatcherOwner?> =
        staticCompositionLocalOf { null }

    @Composable
    fun findDispatcherOwner(): OnBackPressedDispatcherOwner? {
        var owner = LocalDispatcherOwner.current
        if (owner == null) {
            // Walk up the view tree looking for an owner stored as a view tag
            var view: View? = LocalView.current
            while (view != null) {
                owner = view.getTag(R.id.view_tree_on_back_pressed_dispatcher_owner) as? OnBackPressedDispatcherOwner
                if (owner != null) break
                // The walk stops when this value is null or not a View, which leaves owner null.
                view = o_2.U(view) as? View
            }
        }
        if (owner == null) {
            // Fall back to the first owner found in the context wrapper chain
            var found: OnBackPressedDispatcherOwner? = null
            var context: Context = LocalContext.current
            while (context is ContextWrapper) {
                if (context is OnBackPressedDispatcherOwner) {
                    found = context
                    break
                }
                // A context that is not a ContextWrapper ends the loop, so found stays null.
                context = context.baseContext
            }
            return found
        }
        return owner
    }
}
