/*
 * Resume point for AuthRepositoryImpl.validate: on resume it records the value, flags label and
 * re-enters validate with a null first argument and itself.
 */
package app.chat;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ValidateContinuation extends ContinuationImpl {
    public AuthRepositoryImpl repository;
    public Object result;
    public int label;
    public final AuthRepositoryImpl this$0;

    public ValidateContinuation(AuthRepositoryImpl authRepositoryImpl, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = authRepositoryImpl;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object outcome = this.this$0.validate(null, this);
        // COROUTINE_SUSPENDED is handed back bare so the caller suspends; any other outcome is
        // boxed in a Result.
        return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : new Result(outcome);
    }
}
