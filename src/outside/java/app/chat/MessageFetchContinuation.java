/*
 * Resume point for ChatRepositoryImpl.fetchHistory: on resume it re-enters fetchHistory with a
 * null first argument, two zero longs and itself, boxing any finished outcome in a Result.
 */
package app.chat;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class MessageFetchContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final ChatRepositoryImpl this$0;

    public MessageFetchContinuation(ChatRepositoryImpl chatRepositoryImpl, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = chatRepositoryImpl;
    }
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Only the sign bit changes, so the low bits of label keep their value.
        this.label |= Integer.MIN_VALUE;
        Object outcome = this.this$0.fetchHistory(null, 0L, 0L, this);
        return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : new Result(outcome);
    }
}
