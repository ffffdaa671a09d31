/*
 * Runs a one-shot step that calls PlayerHelpers.onScrubStart with isEnabled, the scope and the
 * three held states, only when interval is above zero; an interval of 0 or below does nothing.
 * invoke builds a fresh copy through create for the supplied completion and then runs it.
 */
package app.player2;

public final class ProgressUpdateJob extends Tb.i_2 implements bc.n_2 {

    public final int interval;
    public final boolean isEnabled;
    public final zd.y_2 scope;
    public final X.a0_2 stateA;
    public final X.a0_2 stateB;
    public final X.a0_2 stateC;

    public ProgressUpdateJob(int interval, boolean hasTimeline, zd.y_2 scope, X.a0_2 stateA, X.a0_2 stateB, X.a0_2 expandedItemId, Rb.d_2 completion) {
        super(2, completion);
        this.interval = interval;
        this.isEnabled = hasTimeline;
        this.scope = scope;
        this.stateA = stateA;
        this.stateB = stateB;
        // stateC receives the constructor argument expandedItemId and is the last argument passed
        // to onScrubStart.
        this.stateC = expandedItemId;
    }

    @Override
    public final Rb.d_2 create(Object obj, Rb.d_2 completion) {
        return new ProgressUpdateJob(this.interval, this.isEnabled, this.scope, this.stateA, this.stateB, this.stateC, completion);
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        return ((ProgressUpdateJob) create((zd.y_2) obj, (Rb.d_2) completion)).invokeSuspend(Nb.D.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Sb.a_2 coroutineSingletons = Sb.a_2.COROUTINE_SUSPENDED;
        Ob.o_2.s0(obj);
        if (this.interval > 0) {
            PlayerHelpers.onScrubStart(this.isEnabled, this.scope, this.stateA, this.stateB, this.stateC);
        }
        return Nb.D.a;
    }
}
