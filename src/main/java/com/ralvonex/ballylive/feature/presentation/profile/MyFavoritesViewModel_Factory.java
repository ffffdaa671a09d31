/*
 * Builds MyFavoritesViewModel from five dependencies: authentication, user profile and favorites
 * repositories, a FollowFavorite and an analytics tracker. create stores one provider per
 * dependency. get resolves all five and passes them to newInstance. newInstance calls the
 * constructor directly, so code that already holds the dependencies can skip the providers.
 */
package com.ralvonex.ballylive.feature.presentation.profile;

import com.ralvonex.ballylive.core.analytics.AnalyticsTracker;
import com.ralvonex.ballylive.feature.domain.favorites.FollowFavorite;
import com.ralvonex.ballylive.feature.domain.repository.AuthRepository;
import com.ralvonex.ballylive.feature.domain.repository.FavoritesRepository;
import com.ralvonex.ballylive.feature.domain.repository.UserProfileRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MyFavoritesViewModel_Factory implements Factory<MyFavoritesViewModel> {
  // Each provider is kept for the factory's lifetime and asked again on every get. None of the
  // resolved objects is cached here.
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<UserProfileRepository> userProfileRepositoryProvider;

  private final Provider<FavoritesRepository> favoritesRepositoryProvider;

  private final Provider<FollowFavorite> followFavoriteProvider;

  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  private MyFavoritesViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<UserProfileRepository> userProfileRepositoryProvider,
      Provider<FavoritesRepository> favoritesRepositoryProvider,
      Provider<FollowFavorite> followFavoriteProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.userProfileRepositoryProvider = userProfileRepositoryProvider;
    this.favoritesRepositoryProvider = favoritesRepositoryProvider;
    this.followFavoriteProvider = followFavoriteProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  @Override
  public MyFavoritesViewModel get() {
    // Providers are resolved left to right in constructor-parameter order, so an exception from
    // one stops the later ones from being asked. Every successful call yields a new view model.
    return newInstance(authRepositoryProvider.get(), userProfileRepositoryProvider.get(), favoritesRepositoryProvider.get(), followFavoriteProvider.get(), analyticsTrackerProvider.get());
  }

  // Because the constructor is private, this is the only way to build the factory. Adding a
  // dependency means changing this signature, the fields, get and newInstance together.
  public static MyFavoritesViewModel_Factory create(
      Provider<AuthRepository> authRepositoryProvider,
      Provider<UserProfileRepository> userProfileRepositoryProvider,
      Provider<FavoritesRepository> favoritesRepositoryProvider,
      Provider<FollowFavorite> followFavoriteProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider) {
    return new MyFavoritesViewModel_Factory(authRepositoryProvider, userProfileRepositoryProvider, favoritesRepositoryProvider, followFavoriteProvider, analyticsTrackerProvider);
  }

  // Parameters match the MyFavoritesViewModel constructor one for one and in the same order.
  public static MyFavoritesViewModel newInstance(AuthRepository authRepository,
      UserProfileRepository userProfileRepository, FavoritesRepository favoritesRepository,
      FollowFavorite followFavorite, AnalyticsTracker analyticsTracker) {
    return new MyFavoritesViewModel(authRepository, userProfileRepository, favoritesRepository, followFavorite, analyticsTracker);
  }
}
