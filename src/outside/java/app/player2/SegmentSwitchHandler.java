/*
 * One-argument callback that either invokes onEmpty or launches a BrowseSelectJob in the stored
 * scope, choosing by the numeric argument. The lists, DragState and PageSelection are handed to
 * the job unchanged, and the callback returns Boolean.TRUE on both paths.
 */
package app.player2;

import callback.NoArgCallback;
import callback.UnaryCallback;
import compose.lazy.DragState;
import compose.runtime.PageSelection;
import app.coroutines.jobs.ApplicationScope;
import app.coroutines.jobs.CoroutineScopeKt;
import java.util.List;

public final class SegmentSwitchHandler implements UnaryCallback {
    public final NoArgCallback onEmpty;
    public final ApplicationScope scope;
    public final List items;
    public final List durations;
    public final List positions;
    public final DragState pageState;
    public final List keys;
    public final PageSelection playerState;

    public SegmentSwitchHandler(NoArgCallback onEmpty, ApplicationScope scope, List items, List durations, List positions, DragState pageState, List keys, PageSelection playerState) {
        this.onEmpty = onEmpty;
        this.scope = scope;
        this.items = items;
        this.durations = durations;
        this.positions = positions;
        this.pageState = pageState;
        this.keys = keys;
        this.playerState = playerState;
    }

    @Override
    public final Object invoke(Object active) {
        int activeValue = ((Number) active).intValue();
        // Zero and negative values take the onEmpty path: 0 or -1 run onEmpty synchronously, while
        // 2 launches a job carrying 2 and returns without waiting for it.
        if (activeValue <= 0) {
            onEmpty.invoke();
        } else {
            PageSelection playerState = this.playerState;
            List items = this.items;
            List durations = this.durations;
            List positions = this.positions;
            DragState pageState = this.pageState;
            List keys = this.keys;
            // Constructor arguments go in field order: items, durations, positions, the DragState,
            // keys, then the selection.
            BrowseSelectJob job = new BrowseSelectJob(activeValue, items, durations, positions, pageState, keys, playerState, null);
            CoroutineScopeKt.launch(scope, null, job, 3);
        }
        return Boolean.TRUE;
    }
}
