/*
 * Runs a one-shot step that branches on the ScrubState held in jobState: when it is active,
 * b(null) is called on the object in pendingJob if one is present; otherwise, when isActive reads
 * true and autoHide is false, PlayerHelpers.onScrubStart is called. invoke creates a copy for the
 * given completion and runs it.
 */
package app.player2;

public final class PendingJobCanceller extends Tb.i_2 implements bc.n_2 {

    public final boolean autoHide;
    public final X.a0_2 jobState;
    public final X.a0_2 pendingJob;
    public final X.a0_2 isActive;
    public final zd.y_2 scope;

    public PendingJobCanceller(boolean hasActiveJob,
                               X.a0_2 stateA,
                               X.a0_2 stateB,
                               X.a0_2 currentJob,
                               zd.y_2 scope,
                               Rb.d_2 completion) {
        super(2, completion);
        this.autoHide = hasActiveJob;
        this.jobState = stateA;
        this.pendingJob = stateB;
        this.isActive = currentJob;
        this.scope = scope;
    }

    @Override
    public final Rb.d_2 create(Object obj, Rb.d_2 completion) {
        return new PendingJobCanceller(this.autoHide, this.jobState, this.pendingJob, this.isActive, this.scope, completion);
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        return ((PendingJobCanceller) create((zd.y_2) obj, (Rb.d_2) completion)).invokeSuspend(Nb.D.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Sb.a_2 coroutineSingletons = Sb.a_2.COROUTINE_SUSPENDED;
        Ob.o_2.s0(obj);
        X.a0_2 stateA = this.jobState;
        if (((ScrubState) stateA.getValue()).active) {
            zd.f0_2 job = (zd.f0_2) this.pendingJob.getValue();
            if (job != null) {
                job.b(null);
            }
        } else if (PlayerHelpers.readBoolean(this.isActive) && !this.autoHide) {
            // This branch requires autoHide to be false, so onScrubStart receives false first
            // here; the states are passed with isActive second and jobState last, not in field
            // order.
            PlayerHelpers.onScrubStart(this.autoHide, this.scope, this.isActive, this.pendingJob, stateA);
        }
        return Nb.D.a;
    }
}
