/*
 * Resume point for RailRepository.isLoggedIn that records the delivered value, flags label and
 * returns isLoggedIn's outcome unwrapped.
 */
package app.chat;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TokenContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final RailRepository this$0;

    public TokenContinuation(RailRepository railRepository, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = railRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.isLoggedIn(this);
    }
}
