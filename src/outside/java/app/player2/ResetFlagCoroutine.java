/*
 * Coroutine body that clears an autoplay flag while playback runs: if the PlaybackSessionState in
 * flagState has isPlaying set, autoplayState becomes FALSE, otherwise nothing changes. invoke
 * makes a fresh instance through create with both states, runs invokeSuspend once and returns
 * Unit.
 */
package app.player2;

import app.coroutines.SuspendLambda;
import app.coroutines.context.Continuation2;
import callback.BinaryCallback;
import compose.runtime.MutableState;
import app.coroutines.jobs.ApplicationScope;
import app.core.Unit;
import app.coroutines.intrinsics.CoroutineSingletons;
import app.stdlib.ResultKt;

public final class ResetFlagCoroutine extends SuspendLambda implements BinaryCallback {
    public final MutableState flagState;
    public final MutableState autoplayState;

    public ResetFlagCoroutine(MutableState flagState, MutableState autoplayState, Continuation2 completion) {
        super(2, completion);
        this.flagState = flagState;
        this.autoplayState = autoplayState;
    }

    @Override
    public final Continuation2 create(Object value, Continuation2 completion) {
        return new ResetFlagCoroutine(flagState, autoplayState, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        ResetFlagCoroutine coroutine = (ResetFlagCoroutine) create((ApplicationScope) p1, (Continuation2) p2);
        Unit result = Unit.INSTANCE;
        coroutine.invokeSuspend(result);
        return result;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // flagState must hold a PlaybackSessionState; a null or other value makes this line throw.
        // The autoplay state is only lowered here, never set to TRUE.
        if (((PlaybackSessionState) flagState.getValue()).isPlaying) {
            Boolean FALSE = Boolean.FALSE;
            autoplayState.setValue(FALSE);
        }
        return Unit.INSTANCE;
    }
}
