/*
 * Links focus on a q0.p_2: d gets nextRequester only when hasNext is true and nextRequester is
 * non-null, and h gets previousRequester whenever hasPrevious is true.
 */
package app.phone.picker

internal class FocusOrderBlock(
    val hasNext: Boolean,
    val nextRequester: q0.w_2?,
    val hasPrevious: Boolean,
    val previousRequester: q0.w_2
) : (q0.p_2) -> Unit {
    override fun invoke(properties: q0.p_2) {
        if (hasNext) {
            val next = nextRequester
            if (next != null) {
                properties.d(next)
            }
        }
        if (hasPrevious) {
            properties.h(previousRequester)
        }
    }
}
