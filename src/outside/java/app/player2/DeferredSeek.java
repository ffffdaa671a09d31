/*
 * Callback that sets isBuffering to false and, when shouldSeek is set and seekFraction is above
 * zero, passes seekFraction times the duration held in durationState to onSeek.
 */
package app.player2;

public final class DeferredSeek implements bc.a_2 {

    public final boolean shouldSeek;
    public final double seekFraction;
    public final bc.k_2 onSeek;
    public final X.a0_2 isBuffering;
    public final X.a0_2 durationState;

    public DeferredSeek(boolean hasTimeline, double currentPosition, bc.k_2 onUpdate, X.a0_2 stateA,
                        X.a0_2 stateB) {
        this.shouldSeek = hasTimeline;
        this.seekFraction = currentPosition;
        this.onSeek = onUpdate;
        this.isBuffering = stateA;
        this.durationState = stateB;
    }

    @Override
    public final Object invoke() {
        this.isBuffering.setValue(Boolean.FALSE);
        if (this.shouldSeek) {
            double fraction = this.seekFraction;
            if (fraction > 0.0d) {
                // The duration is read as a float and then widened; for example fraction 0.25 with
                // duration 120 gives 30.0, while a fraction of 0 or below skips the seek.
                Double position = fraction * ((Number) this.durationState.getValue()).floatValue();
                this.onSeek.invoke(position);
            }
        }
        return Nb.D.a;
    }
}
