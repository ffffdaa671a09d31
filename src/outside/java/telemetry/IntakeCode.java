/*
 * Integer intake code with equality and hashing on the code, printed as intake-code- followed by
 * the number, so 413 gives intake-code-413.
 */
package telemetry;

import common.ContextUtils;

public final class IntakeCode extends ContextUtils {
    public final int code;

    public IntakeCode(int i2) {
        this.code = i2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IntakeCode)) {
            return false;
        }
        // Equal only to another IntakeCode with the same code.
        return this.code == ((IntakeCode) obj).code;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.code);
    }

    @Override
    public final String toString() {
        return "intake-code-" + this.code;
    }
}
