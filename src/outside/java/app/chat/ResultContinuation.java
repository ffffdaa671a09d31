/*
 * Resume point for FavoritesRepository.fetchFavorites: it stores the delivered value, flags label
 * and re-enters fetchFavorites with a null first argument and itself.
 */
package app.chat;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResultContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final FavoritesRepository this$0;

    public ResultContinuation(FavoritesRepository favoritesRepository, ContinuationImpl suspendLambda) {
        super(suspendLambda);
        this.this$0 = favoritesRepository;
    }
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object outcome = this.this$0.fetchFavorites(null, this);
        // The marker is returned unwrapped so suspension propagates; only a finished outcome
        // becomes a Result.
        return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : new Result(outcome);
    }
}
