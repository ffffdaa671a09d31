/*
 * invokeSuspend saves the resume value, sets the sign bit of label while keeping its low bits, and
 * calls the owner's execute with this object. Example: label 2 becomes 2 | Integer.MIN_VALUE,
 * whose low 31 bits still read 2.
 */
package app.player3;

import collections.IntKeySet;

import coroutines.ContinuationImpl;

import polling.DurationPoller;

public final class SuspendStateMachine extends ContinuationImpl {
    public final JobRunner owner;
    public IntKeySet scope;
    public DurationPoller continuation;
    public Object result;
    public int label;

    public SuspendStateMachine(JobRunner jobRunner, ContinuationImpl completion) {
        super(completion);
        this.owner = jobRunner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int i = this.label;
        this.result = obj;
        this.label = i | Integer.MIN_VALUE;
        return this.owner.execute(this);
    }
}
