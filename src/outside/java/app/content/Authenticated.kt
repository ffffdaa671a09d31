package app.content

/** Logged-in state. */
data class Authenticated(val sessionId: String, val globalId: String) : AuthState()
