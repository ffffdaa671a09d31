/*
 * Resume point for RailResultRepository.fetchLinearResult: it stores the delivered value, flags
 * label and calls fetchLinearResult again with itself as the continuation.
 */
package app.chat;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import mapping.RailMapper;

public final class UpdateContinuation extends ContinuationImpl {
    public RailMapper mapper;
    public Object result;
    public int label;
    public final RailResultRepository this$0;

    public UpdateContinuation(RailResultRepository railResultRepository, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = railResultRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object outcome = this.this$0.fetchLinearResult(this);
        // The suspension marker passes through unwrapped; a finished outcome is boxed in a Result.
        return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : new Result(outcome);
    }
}
