package app.ui.content2;

import Nb.D;
import X.t;
import content.ContentState;

import java.util.List;

/**
 * Two-argument callback that receives a composer and an Integer and calls
 * BrowsingSections.scrollToTrayItem with every value captured at construction plus that composer.
 * It returns the unit value D.a.
 */
public final class ContentLambda implements bc.n_2 {
    public final List items;
    public final ContentState $trailingFocus;
    public final boolean visible;
    public final String $data;
    public final bc.p_2 $onItemClick;
    public final bc.n_2 $onRight;
    public final bc.k_2 $onLeft;
    public final bc.k_2 $onUp;
    public final q0.w_2 $onDown;
    public final int selected;
    public final int onDismiss;
    public final q0.w_2 $endIndex;
    public final q0.w_2 $onRetry;
    public final boolean enabled;
    public final boolean $onSelect;
    public final int $$changed;
    public final int $$default;

    public ContentLambda(List list, ContentState contentState, boolean z, String str, bc.p_2 quadCallback, bc.n_2 binaryCallback, bc.k_2 unaryCallback, bc.k_2 unaryCallback2, q0.w_2 focusRequester, int i, int i2, q0.w_2 focusRequester2, q0.w_2 focusRequester3, boolean z2, boolean z3, int i3, int i4) {
        this.items = list;
        this.$trailingFocus = contentState;
        this.visible = z;
        this.$data = str;
        this.$onItemClick = quadCallback;
        this.$onRight = binaryCallback;
        this.$onLeft = unaryCallback;
        this.$onUp = unaryCallback2;
        this.$onDown = focusRequester;
        this.selected = i;
        this.onDismiss = i2;
        this.$endIndex = focusRequester2;
        this.$onRetry = focusRequester3;
        this.enabled = z2;
        this.$onSelect = z3;
        this.$$changed = i3;
        this.$$default = i4;
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        X.n_2 composer = (X.n_2) o;
        ((Integer) o2).getClass();
        // The lowest bit of the stored $$changed is forced on before it goes through t.H; for
        // example a stored 6 becomes 7. $$default is passed to t.H without that change.
        int iH = t.H(this.$$changed | 1);
        int iH2 = t.H(this.$$default);
        boolean z = this.enabled;
        boolean z2 = this.$onSelect;
        // Argument order matters: the two booleans enabled and $onSelect come after the focus
        // requesters, and the composer comes just before the two t.H results.
        BrowsingSections.scrollToTrayItem(this.items, this.$trailingFocus, this.visible, this.$data, this.$onItemClick, this.$onRight, this.$onLeft, this.$onUp, this.$onDown, this.selected, this.onDismiss, this.$endIndex, this.$onRetry, z, z2, composer, iH, iH2);
        return D.a;
    }
}
