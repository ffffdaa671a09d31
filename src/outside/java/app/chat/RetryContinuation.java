/*
 * Resume point for RailRepository.refreshRail: on resume it calls refreshRail with a null first
 * argument and itself, and returns the outcome unwrapped.
 */
package app.chat;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RetryContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final RailRepository this$0;

    public RetryContinuation(RailRepository railRepository, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = railRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.refreshRail(null, this);
    }
}
