/*
 * Qualifier that tags the injected CoroutineDispatcher binding backed by Dispatchers.IO.
 */
package com.ralvonex.ballylive.feature.data.di

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class IoDispatcher
