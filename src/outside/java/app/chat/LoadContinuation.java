/*
 * Resume point for the static ChatRepositoryImpl.connect, which takes the repository as an
 * explicit argument; on resume it records the value, flags label and returns connect's outcome
 * unwrapped.
 */
package app.chat;

import app.content.Authenticated;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadContinuation extends ContinuationImpl {
    public Authenticated authenticated;
    public ChatRepositoryImpl repository;
    public Object result;
    public int label;
    public final ChatRepositoryImpl this$0;

    public LoadContinuation(ChatRepositoryImpl chatRepositoryImpl, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = chatRepositoryImpl;
    }
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return ChatRepositoryImpl.connect(this.this$0, this);
    }
}
