/*
 * Runs one step that passes the current visibleState reading to onVisible and then, if that state
 * now reads false, sets layoutState to BOTTOM_CONTROLS and stores 2 through
 * PlayerHelpers.setIntState on the held composition. invoke casts its first argument to zd.y_2,
 * builds a fresh copy bound to the given completion through create, and runs that copy, so the
 * four captured fields are shared between copies.
 */
package app.player2;

public final class BottomControlsUpdate extends Tb.i_2 implements bc.n_2 {

    public final bc.k_2 onVisible;
    public final X.a0_2 visibleState;
    public final X.a0_2 layoutState;
    public final X.Z_2 scope;

    public BottomControlsUpdate(bc.k_2 onVisibilityChanged,
                                X.a0_2 playerControlState,
                                X.a0_2 activeSubtitleCues,
                                X.Z_2 composition,
                                Rb.d_2 completion) {
        super(2, completion);
        this.onVisible = onVisibilityChanged;
        this.visibleState = playerControlState;
        this.layoutState = activeSubtitleCues;
        this.scope = composition;
    }

    @Override
    public final Rb.d_2 create(Object obj, Rb.d_2 completion) {
        return new BottomControlsUpdate(this.onVisible, this.visibleState, this.layoutState, this.scope, completion);
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        return ((BottomControlsUpdate) create((zd.y_2) obj, (Rb.d_2) completion)).invokeSuspend(Nb.D.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Sb.a_2 coroutineSingletons = Sb.a_2.COROUTINE_SUSPENDED;
        Ob.o_2.s0(obj);
        X.a0_2 playerStateFlow = this.visibleState;
        Boolean visible = PlayerHelpers.readBoolean(playerStateFlow);
        this.onVisible.invoke(visible);
        // The state is read again instead of reusing visible, so the branch follows whatever the
        // state holds after onVisible has run.
        if (!PlayerHelpers.readBoolean(playerStateFlow)) {
            ControlsLayout layout = ControlsLayout.BOTTOM_CONTROLS;
            this.layoutState.setValue(layout);
            PlayerHelpers.setIntState(this.scope, 2);
        }
        return Nb.D.a;
    }
}
