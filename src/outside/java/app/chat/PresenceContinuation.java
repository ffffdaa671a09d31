/*
 * Resume point for TaggedHolder.fetchTokenValue: it records the delivered value, flags label and
 * returns fetchTokenValue's outcome directly, with no Result wrapper.
 */
package app.chat;

import app.holder.TaggedHolder;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PresenceContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final TaggedHolder this$0;

    public PresenceContinuation(TaggedHolder taggedHolder, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = taggedHolder;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.fetchTokenValue(this);
    }
}
