/*
 * Remote configuration: a suspending refresh plus synchronous reads of individual settings.
 */
package com.ralvonex.ballylive.feature.domain.repository

interface RemoteConfigRepository {
    suspend fun refresh(): Boolean

    fun isWatchSessionIdEnabled(): Boolean

    fun minVersionCode(): Long
}
