/*
 * Holds every argument for one call to PlayerHelpers.PlaybackProgress and repeats that call, with
 * the same arguments, each time it is invoked with a composer.
 */
package app.player2;

public final class PlaybackCommand implements bc.n_2 {
    public final SliderState target;
    public final ScrubState state;
    public final int mode;
    public final Double duration;
    public final boolean isLive;
    public final l0.n_2 onComplete;
    public final bc.a_2 onError;
    public final bc.k_2 onProgress;
    public final boolean force;

    public PlaybackCommand(SliderState sliderState, ScrubState state, int mode, Double duration,
                           boolean isLive, l0.n_2 onComplete,
                           bc.a_2 onError, bc.k_2 onProgress, boolean force, int unused) {
        this.target = sliderState;
        this.state = state;
        this.mode = mode;
        this.duration = duration;
        this.isLive = isLive;
        this.onComplete = onComplete;
        this.onError = onError;
        this.onProgress = onProgress;
        this.force = force;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // composer must be an X.n_2 and changed an Integer, or the casts throw ClassCastException;
        // the flags passed on are X.t.H(1) whatever changed holds.
        X.n_2 composer2 = (X.n_2) composer;
        ((Integer) changed).intValue();
        int normalizedFlags = X.t.H(1);
        PlayerHelpers.PlaybackProgress(this.target, this.state, this.mode, this.duration, this.isLive, this.onComplete, this.onError, this.onProgress, this.force, composer2, normalizedFlags);
        return Nb.D.a;
    }
}
