/*
 * Qualifier that tags the process-wide CoroutineScope binding for injection.
 */
package com.ralvonex.ballylive.feature.data.di

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class ApplicationScope
