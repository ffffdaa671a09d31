/*
 * Runs one of 30 branches, chosen by kind, against the single argument. Each branch casts the
 * argument to the type it expects and throws ClassCastException on a mismatch. Branches either
 * edit the argument in place and return Unit, return a derived value such as a copied PagingState
 * or an adjusted ChatMessage, or return a fixed value regardless of input.
 */
package app.callbacks

import android.content.Context
import android.content.ContextWrapper
import app.content.ChatMessage
import chat.PagingState
import tray.TrayDimensions

/**
 * One-argument callback whose work is picked by `kind`.
 */
class SwitchFunction1(
    val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? = when (kind) {
        0 -> arg as ImageResult
        1 -> { arg as y.r_2; y.P_2.b }
        2 -> {
            val s = arg as D3.i_2
            val argument = s.a
            argument.c = D3.L_2.i_3
            argument.d = "profile_button"
            argument.b = true
            Unit
        }
        3 -> { arg as y.r_2; y.J_2.b(z.d_2.n(500, 6, null), 2) }
        4 -> { arg as y.r_2; y.J_2.a(z.d_2.n(500, 6, null), 2) }
        5 -> { val s = arg as D3.i_2; s.a.c = D3.L_2.i_3; Unit }
        6 -> { arg as y.r_2; y.O_2.b }
        7 -> { arg as y.r_2; y.P_2.b }
        8 -> { arg as y.r_2; y.O_2.b }
        9 -> {
            val s = arg as D3.F_2
            // vd.m.U is checked on the constant route before any field is written, so a throw
            // leaves s unchanged.
            if (vd.m.U("shell")) {
                throw IllegalArgumentException("Cannot pop up to an empty route")
            }
            s.e = "shell"
            s.d = -1
            s.f = false
            s.b = true
            Unit
        }
        10 -> { val s = arg as L0.I_2; s.a(); Unit }
        11 -> { arg as J0.h0_2; Unit }
        12 -> {
            val s = arg as X.p0_2
            B.x_2.a
            val context = X.t.A(s, M0.P_2.b) as Context
            val density = X.t.A(s, M0.l0_2.h) as g1.c_2
            val config = X.t.A(s, B.I0_2.a) as B.H0?
            if (config != null) B.w_2(context, density, config.a, config.b) else null
        }
        13 -> {
            val s = arg as S0.w_2
            val value = S0.g_2.c
            S0.u_2.a
            val key = S0.s_2.c
            S0.u_2.a[1]
            s.a(key, value)
            Unit
        }
        14 -> { val s = arg as Int; B.Q0_2(s) }
        15 -> { arg as Long; TrayDimensions.trayHeight; Unit }
        16 -> { arg as X.J_2; A5.x_2(1) }
        17 -> arg as Int
        18 -> { val s = arg as PagingState; s.copy(isLoadingMore = false) }
        19 -> { val s = arg as PagingState; s.copy(isLoadingMore = true) }
        20 -> { val s = arg as PagingState; s.copy(isLoadingMore = false) }
        21 -> {
            var s = arg as ChatMessage
            // A liked message loses one like and its liked flag, with the count clamped at 0, so a
            // count of 0 stays 0. An unliked message is returned unchanged.
            if (s.isLikedByMe) {
                val count = s.likeCount - 1
                s = s.withLike(if (count < 0) 0 else count, false, null)
            }
            s
        }
        22 -> {
            val s = arg as X.p0_2
            val context = X.t.A(s, M0.P_2.b) as Context
            // Devices without the leanback feature get C.b_2.c; the others get C.e_2.b.
            if (!context.packageManager.hasSystemFeature("android.software.leanback")) C.b_2.c else C.e_2.b
        }
        23 -> { arg as F0.H_2?; true }
        24 -> { arg as Long; Unit }
        // Returns false only for a non-null s whose a is 2; null gives true.
        25 -> { val s = arg as F0.H_2?; !(s != null && s.a == 2) }
        26 -> {
            val s = arg as q0.p_2
            val cancel = q0.w_2.c
            s.b(cancel)
            s.c(cancel)
            Unit
        }
        27 -> { arg as J.t; J.b_2(oe.g_2.b(2)) }
        // Unwraps one level of ContextWrapper and returns null for any other Context. Kind 28 and
        // every unlisted kind behave the same way.
        28 -> { val s = arg as Context; (if (s is ContextWrapper) s.baseContext else null) }
        else -> { val s = arg as Context; (if (s is ContextWrapper) s.baseContext else null) }
    }
}
