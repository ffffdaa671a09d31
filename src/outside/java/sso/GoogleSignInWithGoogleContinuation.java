/*
 * Kotlin coroutine continuation for GoogleSignInService.signInWithGoogle, holding its label, last
 * result and a saved flag. invokeSuspend stores the resumed value and sets the sign bit of label
 * to mark a resume. It then calls signInWithGoogle again with this continuation.
 */
package sso;

import com.clerk.api.sso.GoogleSignInService;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class GoogleSignInWithGoogleContinuation extends ContinuationImpl {
    public boolean Z$0;
    public int label;
    public Object result;
    public final GoogleSignInService this$0;

    public GoogleSignInWithGoogleContinuation(GoogleSignInService googleSignInService, Continuation continuation) {
        super(continuation);
        this.this$0 = googleSignInService;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.signInWithGoogle(false, this);
    }
}
