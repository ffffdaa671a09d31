/*
 * Callback that receives a result and carries the context it runs in.
 */
package app.coroutines.context

interface Continuation2<T> {

    val context: Context2

    fun resumeWith(result: Any?)
}
