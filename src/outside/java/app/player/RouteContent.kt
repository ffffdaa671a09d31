/*
 * Four-argument callbacks chosen by kind, with one captured state object: the login destination's
 * content, an item-scope content wrapper that works out its own change flags, font resolution for
 * paragraph text that tracks results which may still change, and a focus update for the schedule
 * view model.
 */
package app.player

import android.graphics.Typeface
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.TypefaceResult
import androidx.compose.ui.text.platform.AndroidParagraphIntrinsics
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import app.login.LoginScreen
import app.schedule.ScheduleViewModel
import kotlinx.coroutines.flow.update

class RouteContent(private val kind: Int, private val state: Any?) : (Any?, Any?, Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        return when (kind) {
            0 -> {
                p1 as AnimatedContentScope
                val backStackEntry = p2 as NavBackStackEntry
                val composer = p3 as Composer
                p4 as Int
                val bundle = backStackEntry.arguments
                // A missing bundle or missing key both fall back to profile_button.
                val loginSource = bundle?.getString("loginSource") ?: "profile_button"
                val navController = state as NavController
                // The two rememberedValue reads take consecutive slots in this order; both
                // callbacks pop the back stack and are rebuilt only when the controller instance
                // changes.
                val completeChanged = composer.changedInstance(navController)
                var onLoginComplete = composer.rememberedValue()
                if (completeChanged || onLoginComplete === Composer.Empty) {
                    onLoginComplete = NavCallback(4, navController)
                    composer.updateRememberedValue(onLoginComplete)
                }
                val closeChanged = composer.changedInstance(navController)
                var onClose = composer.rememberedValue()
                if (closeChanged || onClose === Composer.Empty) {
                    onClose = NavCallback(5, navController)
                    composer.updateRememberedValue(onClose)
                }
                LoginScreen(onLoginComplete as () -> Any, onClose as () -> Any, loginSource, null, composer, 0)
                Unit
            }
            1 -> {
                val itemScope = p1 as I.c_2
                p2 as Int
                val composer = p3 as Composer
                var flags = p4 as Int
                // When bits 1 and 2 (mask 6) carry no information from the caller, they are filled
                // in here: 4 if the scope changed, otherwise 2.
                if ((flags and 6) == 0) {
                    flags = flags or (if (composer.changed(itemScope)) 4 else 2)
                }
                // Only a masked value of 130 allows skipping; flags of 2 give 2 and run the
                // content, and flags and 0xe pass bits 1 to 3 on.
                if (composer.shouldExecute((flags and 0x83) != 130, flags and 1)) {
                    (state as f0.c_2).invoke(itemScope, composer, flags and 0xe)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            2 -> {
                val fontFamily = p1 as FontFamily?
                val fontWeight = p2 as FontWeight
                val fontStyle = p3 as FontStyle
                val fontSynthesis = p4 as FontSynthesis
                val intrinsics = state as AndroidParagraphIntrinsics
                val result = intrinsics.fontFamilyResolver.resolve(fontFamily, fontWeight, fontStyle, fontSynthesis)
                val typeface: Typeface
                if (result !is TypefaceResult.Immutable) {
                    // Results that may still change are tracked so a later change can be detected.
                    val tracked = androidx.media3.exoplayer.source.c_2(result, intrinsics.resolvedTypefaces)
                    // The tracked wrapper is built from the result and the previous
                    // resolvedTypefaces value and stored in its place.
                    intrinsics.resolvedTypefaces = tracked
                    typeface = tracked.d as Typeface
                } else {
                    // Immutable results hold their typeface directly and need no tracking.
                    typeface = result.value as Typeface
                }
                typeface
            }
            else -> {
                // Kind 3 and any other unlisted kind take this branch.
                val rowIndex = p1 as Int
                val itemIndex = p2 as Int
                val channelId = p3 as String
                val programId = p4 as String
                (state as ScheduleViewModel).uiState.update {
                    // update retries the copy against the latest state, so all four focus fields
                    // change together in one emission.
                    it.copy(
                        focusedRowIndex = rowIndex,
                        focusedItemIndex = itemIndex,
                        focusedChannelId = channelId,
                        focusedProgramId = programId
                    )
                }
                Unit
            }
        }
    }
}
