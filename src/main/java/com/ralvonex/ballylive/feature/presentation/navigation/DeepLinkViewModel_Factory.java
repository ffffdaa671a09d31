/*
 * Builds DeepLinkViewModel objects for Dagger from three providers. create stores the providers.
 * Each get call resolves all three and passes them to newInstance, which calls the constructor.
 * newInstance also lets callers pass resolved objects directly, without going through providers.
 */
package com.ralvonex.ballylive.feature.presentation.navigation;

import com.ralvonex.ballylive.core.analytics.AnalyticsTracker;
import com.ralvonex.ballylive.feature.domain.usecase.ResolveDeepLinkUseCase;
import com.ralvonex.ballylive.feature.presentation.player.ContentItemStore;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DeepLinkViewModel_Factory implements Factory<DeepLinkViewModel> {
  private final Provider<ResolveDeepLinkUseCase> resolveDeepLinkProvider;

  private final Provider<ContentItemStore> contentItemStoreProvider;

  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  /**
   * Private, so instances come only from create, which passes the providers through unchanged.
   */
  private DeepLinkViewModel_Factory(Provider<ResolveDeepLinkUseCase> resolveDeepLinkProvider,
      Provider<ContentItemStore> contentItemStoreProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider) {
    this.resolveDeepLinkProvider = resolveDeepLinkProvider;
    this.contentItemStoreProvider = contentItemStoreProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  @Override
  public DeepLinkViewModel get() {
    // Providers are read in the order deep-link resolver, content item store, analytics tracker.
    // Each call builds a new view model, though the objects the providers return may be shared,
    // depending on their bindings.
    return newInstance(resolveDeepLinkProvider.get(), contentItemStoreProvider.get(), analyticsTrackerProvider.get());
  }

  public static DeepLinkViewModel_Factory create(
      Provider<ResolveDeepLinkUseCase> resolveDeepLinkProvider,
      Provider<ContentItemStore> contentItemStoreProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider) {
    return new DeepLinkViewModel_Factory(resolveDeepLinkProvider, contentItemStoreProvider, analyticsTrackerProvider);
  }

  /**
   * Because the three parameter types all differ, getting the order wrong here fails to compile
   * rather than passing arguments to the wrong slots.
   */
  public static DeepLinkViewModel newInstance(ResolveDeepLinkUseCase resolveDeepLink,
      ContentItemStore contentItemStore, AnalyticsTracker analyticsTracker) {
    return new DeepLinkViewModel(resolveDeepLink, contentItemStore, analyticsTracker);
  }
}
