/*
 * Builds a ContentItemStoreViewModel from a single ContentItemStore. get() asks storeProvider for
 * a store and passes it to newInstance, which calls the view model's constructor, so every get()
 * yields a new view model.
 */
package com.ralvonex.ballylive.feature.presentation.player;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ContentItemStoreViewModel_Factory implements Factory<ContentItemStoreViewModel> {
  private final Provider<ContentItemStore> storeProvider;

  private ContentItemStoreViewModel_Factory(Provider<ContentItemStore> storeProvider) {
    this.storeProvider = storeProvider;
  }

  @Override
  public ContentItemStoreViewModel get() {
    return newInstance(storeProvider.get());
  }

  public static ContentItemStoreViewModel_Factory create(Provider<ContentItemStore> storeProvider) {
    return new ContentItemStoreViewModel_Factory(storeProvider);
  }

  public static ContentItemStoreViewModel newInstance(ContentItemStore store) {
    return new ContentItemStoreViewModel(store);
  }
}
