/*
 * Exposes a private SharedPreferences file, chat_identity, for other code to read and write.
 */
package app.chat

import android.content.Context
import android.content.SharedPreferences

class ChatIdentityStore(context: Context) {
    val prefs: SharedPreferences = context.getSharedPreferences("chat_identity", Context.MODE_PRIVATE)
}
