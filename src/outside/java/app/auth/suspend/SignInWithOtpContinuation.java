/*
 * When invokeSuspend runs, it stores the incoming value in result, sets the sign bit of label, and
 * calls Auth.signInWithOtp again with a null argument and itself as the continuation. The
 * SignInWithOtpBuilder field L$0 is not read or written here.
 */
package app.auth.suspend;

import Rb.d_2;
import Tb.c_2;
import com.clerk.api.auth.Auth;
import com.clerk.api.auth.builders.SignInWithOtpBuilder;

public final class SignInWithOtpContinuation extends c_2 {
    public SignInWithOtpBuilder L$0;
    public Object result;
    public int label;
    public final Auth this$0;

    public SignInWithOtpContinuation(Auth auth, d_2 continuation) {
        super(continuation);
        this.this$0 = auth;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.signInWithOtp(null, this);
    }
}
