/*
 * Implements one three-argument function whose behavior depends on kind, so a single class can
 * stand for several lambdas. Each branch casts target and the arguments to the types it expects,
 * and a mismatched pairing throws ClassCastException. Kinds 0, 3, 4 and 6 use second as the
 * composer. Any kind outside 0 to 6 calls target as a Throwable handler. Every branch yields Unit
 * except kind 2, which returns what receiver.G returns.
 */
package app.player2

import app.callbacks.CapturingSwitchFunction1
import app.notice.PlayerNoticeBanner
import app.stream.StreamInfo
import app.theme.AppFonts
import app.toast.ToastColors
import app.toast.ToastMessage
import androidx.compose.runtime.MutableState

// Shared body for several three-argument lambdas; [kind] selects the one that runs.
class LambdaWrapper(val target: Any?, val kind: Int) : (Any?, Any?, Any?) -> Any?
{
	override operator fun invoke(first: Any?, second: Any?, third: Any?): Any? = when (kind)
	{
		0 ->
		{
			val countdown = target as Countdown?
			val composer = second as X.s_2
			// Each case passes its own key to d0, and both reach the shared q(false), so a null
			// countdown calls nothing in between.
			if (countdown == null) {
				composer.d0(961279840)
			} else {
				composer.d0(961279841)
				UpcomingCountdown(countdown, null, composer, 0)
			}
			composer.q(false)
			Unit
		}
		
		1 ->
		{
			(target as Hd.i_2).b()
			Unit
		}
		
		2 ->
		{
			val receiver = first as J0.V_2
			val placeable = (second as J0.S_2).D((third as g1.a_2).a)
			// When g1.f_2.b(NaN, NaN) is true, the offset is half the placeable's a_5 for a
			// Vertical target and half its b otherwise; for example, 200 gives 100.
			val offset = if (g1.f_2.b(Float.NaN, Float.NaN)) {
				if ((target as T.s0_2).l == C.q0_2.Vertical) placeable.a_5 / 2 else placeable.b / 2
			} else {
				receiver.b0(Float.NaN)
			}
			receiver.G(
				placeable.a_5,
				placeable.b,
				Ob.B_2.e0(Nb.l_2(T.p0_2.e, offset)),
				CapturingSwitchFunction1(placeable, 9)
			)
		}
		
		3 ->
		{
			val changed = third as Int
			val composer = second as X.s_2
			// The first argument is bit 0 of changed, and the second is whether its 0x11 bits
			// differ from 16: changed 16 gives (0, false) and changed 17 gives (1, true); when V
			// returns false, only Y is called.
			if (composer.V(changed and 1, (changed and 0x11) != 16)) {
				a4.S_2.a(
					(composer.k(a4.U_2.a) as a4.T_2).m,
					f0.h_2.c(311252164, C.L0_2(target as G.P_2, 17), composer),
					composer,
					48
				)
			} else {
				composer.Y()
			}
			Unit
		}
		
		4 ->
		{
			val toast = (target as MutableState<*>).value as ToastMessage?
			val composer = second as X.s_2
			// A null toast takes key -902238518 and closes with q(false) at once, while a present
			// toast uses key -902238517.
			if (toast == null) {
				composer.d0(-902238518)
				composer.q(false)
			} else {
				composer.d0(-902238517)
				val shape = M.f_2.a()
				val iconSize = xe.b_2.t(36.0F, composer)
				val fontSize = xe.b_2.u(30.0F, composer)
				val base = l0.k_2.a
				val background = B.A_2.f(base, ToastColors.background, shape)
				val sized = G.d0_2.f(B.A_2.g(0.5F, ToastColors.border, background, shape), xe.b_2.t(76.0F, composer))
				val padded = G.J_2.s(
					G.J_2.q(0.0F, xe.b_2.t(18.0F, composer), 1, sized),
					xe.b_2.t(18.0F, composer),
					0.0F,
					xe.b_2.t(24.0F, composer),
					0.0F,
					10
				)
				val measurePolicy = G.X_2.a(G.i_2.c, l0.c_2.k, composer, 54)
				val keyHash = composer.T.hashCode()
				val localMap = composer.m()
				val modifier = id.n_2.l(composer, padded)
				val factory = L0.g_2.b
				// Same setup order as kind 6: h0, then l(factory) if composer.S is true or r0
				// otherwise, then five X.t calls in a fixed order.
				composer.h0()
				if (composer.S) {
					composer.l(factory)
				} else {
					composer.r0()
				}
				X.t.F(composer, L0.g_2.f, measurePolicy)
				X.t.F(composer, L0.g_2.e, localMap)
				X.t.w(composer, keyHash, L0.g_2.g)
				X.t.B(composer, L0.g_2.h)
				X.t.F(composer, L0.g_2.d, modifier)
				B.A_2.b(Ob.o_2.d0(toast.iconRes, composer, 0), null, G.d0_2.j(base, iconSize), null, null, 0.0F, null, composer, 56, 120)
				G.J_2.e(composer, G.d0_2.l(base, xe.b_2.t(18.0F, composer)))
				a4.S_2.c(
					toast.text,
					null,
					ToastColors.text,
					fontSize,
					null,
					AppFonts.body,
					0L,
					null,
					0L,
					0,
					false,
					0,
					0,
					null,
					null,
					null,
					composer,
					1573248,
					0,
					262066
				)
				// Kind 4 ends with q(true) followed by q(false), while kind 6 ends with q(true)
				// alone.
				composer.q(true)
				composer.q(false)
			}
			Unit
		}
		
		5 ->
		{
			PlayerNoticeBanner(target as PlayerNotice, null, second as X.n_2, 0)
			Unit
		}
		
		6 ->
		{
			val composer = second as X.s_2
			val boxModifier = G.J_2.p(
				B.A_2.f(l0.k_2.a, s0.o_2.c(4279900718L), M.f_2.b(xe.b_2.t(12.0F, composer))),
				xe.b_2.t(48.0F, composer),
				xe.b_2.t(27.0F, composer)
			)
			val measurePolicy = G.n_2.d(l0.c_2.a, false)
			val keyHash = composer.T.hashCode()
			val localMap = composer.m()
			val modifier = id.n_2.l(composer, boxModifier)
			val factory = L0.g_2.b
			composer.h0()
			if (composer.S) {
				composer.l(factory)
			} else {
				composer.r0()
			}
			X.t.F(composer, L0.g_2.f, measurePolicy)
			X.t.F(composer, L0.g_2.e, localMap)
			X.t.w(composer, keyHash, L0.g_2.g)
			X.t.B(composer, L0.g_2.h)
			X.t.F(composer, L0.g_2.d, modifier)
			// A null badgeText is shown as an empty string.
			val badgeText = (target as StreamInfo).badgeText
			a4.S_2.b(
				badgeText ?: "",
				null,
				s0.t.d,
				xe.b_2.u(33.0F, composer),
				Y0.t.i,
				AppFonts.display,
				0L,
				null,
				0L,
				0,
				false,
				0,
				0,
				null,
				null,
				composer,
				1769856,
				0,
				130962
			)
			composer.q(true)
			Unit
		}
		
		else ->
		{
			// The handler's own result is discarded and Unit is returned.
			@Suppress("UNCHECKED_CAST")
			(target as (Throwable) -> Any?)(first as Throwable)
			Unit
		}
	}
}
