/*
 * Resume point for SignInFlow.signIn: it stores the delivered value in result, sets the sign bit
 * of label and re-enters signIn with itself as the continuation.
 */
package app.chat;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class AuthContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final SignInFlow this$0;

    public AuthContinuation(SignInFlow signInFlow, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = signInFlow;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // OR-ing in Integer.MIN_VALUE touches only the sign bit, so a label of 1 becomes
        // -2147483647 and its low bits stay readable.
        this.label |= Integer.MIN_VALUE;
        Object outcome = this.this$0.signIn(this);
        return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : new Result(outcome);
    }
}
