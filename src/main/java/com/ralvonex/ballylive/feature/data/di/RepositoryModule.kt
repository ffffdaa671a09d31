/*
 * Maps seven domain repository interfaces to their data-layer implementations in the singleton
 * component. @Binds adds no code of its own: Hilt builds each implementation through its
 * injectable constructor and returns it wherever the interface is requested. The singleton scope
 * means every consumer of an interface shares one instance.
 */
package com.ralvonex.ballylive.feature.data.di

import com.ralvonex.ballylive.feature.data.repository.AuthRepositoryImpl
import com.ralvonex.ballylive.feature.data.repository.DebugSettingsRepositoryImpl
import com.ralvonex.ballylive.feature.data.repository.LegalContentRepositoryImpl
import com.ralvonex.ballylive.feature.data.repository.PubNubChatRepository
import com.ralvonex.ballylive.feature.data.repository.QrCodeRepositoryImpl
import com.ralvonex.ballylive.feature.data.repository.RewardsRepositoryImpl
import com.ralvonex.ballylive.feature.data.repository.UserProfileRepositoryImpl
import com.ralvonex.ballylive.feature.domain.repository.AuthRepository
import com.ralvonex.ballylive.feature.domain.repository.ChatRepository
import com.ralvonex.ballylive.feature.domain.repository.DebugSettingsRepository
import com.ralvonex.ballylive.feature.domain.repository.LegalContentRepository
import com.ralvonex.ballylive.feature.domain.repository.QrCodeRepository
import com.ralvonex.ballylive.feature.domain.repository.RewardsRepository
import com.ralvonex.ballylive.feature.domain.repository.UserProfileRepository
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class RepositoryModule {

    /**
     * Each binding is keyed by its interface alone. Binding a second implementation to the same
     * interface anywhere in the singleton component makes Dagger fail at compile time with a
     * duplicate binding.
     */
    @Binds
    @Singleton
    abstract fun bindChatRepository(impl: PubNubChatRepository): ChatRepository

    @Binds
    @Singleton
    abstract fun bindRewardsRepository(impl: RewardsRepositoryImpl): RewardsRepository

    @Binds
    @Singleton
    abstract fun bindDebugSettingsRepository(impl: DebugSettingsRepositoryImpl): DebugSettingsRepository

    @Binds
    @Singleton
    abstract fun bindUserProfileRepository(impl: UserProfileRepositoryImpl): UserProfileRepository

    @Binds
    @Singleton
    abstract fun bindAuthRepository(impl: AuthRepositoryImpl): AuthRepository

    @Binds
    @Singleton
    abstract fun bindLegalContentRepository(impl: LegalContentRepositoryImpl): LegalContentRepository

    @Binds
    @Singleton
    abstract fun bindQrCodeRepository(impl: QrCodeRepositoryImpl): QrCodeRepository
}
