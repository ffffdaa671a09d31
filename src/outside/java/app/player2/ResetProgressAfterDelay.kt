/*
 * When pendingCount.h() is above zero, waits one second, then calls progress.i(0).
 */
package app.player2

import kotlinx.coroutines.delay

private suspend fun ResetProgressAfterDelay(pendingCount: X.Z_2, progress: X.Z_2) {
    if ((pendingCount as X.h0_2).h() > 0) {
        delay(1000) // Wait 1 second
        (progress as X.h0_2).i(0)
    }
}
