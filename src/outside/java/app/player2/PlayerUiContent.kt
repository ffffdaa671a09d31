/*
 * Holds the bodies of several composable and layout lambdas behind one three-argument function
 * type, and invoke casts the arguments to whatever the chosen case needs. Most composable cases
 * read p2 as the composer and p3 as an Int of flag bits. They then either emit their content or,
 * when the check on those bits returns false, call composer.Y instead. Cases 1, 5 and 6 read a
 * measure scope, a measurable and constraints, measure the child once and return measureScope.G's
 * result. Arguments of the wrong type for the case fail with a ClassCastException.
 */
package app.player2

import app.ui.list.ListFooter
import app.ui.overlay.OverlayContent
import com.valsafen.android.ui.LanguageMenuKt
import com.valsafen.android.ui.MenuScope
import com.valsafen.android.ui.R
import com.valsafen.android.ui.SettingsMenuKt
import com.valsafen.android.ui.theme.ValsaFenTheme

/** Composable lambda bodies, selected by [caseId]. */
class PlayerUiContent(val caseId: Int) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // This base modifier is passed into cases 0, 2, 3, 11 and 12.
        val modifier = l0.k_2.a
        when (caseId) {
            0 -> {
                val composer = p2 as X.s_2
                val changed = p3 as Int
                // The first argument is the lowest bit of changed. The second is false only when
                // bits 0x11 equal exactly 16: changed 16 gives false, while changed 17 gives true.
                if (composer.V(changed and 1, (changed and 0x11) != 16)) {
                    G.J_2.e(composer, G.d0_2.f(G.d0_2.e(modifier, 1.0f), 1))
                } else {
                    // Reached when the check above returns false, so the content call is skipped
                    // in this pass.
                    composer.Y()
                }
                return Unit
            }
            1 -> {
                val measureScope = p1 as J0.V_2
                val measurable = p2 as J0.S_2
                val constraints = p3 as g1.a_2
                val placeable = measurable.D(constraints.a)
                // The reported width is the child's a_5, and the height is always 0 whatever the
                // child measured.
                return measureScope.G(placeable.a_5, 0, emptyMap(), A4.v(placeable, 2))
            }
            2 -> {
                val composer = p2 as X.s_2
                val changed = p3 as Int
                if (composer.V(changed and 1, (changed and 0x11) != 16)) {
                    // Cases 2 and 3 differ only in the size passed: 40 here and 12 in case 3.
                    i.f_2.o(40.0f, composer, modifier, composer)
                } else {
                    composer.Y()
                }
                return Unit
            }
            3 -> {
                val composer = p2 as X.s_2
                val changed = p3 as Int
                if (composer.V(changed and 1, (changed and 0x11) != 16)) {
                    i.f_2.o(12.0f, composer, modifier, composer)
                } else {
                    composer.Y()
                }
                return Unit
            }
            4 -> {
                // This case reads p2 as X.n_2 rather than X.s_2 and calls OverlayContent without
                // testing any flag bits.
                val composer = p2 as X.n_2
                OverlayContent(composer, 0)
                return Unit
            }
            5 -> {
                val measureScope = p1 as J0.V_2
                val measurable = p2 as J0.S_2
                val constraints = p3 as g1.a_2
                val inset = measureScope.b0(U.b_2.a)
                // With an inset of 8, the child is measured with constraints built from 16 and 0.
                // A child width of 200 is then reported as 184, while its height is kept.
                val doubledInset = 2 * inset
                val placeable = measurable.D(g1.b_2.i(doubledInset, 0, constraints.a))
                val height = placeable.b
                return measureScope.G(placeable.a_5 - doubledInset, height, emptyMap(), U.a_2(inset, 1, placeable))
            }
            6 -> {
                val measureScope = p1 as J0.V_2
                val measurable = p2 as J0.S_2
                val constraints = p3 as g1.a_2
                val inset = measureScope.b0(U.b_2.b)
                val doubledInset = 2 * inset
                val placeable = measurable.D(g1.b_2.i(0, doubledInset, constraints.a))
                // This mirrors case 5 on the other axis: with an inset of 8, a child height of 100
                // is reported as 84, while its width is kept.
                val height = placeable.b - doubledInset
                return measureScope.G(placeable.a_5, height, emptyMap(), U.a_2(inset, 0, placeable))
            }
            7 -> {
                (p1 as s0.h_2).a.close()
                return Unit
            }
            8 -> {
                val scope = p1 as MenuScope
                val composer = p2 as X.s_2
                var changed = p3 as Int
                // Record whether the scope changed when the caller did not already know.
                if ((changed and 6) == 0) {
                    // Bits 0x6 both clear mean the caller passed nothing for the scope. Bit 8
                    // picks composer.i over composer.g, and a true result adds 4 while false adds
                    // 2. For example, changed 0 with g returning true becomes 4.
                    changed = changed or if (if ((changed and 8) == 0) composer.g(scope) else composer.i(scope)) 4 else 2
                }
                // Masked with 0x13, the value equals 18 only when bits 2 and 16 are set and bit 1
                // is clear. The value changed and 0xe forwards just the scope bits and bit 8 to
                // the menu.
                if (composer.V(changed and 1, (changed and 0x13) != 18)) {
                    LanguageMenuKt.LanguageMenu(scope, composer, changed and 0xe)
                } else {
                    composer.Y()
                }
                return Unit
            }
            // Cases 9, 10, 13, 14 and 15 repeat case 8's flag handling and change only which menu
            // function is called.
            9 -> {
                val scope = p1 as MenuScope
                val composer = p2 as X.s_2
                var changed = p3 as Int
                if ((changed and 6) == 0) {
                    changed = changed or if (if ((changed and 8) == 0) composer.g(scope) else composer.i(scope)) 4 else 2
                }
                if (composer.V(changed and 1, (changed and 0x13) != 18)) {
                    LanguageMenuKt.AudioTrackMenu(scope, composer, changed and 0xe)
                } else {
                    composer.Y()
                }
                return Unit
            }
            10 -> {
                val scope = p1 as MenuScope
                val composer = p2 as X.s_2
                var changed = p3 as Int
                if ((changed and 6) == 0) {
                    changed = changed or if (if ((changed and 8) == 0) composer.g(scope) else composer.i(scope)) 4 else 2
                }
                if (composer.V(changed and 1, (changed and 0x13) != 18)) {
                    LanguageMenuKt.SubtitleMenu(scope, composer, changed and 0xe)
                } else {
                    composer.Y()
                }
                return Unit
            }
            11 -> {
                val rowScope = p1 as G.a0_2
                val composer = p2 as X.s_2
                var changed = p3 as Int
                if ((changed and 6) == 0) {
                    // The row-scope cases test only composer.g and have no bit 8 branch.
                    changed = changed or if (composer.g(rowScope)) 4 else 2
                }
                if (composer.V(changed and 1, (changed and 0x13) != 18)) {
                    // Cases 11 and 12 make the same T.q_2.b, G.J_2.e and T.z0_2.b calls with the
                    // valsafen_ui_btn_live string. Only the colour differs: liveButtonLive here
                    // and liveButtonDvr in case 12.
                    T.q_2.b(
                        p4.f_2.y(), null, G.d0_2.j(modifier, 12).then(G.h0_2()),
                        ValsaFenTheme.getPlayerColors(composer, 6).liveButtonLive, composer, 48, 0
                    )
                    G.J_2.e(composer, G.d0_2.l(modifier, 4))
                    val textModifier = G.h0_2()
                    T.z0_2.b(
                        g4.s_2.U(composer, R.string.valsafen_ui_btn_live), textModifier, 0L, 0L, 0L,
                        null, 0L, 0, false, 0, 0, null, composer, 0, 131068
                    )
                } else {
                    composer.Y()
                }
                return Unit
            }
            12 -> {
                val rowScope = p1 as G.a0_2
                val composer = p2 as X.s_2
                var changed = p3 as Int
                if ((changed and 6) == 0) {
                    changed = changed or if (composer.g(rowScope)) 4 else 2
                }
                if (composer.V(changed and 1, (changed and 0x13) != 18)) {
                    T.q_2.b(
                        p4.f_2.y(), null, G.d0_2.j(modifier, 12).then(G.h0_2()),
                        ValsaFenTheme.getPlayerColors(composer, 6).liveButtonDvr, composer, 48, 0
                    )
                    G.J_2.e(composer, G.d0_2.l(modifier, 4))
                    val textModifier = G.h0_2()
                    T.z0_2.b(
                        g4.s_2.U(composer, R.string.valsafen_ui_btn_live), textModifier, 0L, 0L, 0L,
                        null, 0L, 0, false, 0, 0, null, composer, 0, 131068
                    )
                } else {
                    composer.Y()
                }
                return Unit
            }
            13 -> {
                val scope = p1 as MenuScope
                val composer = p2 as X.s_2
                var changed = p3 as Int
                if ((changed and 6) == 0) {
                    changed = changed or if (if ((changed and 8) == 0) composer.g(scope) else composer.i(scope)) 4 else 2
                }
                if (composer.V(changed and 1, (changed and 0x13) != 18)) {
                    SettingsMenuKt.SettingsMenu(scope, composer, changed and 0xe)
                } else {
                    composer.Y()
                }
                return Unit
            }
            14 -> {
                val scope = p1 as MenuScope
                val composer = p2 as X.s_2
                var changed = p3 as Int
                if ((changed and 6) == 0) {
                    changed = changed or if (if ((changed and 8) == 0) composer.g(scope) else composer.i(scope)) 4 else 2
                }
                if (composer.V(changed and 1, (changed and 0x13) != 18)) {
                    SettingsMenuKt.QualityMenu(scope, composer, changed and 0xe)
                } else {
                    composer.Y()
                }
                return Unit
            }
            15 -> {
                val scope = p1 as MenuScope
                val composer = p2 as X.s_2
                var changed = p3 as Int
                if ((changed and 6) == 0) {
                    changed = changed or if (if ((changed and 8) == 0) composer.g(scope) else composer.i(scope)) 4 else 2
                }
                if (composer.V(changed and 1, (changed and 0x13) != 18)) {
                    SettingsMenuKt.PlaybackRateMenu(scope, composer, changed and 0xe)
                } else {
                    composer.Y()
                }
                return Unit
            }
            16 -> {
                val composer = p2 as X.s_2
                val changed = p3 as Int
                if (composer.V(changed and 1, (changed and 0x11) != 16)) {
                    ListFooter(null, composer, 0)
                } else {
                    composer.Y()
                }
                return Unit
            }
            else -> {
                val composer = p2 as X.s_2
                val changed = p3 as Int
                if (composer.V(changed and 1, (changed and 0x11) != 16)) {
                    // Any caseId outside 0 to 16, negatives included, lands here and shows the
                    // literal "Retry" text rather than a string resource.
                    a4.S_2.b(
                        "Retry", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0,
                        131070
                    )
                } else {
                    composer.Y()
                }
                return Unit
            }
        }
    }
}
