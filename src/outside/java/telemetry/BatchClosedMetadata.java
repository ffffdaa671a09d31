/*
 * Immutable pair of a batch's last-use time in milliseconds and its event count, compared, hashed
 * and printed by both values.
 */
package telemetry;

public final class BatchClosedMetadata {
    public final long eventsCount;
    public final long lastTimeWasUsedInMs;

    /**
     * The first argument is the last-use time and the second is the event count, the reverse of
     * the field order.
     */
    public BatchClosedMetadata(long j2, long j3) {
        this.lastTimeWasUsedInMs = j2;
        this.eventsCount = j3;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BatchClosedMetadata)) {
            return false;
        }
        BatchClosedMetadata batchClosedMetadata = (BatchClosedMetadata) obj;
        return this.lastTimeWasUsedInMs == batchClosedMetadata.lastTimeWasUsedInMs && this.eventsCount == batchClosedMetadata.eventsCount;
    }

    @Override
    public final int hashCode() {
        // Combines the two hashes as 31 times the time hash plus the count hash, which is
        // consistent with equals.
        return Long.hashCode(this.eventsCount) + (Long.hashCode(this.lastTimeWasUsedInMs) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("BatchClosedMetadata(lastTimeWasUsedInMs=");
        sb.append(this.lastTimeWasUsedInMs);
        sb.append(", eventsCount=");
        return android.support.v4.media.c_2.k(this.eventsCount, ")", sb);
    }
}
