/*
 * Runs a one-shot step that, when the isActive flag captured at construction is true, calls
 * b(null) on the object held in jobState. invoke builds a fresh copy for the given completion
 * through create and runs it at once.
 */
package app.player2;

public final class CancelJobIfActive extends Tb.i_2 implements bc.n_2 {

    public final boolean isActive;
    public final X.a0_2 jobState;

    public CancelJobIfActive(boolean hasSubscription,
                             X.a0_2 streamState, Rb.d_2 completion) {
        super(2, completion);
        this.isActive = hasSubscription;
        this.jobState = streamState;
    }

    @Override
    public final Rb.d_2 create(Object obj, Rb.d_2 completion) {
        return new CancelJobIfActive(this.isActive, this.jobState, completion);
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        return ((CancelJobIfActive) create((zd.y_2) obj, (Rb.d_2) completion)).invokeSuspend(Nb.D.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Sb.a_2 coroutineSingletons = Sb.a_2.COROUTINE_SUSPENDED;
        Ob.o_2.s0(obj);
        // The flag is fixed when the instance is built, so later changes elsewhere do not affect
        // this step; a null state value is skipped.
        if (this.isActive) {
            zd.f0_2 job = (zd.f0_2) this.jobState.getValue();
            if (job != null) {
                job.b(null);
            }
        }
        return Nb.D.a;
    }
}
