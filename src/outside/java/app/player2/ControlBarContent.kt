/*
 * Composes the browsing trays shown with the player controls. Each invocation reads the current
 * item list, selected item and visibility from shared states, builds the callbacks BrowsingTrays
 * needs, and passes them along with a modifier derived from the control bar height. Callbacks are
 * cached in the Composer's remembered slots, which are read strictly in sequence, so the seven
 * cache blocks must keep their order and count on every composition or slots would be misread. The
 * caller owns all the states; this class reads items, itemState, isVisible and controlBarHeight,
 * and writes selectedCardTag, startIndex and endIndex only through callbacks.
 */
package app.player2

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Dp
import app.content.MediaContentItem
import app.player.SelectBrowsingItem2

/**
 * Implements the three-argument function type directly, so invoke receives the Composer as a plain
 * parameter and manages remembered values by hand rather than through remember calls.
 */
class ControlBarContent(
    private val focusRequester: FocusRequester,
    private val browsingController: PlayerViewModel,
    private val onItemSelected: (MediaContentItem) -> Unit,
    private val enabled: Boolean,
    private val items: MutableState<List<MediaContentItem>>,
    private val itemState: MutableState<MediaContentItem?>,
    private val isVisible: MutableState<Boolean>,
    private val listFocusRequester: FocusRequester,
    private val focusIndex: MutableIntState,
    private val scrollIndex: MutableIntState,
    private val selectedCardTag: MutableState<String?>,
    private val startIndex: MutableIntState,
    private val endIndex: MutableIntState,
    private val controlBarHeight: State<Dp>
) : (AnimatedVisibilityScope, Composer, Int) -> Unit {
    override fun invoke(
        y: AnimatedVisibilityScope,
        x: Composer,
        i: Int
    ): Unit = run {
        // Reading these states during composition subscribes this content to them, so a change to
        // items, itemState or isVisible recomposes it.
        val items = this.items.value
        val current = itemState.value
        val visible = isVisible.value
        val context = x
        // changedInstance and changed each compare their argument with the value stored at this
        // point in the last composition and record the new one. The non-short-circuit or makes
        // both calls run every time, which keeps the later slot reads aligned.
        val key1 = context.changedInstance(browsingController) or context.changed(onItemSelected)
        var next = context.rememberedValue()
        // Composer.Empty means the slot was never written, so the first composition always builds
        // the callback even when no key changed.
        val cacheUpdated = key1 || next === Composer.Empty
        if (cacheUpdated) {
            next = SelectBrowsingItem(
                browsingController,
                onItemSelected,
                listFocusRequester,
                focusIndex
            )
            context.updateRememberedValue(next)
        }
        val clickCallback = next as (MediaContentItem) -> Unit
        // Keyed on browsingController alone, since the bound method reference captures nothing
        // else.
        val key2 = context.changedInstance(browsingController)
        var next2 = context.rememberedValue()
        val cacheUpdated2 = key2 || next2 === Composer.Empty
        if (cacheUpdated2) {
            next2 = browsingController::onBrowsingItemFocused
            context.updateRememberedValue(next2)
        }
        val focusTracker = next2 as (String, Int) -> Unit
        // Rebuilt only when enabled changes; otherwise the instance from the earlier build is
        // reused with the values it captured then.
        val key3 = context.changed(enabled)
        var next3 = context.rememberedValue()
        val cacheUpdated3 = key3 || next3 === Composer.Empty
        if (cacheUpdated3) {
            next3 = BrowsingItemAction(
                0,
                listFocusRequester,
                focusIndex,
                scrollIndex,
                enabled
            )
            context.updateRememberedValue(next3)
        }
        val leftCallback = next3 as () -> Unit
        // This slot and the three after it have no key, so each callback is created on the first
        // composition and the same instance is returned on every later one.
        var rightCallback = context.rememberedValue()
        val rightCallbackMissing = rightCallback === Composer.Empty
        if (rightCallbackMissing) {
            rightCallback = SelectBrowsingItem2(
                3,
                listFocusRequester,
                focusIndex
            )
            context.updateRememberedValue(rightCallback)
        }
        val clearFocusCallback = rightCallback as () -> Unit
        var focusSurfaceCallback = context.rememberedValue()
        val needsFocusSurfaceCallback = focusSurfaceCallback === Composer.Empty
        if (needsFocusSurfaceCallback) {
            // These three lambdas only forward what BrowsingTrays reports into caller-owned state:
            // the tag into selectedCardTag and the two indices into startIndex and endIndex.
            focusSurfaceCallback = { tag: String? -> selectedCardTag.value = tag }
            context.updateRememberedValue(focusSurfaceCallback)
        }
        val focusOwnerCallback = focusSurfaceCallback as (String?) -> Unit
        var scrollCallback = context.rememberedValue()
        val needsScrollCallback = scrollCallback === Composer.Empty
        if (needsScrollCallback) {
            scrollCallback = { index: Int -> startIndex.intValue = index }
            context.updateRememberedValue(scrollCallback)
        }
        val lastVisibleCallback = scrollCallback as (Int) -> Unit
        var topCallback = context.rememberedValue()
        val needsTopCallback = topCallback === Composer.Empty
        if (needsTopCallback) {
            topCallback = { index: Int -> endIndex.intValue = index }
            context.updateRememberedValue(topCallback)
        }
        val bottomCallback = topCallback as (Int) -> Unit
        // Reading controlBarHeight.value here ties recomposition to height changes; only the raw
        // float inside the Dp is passed on.
        val bottomBarModifier: Modifier = G.J_2.m(
            0f,
            controlBarHeight.value.value,
            1,
            Modifier
        )
        // context is passed through so that BrowsingTrays composes into the same Composer whose
        // slots were used above.
        BrowsingTrays(
            items,
            current,
            visible,
            focusRequester,
            clickCallback,
            focusTracker,
            leftCallback,
            clearFocusCallback,
            focusOwnerCallback,
            lastVisibleCallback,
            bottomCallback,
            bottomBarModifier,
            context,
            918555648
        )
        return@run
    }
}
