/*
 * Holds two Dagger modules that register DeepLinkViewModel in maps keyed by its class. KeyModule
 * contributes a true marker entry. BindsModule maps the same key to the injected DeepLinkViewModel
 * as a ViewModel.
 */
package com.ralvonex.ballylive.feature.presentation.navigation;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class DeepLinkViewModel_HiltModules {
  private DeepLinkViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(DeepLinkViewModel.class)
    public static boolean provide() {
      // The value only fills the entry; the presence of the class key is what counts.
      return true;
    }
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(DeepLinkViewModel.class)
    public abstract ViewModel binds(DeepLinkViewModel vm);
  }
}
