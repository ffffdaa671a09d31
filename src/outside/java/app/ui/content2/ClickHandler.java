/*
 * Unary callback that takes an item index within a HomeSection row, calls i with the stored row
 * number on the held Z_2 (cast to h0_2), and then notifies a listener. The mode in $kind picks the
 * listener shape: either a four-argument callback taking section id, content id, row and item
 * index, or a two-argument callback taking section id and item index.
 */
package app.ui.content2;

import Nb.D;
import X.Z_2;
import X.h0_2;
import dimens.TrayDimensions;
import app.content.ContentItem;
import app.content.HomeSection;

public final class ClickHandler implements bc.k_2 {
    public final Nb.e_2 $callback;
    public final int $i;
    public final HomeSection $index;
    public final int $kind;
    public final Z_2 $focusedRow;

    /**
     * Always sets mode 2, so invoke takes the default branch and casts the callback to bc.n_2.
     */
    public ClickHandler(int i, bc.n_2 binaryCallback, HomeSection homeSection, Z_2 authService) {
        this.$kind = 2;
        this.$i = i;
        this.$callback = binaryCallback;
        this.$index = homeSection;
        this.$focusedRow = authService;
    }

    /**
     * The caller chooses the mode; passing 0 or 1 selects the four-argument branch, since both
     * cases run the same code.
     */
    public ClickHandler(int i, HomeSection homeSection, bc.p_2 quadCallback, Z_2 authService, int i2) {
        this.$kind = i2;
        this.$i = i;
        this.$index = homeSection;
        this.$callback = quadCallback;
        this.$focusedRow = authService;
    }

    @Override
    public final Object invoke(Object obj) {
        D unit = D.a;
        Nb.e_2 listener = this.$callback;
        Object obj2 = this.$index;
        int i = this.$i;
        Z_2 authService = this.$focusedRow;
        switch (this.$kind) {
            case 0:
                int iIntValue = ((Number) obj).intValue();
                ((h0_2) authService).i(i);
                // The looked-up item may be null, and then the listener is skipped, although the i
                // call above has already run. Example: with row 3 and index 7 the call is
                // i(sectionId, contentId, 3, 7).
                ContentItem contentItem = (ContentItem) Ob.p_2.z0(iIntValue, ((HomeSection) obj2).items);
                if (contentItem != null) {
                    ((bc.p_2) listener).i(((HomeSection) obj2).id, contentItem.contentId, Integer.valueOf(i), Integer.valueOf(iIntValue));
                }
                return unit;
            case 1:
                int iIntValue2 = ((Number) obj).intValue();
                ((h0_2) authService).i(i);
                ContentItem contentItem2 = (ContentItem) Ob.p_2.z0(iIntValue2, ((HomeSection) obj2).items);
                if (contentItem2 != null) {
                    ((bc.p_2) listener).i(((HomeSection) obj2).id, contentItem2.contentId, Integer.valueOf(i), Integer.valueOf(iIntValue2));
                }
                return unit;
            default:
                int iIntValue3 = ((Number) obj).intValue();
                float f = TrayDimensions.trayHeight;
                ((h0_2) authService).i(i);
                ((bc.n_2) listener).invoke(((HomeSection) obj2).id, Integer.valueOf(iIntValue3));
                return unit;
        }
    }
}
