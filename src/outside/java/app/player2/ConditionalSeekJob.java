/*
 * Runs a one-shot step that calls PlayerHelpers.onScrubStart with the stored isLive flag, the
 * scope and three states, but only when isPlaying is true and position is positive. create copies
 * every field into each new instance, and invoke runs that new instance with the given completion.
 */
package app.player2;

public final class ConditionalSeekJob extends Tb.i_2 implements bc.n_2 {

    public final boolean isPlaying;
    public final int position;
    public final boolean isLive;
    public final zd.y_2 scope;
    public final X.a0_2 seekState;
    public final X.a0_2 playerState;
    public final X.a0_2 pendingState;

    public ConditionalSeekJob(boolean isPlaying, int position, boolean hasStateChange,
                              zd.y_2 scope,
                              X.a0_2 seekState,
                              X.a0_2 playerState,
                              X.a0_2 pendingState,
                              Rb.d_2 completion) {
        super(2, completion);
        this.isPlaying = isPlaying;
        this.position = position;
        // isLive takes the constructor argument hasStateChange, and it is the first argument
        // passed to onScrubStart.
        this.isLive = hasStateChange;
        this.scope = scope;
        this.seekState = seekState;
        this.playerState = playerState;
        this.pendingState = pendingState;
    }

    @Override
    public final Rb.d_2 create(Object obj, Rb.d_2 completion) {
        return new ConditionalSeekJob(this.isPlaying, this.position, this.isLive, this.scope, this.seekState, this.playerState, this.pendingState, completion);
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        return ((ConditionalSeekJob) create((zd.y_2) obj, (Rb.d_2) completion)).invokeSuspend(Nb.D.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Sb.a_2 coroutineSingletons = Sb.a_2.COROUTINE_SUSPENDED;
        Ob.o_2.s0(obj);
        // Both conditions must hold: for example isPlaying true with position 0 does nothing,
        // while position 5 triggers the call.
        if (this.isPlaying && this.position > 0) {
            PlayerHelpers.onScrubStart(this.isLive, this.scope, this.seekState, this.playerState, this.pendingState);
        }
        return Nb.D.a;
    }
}
