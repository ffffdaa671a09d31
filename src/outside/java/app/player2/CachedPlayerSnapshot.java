package app.player2;

import app.holder.HashMixer;

/**
 * Value holder for one player reading. The no-arg constructor gives zero times, no ad and zero ad
 * position and duration.
 */
public final class CachedPlayerSnapshot {
    public final double currentTimeSec;
    public final double durationSec;
    public final boolean isPlayingAd;
    public final long adPositionMs;
    public final long adDurationMs;

    public CachedPlayerSnapshot() {
        this(0.0d, 0.0d, false, 0L, 0L);
    }

    public CachedPlayerSnapshot(double currentTimeSec, double durationSec, boolean isPlayingAd, long adPositionMs, long adDurationMs) {
        this.currentTimeSec = currentTimeSec;
        this.durationSec = durationSec;
        this.isPlayingAd = isPlayingAd;
        this.adPositionMs = adPositionMs;
        this.adDurationMs = adDurationMs;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CachedPlayerSnapshot)) {
            return false;
        }
        CachedPlayerSnapshot that = (CachedPlayerSnapshot) other;
        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, unlike ==.
        // This matches Double.hashCode, so equal snapshots hash alike.
        if (Double.compare(this.currentTimeSec, that.currentTimeSec) != 0) {
            return false;
        }
        if (Double.compare(this.durationSec, that.durationSec) != 0) {
            return false;
        }
        if (this.isPlayingAd != that.isPlayingAd) {
            return false;
        }
        if (this.adPositionMs != that.adPositionMs) {
            return false;
        }
        return this.adDurationMs == that.adDurationMs;
    }

    @Override
    public final int hashCode() {
        // Fields fold in as result * 31 + hash, in the same order that equals compares them.
        int result = Double.hashCode(this.currentTimeSec) * 31;
        result = HashMixer.mixDouble(this.durationSec, result, 31);
        result = HashMixer.mixBoolean(result, 31, this.isPlayingAd);
        result = HashMixer.mixLong(result, 31, this.adPositionMs);
        return Long.hashCode(this.adDurationMs) + result;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("CachedPlayerSnapshot(currentTimeSec=");
        builder.append(this.currentTimeSec);
        builder.append(", durationSec=");
        builder.append(this.durationSec);
        builder.append(", isPlayingAd=");
        builder.append(this.isPlayingAd);
        builder.append(", adPositionMs=");
        builder.append(this.adPositionMs);
        builder.append(", adDurationMs=");
        return android.support.v4.media.c_2.k(this.adDurationMs, ")", builder);
    }
}
