/*
 * Supplies HomeViewModel instances to Dagger from eight dependency providers. create() passes them
 * to the private constructor, which keeps them in fields. Each get() pulls one value from every
 * provider and hands all eight to newInstance, which calls the HomeViewModel constructor. No
 * dependency value is requested while the factory is only being built; providers are read only
 * when get() runs. newInstance can also be called on its own with dependencies that are already
 * resolved.
 */
package com.ralvonex.ballylive.feature.presentation.home;

import com.ralvonex.ballylive.feature.data.websocket.ViewerCountWebSocketManager;
import com.ralvonex.ballylive.feature.domain.favorites.FavoriteCountDeltaBroadcaster;
import com.ralvonex.ballylive.feature.domain.repository.AuthRepository;
import com.ralvonex.ballylive.feature.domain.usecase.GetHomeSectionsUseCase;
import com.ralvonex.ballylive.feature.domain.usecase.LoadMoreHomeSectionUseCase;
import com.ralvonex.ballylive.feature.domain.usecase.ObserveSavedProgramIdsUseCase;
import com.ralvonex.ballylive.feature.domain.usecase.ToggleSavedProgramUseCase;
import com.ralvonex.ballylive.feature.presentation.common.AppNotificationManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  /**
   * There is one provider field per constructor parameter, kept in the same order as the
   * HomeViewModel constructor's arguments.
   */
  private final Provider<GetHomeSectionsUseCase> getHomeSectionsUseCaseProvider;

  private final Provider<LoadMoreHomeSectionUseCase> loadMoreHomeSectionUseCaseProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<ObserveSavedProgramIdsUseCase> observeSavedProgramIdsProvider;

  private final Provider<ToggleSavedProgramUseCase> toggleSavedProgramProvider;

  private final Provider<ViewerCountWebSocketManager> viewerCountWsProvider;

  private final Provider<FavoriteCountDeltaBroadcaster> favoriteCountDeltasProvider;

  private final Provider<AppNotificationManager> notificationManagerProvider;

  /**
   * The parameter order here, in create() and in newInstance() must line up with the HomeViewModel
   * constructor. All eight types are distinct, so swapping two arguments fails to compile. Adding
   * a dependency means updating all three lists, the fields and the get() call together.
   */
  private HomeViewModel_Factory(Provider<GetHomeSectionsUseCase> getHomeSectionsUseCaseProvider,
      Provider<LoadMoreHomeSectionUseCase> loadMoreHomeSectionUseCaseProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<ObserveSavedProgramIdsUseCase> observeSavedProgramIdsProvider,
      Provider<ToggleSavedProgramUseCase> toggleSavedProgramProvider,
      Provider<ViewerCountWebSocketManager> viewerCountWsProvider,
      Provider<FavoriteCountDeltaBroadcaster> favoriteCountDeltasProvider,
      Provider<AppNotificationManager> notificationManagerProvider) {
    this.getHomeSectionsUseCaseProvider = getHomeSectionsUseCaseProvider;
    this.loadMoreHomeSectionUseCaseProvider = loadMoreHomeSectionUseCaseProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.observeSavedProgramIdsProvider = observeSavedProgramIdsProvider;
    this.toggleSavedProgramProvider = toggleSavedProgramProvider;
    this.viewerCountWsProvider = viewerCountWsProvider;
    this.favoriteCountDeltasProvider = favoriteCountDeltasProvider;
    this.notificationManagerProvider = notificationManagerProvider;
  }

  @Override
  public HomeViewModel get() {
    // Arguments are evaluated left to right, so providers are asked in declared order. An
    // exception from any one aborts creation and leaves the remaining providers unqueried. Every
    // call builds a new HomeViewModel. Whether two view models share a dependency depends on what
    // each provider returns.
    return newInstance(getHomeSectionsUseCaseProvider.get(), loadMoreHomeSectionUseCaseProvider.get(), authRepositoryProvider.get(), observeSavedProgramIdsProvider.get(), toggleSavedProgramProvider.get(), viewerCountWsProvider.get(), favoriteCountDeltasProvider.get(), notificationManagerProvider.get());
  }

  /**
   * Returns a new factory on each call. The factory keeps the providers, not their values.
   */
  public static HomeViewModel_Factory create(
      Provider<GetHomeSectionsUseCase> getHomeSectionsUseCaseProvider,
      Provider<LoadMoreHomeSectionUseCase> loadMoreHomeSectionUseCaseProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<ObserveSavedProgramIdsUseCase> observeSavedProgramIdsProvider,
      Provider<ToggleSavedProgramUseCase> toggleSavedProgramProvider,
      Provider<ViewerCountWebSocketManager> viewerCountWsProvider,
      Provider<FavoriteCountDeltaBroadcaster> favoriteCountDeltasProvider,
      Provider<AppNotificationManager> notificationManagerProvider) {
    return new HomeViewModel_Factory(getHomeSectionsUseCaseProvider, loadMoreHomeSectionUseCaseProvider, authRepositoryProvider, observeSavedProgramIdsProvider, toggleSavedProgramProvider, viewerCountWsProvider, favoriteCountDeltasProvider, notificationManagerProvider);
  }

  /**
   * Lets a caller that already holds all eight dependencies build a HomeViewModel without going
   * through providers.
   */
  public static HomeViewModel newInstance(GetHomeSectionsUseCase getHomeSectionsUseCase,
      LoadMoreHomeSectionUseCase loadMoreHomeSectionUseCase, AuthRepository authRepository,
      ObserveSavedProgramIdsUseCase observeSavedProgramIds,
      ToggleSavedProgramUseCase toggleSavedProgram, ViewerCountWebSocketManager viewerCountWs,
      FavoriteCountDeltaBroadcaster favoriteCountDeltas,
      AppNotificationManager notificationManager) {
    return new HomeViewModel(getHomeSectionsUseCase, loadMoreHomeSectionUseCase, authRepository, observeSavedProgramIds, toggleSavedProgram, viewerCountWs, favoriteCountDeltas, notificationManager);
  }
}
