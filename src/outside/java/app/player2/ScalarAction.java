/*
 * Stores the arguments for one call to PlayerHelpers.SeekOverlay and makes that call each time it
 * is invoked with a composer.
 */
package app.player2;

public final class ScalarAction implements bc.n_2 {
    public final float scale;
    public final double offset;
    public final ScrubState state;
    public final int startIndex;
    public final int flags;

    public ScalarAction(float scale, double offset, ScrubState state, int startIndex, int flags) {
        this.scale = scale;
        this.offset = offset;
        this.state = state;
        this.startIndex = startIndex;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        X.n_2 composer2 = (X.n_2) composer;
        ((Integer) changed).intValue();
        // Bit 0 is forced on before X.t.H, so a flags value of 4 is passed as X.t.H(5).
        int flags = this.flags | 1;
        PlayerHelpers.SeekOverlay(this.scale, this.offset, this.state, this.startIndex, composer2, X.t.H(flags));
        return Nb.D.a;
    }
}
