/*
 * Coroutine body that writes the given item and playing flag into a SliderState held in a
 * MutableState. invoke makes a fresh instance through create with the same captured values, runs
 * invokeSuspend once and returns Unit.
 */
package app.player2;

import app.coroutines.SuspendLambda;
import app.content.ContentItem;
import app.coroutines.context.Continuation2;
import callback.BinaryCallback;
import compose.runtime.MutableState;
import app.coroutines.jobs.ApplicationScope;
import app.core.Unit;
import app.coroutines.intrinsics.CoroutineSingletons;
import app.stdlib.ResultKt;

public final class PlaybackStateUpdater extends SuspendLambda implements BinaryCallback {
    public final MutableState state;
    public final ContentItem item;
    public final boolean isPlaying;

    public PlaybackStateUpdater(MutableState state, ContentItem item, boolean isPlaying, Continuation2 completion) {
        super(2, completion);
        this.state = state;
        this.item = item;
        this.isPlaying = isPlaying;
    }

    @Override
    public final Continuation2 create(Object value, Continuation2 completion) {
        return new PlaybackStateUpdater(state, item, isPlaying, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        PlaybackStateUpdater updater = (PlaybackStateUpdater) create((ApplicationScope) p1, (Continuation2) p2);
        Unit result = Unit.INSTANCE;
        updater.invokeSuspend(result);
        return result;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // The new value is built from the state's current value via copy, so the state must
        // already hold a SliderState; item and isPlaying go in as given, and the remaining literal
        // arguments and the trailing int are forwarded to copy unchanged.
        state.setValue(SliderState.copy((SliderState) state.getValue(), null, false, false, 0.0, 0.0, false, null, item, isPlaying, false, null, 1663));
        return Unit.INSTANCE;
    }
}
