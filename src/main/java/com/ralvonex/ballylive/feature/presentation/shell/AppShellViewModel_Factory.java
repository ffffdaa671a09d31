/*
 * Builds AppShellViewModel from nine dependencies: use cases for the default channel, the rewards
 * QR code and refreshing saved programs, repositories for debug settings, authentication, user
 * profile and rewards, an analytics tracker, and a FavoriteCountDeltaBroadcaster. create stores
 * one provider for each. Each get resolves all nine in constructor order and passes them to
 * newInstance, which calls the view model's constructor. No resolved dependency is cached between
 * calls.
 */
package com.ralvonex.ballylive.feature.presentation.shell;

import com.ralvonex.ballylive.core.analytics.AnalyticsTracker;
import com.ralvonex.ballylive.feature.domain.favorites.FavoriteCountDeltaBroadcaster;
import com.ralvonex.ballylive.feature.domain.repository.AuthRepository;
import com.ralvonex.ballylive.feature.domain.repository.DebugSettingsRepository;
import com.ralvonex.ballylive.feature.domain.repository.RewardsRepository;
import com.ralvonex.ballylive.feature.domain.repository.UserProfileRepository;
import com.ralvonex.ballylive.feature.domain.usecase.GetDefaultChannelUseCase;
import com.ralvonex.ballylive.feature.domain.usecase.GetRewardsQrCodeUseCase;
import com.ralvonex.ballylive.feature.domain.usecase.RefreshSavedProgramsUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppShellViewModel_Factory implements Factory<AppShellViewModel> {
  // Each field keeps one provider for the whole life of the factory. The use-case providers and
  // the repository providers are treated alike and are each queried once per get call.
  private final Provider<GetDefaultChannelUseCase> getDefaultChannelProvider;

  private final Provider<DebugSettingsRepository> debugSettingsRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<UserProfileRepository> userProfileRepositoryProvider;

  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  private final Provider<RewardsRepository> rewardsRepositoryProvider;

  private final Provider<GetRewardsQrCodeUseCase> getRewardsQrCodeProvider;

  private final Provider<RefreshSavedProgramsUseCase> refreshSavedProgramsProvider;

  private final Provider<FavoriteCountDeltaBroadcaster> favoriteCountDeltasProvider;

  // Private, so create is the only way in. The order of these nine parameters matches the fields,
  // get and newInstance, and all four must be kept aligned.
  private AppShellViewModel_Factory(Provider<GetDefaultChannelUseCase> getDefaultChannelProvider,
      Provider<DebugSettingsRepository> debugSettingsRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<UserProfileRepository> userProfileRepositoryProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider,
      Provider<RewardsRepository> rewardsRepositoryProvider,
      Provider<GetRewardsQrCodeUseCase> getRewardsQrCodeProvider,
      Provider<RefreshSavedProgramsUseCase> refreshSavedProgramsProvider,
      Provider<FavoriteCountDeltaBroadcaster> favoriteCountDeltasProvider) {
    this.getDefaultChannelProvider = getDefaultChannelProvider;
    this.debugSettingsRepositoryProvider = debugSettingsRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.userProfileRepositoryProvider = userProfileRepositoryProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
    this.rewardsRepositoryProvider = rewardsRepositoryProvider;
    this.getRewardsQrCodeProvider = getRewardsQrCodeProvider;
    this.refreshSavedProgramsProvider = refreshSavedProgramsProvider;
    this.favoriteCountDeltasProvider = favoriteCountDeltasProvider;
  }

  @Override
  public AppShellViewModel get() {
    // Resolves the nine providers left to right: first the default-channel use case, last the
    // favorite-count broadcaster. An exception from any of them aborts the call before the view
    // model is constructed. Every successful call returns a new instance.
    return newInstance(getDefaultChannelProvider.get(), debugSettingsRepositoryProvider.get(), authRepositoryProvider.get(), userProfileRepositoryProvider.get(), analyticsTrackerProvider.get(), rewardsRepositoryProvider.get(), getRewardsQrCodeProvider.get(), refreshSavedProgramsProvider.get(), favoriteCountDeltasProvider.get());
  }

  // Wraps the providers without calling them, so nothing is resolved until get runs. Adding or
  // removing a dependency means editing this signature, the constructor, the fields, get and
  // newInstance together.
  public static AppShellViewModel_Factory create(
      Provider<GetDefaultChannelUseCase> getDefaultChannelProvider,
      Provider<DebugSettingsRepository> debugSettingsRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<UserProfileRepository> userProfileRepositoryProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider,
      Provider<RewardsRepository> rewardsRepositoryProvider,
      Provider<GetRewardsQrCodeUseCase> getRewardsQrCodeProvider,
      Provider<RefreshSavedProgramsUseCase> refreshSavedProgramsProvider,
      Provider<FavoriteCountDeltaBroadcaster> favoriteCountDeltasProvider) {
    return new AppShellViewModel_Factory(getDefaultChannelProvider, debugSettingsRepositoryProvider, authRepositoryProvider, userProfileRepositoryProvider, analyticsTrackerProvider, rewardsRepositoryProvider, getRewardsQrCodeProvider, refreshSavedProgramsProvider, favoriteCountDeltasProvider);
  }

  // Constructs the view model directly from already resolved objects. Its nine parameters must
  // match AppShellViewModel's constructor exactly in type and order.
  public static AppShellViewModel newInstance(GetDefaultChannelUseCase getDefaultChannel,
      DebugSettingsRepository debugSettingsRepository, AuthRepository authRepository,
      UserProfileRepository userProfileRepository, AnalyticsTracker analyticsTracker,
      RewardsRepository rewardsRepository, GetRewardsQrCodeUseCase getRewardsQrCode,
      RefreshSavedProgramsUseCase refreshSavedPrograms,
      FavoriteCountDeltaBroadcaster favoriteCountDeltas) {
    return new AppShellViewModel(getDefaultChannel, debugSettingsRepository, authRepository, userProfileRepository, analyticsTracker, rewardsRepository, getRewardsQrCode, refreshSavedPrograms, favoriteCountDeltas);
  }
}
