/*
 * Context with no elements that acts as the identity when combining: fold returns the initial
 * value, get finds nothing, minusKey returns itself and plus returns the other context unchanged.
 */
package app.coroutines.context

import callback.BinaryCallback
import java.io.Serializable

object EmptyCoroutineContext : Context2, Serializable {

    private const val serialVersionUID = 0L

    /**
     * Deserialisation hands back the singleton instead of a new copy.
     */
    private fun readResolve(): Any {
        return EmptyCoroutineContext
    }

    override fun <R> fold(initial: R, operation: BinaryCallback): R = initial

    override fun <E : ContextElement> get(key: Key): E? = null

    override fun hashCode(): Int {
        return 0
    }

    override fun minusKey(key: Key): Context2 = this

    override fun plus(context: Context2): Context2 = context

    override fun toString(): String {
        return "EmptyCoroutineContext"
    }
}
