/*
 * Holds the arguments of one BottomTabs call and replays it when invoked with a composer. invoke
 * ignores the incoming flags, passes a changed-flag value derived from the constant 1, and returns
 * Unit; the stored list, five booleans and two callbacks go to PlayerScreenKt.BottomTabs in
 * constructor order.
 */
package app.player2;

import java.util.List;
import callback.BinaryCallback;
import callback.NoArgCallback;
import compose.ui.CoroutineContext;
import compose.runtime.Composer2;
import compose.runtime.ComposeHelpers;
import app.core.Unit;

public final class PlayerOverlayRenderer implements BinaryCallback {
    public final CoroutineContext modifier;
    public final List items;
    public final boolean showBadge;
    public final boolean showLabel;
    public final boolean showIcon;
    public final boolean isCompact;
    public final boolean isSelectable;
    public final NoArgCallback onClick;
    public final NoArgCallback onLongClick;

    public PlayerOverlayRenderer(CoroutineContext modifier, List items, boolean showBadge, boolean showLabel, boolean showIcon, boolean isCompact, boolean isSelectable, NoArgCallback onClick, NoArgCallback onLongClick, int placeholder) {
        this.modifier = modifier;
        this.items = items;
        this.showBadge = showBadge;
        this.showLabel = showLabel;
        this.showIcon = showIcon;
        this.isCompact = isCompact;
        this.isSelectable = isSelectable;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        // The composer argument must be a Composer2, otherwise the cast throws.
        Composer2 composerObj = (Composer2) composer;
        ((Integer) flags).intValue();
        // The changed-flag value depends neither on the flags argument nor on any field, so each
        // invoke passes the same value.
        int changedInt = ComposeHelpers.updateChangedFlags(1);
        NoArgCallback onClick = this.onClick;
        NoArgCallback onLongClick = this.onLongClick;
        PlayerScreenKt.BottomTabs(this.modifier, this.items, this.showBadge, this.showLabel, this.showIcon, this.isCompact, this.isSelectable, onClick, onLongClick, composerObj, changedInt);
        return Unit.INSTANCE;
    }
}
