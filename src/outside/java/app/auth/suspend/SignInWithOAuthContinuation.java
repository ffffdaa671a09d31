/*
 * When invokeSuspend runs, it stores the incoming value in result, sets the sign bit of label, and
 * calls Auth.signInWithOAuth again with a null argument and itself as the continuation.
 */
package app.auth.suspend;

import Rb.d_2;
import Tb.c_2;
import com.clerk.api.auth.Auth;

public final class SignInWithOAuthContinuation extends c_2 {
    public Object result;
    public int label;
    public final Auth this$0;

    public SignInWithOAuthContinuation(Auth auth, d_2 continuation) {
        super(continuation);
        this.this$0 = auth;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.signInWithOAuth(null, this);
    }
}
