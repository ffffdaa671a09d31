/*
 * Runs a one-shot step that, only when delay is positive, calls b(null) on the object held in
 * jobState and then sets isActive to false; a delay of zero or below leaves both states untouched.
 * invoke rebuilds the step with the supplied completion through create before running it.
 */
package app.player2;

public final class CancelAndResetJob extends Tb.i_2 implements bc.n_2 {
    public final int delay;
    public final X.a0_2 jobState;
    public final X.a0_2 isActive;

    public CancelAndResetJob(int delay, X.a0_2 statsManager,
                             X.a0_2 errorState, Rb.d_2 completion) {
        super(2, completion);
        this.delay = delay;
        this.jobState = statsManager;
        this.isActive = errorState;
    }

    @Override
    public final Rb.d_2 create(Object obj, Rb.d_2 completion) {
        return new CancelAndResetJob(this.delay, this.jobState, this.isActive, completion);
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        return ((CancelAndResetJob) create((zd.y_2) obj, (Rb.d_2) completion)).invokeSuspend(Nb.D.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Sb.a_2 coroutineSingletons = Sb.a_2.COROUTINE_SUSPENDED;
        Ob.o_2.s0(obj);
        if (this.delay > 0) {
            // jobState may hold null, in which case only isActive is set to false.
            zd.f0_2 job = (zd.f0_2) this.jobState.getValue();
            if (job != null) {
                job.b(null);
            }
            this.isActive.setValue(Boolean.FALSE);
        }
        return Nb.D.a;
    }
}
