/*
 * Runs a one-shot step that looks up the composition's h() value as an Integer key in cache.a.
 * When the key is absent, it stores 2 through PlayerHelpers.setIntState and, if androidSurface
 * holds ControlsLayout.TOP_ICONS, passes a new DismissItemCoroutine built with the insets list to
 * zd.A_2.x along with playerScope. invoke makes a fresh copy for the given completion through
 * create and runs it.
 */
package app.player2;

import java.util.List;

public final class TopIconsCheck extends Tb.i_2 implements bc.n_2 {

    public final Pb.k_2 cache;

    public final X.Z_2 composition;

    public final X.a0_2 androidSurface;

    public final zd.y_2 playerScope;

    public final List insets;

    public TopIconsCheck(Pb.k_2 pushHandler, X.Z_2 composition, X.a0_2 surface,
                         zd.y_2 scope, List topIcons,
                         Rb.d_2 completion) {
        super(2, completion);
        this.cache = pushHandler;
        this.composition = composition;
        this.androidSurface = surface;
        this.playerScope = scope;
        this.insets = topIcons;
    }

    @Override
    public final Rb.d_2 create(Object obj, Rb.d_2 completion) {
        return new TopIconsCheck(this.cache, this.composition, this.androidSurface, this.playerScope, this.insets, completion);
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        return ((TopIconsCheck) create((zd.y_2) obj, (Rb.d_2) completion)).invokeSuspend(Nb.D.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Sb.a_2 coroutineSingletons = Sb.a_2.COROUTINE_SUSPENDED;
        Ob.o_2.s0(obj);
        X.Z_2 composition = this.composition;
        // A present key skips both steps, so nothing changes for a composition already in the map.
        if (!this.cache.a.containsKey(new Integer(((X.h0_2) composition).h()))) {
            PlayerHelpers.setIntState(composition, 2);
            if ((ControlsLayout) androidSurface.getValue() == ControlsLayout.TOP_ICONS) {
                zd.A_2.x(this.playerScope, null, new DismissItemCoroutine(2, this.insets, null), 3);
            }
        }
        return Nb.D.a;
    }
}
