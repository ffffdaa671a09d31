/*
 * Exposes the OkHttpClient named coil from the singleton component to code outside injection.
 */
package com.ralvonex.ballylive.feature.data.di

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Named
import okhttp3.OkHttpClient

@EntryPoint
@InstallIn(SingletonComponent::class)
interface CoilEntryPoint {
    /**
     * The name must match the provider's qualifier exactly.
     */
    @Named("coil")
    fun coilOkHttpClient(): OkHttpClient
}
