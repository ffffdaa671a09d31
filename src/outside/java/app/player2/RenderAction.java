/*
 * Stores all arguments for one call to PlayerHelpers.ProgressSlider and makes that call each time
 * it is invoked with a composer and a change value.
 */
package app.player2;

public final class RenderAction implements bc.n_2 {

    public final l0.n_2 config;
    public final float scale;
    public final boolean isVisible;
    public final Float delay;
    public final boolean isMuted;
    public final bc.k_2 onChange;
    public final bc.a_2 onShow;
    public final bc.a_2 onHide;
    public final boolean animate;
    public final int flags;

    public RenderAction(l0.n_2 config, float scale,
                        boolean isVisible, Float delay, boolean isMuted,
                        bc.k_2 onChange, bc.a_2 onShow,
                        bc.a_2 onHide, boolean animate,
                        int flags) {
        this.config = config;
        this.scale = scale;
        this.isVisible = isVisible;
        this.delay = delay;
        this.isMuted = isMuted;
        this.onChange = onChange;
        this.onShow = onShow;
        this.onHide = onHide;
        this.animate = animate;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // composer must be an X.n_2 and changed an Integer, or the casts throw ClassCastException.
        X.n_2 composer2 = (X.n_2) composer;
        ((Integer) changed).intValue();
        // The stored flags are OR-ed with 1 before going through X.t.H, so bit 0 is always set on
        // the way in; for example flags 6 becomes 7.
        int normalizedFlags = X.t.H(this.flags | 1);
        bc.a_2 onHide = this.onHide;
        PlayerHelpers.ProgressSlider(this.config, this.scale, this.isVisible, this.delay, this.isMuted, this.onChange, this.onShow, onHide, this.animate, composer2, normalizedFlags);
        return Nb.D.a;
    }
}
