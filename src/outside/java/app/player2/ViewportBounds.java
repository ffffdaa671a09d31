package app.player2;

import app.holder.HashMixer;

/**
 * Holds three float fractions. Comparison uses Float.compare, so NaN equals NaN and 0.0f differs
 * from -0.0f, unlike ==.
 */
public final class ViewportBounds {
    public final float widthFraction;
    public final float heightFraction;
    public final float topOffsetFraction;

    public ViewportBounds(float widthFraction, float heightFraction, float topOffsetFraction) {
        this.widthFraction = widthFraction;
        this.heightFraction = heightFraction;
        this.topOffsetFraction = topOffsetFraction;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ViewportBounds)) {
            return false;
        }
        ViewportBounds playbackState = (ViewportBounds) obj;
        return Float.compare(this.widthFraction, playbackState.widthFraction) == 0 && Float.compare(this.heightFraction, playbackState.heightFraction) == 0 && Float.compare(this.topOffsetFraction, playbackState.topOffsetFraction) == 0;
    }

    @Override
    public final int hashCode() {
        // Float.hashCode uses the same bit-based equality as Float.compare, so equal bounds always
        // hash alike.
        return Float.hashCode(this.topOffsetFraction) + HashMixer.mixFloat(this.heightFraction, Float.hashCode(this.widthFraction) * 31, 31);
    }

    @Override
    public final String toString() {
        return "ViewportBounds(widthFraction=" + this.widthFraction + ", heightFraction=" + this.heightFraction + ", topOffsetFraction=" + this.topOffsetFraction + ")";
    }
}
