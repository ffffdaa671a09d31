/*
 * Failure variant of ImageResult with value equality: two instances are equal when both painter,
 * which may be null, and result are equal. hashCode agrees with that.
 */
package app.callbacks

class ErrorResult(
    override val painter: x0.b_2?,
    @JvmField val result: K4.e_2
) : ImageResult() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ErrorResult) return false
        if (painter != other.painter) return false
        if (result != other.result) return false
        return true
    }

    override fun hashCode(): Int {
        // A null painter hashes as 0.
        var result1 = painter?.hashCode() ?: 0
        result1 = 31 * result1 + result.hashCode()
        return result1
    }

    override fun toString(): String = "Error(painter=${painter}, result=${result})"
}
