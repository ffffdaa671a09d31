/*
 * Runs a one-shot step that calls PlayerHelpers.resetScrubState on jobState and errorState when
 * loading holds false and the ScrubState in jobState is active. invoke recreates the step for the
 * given completion through create before running it.
 */
package app.player2;

public final class ErrorStateCollector extends Tb.i_2 implements bc.n_2 {

    public final X.a0_2 loading;
    public final X.a0_2 jobState;
    public final X.a0_2 errorState;

    public ErrorStateCollector(X.a0_2 loading,
                               X.a0_2 stateA,
                               X.a0_2 contentState,
                               Rb.d_2 completion) {
        super(2, completion);
        this.loading = loading;
        this.jobState = stateA;
        this.errorState = contentState;
    }

    @Override
    public final Rb.d_2 create(Object obj, Rb.d_2 completion) {
        return new ErrorStateCollector(this.loading, this.jobState, this.errorState, completion);
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        return ((ErrorStateCollector) create((zd.y_2) obj, (Rb.d_2) completion)).invokeSuspend(Nb.D.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Sb.a_2 coroutineSingletons = Sb.a_2.COROUTINE_SUSPENDED;
        Ob.o_2.s0(obj);
        // The casts require loading to hold a Boolean and jobState a ScrubState; while loading is
        // true, nothing is reset.
        if (!((Boolean) this.loading.getValue()) && ((ScrubState) this.jobState.getValue()).active) {
            PlayerHelpers.resetScrubState(this.jobState, this.errorState);
        }
        return Nb.D.a;
    }
}
