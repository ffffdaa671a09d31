/*
 * Implements a reusable function object that, given a p_2, sets some of its b, c, d and h members
 * either to the held requester or to w_2.c. The integer type is fixed at construction and chooses
 * which members are set and to what.
 */
package app.favorites

import q0.p_2
import q0.w_2

// Focus-properties block shared by several focusable elements; type selects which directions are redirected.
class FocusPropertiesLambda(private val requester: w_2, private val type: Int) : (p_2) -> Unit {
    override fun invoke(t: p_2) {
        // Types 0 and 2 make identical assignments, as do 1 and 3. Types 4 and 5 leave some
        // members untouched, and any unlisted type sets only b, to the requester.
        when (type) {
            0 -> {
                t.b(w_2.c)
                t.c(w_2.c)
                t.d(w_2.c)
                t.h(requester)
            }

            1 -> {
                t.b(w_2.c)
                t.c(w_2.c)
                t.d(requester)
                t.h(w_2.c)
            }

            2 -> {
                t.b(w_2.c)
                t.c(w_2.c)
                t.d(w_2.c)
                t.h(requester)
            }

            3 -> {
                t.b(w_2.c)
                t.c(w_2.c)
                t.d(requester)
                t.h(w_2.c)
            }

            4 -> {
                t.h(requester)
            }

            5 -> {
                t.h(requester)
                t.d(w_2.c)
                t.b(w_2.c)
            }

            else -> {
                t.b(requester)
            }
        }
    }

}
