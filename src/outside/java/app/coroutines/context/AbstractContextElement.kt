/*
 * Lets one context element act as a whole context: fold runs the operation once on the initial
 * value and this element, and get, minusKey and plus delegate to ContextUtils with this element as
 * receiver.
 */
package app.coroutines.context

import callback.BinaryCallback
import contexts.ContextUtils

abstract class AbstractContextElement(override val key: Key) : ContextElement {

    override fun <R> fold(initial: R, operation: BinaryCallback): R {
        return operation.invoke(initial, this) as R
    }

    override fun <E : ContextElement> get(key: Key): E? {
        return ContextUtils.get(this, key) as E?
    }

    override fun minusKey(key: Key): Context2 {
        return ContextUtils.minusKey(this, key)
    }

    override fun plus(context: Context2): Context2 {
        return ContextUtils.plus(this, context)
    }
}
