/*
 * Assembles a PlayerViewModel from nineteen dependencies. create() only stores the nineteen
 * providers, and nothing is built until get(). get() asks each provider once, in parameter order,
 * and passes the results to newInstance, which calls the view model's constructor. Every get()
 * therefore yields a new view model, and how each binding is scoped, not this factory, decides
 * whether its dependencies are fresh or shared. The constructor, create(), get() and newInstance
 * must list the parameters in the same order, because each value is matched to its slot by
 * position.
 */
package com.ralvonex.ballylive.feature.presentation.player;

import androidx.lifecycle.SavedStateHandle;

import com.ralvonex.ballylive.core.analytics.AnalyticsTracker;
import com.ralvonex.ballylive.feature.data.websocket.ViewerCountWebSocketManager;
import com.ralvonex.ballylive.feature.domain.chat.ChatChannelIdResolver;
import com.ralvonex.ballylive.feature.domain.favorites.FavoriteCountDeltaBroadcaster;
import com.ralvonex.ballylive.feature.domain.favorites.FollowFavorite;
import com.ralvonex.ballylive.feature.domain.repository.AuthRepository;
import com.ralvonex.ballylive.feature.domain.repository.ChatRepository;
import com.ralvonex.ballylive.feature.domain.repository.HomeRepository;
import com.ralvonex.ballylive.feature.domain.usecase.GetFavoritesDataUseCase;
import com.ralvonex.ballylive.feature.domain.usecase.GetNextMilbContentUseCase;
import com.ralvonex.ballylive.feature.domain.usecase.GetPublicPlayersDataUseCase;
import com.ralvonex.ballylive.feature.domain.usecase.GetQrCodeUseCase;
import com.ralvonex.ballylive.feature.domain.usecase.GetWatchProgressUseCase;
import com.ralvonex.ballylive.feature.domain.usecase.LoadMoreHomeSectionUseCase;
import com.ralvonex.ballylive.feature.domain.usecase.ObserveCurrentProgramUseCase;
import com.ralvonex.ballylive.feature.ixlelor.IxleLorController;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PlayerViewModel_Factory implements Factory<PlayerViewModel> {
  /**
   * The SavedStateHandle arrives through a provider like every other dependency. This factory does
   * nothing to tie it to a particular screen, so the binding behind this provider decides which
   * handle arrives.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  /**
   * ContentItemStoreViewModel_Factory takes the same ContentItemStore type. The two view models
   * see one store only if the binding behind both providers returns the same object, since
   * ContentItemStore_Factory alone makes a new store on each get().
   */
  private final Provider<ContentItemStore> storeProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<GetFavoritesDataUseCase> getFavoritesDataProvider;

  private final Provider<GetPublicPlayersDataUseCase> getPublicPlayersDataProvider;

  private final Provider<FollowFavorite> followFavoriteProvider;

  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  private final Provider<GetQrCodeUseCase> getQrCodeProvider;

  private final Provider<ObserveCurrentProgramUseCase> observeCurrentProgramProvider;

  private final Provider<GetNextMilbContentUseCase> getNextMilbContentProvider;

  /**
   * get() asks viewerCountWsProvider once per view model, and the factory never replaces the
   * ViewerCountWebSocketManager it passed in.
   */
  private final Provider<ViewerCountWebSocketManager> viewerCountWsProvider;

  private final Provider<FavoriteCountDeltaBroadcaster> favoriteCountDeltasProvider;

  /**
   * The tracker is built by WatchProgressTracker_Factory, which also needs a
   * BackgroundValsaFenController. An unscoped chain therefore constructs a controller each time
   * this view model is created.
   */
  private final Provider<WatchProgressTracker> watchProgressTrackerProvider;

  /**
   * GetWatchProgressUseCase is a separate dependency from the WatchProgressTracker above. The
   * factory draws each from its own provider and does not link them.
   */
  private final Provider<GetWatchProgressUseCase> getWatchProgressProvider;

  private final Provider<ChatChannelIdResolver> chatChannelIdResolverProvider;

  private final Provider<ChatRepository> chatRepositoryProvider;

  private final Provider<HomeRepository> homeRepositoryProvider;

  private final Provider<LoadMoreHomeSectionUseCase> loadMoreHomeSectionUseCaseProvider;

  /**
   * This is the last parameter in every list. A new dependency may go anywhere, but all four lists
   * must change together.
   */
  private final Provider<IxleLorController> ixleLorControllerProvider;

  /**
   * The constructor is private, so instances come only from create(). It stores the providers
   * without calling any, so building the factory never builds a dependency.
   */
  private PlayerViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ContentItemStore> storeProvider, Provider<AuthRepository> authRepositoryProvider,
      Provider<GetFavoritesDataUseCase> getFavoritesDataProvider,
      Provider<GetPublicPlayersDataUseCase> getPublicPlayersDataProvider,
      Provider<FollowFavorite> followFavoriteProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider,
      Provider<GetQrCodeUseCase> getQrCodeProvider,
      Provider<ObserveCurrentProgramUseCase> observeCurrentProgramProvider,
      Provider<GetNextMilbContentUseCase> getNextMilbContentProvider,
      Provider<ViewerCountWebSocketManager> viewerCountWsProvider,
      Provider<FavoriteCountDeltaBroadcaster> favoriteCountDeltasProvider,
      Provider<WatchProgressTracker> watchProgressTrackerProvider,
      Provider<GetWatchProgressUseCase> getWatchProgressProvider,
      Provider<ChatChannelIdResolver> chatChannelIdResolverProvider,
      Provider<ChatRepository> chatRepositoryProvider,
      Provider<HomeRepository> homeRepositoryProvider,
      Provider<LoadMoreHomeSectionUseCase> loadMoreHomeSectionUseCaseProvider,
      Provider<IxleLorController> ixleLorControllerProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.storeProvider = storeProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.getFavoritesDataProvider = getFavoritesDataProvider;
    this.getPublicPlayersDataProvider = getPublicPlayersDataProvider;
    this.followFavoriteProvider = followFavoriteProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
    this.getQrCodeProvider = getQrCodeProvider;
    this.observeCurrentProgramProvider = observeCurrentProgramProvider;
    this.getNextMilbContentProvider = getNextMilbContentProvider;
    this.viewerCountWsProvider = viewerCountWsProvider;
    this.favoriteCountDeltasProvider = favoriteCountDeltasProvider;
    this.watchProgressTrackerProvider = watchProgressTrackerProvider;
    this.getWatchProgressProvider = getWatchProgressProvider;
    this.chatChannelIdResolverProvider = chatChannelIdResolverProvider;
    this.chatRepositoryProvider = chatRepositoryProvider;
    this.homeRepositoryProvider = homeRepositoryProvider;
    this.loadMoreHomeSectionUseCaseProvider = loadMoreHomeSectionUseCaseProvider;
    this.ixleLorControllerProvider = ixleLorControllerProvider;
  }

  /**
   * Arguments are evaluated left to right, so savedStateHandleProvider is asked first and
   * ixleLorControllerProvider last. An exception from any provider stops the remaining ones from
   * being asked, and no view model is built.
   */
  @Override
  public PlayerViewModel get() {
    return newInstance(savedStateHandleProvider.get(), storeProvider.get(), authRepositoryProvider.get(), getFavoritesDataProvider.get(), getPublicPlayersDataProvider.get(), followFavoriteProvider.get(), analyticsTrackerProvider.get(), getQrCodeProvider.get(), observeCurrentProgramProvider.get(), getNextMilbContentProvider.get(), viewerCountWsProvider.get(), favoriteCountDeltasProvider.get(), watchProgressTrackerProvider.get(), getWatchProgressProvider.get(), chatChannelIdResolverProvider.get(), chatRepositoryProvider.get(), homeRepositoryProvider.get(), loadMoreHomeSectionUseCaseProvider.get(), ixleLorControllerProvider.get());
  }

  /**
   * Returns a new factory on each call. The dependency-free factories in this package instead hand
   * back one instance from an InstanceHolder.
   */
  public static PlayerViewModel_Factory create(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ContentItemStore> storeProvider, Provider<AuthRepository> authRepositoryProvider,
      Provider<GetFavoritesDataUseCase> getFavoritesDataProvider,
      Provider<GetPublicPlayersDataUseCase> getPublicPlayersDataProvider,
      Provider<FollowFavorite> followFavoriteProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider,
      Provider<GetQrCodeUseCase> getQrCodeProvider,
      Provider<ObserveCurrentProgramUseCase> observeCurrentProgramProvider,
      Provider<GetNextMilbContentUseCase> getNextMilbContentProvider,
      Provider<ViewerCountWebSocketManager> viewerCountWsProvider,
      Provider<FavoriteCountDeltaBroadcaster> favoriteCountDeltasProvider,
      Provider<WatchProgressTracker> watchProgressTrackerProvider,
      Provider<GetWatchProgressUseCase> getWatchProgressProvider,
      Provider<ChatChannelIdResolver> chatChannelIdResolverProvider,
      Provider<ChatRepository> chatRepositoryProvider,
      Provider<HomeRepository> homeRepositoryProvider,
      Provider<LoadMoreHomeSectionUseCase> loadMoreHomeSectionUseCaseProvider,
      Provider<IxleLorController> ixleLorControllerProvider) {
    return new PlayerViewModel_Factory(savedStateHandleProvider, storeProvider, authRepositoryProvider, getFavoritesDataProvider, getPublicPlayersDataProvider, followFavoriteProvider, analyticsTrackerProvider, getQrCodeProvider, observeCurrentProgramProvider, getNextMilbContentProvider, viewerCountWsProvider, favoriteCountDeltasProvider, watchProgressTrackerProvider, getWatchProgressProvider, chatChannelIdResolverProvider, chatRepositoryProvider, homeRepositoryProvider, loadMoreHomeSectionUseCaseProvider, ixleLorControllerProvider);
  }

  /**
   * Builds a view model from objects the caller already holds, without going through any provider.
   * Nothing here checks for null, so nulls reach the PlayerViewModel constructor as given.
   */
  public static PlayerViewModel newInstance(SavedStateHandle savedStateHandle,
      ContentItemStore store, AuthRepository authRepository,
      GetFavoritesDataUseCase getFavoritesData,
      GetPublicPlayersDataUseCase getPublicPlayersData, FollowFavorite followFavorite,
      AnalyticsTracker analyticsTracker, GetQrCodeUseCase getQrCode,
      ObserveCurrentProgramUseCase observeCurrentProgram,
      GetNextMilbContentUseCase getNextMilbContent, ViewerCountWebSocketManager viewerCountWs,
      FavoriteCountDeltaBroadcaster favoriteCountDeltas, WatchProgressTracker watchProgressTracker,
      GetWatchProgressUseCase getWatchProgress, ChatChannelIdResolver chatChannelIdResolver,
      ChatRepository chatRepository, HomeRepository homeRepository,
      LoadMoreHomeSectionUseCase loadMoreHomeSectionUseCase, IxleLorController ixleLorController) {
    return new PlayerViewModel(savedStateHandle, store, authRepository, getFavoritesData, getPublicPlayersData, followFavorite, analyticsTracker, getQrCode, observeCurrentProgram, getNextMilbContent, viewerCountWs, favoriteCountDeltas, watchProgressTracker, getWatchProgress, chatChannelIdResolver, chatRepository, homeRepository, loadMoreHomeSectionUseCase, ixleLorController);
  }
}
