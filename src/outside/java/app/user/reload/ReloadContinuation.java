/*
 * Holds the suspended state of a user reload call: the user, the last resume result and a label.
 * On resume it records the result and re-enters reload, passing itself as the continuation.
 */
package app.user.reload;

import app.coroutines.context.Continuation2;

import coroutines.ContinuationImpl;

import com.clerk.api.user.User;
import com.clerk.api.user.UserKt;

public final class ReloadContinuation extends ContinuationImpl {
    public User user;
    public Object result;
    public int label;

    public ReloadContinuation(Continuation2 completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Flag the continuation as resumed before re-entering reload
        this.label |= Integer.MIN_VALUE;
        return UserKt.reload(null, this);
    }
}
