/*
 * Registers ContentItemStoreViewModel with Dagger through two modules keyed by the same
 * LazyClassKey. BindsModule puts the view model into a map of ViewModel, and KeyModule puts the
 * value true into a map of Boolean under that class.
 */
package com.ralvonex.ballylive.feature.presentation.player;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ContentItemStoreViewModel_HiltModules {
  private ContentItemStoreViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ContentItemStoreViewModel.class)
    public abstract ViewModel binds(ContentItemStoreViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ContentItemStoreViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
