/*
 * Coroutine body that reacts to the end of playback of the current item. invoke builds a fresh
 * copy through create with the same four captured values, runs its invokeSuspend once and returns
 * Unit whatever that yields. When the session state reports ended and an item is present, an item
 * with a non-null milbLevel starts one TransitionCoroutine in the repository's view-model scope,
 * guarded by startedState, while a replayable item without milbLevel is handed to the
 * watch-progress tracker instead.
 */
package app.player2;

import app.coroutines.SuspendLambda;
import app.coroutines.context.Continuation2;
import app.content.ContentItem;
import androidx.lifecycle.ViewModelKt;
import callback.BinaryCallback;
import compose.runtime.MutableState;
import app.coroutines.jobs.ApplicationScope;
import app.coroutines.jobs.Job;
import app.coroutines.jobs.CoroutineScopeKt;
import app.core.Unit;
import app.coroutines.intrinsics.CoroutineSingletons;
import app.stdlib.ResultKt;

public final class LoadStreamCoroutine extends SuspendLambda implements BinaryCallback {
    public final ContentRepository repository;
    public final MutableState loadingState;
    public final MutableState itemState;
    public final MutableState startedState;

    public LoadStreamCoroutine(ContentRepository repository, MutableState loadingState, MutableState itemState, MutableState startedState, Continuation2 completion) {
        super(2, completion);
        this.repository = repository;
        this.loadingState = loadingState;
        this.itemState = itemState;
        this.startedState = startedState;
    }

    @Override
    public final Continuation2 create(Object value, Continuation2 completion) {
        return new LoadStreamCoroutine(repository, loadingState, itemState, startedState, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        LoadStreamCoroutine coroutine = (LoadStreamCoroutine) create((ApplicationScope) p1, (Continuation2) p2);
        Unit result = Unit.INSTANCE;
        coroutine.invokeSuspend(result);
        return result;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        MutableState loadingState = this.loadingState;
        // The loading state must hold a PlaybackSessionState; a null or any other value makes this
        // line throw.
        boolean isEnded = ((PlaybackSessionState) loadingState.getValue()).isEnded;
        MutableState itemState = this.itemState;
        Unit result2 = Unit.INSTANCE;
        if (isEnded) {
            ContentItem item = (ContentItem) itemState.getValue();
            if (item != null) {
                ContentRepository repository = this.repository;
                String milbLevel = item.milbLevel;
                if (milbLevel != null) {
                    MutableState startedState = this.startedState;
                    // startedState works as a one-shot latch: once it is TRUE, later runs for a
                    // milbLevel item skip the launch and, because the replay branch needs a null
                    // milbLevel, do nothing at all.
                    if (!(Boolean) startedState.getValue()) {
                        startedState.setValue(Boolean.TRUE);
                        // The previous session job is cancelled before its reference is
                        // overwritten by the new launch.
                        Job job = repository.sessionJob;
                        if (job != null) {
                            job.cancel(null);
                        }
                        repository.sessionJob = CoroutineScopeKt.launch(ViewModelKt.getViewModelScope(repository), null, new TransitionCoroutine(repository, null, item), 3);
                        return result2;
                    }
                }
                if (item.isReplayable && milbLevel == null) {
                    String contentId = item.contentId;
                    repository.watchProgressTracker.track(contentId);
                }
            }
        }
        return result2;
    }
}
