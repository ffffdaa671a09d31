/*
 * Saved state for a suspended run of BrowsingSections.scrollToTrayItem: the public fields keep its
 * locals across suspension, and resuming stores the result and re-enters that function.
 */
package app.player2;

import app.content.HomeSection;
import app.coroutines.ContinuationImpl;
import app.coroutines.context.Continuation2;
import java.util.List;

public final class PlayerRepositoryContinuation extends ContinuationImpl {
    public List items;
    public List keys;
    public int offset;
    public HomeSection item;
    public int size;
    public int index;
    public Object result;
    public int mode;
    public int flags;

    public PlayerRepositoryContinuation(Continuation2 completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sign bit marks the continuation as resumed
        this.flags |= Integer.MIN_VALUE;
        // Only this continuation carries state into the re-entered call; every other argument is
        // null or zero.
        return BrowsingSections.scrollToTrayItem(null, null, null, null, null, null, 0, this);
    }
}
