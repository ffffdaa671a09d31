package app.player2

import app.callbacks.SwitchFunction1
import kotlinx.coroutines.currentCoroutineContext

private suspend fun AwaitAndFlushStore(stopPlayer: q0.w_2) {
    // Await the context's clock callback before acting on the requester
    X.t.v(currentCoroutineContext()).c(SwitchFunction1(24))
    // Runs only after the awaited call above resumes.
    q0.w_2.a(stopPlayer)
}
