/*
 * Serves app settings from Firebase Remote Config. refresh fetches and activates values on the IO
 * dispatcher and reports success. The getters read whatever values are currently active.
 */
package com.ralvonex.ballylive.feature.data.remoteconfig

import android.util.Log
import com.ralvonex.ballylive.feature.data.di.IoDispatcher
import com.ralvonex.ballylive.feature.domain.repository.RemoteConfigRepository
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.util.concurrent.CancellationException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await

@Singleton
class FirebaseRemoteConfigRepository @Inject constructor(
    private val remoteConfig: FirebaseRemoteConfig,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
) : RemoteConfigRepository {

    /**
     * Returns true only when fetchAndActivate completes without throwing. Any other exception is
     * logged and yields false.
     */
    override suspend fun refresh(): Boolean = withContext(ioDispatcher) {
        try {
            remoteConfig.fetchAndActivate().await()
            true
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.w(TAG, "Remote Config refresh failed", e)
            false
        }
    }

    /**
     * Reads only activated values, so before any successful refresh it returns default values.
     */
    override fun minVersionCode(): Long = remoteConfig.getLong("min_version_code")

    override fun isWatchSessionIdEnabled(): Boolean =
        remoteConfig.getBoolean("watch_session_id_enabled")

    private companion object {
        const val TAG = "RemoteConfig"
    }
}
