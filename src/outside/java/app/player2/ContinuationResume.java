/*
 * Holds the state for resuming PlayerViewModel.fetchPlaybackOffset: invokeSuspend records the
 * incoming result and flag, then calls fetchPlaybackOffset again with null and this object.
 */
package app.player2;

public final class ContinuationResume extends Tb.c_2 {

    public Object result;
    public int suspendFlags;
    public final PlayerViewModel repository;

    public ContinuationResume(PlayerViewModel repository, Tb.c_2 flowCollectorContinuation) {
        super(flowCollectorContinuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // the sign bit marks this call as a resumption
        this.suspendFlags |= 0x80000000;
        return this.repository.fetchPlaybackOffset(null, this);
    }
}
