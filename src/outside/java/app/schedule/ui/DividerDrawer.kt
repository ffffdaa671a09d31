package app.schedule.ui

/** Draws a horizontal divider at the bottom of each of the first [lineCount] rows. */
class DividerDrawer(val lineCount: Int) : (u0.d_2) -> Unit {

    override fun invoke(scope: u0.d_2) {
        val rowHeightPx = scope.S(ScheduleDimens.rowHeight)
        val count = lineCount
        // The loop starts at 1, so there is no line at the top and none when lineCount is 0. With
        // a row height of 100 px and 3 rows, lines fall at y 100, 200 and 300.
        for (i in 1..count) {
            val y = i * rowHeightPx
            // Offsets are packed with x in the high and y in the low 32 bits.
            val start = (0.0F.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL)
            val width = Float.fromBits((scope.c() shr 32).toInt())
            val end = (width.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL)
            scope.v(ScheduleDimens.dividerColor, start, end, scope.S(1.0F))
        }
    }
}
