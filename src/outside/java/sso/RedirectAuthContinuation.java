/*
 * Kotlin coroutine continuation for SSOService.authenticateWithRedirect, holding its label, last
 * result and a saved flag. invokeSuspend stores the resumed value and sets the sign bit of label
 * to mark a resume. It then re-enters authenticateWithRedirect with this continuation.
 */
package sso;

import com.clerk.api.sso.SSOService;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RedirectAuthContinuation extends ContinuationImpl {
    public boolean Z$0;
    public int label;
    public Object result;
    public final SSOService this$0;

    public RedirectAuthContinuation(SSOService sSOService, Continuation continuation) {
        super(continuation);
        this.this$0 = sSOService;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.authenticateWithRedirect(null, null, null, null, null, false, this);
    }
}
