/*
 * Shows formatTime(seconds) as a 64-wide text centred on a point. That point is derived by
 * p4.n_2.b from the box width, PlayerDimens.collapsedHeight and the clamped fraction.
 */
package app.player2

class TimeLabelContent(val fraction: Float, val seconds: Double) : (Any?, Any?, Any?) -> Any? {
  override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
    val boxScope = p1 as G.t
    val composer = p2 as X.s_2
    var changed = p3 as Int
    if ((changed and 0x6) == 0) {
      changed = changed or if (composer.g(boxScope)) 4 else 2
    }
    if (composer.V(changed and 0x1, (changed and 0x13) != 0x12)) {
      val width = boxScope.b()
      val labelWidth = 64f
      // Out-of-range input is clamped first, so 1.4 is used as 1 and -0.2 as 0.
      val clampedFraction = fraction.coerceIn(0f, 1f)
      val baseline = PlayerDimens.collapsedHeight
      val markerX = p4.n_2.b(width, baseline, clampedFraction, (baseline / 2).toFloat())
      // A markerX of 100 puts the label's left edge at 68.
      val labelLeft = markerX - labelWidth / 2
      T.z0_2.c(
        PlayerHelpers.formatTime(seconds),
        G.d0_2.l(
          G.J_2.m(labelLeft, 0f, 2, l0.k_2.a), labelWidth
        ),
        s0.t.d,
        d4.a_2.v(9),
        Y0.t.g,
        null,
        0L,
        f1.k_2(3),
        0L,
        0,
        false,
        0,
        0,
        null,
        composer,
        1597824,
        0,
        261032,
      )
    } else {
      composer.Y()
    }
    return Unit
  }
}
