/*
 * Three shared drop reasons (invalid, obsolete and purged), each identified by an integer code.
 */
package telemetry;

import common.ContextUtils;

public final class EventDropReason extends ContextUtils {
    public static final EventDropReason INVALID = new EventDropReason(0);
    public static final EventDropReason OBSOLETE = new EventDropReason(1);
    public static final EventDropReason PURGED = new EventDropReason(2);
    public final int code;

    public EventDropReason(int i2) {
        this.code = i2;
    }

    @Override
    public final String toString() {
        int i2 = this.code;
        // Code 0 prints invalid, code 1 prints obsolete, and any other code prints purged.
        return i2 != 0 ? i2 != 1 ? "purged" : "obsolete" : "invalid";
    }
}
