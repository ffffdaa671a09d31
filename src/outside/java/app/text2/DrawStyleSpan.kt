/*
 * A text span that applies a DrawStyleBase to the paint: fill for the default style, and width,
 * miter, join and cap settings for StrokeStyle. Because it is UpdateAppearance, it changes only
 * how glyphs look, not how they are measured.
 */
package app.text2

import android.graphics.Paint
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import u0.DefaultDrawStyle
import u0.DrawStyleBase
import u0.StrokeStyle

class DrawStyleSpan(val style: DrawStyleBase) : CharacterStyle(), UpdateAppearance {

    /**
     * Safe calls make a null paint a no-op, and subtypes that are not matched leave the paint
     * unchanged.
     */
    override fun updateDrawState(tp: TextPaint?) {
        when (style) {
            DefaultDrawStyle -> {
                tp?.style = Paint.Style.FILL
            }

            is StrokeStyle -> {
                tp?.style = Paint.Style.STROKE
                tp?.strokeWidth = style.width
                tp?.strokeMiter = style.miter
                // Codes 0 to 2 select a join, and any other code, such as 5, falls back to MITER.
                tp?.strokeJoin = when (style.join) {
                    0 -> Paint.Join.MITER
                    1 -> Paint.Join.ROUND
                    2 -> Paint.Join.BEVEL
                    else -> Paint.Join.MITER
                }
                tp?.strokeCap = when (style.cap) {
                    0 -> Paint.Cap.BUTT
                    1 -> Paint.Cap.ROUND
                    2 -> Paint.Cap.SQUARE
                    else -> Paint.Cap.BUTT
                }
                // Clears any path effect already on the paint so that it does not alter the
                // stroke.
                tp?.pathEffect = null
            }
        }
    }
}
