/*
 * Bundles many two-argument callbacks into one class: kind selects a branch, and first and second
 * hold the captured values that each branch casts to its own types, so a wrong pairing fails only
 * when invoked, with ClassCastException. Several branches are composable bodies taking a Composer
 * and change flags; others navigate on item clicks, measure during subcomposition, collect
 * coroutine context elements or route items by whether they are upcoming. Branch 5 creates a
 * branch 6 instance as its subcomposed content.
 */
package app.player

import androidx.compose.foundation.layout.BoxWithConstraintsScopeImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.SubcomposeMeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.navigation.NavController
import app.cards.CardModel
import app.cards.CardView
import app.content.ContentEntry
import app.content.ContentItem
import app.options.OptionsView
import app.player2.OptionsModel
import app.player2.PanelModel
import app.player2.StoreViewModel
import app.player2.TabItem
import app.player2.TabItemView
import app.player2.putItem
import app.rows.ContentEntryView
import app.rows.PanelView
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

class NavLambda(private val kind: Int, private val first: Any?, private val second: Any?) : (Any?, Any?) -> Any? {

    /**
     * Takes the captured values first and kind last; the third parameter is ignored.
     */
    constructor(first: Any?, second: Any?, unused: Int, kind: Int) : this(kind, first, second)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                val item = p1 as ContentItem
                val collapse = p2 as Boolean
                val viewModel = this.first as StoreViewModel
                // The item is saved with the collapse flag before navigation; a contentId of 42
                // leads to the route player/42.
                viewModel.store.putItem(item, collapse)
                (this.second as NavController).navigate("player/" + item.contentId)
                return Unit
            }
            1 -> {
                val composer = p1 as Composer
                p2 as Int
                // The incoming flags are ignored and the child view is called with
                // updateChangedFlags(1).
                TabItemView(this.first as TabItem, this.second as l0.k_2, composer, updateChangedFlags(1))
                return Unit
            }
            2 -> {
                val value = p1 as Float
                p2 as Float
                val previous = this.first as Ref.FloatRef
                val start = previous.element
                // The FloatRef keeps the last accumulated value: with 10 stored and a new value of
                // 16, second maps the delta 6 and the result plus 10 is stored.
                previous.element = (this.second as C.A0_2).a(value - start) + start
                return Unit
            }
            3 -> {
                val composer = p1 as Composer
                p2 as Int
                p4.f_2.h(this.first as j0.o_2, this.second as List<*>, composer, updateChangedFlags(1))
                return Unit
            }
            4 -> {
                val composer = p1 as Composer
                p2 as Int
                val content = this.second as f0.c_2
                xe.b_2.d(this.first as i0.e_2, content, composer, updateChangedFlags(1))
                return Unit
            }
            5 -> {
                val measureScope = p1 as SubcomposeMeasureScope
                val constraints = p2 as Constraints
                // The measure scope and constraints are wrapped as a BoxWithConstraints scope so
                // the content can read them.
                val scope = BoxWithConstraintsScopeImpl(measureScope, constraints)
                val content = NavLambda(6, this.second as f0.c_2, scope)
                // The content is subcomposed under the slot key Unit and the resulting measurables
                // are measured by the captured policy, whose result is returned.
                val measurables = measureScope.subcompose(Unit, f0.c_2(-431986394, content, true))
                return (this.first as MeasurePolicy).run { measureScope.measure(measurables, constraints) }
            }
            6 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                // Execution is needed when the low two flag bits differ from 2, as with 0 or 3;
                // with 2 the composer may skip unless the lowest bit forces it.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    (this.first as f0.c_2).invoke(this.second as BoxWithConstraintsScopeImpl, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            7 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val factory = this.first as K.x_2
                    val itemProvider = factory.b.invoke() as K.z_2
                    val cachedContent = this.second as K.w_2
                    var index = cachedContent.c
                    val key = cachedContent.a
                    // The cached index is stale when it is out of range or now holds another key.
                    if (index >= itemProvider.a() || itemProvider.b(index) != key) {
                        // A result of -1 means the key is gone; the stale cached index is then
                        // left unchanged and no item content is composed.
                        index = itemProvider.d(key)
                        if (index != -1) {
                            cachedContent.c = index
                        }
                    }
                    if (index != -1) {
                        // Each outcome opens its own replace group with a distinct key, and both
                        // are closed by the single endReplaceGroup below.
                        composer.startReplaceGroup(-1664741271)
                        K.m.d(itemProvider, factory.a, index, cachedContent.a, composer, 0)
                    } else {
                        composer.startReplaceGroup(-1668376610)
                    }
                    composer.endReplaceGroup()
                    val cacheChanged = composer.changedInstance(cachedContent)
                    var effect = composer.rememberedValue()
                    // The effect is rebuilt only when the cached content instance changes or
                    // nothing has been remembered yet.
                    if (cacheChanged || effect === Composer.Empty) {
                        effect = EffectLambda(cachedContent, 17)
                        composer.updateRememberedValue(effect)
                    }
                    X.t.c(key, effect as (Any?) -> Any?, composer)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            8 -> {
                val measureScope = p1 as SubcomposeMeasureScope
                val constraints = p2 as Constraints
                val scope = K.E_2(this.first as K.x_2, measureScope)
                // The raw packed Constraints value is passed rather than the Constraints object.
                return (this.second as K.D).a(scope, constraints.value)
            }
            9 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    (this.first as f0.c_2).invoke(this.second as K.a0_2, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            10 -> {
                p1 as Unit
                val element = p2 as CoroutineContext.Element
                // Post-increment: each element lands at the counter's old value and the counter
                // advances, filling the array from the starting index upward; more elements than
                // slots throw ArrayIndexOutOfBoundsException.
                val position = (this.second as Ref.IntRef).element++
                (this.first as Array<CoroutineContext>)[position] = element
                return Unit
            }
            11 -> {
                val entryIndex = p1 as Int
                // The type checks run in order, so a value of X.i_2 never reaches the later ones;
                // values of X.J0_2 or of none of the tested types are ignored.
                val isLifecycleCallback = p2 is X.i_2
                val dispatcher = this.first as p4.q_2
                if (isLifecycleCallback) {
                    (dispatcher.f as Z.e_2).b(p2 as X.i_2)
                } else if (p2 !is X.J0_2) {
                    val isHolder = p2 is X.G0_2
                    val writer = this.second as X.O0_2
                    if (isHolder) {
                        // For the two remaining types the writer is called with the entry index
                        // first, before the dispatcher or the value itself is notified.
                        X.t.E(writer, entryIndex, p2)
                        dispatcher.g(p2 as X.G0_2)
                    } else if (p2 is X.u0_2) {
                        X.t.E(writer, entryIndex, p2)
                        p2.d()
                    }
                }
                return Unit
            }
            12 -> {
                val composer = p1 as Composer
                p2 as Int
                val content = this.second as f0.c_2
                a4.S_2.a(this.first as V0.M_2, content, composer, updateChangedFlags(49))
                return Unit
            }
            13 -> {
                val composer = p1 as Composer
                p2 as Int
                CardView(this.first as CardModel, this.second as l0.n_2, composer, updateChangedFlags(1))
                return Unit
            }
            14 -> {
                val composer = p1 as Composer
                p2 as Int
                ContentEntryView(this.first as ContentEntry, this.second as l0.k_2, composer, updateChangedFlags(1))
                return Unit
            }
            15 -> {
                val composer = p1 as Composer
                p2 as Int
                PanelView(this.first as PanelModel, this.second as l0.k_2, composer, updateChangedFlags(1))
                return Unit
            }
            16 -> {
                val composer = p1 as Composer
                p2 as Int
                OptionsView(this.first as OptionsModel, this.second as (Any?) -> Any?, composer, updateChangedFlags(7))
                return Unit
            }
            else -> {
                // This branch takes every kind not listed above, including negative ones.
                val item = p1 as ContentItem
                val string = p2 as String
                // Upcoming items go to the one-argument callback and the string is dropped; all
                // others go to the two-argument callback with both.
                if (item.isUpcoming) {
                    (this.first as (Any?) -> Any?)(item)
                } else {
                    (this.second as (Any?, Any?) -> Any?)(item, string)
                }
                return Unit
            }
        }
    }
}
