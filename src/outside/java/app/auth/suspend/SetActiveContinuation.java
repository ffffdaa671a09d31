/*
 * When invokeSuspend runs, it stores the incoming value in result, sets the sign bit of label, and
 * calls Auth.setActive again with two null arguments and itself as the continuation.
 */
package app.auth.suspend;

import Rb.d_2;
import Tb.c_2;
import com.clerk.api.auth.Auth;

public final class SetActiveContinuation extends c_2 {
    public Object result;
    public int label;
    public final Auth this$0;

    public SetActiveContinuation(Auth auth, d_2 continuation) {
        super(continuation);
        this.this$0 = auth;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.setActive(null, null, this);
    }
}
