/*
 * Kotlin coroutine continuation for SSOService.completeAuthenticateWithRedirect, holding its label
 * and last result. invokeSuspend stores the resumed value and sets the sign bit of label to mark a
 * resume. It then calls that method again with this continuation.
 */
package sso;

import com.clerk.api.sso.SSOService;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RedirectCompleteContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final SSOService this$0;

    public RedirectCompleteContinuation(SSOService sSOService, Continuation continuation) {
        super(continuation);
        this.this$0 = sSOService;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.completeAuthenticateWithRedirect(null, this);
    }
}
