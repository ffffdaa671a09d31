/*
 * Two-argument suspend block that calls w_2.a on the held focus requester when the flag
 * $leadingItem is true. create copies both captured values together with a new continuation.
 * invoke builds a fresh copy, runs invokeSuspend once with D.a, and returns D.a whatever
 * invokeSuspend gives back.
 */
package app.ui.content2;

import Nb.D;
import Ob.o_2;
import Rb.d_2;
import Sb.a_2;
import Tb.i_2;
import q0.w_2;
import zd.y_2;

public final class VisibilityEffectContinuation extends i_2 implements bc.n_2 {
    public final boolean $leadingItem;
    public final w_2 $trailingItem;

    public VisibilityEffectContinuation(boolean z, w_2 focusRequester, d_2 continuation) {
        super(2, continuation);
        this.$leadingItem = z;
        this.$trailingItem = focusRequester;
    }

    @Override
    public final d_2 create(Object obj, d_2 continuation) {
        return new VisibilityEffectContinuation(this.$leadingItem, this.$trailingItem, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        VisibilityEffectContinuation visibilityEffectContinuation = (VisibilityEffectContinuation) create((y_2) obj, (d_2) obj2);
        D unit = D.a;
        visibilityEffectContinuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a_2 coroutineSingletons = a_2.COROUTINE_SUSPENDED;
        // o_2.s0 is applied to the incoming value before the flag is checked.
        o_2.s0(obj);
        if (this.$leadingItem) {
            w_2.a(this.$trailingItem);
        }
        return D.a;
    }
}
