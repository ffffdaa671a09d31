/*
 * Resume point for DataRepository.fetchData: on resume it records the delivered value, flags label
 * and calls fetchData again, passing itself as the continuation.
 */
package app.chat;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ActionContinuation extends ContinuationImpl {
    public DataRepository repository;
    public Object result;
    public int label;
    public final DataRepository this$0;

    public ActionContinuation(DataRepository dataRepository, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = dataRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object outcome = this.this$0.fetchData(this);
        // The suspension marker goes back unwrapped so the caller suspends as well; only a
        // finished outcome is boxed into a Result.
        return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : new Result(outcome);
    }
}
