/*
 * Builds MilbZoneViewModel objects for Dagger from eight providers. create stores the providers.
 * Each get call resolves all eight once and hands the results, in constructor order, to
 * newInstance, which invokes the constructor. Apart from the final provider fields the factory
 * keeps no state, so repeated get calls on one factory each yield a new view model. Whether the
 * dependencies inside those view models are shared or fresh depends on how each provider is bound,
 * not on this class.
 */
package com.ralvonex.ballylive.feature.presentation.milb_zone;

import com.ralvonex.ballylive.feature.data.websocket.ViewerCountWebSocketManager;
import com.ralvonex.ballylive.feature.domain.favorites.FavoriteCountDeltaBroadcaster;
import com.ralvonex.ballylive.feature.domain.repository.AuthRepository;
import com.ralvonex.ballylive.feature.domain.usecase.GetMilbZoneSectionsUseCase;
import com.ralvonex.ballylive.feature.domain.usecase.LoadMoreMilbSectionUseCase;
import com.ralvonex.ballylive.feature.domain.usecase.ObserveSavedProgramIdsUseCase;
import com.ralvonex.ballylive.feature.domain.usecase.ToggleSavedProgramUseCase;
import com.ralvonex.ballylive.feature.presentation.common.AppNotificationManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Implements Dagger's Factory, so the object graph can request a MilbZoneViewModel through get.
 */
public final class MilbZoneViewModel_Factory implements Factory<MilbZoneViewModel> {
  /**
   * Each of the eight provider fields is final and set only in the private constructor. Their
   * order matches the order of the view model's constructor parameters.
   */
  private final Provider<GetMilbZoneSectionsUseCase> getMilbZoneSectionsUseCaseProvider;

  private final Provider<LoadMoreMilbSectionUseCase> loadMoreMilbSectionUseCaseProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<ObserveSavedProgramIdsUseCase> observeSavedProgramIdsProvider;

  private final Provider<ToggleSavedProgramUseCase> toggleSavedProgramProvider;

  private final Provider<ViewerCountWebSocketManager> viewerCountWsProvider;

  private final Provider<FavoriteCountDeltaBroadcaster> favoriteCountDeltasProvider;

  private final Provider<AppNotificationManager> notificationManagerProvider;

  /**
   * Private; callers get an instance through create. No argument is checked for null, so a missing
   * provider shows up only when get dereferences it.
   */
  private MilbZoneViewModel_Factory(
      Provider<GetMilbZoneSectionsUseCase> getMilbZoneSectionsUseCaseProvider,
      Provider<LoadMoreMilbSectionUseCase> loadMoreMilbSectionUseCaseProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<ObserveSavedProgramIdsUseCase> observeSavedProgramIdsProvider,
      Provider<ToggleSavedProgramUseCase> toggleSavedProgramProvider,
      Provider<ViewerCountWebSocketManager> viewerCountWsProvider,
      Provider<FavoriteCountDeltaBroadcaster> favoriteCountDeltasProvider,
      Provider<AppNotificationManager> notificationManagerProvider) {
    this.getMilbZoneSectionsUseCaseProvider = getMilbZoneSectionsUseCaseProvider;
    this.loadMoreMilbSectionUseCaseProvider = loadMoreMilbSectionUseCaseProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.observeSavedProgramIdsProvider = observeSavedProgramIdsProvider;
    this.toggleSavedProgramProvider = toggleSavedProgramProvider;
    this.viewerCountWsProvider = viewerCountWsProvider;
    this.favoriteCountDeltasProvider = favoriteCountDeltasProvider;
    this.notificationManagerProvider = notificationManagerProvider;
  }

  @Override
  public MilbZoneViewModel get() {
    // All eight providers are read on every call, left to right: sections use case, load-more use
    // case, auth repository, saved-id observer, saved toggle, websocket manager, favorite-delta
    // broadcaster, notification manager. An exception from any provider aborts the call before a
    // view model is built.
    return newInstance(getMilbZoneSectionsUseCaseProvider.get(), loadMoreMilbSectionUseCaseProvider.get(), authRepositoryProvider.get(), observeSavedProgramIdsProvider.get(), toggleSavedProgramProvider.get(), viewerCountWsProvider.get(), favoriteCountDeltasProvider.get(), notificationManagerProvider.get());
  }

  /**
   * Static entry point for building the factory. It returns a new factory on each call rather than
   * caching one.
   */
  public static MilbZoneViewModel_Factory create(
      Provider<GetMilbZoneSectionsUseCase> getMilbZoneSectionsUseCaseProvider,
      Provider<LoadMoreMilbSectionUseCase> loadMoreMilbSectionUseCaseProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<ObserveSavedProgramIdsUseCase> observeSavedProgramIdsProvider,
      Provider<ToggleSavedProgramUseCase> toggleSavedProgramProvider,
      Provider<ViewerCountWebSocketManager> viewerCountWsProvider,
      Provider<FavoriteCountDeltaBroadcaster> favoriteCountDeltasProvider,
      Provider<AppNotificationManager> notificationManagerProvider) {
    return new MilbZoneViewModel_Factory(getMilbZoneSectionsUseCaseProvider, loadMoreMilbSectionUseCaseProvider, authRepositoryProvider, observeSavedProgramIdsProvider, toggleSavedProgramProvider, viewerCountWsProvider, favoriteCountDeltasProvider, notificationManagerProvider);
  }

  /**
   * Construction path for dependencies that are already resolved. All eight parameter types
   * differ, so a mismatch between this call and the MilbZoneViewModel constructor fails to compile
   * instead of silently swapping arguments.
   */
  public static MilbZoneViewModel newInstance(GetMilbZoneSectionsUseCase getMilbZoneSectionsUseCase,
      LoadMoreMilbSectionUseCase loadMoreMilbSectionUseCase, AuthRepository authRepository,
      ObserveSavedProgramIdsUseCase observeSavedProgramIds,
      ToggleSavedProgramUseCase toggleSavedProgram, ViewerCountWebSocketManager viewerCountWs,
      FavoriteCountDeltaBroadcaster favoriteCountDeltas,
      AppNotificationManager notificationManager) {
    return new MilbZoneViewModel(getMilbZoneSectionsUseCase, loadMoreMilbSectionUseCase, authRepository, observeSavedProgramIds, toggleSavedProgram, viewerCountWs, favoriteCountDeltas, notificationManager);
  }
}
