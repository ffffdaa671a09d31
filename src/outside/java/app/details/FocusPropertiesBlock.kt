/*
 * Applies one of four focus layouts to a FocusPropertiesScope, chosen by variant, using the
 * availability flags and the item's isFinal and isUpcoming state. Each layout first resets next
 * and previous to FocusRequester.Default. It then sets left and/or right through ordered when
 * branches, where the first matching case wins.
 */
package app.details

import app.content.ContentItem
import app.ui.focus.FocusPropertiesScope
import app.ui.focus.FocusRequester

internal class FocusPropertiesBlock(
    private val hasPrimary: Boolean,
    private val primaryTarget: FocusRequester,
    private val item: ContentItem,
    private val secondaryTarget: FocusRequester,
    private val hasSecondary: Boolean,
    private val fallbackTarget: FocusRequester,
    private val hasTertiary: Boolean,
    private val tertiaryTarget: FocusRequester,
    // Selects which of the four focus layouts is applied
    private val variant: Int,
) : Function1<FocusPropertiesScope, Unit> {
    /**
     * Fixes variant at 0, so every instance built this way uses the first layout. Its parameter
     * order differs from the primary constructor.
     */
    constructor(
        item: ContentItem,
        hasPrimary: Boolean,
        primaryTarget: FocusRequester,
        hasSecondary: Boolean,
        secondaryTarget: FocusRequester,
        fallbackTarget: FocusRequester,
        hasTertiary: Boolean,
        tertiaryTarget: FocusRequester,
    ) : this(
        hasPrimary,
        primaryTarget,
        item,
        secondaryTarget,
        hasSecondary,
        fallbackTarget,
        hasTertiary,
        tertiaryTarget,
        0
    )

    override fun invoke(scope: FocusPropertiesScope) {
        with(scope) {
            next = FocusRequester.Default
            previous = FocusRequester.Default
            when (variant) {
                0 -> {
                    left = when {
                        // Only a final item checks the flags. A non-final item always goes left to
                        // fallbackTarget, even when hasPrimary is true.
                        item.isFinal && hasPrimary -> primaryTarget
                        item.isFinal && hasSecondary -> secondaryTarget
                        item.isFinal -> FocusRequester.Default
                        else -> fallbackTarget
                    }
                    right = if (hasTertiary) tertiaryTarget else FocusRequester.Default
                }

                // Sets only left, so right keeps whatever value the scope held before this block
                // ran.
                1 -> {
                    left = when {
                        hasPrimary -> primaryTarget
                        // An item that is neither upcoming nor final takes secondaryTarget without
                        // checking hasSecondary. hasSecondary itself selects fallbackTarget.
                        !item.isUpcoming && !item.isFinal -> secondaryTarget
                        hasSecondary -> fallbackTarget
                        hasTertiary -> tertiaryTarget
                        // Reached only when no flag is set: a final, non-upcoming item gets None
                        // here, and an upcoming one gets Default.
                        !item.isUpcoming -> FocusRequester.None
                        else -> FocusRequester.Default
                    }
                }

                2 -> {
                    left = FocusRequester.Default
                    right = when {
                        hasPrimary -> primaryTarget
                        !item.isUpcoming && !item.isFinal -> secondaryTarget
                        hasSecondary -> fallbackTarget
                        hasTertiary -> tertiaryTarget
                        else -> FocusRequester.Default
                    }
                }

                else -> {
                    left = if (hasPrimary) primaryTarget else FocusRequester.Default
                    right = when {
                        !item.isUpcoming && !item.isFinal -> secondaryTarget
                        hasSecondary -> fallbackTarget
                        hasTertiary -> tertiaryTarget
                        else -> FocusRequester.Default
                    }
                }
            }
        }
    }
}
