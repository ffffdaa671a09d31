/*
 * Coroutine body that writes one String into a MutableState. create builds a new instance over the
 * same state and stores the incoming value on it, invoke casts its first argument to String and
 * runs that instance once, and invokeSuspend sets the state to the stored value.
 */
package app.player2;

import app.coroutines.SuspendLambda;
import app.coroutines.context.Continuation2;
import callback.BinaryCallback;
import compose.runtime.MutableState;
import app.core.Unit;
import app.coroutines.intrinsics.CoroutineSingletons;
import app.stdlib.ResultKt;

public final class SetStringValueCoroutine extends SuspendLambda implements BinaryCallback {
    public Object value;
    public final MutableState state;

    public SetStringValueCoroutine(MutableState state, Continuation2 completion) {
        super(2, completion);
        this.state = state;
    }

    @Override
    public final Continuation2 create(Object value, Continuation2 completion) {
        SetStringValueCoroutine coroutine = new SetStringValueCoroutine(state, completion);
        coroutine.value = value;
        return coroutine;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // A non-String first argument throws here; a null passes the cast and is written to the
        // state.
        SetStringValueCoroutine coroutine = (SetStringValueCoroutine) create((String) p1, (Continuation2) p2);
        Unit result = Unit.INSTANCE;
        coroutine.invokeSuspend(result);
        return result;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        String value = (String) this.value;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        state.setValue(value);
        return Unit.INSTANCE;
    }
}
