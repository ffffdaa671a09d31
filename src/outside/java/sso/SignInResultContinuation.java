/*
 * Kotlin coroutine continuation for the one-argument SSOService.a, holding its label and last
 * result. invokeSuspend stores the resumed value and sets the sign bit of label to mark a resume.
 * It then calls a again with this continuation.
 */
package sso;

import com.clerk.api.sso.SSOService;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SignInResultContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final SSOService this$0;

    public SignInResultContinuation(SSOService sSOService, Continuation continuation) {
        super(continuation);
        this.this$0 = sSOService;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.a(this);
    }
}
