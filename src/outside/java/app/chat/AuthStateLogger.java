/*
 * Suspend lambda that takes one AuthState and writes a logcat line under the AppAuth tag: info
 * with the globalId when authenticated, a warning when logged out. invoke builds a fresh instance
 * through create and then runs invokeSuspend at once. The body never suspends, so logging is done
 * before invoke returns Unit.
 */
package app.chat;

import android.util.Log;
import app.content.Authenticated;
import app.content.AuthState;
import app.content.LoggedOut;
import errors.UnmatchedBranchException;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/** Logs auth state changes to logcat. */
public final class AuthStateLogger extends SuspendLambda implements Function2 {

    /**
     * The AuthState handed to create, read once by invokeSuspend.
     */
    public Object state;

    public AuthStateLogger(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Arity 2 counts the state plus the continuation, the two arguments invoke receives.
        AuthStateLogger logger = new AuthStateLogger(2, continuation);
        logger.state = obj;
        return logger;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        AuthStateLogger logger = (AuthStateLogger) create((AuthState) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        // The return value is dropped because the body either returns Unit or throws.
        logger.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AuthState authState = (AuthState) this.state;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resumed value is a failed Result; the Unit passed by invoke goes
        // through.
        ResultKt.throwOnFailure(obj);

        if (authState instanceof Authenticated) {
            Authenticated ok = (Authenticated) authState;
            Log.i("AppAuth", "User logged in globalId=" + ok.globalId);
        } else if (authState instanceof LoggedOut) {
            Log.w(
                    "AppAuth",
                    "User logged out / unauthenticated (if unexpected: adb logcat -s AppAuth:W)");
        } else {
            // Any other AuthState subtype fails loudly instead of being skipped.
            throw new UnmatchedBranchException(0);
        }

        return Unit.INSTANCE;
    }
}
