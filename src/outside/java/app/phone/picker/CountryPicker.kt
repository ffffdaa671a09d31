/*
 * Renders the country picker: CountryItem lays out one country row, and CountryList stacks rows in
 * a box under a strip filled with DividerColors.line and a 40-unit spacer, with an overlay at the
 * bottom. Both functions follow the same pattern. They gather parameter-change bits into dirty and
 * run the body only when composer.V returns true; otherwise they call composer.Y(). At the end,
 * each one gives the scope from composer.u() a lambda that calls the same function again.
 * CountryList works out the selected index, passes a block that runs ScrollToCountryEffect to
 * X.t.f, and gives the same listState to oe.g_2.c.
 */
package app.phone.picker

import B.A_2
import G.J_2
import G.X_2
import G.d0_2
import G.i_2
import G.r_2
import I.y_2
import X.a0_2
import X.n_2
import X.s_2
import a4.S_2
import androidx.fragment.app.W_2
import app.callbacks.StateCallback
import app.content.Country
import app.dimens.Scaling
import app.flags.FlagEmoji
import app.lists.ListContentCallback
import app.theme.AppColors
import app.theme.AppDimens
import app.theme.AppFonts
import app.theme.DividerColors
import app.util.ComposeOutlines
import kotlinx.coroutines.CoroutineScope
import s0.o_2
import s0.t

/**
 * Background of a row that is selected but not focused: t.d passed through t.c with 0.12f.
 */
val selectedTint = t.c(t.d, 0.12f)
/**
 * Background of a focused row. The same t.d is the text colour when the row is not focused, while
 * focused text uses t.b.
 */
val surfaceColor = t.d
/**
 * Ring colour of the check marker when the row is neither selected nor focused.
 */
val borderTint = t.c(surfaceColor, 0.4f)
/**
 * Used only on the row modifier, through p0.g_2.b.
 */
val itemShape = M.f_2.b(8)

fun CountryItem(changed: Int, currentComposer: n_2, onClick: () -> Unit, country: Country, modifier: l0.n_2, isSelected: Boolean) {
    val composer = currentComposer as s_2
    composer.f0(-155737668)
    // Each argument adds one of two bits: country 4 or 2, isSelected 32 or 16, onClick 256 or 128,
    // modifier 2048 or 1024. The higher value is taken when the matching composer check returns
    // true.
    val dirty = changed or (if (composer.g(country)) 4 else 2) or (if (composer.h(isSelected)) 32 else 16) or
        (if (composer.i(onClick)) 256 else 128) or (if (composer.g(modifier)) 2048 else 1024)
    // The mask 0x493 keeps bits 1, 2, 16, 128 and 1024, so the body is skipped only when bit 1 is
    // clear and all four lower values are set, which makes dirty & 0x493 equal to 1170.
    if (composer.V(dirty and 1, (dirty and 0x493) != 1170)) {
        // The focus flag is made with X.t.z(false) only when composer.S() returns the X.m.a
        // sentinel, and then passed to composer.o0. The flag sets the background, the text colour
        // and the unselected ring colour.
        var focusedState = composer.S()
        val empty = X.m.a
        if (focusedState === empty) {
            focusedState = X.t.z(false)
            composer.o0(focusedState)
        }
        val focused = focusedState as a0_2<Boolean>
        // Focus wins over selection: a row that is both focused and selected uses surfaceColor,
        // not selectedTint. A row that is neither gets t.g.
        val background = if (focused.value) surfaceColor else if (isSelected) selectedTint else t.g
        val textColor = if (focused.value) t.b else t.d
        val boxModifier = A_2.f(p0.g_2.b(d0_2.f(d0_2.e(modifier, 1.0f), Scaling.scaledDp(68.0f, composer)), itemShape), background, o_2.b)
        var focusCallback = composer.S()
        // Built only on the sentinel path, with focused and 24, and stored with composer.o0 like
        // the flag above.
        if (focusCallback === empty) {
            focusCallback = StateCallback(focused, 24)
            composer.o0(focusCallback)
        }
        // Wrapping order: q0.d_2.t adds focusCallback, A_2.n adds false, null and 3, Ce.g_2.Q adds
        // onClick, and J_2.p wraps it all with 9 scaled dp twice.
        val contentModifier = J_2.p(
            Ce.g_2.Q(A_2.n(q0.d_2.t(boxModifier, focusCallback as (Any?) -> Unit), false, null, 3), onClick),
            Scaling.scaledDp(9.0f, composer),
            Scaling.scaledDp(9.0f, composer)
        )
        val centerVertically = l0.c_2.k
        // Children are spaced 18 scaled dp apart and aligned with l0.c_2.k.
        val rowPolicy = X_2.a(i_2.g(Scaling.scaledDp(18.0f, composer)), centerVertically, composer, 48)
        val rowHash = composer.T.hashCode()
        val rowLocalMap = composer.m()
        val rowModifier = id.n_2.l(composer, contentModifier)
        // Each child node below repeats one sequence. It reads composer.T's hash, composer.m() and
        // the id.n_2.l modifier, then calls composer.h0(). Next it calls composer.l(constructor)
        // if composer.S is true, or composer.r0() if not. Last, it passes the policy, local map,
        // hash and modifier through the L0.g_2 setters in that order.
        val constructor = L0.g_2.b
        composer.h0()
        if (composer.S) {
            composer.l(constructor)
        } else {
            composer.r0()
        }
        val setMeasurePolicy = L0.g_2.f
        X.t.F(composer, setMeasurePolicy, rowPolicy)
        val setLocalMap = L0.g_2.e
        X.t.F(composer, setLocalMap, rowLocalMap)
        val setHash = L0.g_2.g
        X.t.w(composer, rowHash, setHash)
        val applyModifier = L0.g_2.h
        X.t.B(composer, applyModifier)
        val setModifier = L0.g_2.d
        X.t.F(composer, setModifier, rowModifier)
        val rowScope = G.a0_2.a
        val base = l0.k_2.a
        // Flag box: 34 scaled dp through d0_2.j, passed to p0.g_2.b with M.f_2.a, with its content
        // placed by l0.c_2.e.
        val flagSizeModifier = d0_2.j(base, Scaling.scaledDp(34.0f, composer))
        val circle = M.f_2.a
        val clippedFlag = p0.g_2.b(flagSizeModifier, circle)
        val center = l0.c_2.e
        val flagPolicy = G.n_2.d(center, false)
        val flagHash = composer.T.hashCode()
        val flagLocalMap = composer.m()
        val flagModifier = id.n_2.l(composer, clippedFlag)
        composer.h0()
        if (composer.S) {
            composer.l(constructor)
        } else {
            composer.r0()
        }
        X.t.F(composer, setMeasurePolicy, flagPolicy)
        X.t.F(composer, setLocalMap, flagLocalMap)
        X.t.w(composer, flagHash, setHash)
        X.t.B(composer, applyModifier)
        X.t.F(composer, setModifier, flagModifier)
        // The flag string comes from FlagEmoji.countryCodeToFlag(country.code) and is sized at 34
        // scaled sp.
        S_2.b(FlagEmoji.countryCodeToFlag(country.code), null, 0L, Scaling.scaledSp(34.0f, composer), null, null, 0L, null, 0L, 0, false, 0, 0, null, null,
            composer, 0, 0, 131062)
        // Pairs with the flag box's composer.h0().
        composer.q(true)
        val fontFamily = AppFonts.primary
        // Selected names use Y0.t.h and other names use Y0.t.f. The name width comes from G.a0_2.b
        // with 1.0f.
        val weight = if (isSelected) Y0.t.h else Y0.t.f
        val nameSize = Scaling.scaledSp(26.0f, composer)
        val nameModifier = G.a0_2.b(rowScope, 1.0f)
        S_2.b(country.name, nameModifier, textColor, nameSize, weight, fontFamily, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 1572864, 0, 130960)
        val checkSizeModifier = d0_2.j(base, Scaling.scaledDp(26.0f, composer))
        val checkBorder: l0.n_2
        // A selected marker gets a ring of 2 scaled dp in t.d. An unselected marker gets
        // AppDimens.borderWidth, in t.b at 0.4 when focused and in borderTint otherwise. Each
        // branch opens composer.d0 with its own key and calls composer.q(false) itself.
        if (isSelected) {
            composer.d0(7433706)
            checkBorder = A_2.g(Scaling.scaledDp(2.0f, composer), t.d, base, circle)
            composer.q(false)
        } else {
            composer.d0(7572431)
            composer.q(false)
            checkBorder = A_2.g(AppDimens.borderWidth, if (focused.value) t.c(t.b, 0.4f) else borderTint, base, circle)
        }
        val checkModifier = checkSizeModifier.then(checkBorder)
        val checkPolicy = G.n_2.d(center, false)
        val checkHash = composer.T.hashCode()
        val checkLocalMap = composer.m()
        val checkMaterialized = id.n_2.l(composer, checkModifier)
        composer.h0()
        if (composer.S) {
            composer.l(constructor)
        } else {
            composer.r0()
        }
        X.t.F(composer, setMeasurePolicy, checkPolicy)
        X.t.F(composer, setLocalMap, checkLocalMap)
        X.t.w(composer, checkHash, setHash)
        X.t.B(composer, applyModifier)
        X.t.F(composer, setModifier, checkMaterialized)
        // Only a selected row draws the inner dot, 16 scaled dp in AppColors.accent. The other
        // branch only opens its key, and the single composer.q(false) after the if/else closes
        // whichever key was opened.
        if (isSelected) {
            composer.d0(-1134790272)
            G.n_2.a(A_2.f(d0_2.j(base, Scaling.scaledDp(16.0f, composer)), AppColors.accent, circle), composer, 0)
        } else {
            composer.d0(-1141632313)
        }
        composer.q(false)
        // These two q(true) calls pair with the h0() calls of the check box and then the row, in
        // reverse order.
        composer.q(true)
        composer.q(true)
    } else {
        composer.Y()
    }
    // When composer.u() returns a scope, its d gets a lambda that runs CountryItem again with the
    // original changed and the captured arguments, on the composer the lambda is given.
    val scope = composer.u()
    if (scope != null) {
        scope.d = { nextComposer: n_2, _: Int -> CountryItem(changed, nextComposer, onClick, country, modifier, isSelected) }
    }
}

fun CountryList(countries: List<Country>, selectedCountry: Country, onSelectCountry: (Country) -> Unit, modifier: l0.k_2, currentComposer: n_2, changed: Int) {
    val composer = currentComposer as s_2
    composer.f0(-1070676487)
    val dirtyBase = (if (composer.i(countries)) 4 else 2) or changed or (if (composer.g(selectedCountry)) 32 else 16)
    // onSelectCountry adds 256 or 128 only when changed has no bits in 0x180, and 0xc00 is always
    // ORed in. The skip check then needs bit 1 clear and bits 2, 16 and 128 set, because 1024 is
    // always present.
    val dirty = (if ((changed and 0x180) == 0) dirtyBase or (if (composer.i(onSelectCountry)) 256 else 128) else dirtyBase) or 0xc00
    val appliedModifier: l0.k_2
    if (composer.V(dirty and 1, (dirty and 0x493) != 1170)) {
        // While the body runs, the caller's modifier is replaced by l0.k_2.a, and the restart
        // lambda passes on that replacement. Only the skip path keeps the caller's modifier.
        appliedModifier = l0.k_2.a
        val listState = y_2.a(composer)
        val remembered = composer.S()
        val empty = X.m.a
        val focusRequester = (if (remembered === empty) ComposeOutlines.createFocusRequester(composer) else remembered) as q0.w_2
        // index is the first position equal to selectedCountry, or 0 when it is absent. A
        // selection missing from countries therefore scrolls as if the first row were chosen.
        val target = countries.indexOfFirst { country -> country == selectedCountry }
        val index = if (target >= 0) target else 0
        // Uses or, not ||, so composer.g(listState) and composer.e(index) both run on every pass.
        // The block is rebuilt when either one reports true or the slot holds the sentinel.
        val keysChanged = composer.g(listState) or composer.e(index)
        var scrollEffect = composer.S()
        if (keysChanged || scrollEffect === empty) {
            // ScrollToCountryEffect scrolls listState to index minus 3, never below 0, waits 80
            // ms, and then calls a() on focusRequester inside runCatching. Index 10 scrolls to 7,
            // and index 2 scrolls to 0.
            scrollEffect = suspend { ScrollToCountryEffect(listState, index, focusRequester) }.let { _ ->
                val block: suspend CoroutineScope.() -> Unit = { ScrollToCountryEffect(listState, index, focusRequester) }
                block
            }
            composer.o0(scrollEffect)
        }
        // X.t.f gets the block, with Unit as the last argument.
        X.t.f(composer, scrollEffect as suspend CoroutineScope.() -> Unit, Unit)
        G.n_2.a(A_2.f(d0_2.f(d0_2.e(appliedModifier, 1.0f), 1.0f), DividerColors.line, o_2.b), composer, 6)
        ComposeOutlines.spacer(40.0f, composer, appliedModifier, composer)
        // The box holding the list and the overlay uses l0.c_2.a and d0_2.c with 1.0f, and the
        // list gets the same d0_2.c sizing.
        val boxModifier = d0_2.c(appliedModifier, 1.0f)
        val boxPolicy = G.n_2.d(l0.c_2.a, false)
        val boxHash = composer.T.hashCode()
        val boxLocalMap = composer.m()
        val boxMaterialized = id.n_2.l(composer, boxModifier)
        val constructor = L0.g_2.b
        composer.h0()
        if (composer.S) {
            composer.l(constructor)
        } else {
            composer.r0()
        }
        X.t.F(composer, L0.g_2.f, boxPolicy)
        X.t.F(composer, L0.g_2.e, boxLocalMap)
        X.t.w(composer, boxHash, L0.g_2.g)
        X.t.B(composer, L0.g_2.h)
        X.t.F(composer, L0.g_2.d, boxMaterialized)
        val boxScope = r_2.a
        val listModifier = d0_2.c(appliedModifier, 1.0f)
        val spacing = i_2.g(0.0f)
        // The content callback is rebuilt when onSelectCountry's bits read exactly 256, when
        // composer.i(countries) is true, or when selectedCountry's bits read exactly 32.
        // focusRequester is not one of these checks.
        val contentChanged = ((dirty and 0x380) == 256) or (composer.i(countries) or ((dirty and 0x70) == 32))
        var listContent = composer.S()
        if (contentChanged || listContent === empty) {
            val content = ListContentCallback(countries, selectedCountry, onSelectCountry, focusRequester, 19)
            composer.o0(content)
            listContent = content
        }
        // The list and the scroll block share the single listState from y_2.a(composer). Item
        // spacing is zero.
        oe.g_2.c(listModifier, listState, null, spacing, null, null, false, null, listContent as (Any?) -> Unit, composer, 24582, 492)
        // Fade at the bottom edge of the list.
        val fadeModifier = d0_2.f(d0_2.e(boxScope.a(appliedModifier, l0.c_2.h), 1.0f), Scaling.scaledDp(60.0f, composer))
        // The overlay sits at l0.c_2.h in the box and is 60 scaled dp tall. W_2.Y gets t.g first,
        // then the o_2.c colour.
        val transparent = t.g
        val dark = o_2.c(4279045389L)
        G.n_2.a(A_2.e(fadeModifier, W_2.Y(listOf(t(transparent), t(dark)))), composer, 0)
        // Pairs with the box's composer.h0().
        composer.q(true)
    } else {
        composer.Y()
        appliedModifier = modifier
    }
    val scope = composer.u()
    if (scope != null) {
        scope.d = { nextComposer: n_2, _: Int -> CountryList(countries, selectedCountry, onSelectCountry, appliedModifier, nextComposer, changed) }
    }
}
