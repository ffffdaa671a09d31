/*
 * Resume point for DataRepository.requestData. Its query, lock, attempt, limit, position and flag
 * fields are not set in this class. On resume it re-enters requestData with a null first argument
 * and itself, boxing any finished outcome in a Result.
 */
package app.chat;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import sync.AccessLock;

public final class RequestContinuation extends ContinuationImpl {
    public String query;
    public DataRepository repository;
    public AccessLock lock;
    public int attempt;
    public int limit;
    public int position;
    public boolean flag;
    public Object result;
    public int label;
    public final DataRepository this$0;

    public RequestContinuation(DataRepository dataRepository, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = dataRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // OR-ing in Integer.MIN_VALUE sets only the sign bit, so a label of 3 becomes -2147483645.
        this.label |= Integer.MIN_VALUE;
        Object outcome = this.this$0.requestData(null, this);
        return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : new Result(outcome);
    }
}
