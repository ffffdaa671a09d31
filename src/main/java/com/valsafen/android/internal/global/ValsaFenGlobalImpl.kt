package com.valsafen.android.internal.global

import android.content.Context
import com.valsafen.android.api.ValsaFenGlobal
import com.valsafen.android.api.cache.Cache
import com.valsafen.android.api.cache.CachingTask
import com.valsafen.android.api.cache.CachingTaskList
import com.valsafen.android.api.contentprotection.ContentProtectionIntegrationFactory
import com.valsafen.android.api.contentprotection.KeySystemId
import com.valsafen.android.internal.contentprotection.integration.ContentProtectionIntegrationInitProvider
import java.util.concurrent.CopyOnWriteArrayList

/**
 * What the players of an application share: the registered content protection integrations and
 * the media cache with its caching tasks.
 */
class ValsaFenGlobalImpl(val context: Context) : ValsaFenGlobal {

    val contentProtectionIntegrationInitProvider = ContentProtectionIntegrationInitProvider()

    override val cache: Cache = GlobalCache()

    override fun registerContentProtectionIntegration(
        integrationId: String,
        keySystem: KeySystemId,
        factory: ContentProtectionIntegrationFactory,
    ) {
        contentProtectionIntegrationInitProvider.registerContentProtectionIntegration(integrationId, keySystem, factory)
    }

    /**
     * The cache and its tasks; a task is listed from its creation until it is removed.
     */
    private class GlobalCache : Cache {
        override val tasks: CachingTaskList = TaskList()
    }

    private class TaskList : CachingTaskList {
        private val tasks = CopyOnWriteArrayList<CachingTask>()

        override fun iterator(): Iterator<CachingTask> = tasks.iterator()
    }
}
