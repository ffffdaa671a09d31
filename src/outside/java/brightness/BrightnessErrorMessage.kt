/*
 * Supplies a fixed message for a failed screen-brightness read through a no-argument callback.
 */
package brightness

import callback.NoArgCallback
import kotlin.jvm.internal.Lambda

class BrightnessErrorMessage(arity: Int) : Lambda<String>(arity), NoArgCallback {
    override operator fun invoke(): String = "Problem retrieving system value for screen_brightness"
}
