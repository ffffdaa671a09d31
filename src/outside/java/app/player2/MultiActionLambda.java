/*
 * Calls one of three composable functions with the stored arguments, chosen by kind: 0 calls
 * PlayerHelpers.ScrubTimeLabel, 1 calls T.U_2.a, and any other value calls
 * ChatComposables.renderChat. The first constructor takes kind from its caller; the second fixes
 * it at 1 and stores its state object as target. Each branch casts target, and the last also
 * callback, to the type its callee expects, so the stored values must match the kind.
 */
package app.player2;

import app.chat.ChatComposables;
import app.content.ChatMessage;

public final class MultiActionLambda implements bc.n_2 {

    public final Object target;
    public final boolean enabled;
    public final boolean force;
    public final l0.n_2 callback;
    public final int kind;

    public MultiActionLambda(Object target, boolean enabled, boolean force,
                             l0.n_2 onTimeLabel, int unused, int kind) {
        this.target = target;
        this.enabled = enabled;
        this.force = force;
        this.callback = onTimeLabel;
        this.kind = kind;
    }

    public MultiActionLambda(boolean disableInteractions, l0.n_2 onTap,
                             boolean showLabels, T.T_2 pipState,
                             int unused) {
        // Setting kind to 1 routes invoke to the branch that casts target back to T.T_2, matching
        // the pipState stored here.
        this.kind = 1;
        this.enabled = disableInteractions;
        this.callback = onTap;
        this.force = showLabels;
        this.target = pipState;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (this.kind) {
            case 0: {
                X.n_2 composer2 = (X.n_2) composer;
                ((Integer) changed).intValue();
                int normalizedFlags = X.t.H(1);
                PlayerHelpers.ScrubTimeLabel((String) this.target, this.enabled, this.force, this.callback, composer2, normalizedFlags);
                return Nb.D.a;
            }
            case 1: {
                X.n_2 composer2 = (X.n_2) composer;
                ((Integer) changed).intValue();
                // Only this branch passes 49 to X.t.H; the other two pass 1.
                int normalizedFlags = X.t.H(49);
                boolean force = this.force;
                T.T_2 pipState = (T.T_2) this.target;
                T.U_2.a(this.enabled, this.callback, force, pipState, composer2, normalizedFlags);
                return Nb.D.a;
            }
            default: {
                X.n_2 composer2 = (X.n_2) composer;
                ((Integer) changed).intValue();
                int normalizedFlags = X.t.H(1);
                ChatComposables.renderChat((ChatMessage) this.target, this.enabled, this.force, (l0.k_2) this.callback, composer2, normalizedFlags);
                return Nb.D.a;
            }
        }
    }
}
