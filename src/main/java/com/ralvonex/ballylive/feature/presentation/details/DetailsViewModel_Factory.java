/*
 * Builds DetailsViewModel instances from six dependencies: a favorites data use case,
 * FollowFavorite, a saved-program-id observer, a saved-program toggle, an AnalyticsTracker and an
 * AppNotificationManager. create stores one provider per dependency. get() resolves each provider
 * once per call and passes the results to newInstance. newInstance then calls the view model
 * constructor with the arguments in the same order.
 */
package com.ralvonex.ballylive.feature.presentation.details;

import com.ralvonex.ballylive.core.analytics.AnalyticsTracker;
import com.ralvonex.ballylive.feature.domain.favorites.FollowFavorite;
import com.ralvonex.ballylive.feature.domain.usecase.GetFavoritesDataUseCase;
import com.ralvonex.ballylive.feature.domain.usecase.ObserveSavedProgramIdsUseCase;
import com.ralvonex.ballylive.feature.domain.usecase.ToggleSavedProgramUseCase;
import com.ralvonex.ballylive.feature.presentation.common.AppNotificationManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DetailsViewModel_Factory implements Factory<DetailsViewModel> {
  /**
   * Each field holds a provider rather than a value, so the dependency is requested again on every
   * get() call.
   */
  private final Provider<GetFavoritesDataUseCase> getFavoritesDataProvider;

  private final Provider<FollowFavorite> followFavoriteProvider;

  private final Provider<ObserveSavedProgramIdsUseCase> observeSavedProgramIdsProvider;

  private final Provider<ToggleSavedProgramUseCase> toggleSavedProgramProvider;

  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  private final Provider<AppNotificationManager> notificationManagerProvider;

  /**
   * Providers are stored exactly as given. The constructor is private, so create is the only way
   * to obtain a factory.
   */
  private DetailsViewModel_Factory(Provider<GetFavoritesDataUseCase> getFavoritesDataProvider,
      Provider<FollowFavorite> followFavoriteProvider,
      Provider<ObserveSavedProgramIdsUseCase> observeSavedProgramIdsProvider,
      Provider<ToggleSavedProgramUseCase> toggleSavedProgramProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider,
      Provider<AppNotificationManager> notificationManagerProvider) {
    this.getFavoritesDataProvider = getFavoritesDataProvider;
    this.followFavoriteProvider = followFavoriteProvider;
    this.observeSavedProgramIdsProvider = observeSavedProgramIdsProvider;
    this.toggleSavedProgramProvider = toggleSavedProgramProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
    this.notificationManagerProvider = notificationManagerProvider;
  }

  @Override
  public DetailsViewModel get() {
    // Providers are read left to right in constructor order. If one throws, the build stops before
    // any later provider is queried, and no view model is made.
    return newInstance(getFavoritesDataProvider.get(), followFavoriteProvider.get(), observeSavedProgramIdsProvider.get(), toggleSavedProgramProvider.get(), analyticsTrackerProvider.get(), notificationManagerProvider.get());
  }

  public static DetailsViewModel_Factory create(
      Provider<GetFavoritesDataUseCase> getFavoritesDataProvider,
      Provider<FollowFavorite> followFavoriteProvider,
      Provider<ObserveSavedProgramIdsUseCase> observeSavedProgramIdsProvider,
      Provider<ToggleSavedProgramUseCase> toggleSavedProgramProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider,
      Provider<AppNotificationManager> notificationManagerProvider) {
    return new DetailsViewModel_Factory(getFavoritesDataProvider, followFavoriteProvider, observeSavedProgramIdsProvider, toggleSavedProgramProvider, analyticsTrackerProvider, notificationManagerProvider);
  }

  /**
   * All six parameters have distinct types, so passing them in the wrong order fails to compile
   * rather than silently mixing up dependencies.
   */
  public static DetailsViewModel newInstance(GetFavoritesDataUseCase getFavoritesData,
      FollowFavorite followFavorite, ObserveSavedProgramIdsUseCase observeSavedProgramIds,
      ToggleSavedProgramUseCase toggleSavedProgram, AnalyticsTracker analyticsTracker,
      AppNotificationManager notificationManager) {
    return new DetailsViewModel(getFavoritesData, followFavorite, observeSavedProgramIds, toggleSavedProgram, analyticsTracker, notificationManager);
  }
}
