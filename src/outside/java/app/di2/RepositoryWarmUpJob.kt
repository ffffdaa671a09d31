/*
 * Runs the repository's warm-up on the dispatcher the repository supplies, suspending until it
 * finishes.
 */
package app.di2

import app.warmup.WarmUpRepository

import kotlinx.coroutines.withContext

suspend fun warmUpRepository(repository: WarmUpRepository) {
    withContext(repository.dispatcher) { repository.warmUp() }
}
