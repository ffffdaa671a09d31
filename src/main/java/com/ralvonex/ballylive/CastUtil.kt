/*
 * Cast-receiver intent check that reports every intent as unhandled by returning false.
 */
package com.ralvonex.ballylive

import android.content.Intent

class CastUtil
{
    companion object
    {
        fun handleIntentByCastReceiver(intent: Intent): Boolean
        {
            return false
        }
    }
}
