/*
 * Draws the two parts of phone entry. CountryCodeButton shows a flag and a dial code in a bordered
 * row that reacts to focus and sends clicks through GuardedClick. PhoneNumberText shows the typed
 * digits grouped with dashes, or a hint while the value is empty. Both build a change-bit word,
 * skip their body when composer.V returns false, and give a restart lambda to the scope from
 * composer.u(). The button keeps a remembered focus flag that sets its fill and border, while the
 * text field's border follows isActive.
 */
package app.phone.picker

import B.A_2
import G.J_2
import G.X_2
import G.d0_2
import G.i_2
import X.a0_2
import X.n_2
import X.s_2
import a4.S_2
import app.actions.GuardedClick
import app.callbacks.StateCallback
import app.content.Country
import app.dimens.Scaling
import app.flags.FlagEmoji
import app.phone.PhoneColors
import app.theme.AppColors
import app.theme.AppDimens
import app.theme.AppFonts
import s0.o_2
import s0.t

/**
 * Fill of the button when it is disabled or unfocused.
 */
val iconTint: Long = o_2.c(4282204229L)
/**
 * Border of the button when it is disabled or unfocused: t.d passed through t.c with 0.2f.
 */
val rippleTint: Long = t.c(t.d, 0.2f)

fun CountryCodeButton(changed: Int, currentComposer: n_2, onClick: () -> Unit, country: Country?, modifier: l0.n_2, enabled: Boolean) {
    val composer = currentComposer as s_2
    composer.f0(-33545228)
    var dirty: Int
    // Unlike CountryItem, each argument's bits are added only when changed leaves that slot empty:
    // country 4 or 2 under mask 6, onClick 32 or 16 under 0x30, modifier 256 or 128 under 0x180,
    // enabled 2048 or 1024 under 0xc00.
    if ((changed and 6) == 0) {
        dirty = (if (composer.g(country)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.i(onClick)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.g(modifier)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composer.h(enabled)) 2048 else 1024)
    }
    // Skipped only when bit 1 is clear and bits 2, 16, 128 and 1024 are all set, so that dirty &
    // 0x493 equals 1170.
    if (composer.V(dirty and 1, (dirty and 0x493) != 1170)) {
        var focusedState = composer.S()
        val empty = X.m.a
        if (focusedState === empty) {
            focusedState = X.t.z(false)
            composer.o0(focusedState)
        }
        val focused = focusedState as a0_2<Boolean>
        val shape = M.f_2.b(AppDimens.cornerRadius)
        // A null country or a null code falls back to 🌍, and a null country shows +1. A country
        // with a null code still shows its own dialCode.
        val countryFlag = country?.code?.let { FlagEmoji.countryCodeToFlag(it) } ?: "🌍"
        val countryCode = if (country != null) country.dialCode else "+1"
        // Focus changes the look only when enabled: an enabled, focused button gets a fill of t.d
        // at 0.16 and a t.d border. In every other case it gets iconTint and rippleTint.
        val backgroundModifier = A_2.f(modifier, if (enabled && focused.value) t.c(t.d, 0.16f) else iconTint, shape)
        val borderModifier = A_2.g(AppDimens.borderWidth, if (enabled && focused.value) t.d else rippleTint, backgroundModifier, shape)
        var focusCallback = composer.S()
        if (focusCallback === empty) {
            // Built only on the sentinel path, with focused and 26.
            focusCallback = StateCallback(focused, 26)
            composer.o0(focusCallback)
        }
        // A_2.n gets enabled here, where CountryItem passes false.
        val focusableModifier = A_2.n(q0.d_2.t(borderModifier, focusCallback as (Any?) -> Unit), enabled, null, 2)
        // Rebuilt when enabled's bits read exactly 2048 or onClick's bits read exactly 32.
        // GuardedClick captures only enabled and onClick, so country and modifier play no part in
        // this check.
        val clickChanged = ((dirty and 0x1c00) == 2048) or ((dirty and 0x70) == 32)
        var clickAction = composer.S()
        if (clickChanged || clickAction === empty) {
            clickAction = GuardedClick(enabled, onClick, 2)
            composer.o0(clickAction)
        }
        // J_2.p gets 20 and 8 scaled dp around the clickable modifier, and the row spaces its
        // children 8 scaled dp apart.
        val contentModifier = J_2.p(Ce.g_2.Q(focusableModifier, clickAction as () -> Unit), Scaling.scaledDp(20.0f, composer), Scaling.scaledDp(8.0f, composer))
        val centerVertically = l0.c_2.k
        val rowPolicy = X_2.a(i_2.g(Scaling.scaledDp(8.0f, composer)), centerVertically, composer, 48)
        val rowHash = composer.T.hashCode()
        val rowLocalMap = composer.m()
        val rowModifier = id.n_2.l(composer, contentModifier)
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
        // Flag box of 26 scaled dp, passed to p0.g_2.b with M.f_2.a, the same shape CountryItem
        // uses for its markers. The flag text is 20 scaled sp.
        val clippedFlag = p0.g_2.b(d0_2.j(l0.k_2.a, Scaling.scaledDp(26.0f, composer)), M.f_2.a)
        val flagPolicy = G.n_2.d(l0.c_2.e, false)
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
        S_2.b(countryFlag, null, 0L, Scaling.scaledSp(20.0f, composer), null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0,
            131062)
        composer.q(true)
        val white = t.d
        val fontFamily = AppFonts.primary
        val bold = Y0.t.h
        // Dial code drawn in white with Y0.t.h at 22 scaled sp.
        S_2.b(countryCode, null, white, Scaling.scaledSp(22.0f, composer), bold, fontFamily, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 1769856,
            0, 130962)
        // Pairs with the row's composer.h0().
        composer.q(true)
    } else {
        composer.Y()
    }
    val scope = composer.u()
    if (scope != null) {
        // Runs the button again with the original changed and the captured arguments.
        scope.d = { nextComposer: n_2, _: Int -> CountryCodeButton(changed, nextComposer, onClick, country, modifier, enabled) }
    }
}

fun PhoneNumberText(value: String, isActive: Boolean, modifier: l0.n_2, currentComposer: n_2, changed: Int) {
    val composer = currentComposer as s_2
    composer.f0(1903969983)
    // All three arguments always add bits: value 4 or 2, isActive 32 or 16, modifier 256 or 128.
    val dirty = changed or (if (composer.g(value)) 4 else 2) or (if (composer.h(isActive)) 32 else 16) or (if (composer.g(modifier)) 256 else 128)
    // The mask 0x93 covers bits 1, 2, 16 and 128, so the body is skipped only when dirty & 0x93
    // equals 146.
    if (composer.V(dirty and 1, (dirty and 0x93) != 146)) {
        val shape = M.f_2.b(AppDimens.cornerRadius)
        // Non-digits are dropped and only the first ten digits are kept. For example, "(555)
        // 123-45678" becomes 5551234567.
        val validPhoneNumber = value.filter { c -> Character.isDigit(c) }.take(10)
        // Shown as 123-456-7890 while typing.
        val formattedNumber = when {
            validPhoneNumber.length <= 3 -> validPhoneNumber
            // Three digits or fewer are shown bare, and four to six digits get one dash, so 12345
            // becomes 123-45. Seven to ten digits get two dashes, so 5551234567 becomes
            // 555-123-4567.
            validPhoneNumber.length <= 6 -> "${validPhoneNumber.take(3)}-${validPhoneNumber.substring(3)}"
            else -> "${validPhoneNumber.take(3)}-${validPhoneNumber.substring(3, 6)}-${validPhoneNumber.substring(6)}"
        }
        // The border uses AppColors.accent while active, and t.d at 0.28 otherwise.
        val borderColor = if (isActive) AppColors.accent else t.c(t.d, 0.28f)
        val backgroundModifier = A_2.f(modifier, PhoneColors.fieldBackground, shape)
        val borderModifier = A_2.g(AppDimens.borderWidth, borderColor, backgroundModifier, shape)
        // J_2.q gets 20 scaled dp and 0.0f around the bordered field, and the box places its
        // content with l0.c_2.d.
        val paddedModifier = J_2.q(Scaling.scaledDp(20.0f, composer), 0.0f, 2, borderModifier)
        val boxPolicy = G.n_2.d(l0.c_2.d, false)
        val boxHash = composer.T.hashCode()
        val boxLocalMap = composer.m()
        val boxModifier = id.n_2.l(composer, paddedModifier)
        val constructor = L0.g_2.b
        composer.h0()
        if (composer.S) {
            composer.l(constructor)
        } else {
            composer.r0()
        }
        val setMeasurePolicy = L0.g_2.f
        X.t.F(composer, setMeasurePolicy, boxPolicy)
        val setLocalMap = L0.g_2.e
        X.t.F(composer, setLocalMap, boxLocalMap)
        val setHash = L0.g_2.g
        X.t.w(composer, boxHash, setHash)
        val applyModifier = L0.g_2.h
        X.t.B(composer, applyModifier)
        val setModifier = L0.g_2.d
        X.t.F(composer, setModifier, boxModifier)
        // The hint depends on the raw value, not the filtered digits. A value such as "-" that has
        // no digits skips the hint and shows an empty number followed by the bar.
        if (value.length == 0) {
            composer.d0(1661467729)
            val hintColor = t.c(t.d, 0.32f)
            val fontFamily = AppFonts.primary
            // The hint uses t.d at 0.32 and 22 scaled sp, with no weight given.
            S_2.b("Phone Number", null, hintColor, Scaling.scaledSp(22.0f, composer), null, fontFamily, 0L, null, 0L, 0, false, 0, 0,
                null, null, composer, 1573254, 0, 130994)
            composer.q(false)
        } else {
            composer.d0(1661718984)
            val centerVertically = l0.c_2.k
            val base = l0.k_2.a
            // The number and the bar sit in a row with i_2.a spacing, aligned by l0.c_2.k.
            val rowPolicy = X_2.a(i_2.a, centerVertically, composer, 48)
            val rowHash = composer.T.hashCode()
            val rowLocalMap = composer.m()
            val rowModifier = id.n_2.l(composer, base)
            composer.h0()
            if (composer.S) {
                composer.l(constructor)
            } else {
                composer.r0()
            }
            X.t.F(composer, setMeasurePolicy, rowPolicy)
            X.t.F(composer, setLocalMap, rowLocalMap)
            X.t.w(composer, rowHash, setHash)
            X.t.B(composer, applyModifier)
            X.t.F(composer, setModifier, rowModifier)
            val white = t.d
            val fontFamily = AppFonts.primary
            val semiBold = Y0.t.g
            // The number is drawn in white with Y0.t.g at 24 scaled sp. The bar's 3.0f and 2.0f
            // are passed as they are, while its 26 goes through Scaling.scaledDp.
            S_2.b(formattedNumber, null, white, Scaling.scaledSp(24.0f, composer), semiBold, fontFamily, 0L, null, 0L, 0, false, 0, 0, null, null, composer,
                1769856, 0, 130962)
            // Cursor bar after the number.
            G.n_2.a(A_2.f(d0_2.k(J_2.s(base, 3.0f, 0.0f, 0.0f, 0.0f, 14), 2.0f, Scaling.scaledDp(26.0f, composer)), white, o_2.b), composer, 0)
            // q(true) pairs with the row's h0(), and q(false) then closes the d0 key opened for
            // this branch.
            composer.q(true)
            composer.q(false)
        }
        // Pairs with the box's composer.h0().
        composer.q(true)
    } else {
        composer.Y()
    }
    val scope = composer.u()
    if (scope != null) {
        // Runs the field again with the original changed and the captured arguments.
        scope.d = { nextComposer: n_2, _: Int -> PhoneNumberText(value, isActive, modifier, nextComposer, changed) }
    }
}
