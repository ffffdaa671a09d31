/*
 * Mutable record of init bookkeeping passed to the init delegates. It holds whether init ran, when
 * and in which app state init was triggered and executed, and how many duplicate calls were
 * ignored. Timestamps are System.currentTimeMillis values, and an app state of 0 is treated as not
 * yet recorded. toString prints the app states through StringUtil.stateName.
 */
package app.discovery;

import format.FormatUtil;

import strings.StringUtil;

import messaging.MessagePort;

public final class InitDelegateState {
    public boolean isBelsarioInitialized = false;
    public long initTriggerTimeStamp = 0;
    public int initTriggerAppState = 0;
    public long initExecutionTimeStamp = 0;
    public int initExecutionAppState = 0;
    public int initDuplicateCount = 0;
    public final MessagePort lifecycleTracker = new MessagePort(this, 19);

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("BelsarioInitDelegateState{");
        sb.append("isBelsarioInitialized=").append(this.isBelsarioInitialized);
        sb.append(", initTriggerTimeStamp=").append(this.initTriggerTimeStamp);
        sb.append(", initTriggerAppState=").append(StringUtil.stateName(this.initTriggerAppState));
        sb.append(", initExecutionTimeStamp=").append(this.initExecutionTimeStamp);
        sb.append(", initExecutionAppState=").append(StringUtil.stateName(this.initExecutionAppState));
        sb.append(", initDuplicateCount=");
        return FormatUtil.appendAndBuild(sb, this.initDuplicateCount, '}');
    }
}
