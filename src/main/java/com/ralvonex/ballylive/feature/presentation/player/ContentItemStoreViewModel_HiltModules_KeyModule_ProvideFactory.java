/*
 * Exposes KeyModule.provide() as a Factory of Boolean, and get() boxes the returned true. The
 * factory holds no state, so create() always hands back the one shared instance kept in
 * InstanceHolder.
 */
package com.ralvonex.ballylive.feature.presentation.player;

import dagger.internal.Factory;

public final class ContentItemStoreViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ContentItemStoreViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ContentItemStoreViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final ContentItemStoreViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ContentItemStoreViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
