/*
 * Sets focus moves on a FocusPropertiesScope when invoked. Next and previous go back to
 * FocusRequester.Default. Left takes the first enabled of the first and second targets, and right
 * takes the first enabled of the third and fourth. Each side falls back to Default when neither of
 * its targets is enabled.
 */
package app.details

import app.ui.focus.FocusPropertiesScope
import app.ui.focus.FocusRequester

internal class FocusOrderPropertiesBlock(
    private val firstEnabled: Boolean,
    private val firstTarget: FocusRequester,
    private val secondEnabled: Boolean,
    private val secondTarget: FocusRequester,
    private val thirdEnabled: Boolean,
    private val thirdTarget: FocusRequester,
    private val fourthEnabled: Boolean,
    private val fourthTarget: FocusRequester,
) : Function1<FocusPropertiesScope, Unit> {
    override fun invoke(scope: FocusPropertiesScope) {
        with(scope) {
            next = FocusRequester.Default
            previous = FocusRequester.Default
            left = when {
                firstEnabled -> firstTarget
                secondEnabled -> secondTarget
                else -> FocusRequester.Default
            }
            right = when {
                thirdEnabled -> thirdTarget
                fourthEnabled -> fourthTarget
                else -> FocusRequester.Default
            }
        }
    }
}
