/*
 * Resume point for FavoritesRepository.subscribeFavorites: it stores the delivered value, flags
 * label and re-enters subscribeFavorites with a null first argument and itself.
 */
package app.chat;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SubscribeContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final FavoritesRepository this$0;

    public SubscribeContinuation(FavoritesRepository favoritesRepository, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = favoritesRepository;
    }
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object outcome = this.this$0.subscribeFavorites(null, this);
        // Only a finished outcome is wrapped in a Result; the suspension marker must stay bare.
        return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : new Result(outcome);
    }
}
