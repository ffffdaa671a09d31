/*
 * Success variant of ImageResult whose painter is required. Equality, hashing and toString all use
 * painter and result, so equal instances give the same hash.
 */
package app.callbacks

class SuccessResult(
    override val painter: x0.b_2,
    @JvmField val result: K4.p_2
) : ImageResult() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SuccessResult) return false
        if (painter != other.painter) return false
        if (result != other.result) return false
        return true
    }

    override fun hashCode(): Int {
        var result = painter.hashCode()
        // Uses the usual multiplier of 31; this.result is the field, not the local variable.
        result = 31 * result + this.result.hashCode()
        return result
    }

    override fun toString(): String = "Success(painter=$painter, result=$result)"
}
