/*
 * Exposes five flags read from DebugPreferences when the object is constructed.
 */
package app.chat

import app.chat.DebugPreferences

class DebugSettings(
    val debugPreferences: DebugPreferences,
) {
    val flagB = debugPreferences.flagB
    val flagC = debugPreferences.flagC
    val flagD = debugPreferences.flagD
    val flagE = debugPreferences.flagE
    val flagF = debugPreferences.flagF
}
