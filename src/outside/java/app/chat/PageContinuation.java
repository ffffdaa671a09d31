/*
 * Resume point for MessageHistoryLoader.loadMessages. The start, end, channel, cursor, page,
 * collected and count fields are never written here. On resume it re-enters loadMessages with zero
 * bounds and itself and returns the outcome unwrapped.
 */
package app.chat;

import java.util.LinkedHashMap;
import java.util.List;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PageContinuation extends ContinuationImpl {
    public long start;
    public long end;
    public String channel;
    public String cursor;
    public List page;
    public LinkedHashMap collected;
    public int count;
    public Object result;
    public int label;
    public final MessageHistoryLoader this$0;

    public PageContinuation(MessageHistoryLoader messageHistoryLoader, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = messageHistoryLoader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.loadMessages(0L, 0L, this);
    }
}
