package app.ui.content2;

import G.J_2;
import G.S_2;
import G.d0_2;
import Nb.D;
import X.Z_2;
import X.a0_2;
import X.s_2;
import zd.y_2;

import java.util.List;

/**
 * Two-argument callback run with a composer and an int mask. It either skips its work or builds a
 * list by calling oe.g_2.c with fixed layout values, the drag state and an item-content object.
 * That object is an AppInitState built from the captured lists, focus requesters, callbacks, scope
 * and flag. It is stored in the composer between calls and rebuilt only when one of the checked
 * inputs differs.
 */
public final class ListContentLambda implements bc.n_2 {
    public final float $modifier$1;
    public final I.w_2 $dragState;
    public final List $title;
    public final List $requestLeftFocus;
    public final List $rows;
    public final q0.w_2 $autofocusFocusRequester;
    public final List $chips;
    public final q0.w_2 $requestCurrentFocus;
    public final String $selected;
    public final boolean $enabled;
    public final q0.w_2 $modifier;
    public final bc.p_2 $onItemClick;
    public final bc.n_2 $onFocusRestore;
    public final bc.k_2 $onAction;
    public final y_2 $loading;
    public final bc.k_2 $onLaunchIntent;
    public final a0_2 $visible;
    public final Z_2 $actions;

    public ListContentLambda(float f, I.w_2 dragState, List list, List list2, List list3, q0.w_2 focusRequester, List list4, q0.w_2 focusRequester2, String str, boolean z, q0.w_2 focusRequester3, bc.p_2 quadCallback, bc.n_2 binaryCallback, bc.k_2 unaryCallback, y_2 applicationScope, bc.k_2 unaryCallback2, a0_2 mutableState, Z_2 authService) {
        this.$modifier$1 = f;
        this.$dragState = dragState;
        this.$title = list;
        this.$requestLeftFocus = list2;
        this.$rows = list3;
        this.$autofocusFocusRequester = focusRequester;
        this.$chips = list4;
        this.$requestCurrentFocus = focusRequester2;
        this.$selected = str;
        this.$enabled = z;
        this.$modifier = focusRequester3;
        this.$onItemClick = quadCallback;
        this.$onFocusRestore = binaryCallback;
        this.$onAction = unaryCallback;
        this.$loading = applicationScope;
        this.$onLaunchIntent = unaryCallback2;
        this.$visible = mutableState;
        this.$actions = authService;
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        X.n_2 composer2 = (X.n_2) o;
        int iIntValue = ((Integer) o2).intValue();
        s_2 composerImpl = (s_2) composer2;
        // The mask decides whether the body runs: V receives bit 0 and whether the low two bits
        // differ from 2, so a mask of 2 gives (0, false). When V returns false, Y is called
        // instead and nothing is built.
        if (composerImpl.V(iIntValue & 1, (iIntValue & 3) != 2)) {
            l0.k_2 alignment = l0.k_2.a;
            l0.n_2 coroutineContextC = d0_2.c(alignment, 1.0f);
            G.g_2 arrangementItemG = G.i_2.g(18);
            S_2 paddingModifierD = J_2.d(0.0f, 0.0f, this.$modifier$1, 7);
            // The checks are joined with the non-short-circuit | operator, so every input is
            // checked on every call and in this fixed order. Using || would skip the later checks
            // once one of them is true.
            boolean z = (((composerImpl.i(this.$title) | composerImpl.i(this.$requestLeftFocus)) | composerImpl.i(this.$rows)) | composerImpl.g(this.$autofocusFocusRequester)) | composerImpl.i(this.$chips);
            q0.w_2 focusRequester = this.$requestCurrentFocus;
            boolean zH = z | composerImpl.g(focusRequester);
            String str = this.$selected;
            boolean zG = zH | composerImpl.g(str);
            boolean z2 = this.$enabled;
            boolean zH2 = zG | composerImpl.h(z2);
            q0.w_2 focusRequester2 = this.$modifier;
            boolean zG2 = (zH2 | composerImpl.g(focusRequester2)) | composerImpl.g(this.$onItemClick);
            bc.n_2 binaryCallback = this.$onFocusRestore;
            bc.k_2 unaryCallback = this.$onAction;
            boolean zG3 = (zG2 | composerImpl.g(binaryCallback)) | composerImpl.g(unaryCallback);
            y_2 applicationScope = this.$loading;
            boolean zI = zG3 | composerImpl.i(applicationScope);
            I.w_2 dragState = this.$dragState;
            boolean zG4 = zI | composerImpl.g(dragState);
            bc.k_2 unaryCallback2 = this.$onLaunchIntent;
            boolean zG5 = zG4 | composerImpl.g(unaryCallback2);
            // Rebuild the list content only when one of the inputs changed.
            Object objS = composerImpl.S();
            // X.m.a marks an empty slot, so the first call always builds the object even when no
            // input changed.
            if (zG5 || objS == X.m.a) {
                // $actions and $visible are captured into the new object but are not among the
                // checked inputs, so when only those two change the stored object is kept.
                objS = new AppInitState(dragState, this.$actions, this.$visible, unaryCallback, unaryCallback2, binaryCallback, this.$onItemClick, str, this.$title, this.$requestLeftFocus, this.$rows, this.$chips, this.$autofocusFocusRequester, focusRequester, focusRequester2, applicationScope, z2);
                composerImpl.o0(objS);
            }
            // $modifier$1 reaches the layout only through the padding value built above. The
            // stored object is cast to bc.k_2 before it is passed.
            oe.g_2.c(coroutineContextC, dragState, paddingModifierD, arrangementItemG, null, null, false, null, (bc.k_2) objS, composerImpl, 24582, 488);
        } else {
            composerImpl.Y();
        }
        return D.a;
    }
}
