/*
 * Turns a line count into height constraints for text. On first use it lays out one sample line
 * and two sample lines with the resolved style, caching the first-line height in cachedHeight and
 * the extra height of a second line in cachedWidth, which holds a height despite its name. Widths
 * and the maximum height pass through unchanged; only the minimum height is derived.
 */
package app.text;

import app.font.FontResolver;
import app.layout.ConstraintFactory;
import app.layout.ConstraintValues;
import app.layout.DensityHolder;
import app.layout.LayoutDirectionHolder;
import app.style.TextLayoutHelper;
import app.style.TextStyleSpec;

public final class TextMeasurer
{

    public static TextMeasurer sharedInstance;
    public final FontResolver resources;
    public final LayoutDirectionHolder layoutParams;
    public final TextStyleSpec typeface;
    public final TextStyleSpec paint;
    public final DensityHolder density;
    public float cachedHeight;
    public float cachedWidth;
    
    public TextMeasurer(LayoutDirectionHolder layoutdirection, TextStyleSpec m, DensityHolder d, FontResolver h)
    {
        layoutParams = layoutdirection;
        paint = m;
        density = d;
        resources = h;
        // typeface is the style with defaults resolved for the layout direction, and is what gets
        // measured.
        typeface = TextLayoutHelper.resolveDefaults(m, layoutdirection);
        cachedWidth = Float.NaN;
        cachedHeight = Float.NaN;
    }

    public final long measureOffset(int i, long l)
    {
        float f = cachedHeight;
        float f1 = cachedWidth;
        int j = 0;
        // Measure the height of one line and the extra height of a second line once.
        if (Float.isNaN(f) || Float.isNaN(f1))
        {
            f = TextLayoutHelper.layoutParagraph(TextMetrics.sampleLine, typeface, ConstraintFactory.createDefault(0, 0, 15), density, resources, 1).getHeight();
            f1 = TextLayoutHelper.layoutParagraph(TextMetrics.sampleTwoLines, typeface, ConstraintFactory.createDefault(0, 0, 15), density, resources, 2).getHeight() - f;
            cachedHeight = f;
            cachedWidth = f1;
        }
        // One line keeps the incoming minimum height. Otherwise height is round((i - 1) * extra +
        // first), floored at 0 and capped at the max height: first 20, extra 18, i = 3 gives 56,
        // cut to 50 if the max is 50.
        if (i != 1)
        {
            int k = Math.round((float)(i - 1) * f1 + f);
            if (k >= 0)
            {
                j = k;
            }
            int max = ConstraintValues.getMaxHeight(l);
            if (j > max)
            {
                j = max;
            }
        } else
        {
            j = ConstraintValues.getMinHeight(l);
        }
        int maxHeight = ConstraintValues.getMaxHeight(l);
        return ConstraintFactory.create(ConstraintValues.getMinWidth(l), ConstraintValues.getMaxWidth(l), j, maxHeight);
    }
}
