package app.ui.content2;

import I.w_2;
import tray.IndexedAction;
import tray.IndexedPredicate;
import zd.A_2;
import zd.y_2;

import java.util.List;

/**
 * Unary callback that takes a current index, computes a neighbouring index according to the mode
 * in $kind, and returns Boolean.FALSE when that neighbour is out of range. Otherwise it builds a
 * new object from the neighbour index, the four lists and the w_2 state, hands it to A_2.x on the
 * held scope, and returns Boolean.TRUE. Modes 0 and 2 step forward, while mode 1 and the default
 * step back. Each mode builds a different object type.
 */
public final class ItemPredicate implements bc.k_2 {
    public final int $kind;
    public final y_2 $requestFocusIfAvailable;
    public final w_2 $state;
    public final List $this_renderSectionWithScaledItems;
    public final List $titleFontSize;
    public final List $titleMaxLines;
    public final List $visiblePeople;

    public ItemPredicate(List list, y_2 applicationScope, List list2, List list3, w_2 dragState, List list4, int i) {
        this.$kind = i;
        this.$this_renderSectionWithScaledItems = list;
        this.$requestFocusIfAvailable = applicationScope;
        this.$titleFontSize = list2;
        this.$titleMaxLines = list3;
        this.$state = dragState;
        this.$visiblePeople = list4;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.$kind) {
            case 0:
                // The forward step is checked against both ends of the first list. With 5 items,
                // input 2 gives 3 and proceeds, but input 4 gives 5 and returns FALSE.
                int iIntValue = ((Number) obj).intValue() + 1;
                if (iIntValue < 0 || iIntValue >= this.$this_renderSectionWithScaledItems.size()) {
                    return Boolean.FALSE;
                }
                A_2.x(this.$requestFocusIfAvailable, null, new AuthRepositoryImpl(iIntValue, this.$this_renderSectionWithScaledItems, this.$titleFontSize, this.$titleMaxLines, this.$state, this.$visiblePeople, null), 3);
                return Boolean.TRUE;
            case 1:
                int iIntValue2 = ((Number) obj).intValue();
                // Only an input of exactly 0 is rejected here, so a positive input n proceeds with
                // index n - 1. The default branch below instead rejects every input of 0 or less.
                if (iIntValue2 == 0) {
                    return Boolean.FALSE;
                }
                A_2.x(this.$requestFocusIfAvailable, null, new BackgroundController(iIntValue2 - 1, this.$this_renderSectionWithScaledItems, this.$titleFontSize, this.$titleMaxLines, this.$state, this.$visiblePeople, null), 3);
                return Boolean.TRUE;
            case 2:
                int iIntValue3 = ((Number) obj).intValue() + 1;
                if (iIntValue3 < 0 || iIntValue3 >= this.$this_renderSectionWithScaledItems.size()) {
                    return Boolean.FALSE;
                }
                A_2.x(this.$requestFocusIfAvailable, null, new IndexedAction(iIntValue3, this.$this_renderSectionWithScaledItems, this.$titleFontSize, this.$titleMaxLines, this.$state, this.$visiblePeople, null), 3);
                return Boolean.TRUE;
            default:
                int iIntValue4 = ((Number) obj).intValue();
                // Input 1 proceeds with index 0. Input 0 or any negative value returns FALSE.
                if (iIntValue4 <= 0) {
                    return Boolean.FALSE;
                }
                A_2.x(this.$requestFocusIfAvailable, null, new IndexedPredicate(iIntValue4 - 1, this.$this_renderSectionWithScaledItems, this.$titleFontSize, this.$titleMaxLines, this.$state, this.$visiblePeople, null), 3);
                return Boolean.TRUE;
        }
    }

    /**
     * Sets the same fields as the other constructor; only the order of the first two parameters
     * differs.
     */
    public ItemPredicate(y_2 applicationScope, List list, List list2, List list3, w_2 dragState, List list4, int i) {
        this.$kind = i;
        this.$requestFocusIfAvailable = applicationScope;
        this.$this_renderSectionWithScaledItems = list;
        this.$titleFontSize = list2;
        this.$titleMaxLines = list3;
        this.$state = dragState;
        this.$visiblePeople = list4;
    }
}
