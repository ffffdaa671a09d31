/*
 * Enters DebugViewModel into two Dagger map multibindings under a lazy class key. BindsModule maps
 * the key to the DebugViewModel binding typed as ViewModel, and KeyModule maps the same key to
 * true. The outer class only groups these modules.
 */
package com.ralvonex.ballylive.feature.presentation.debug;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class DebugViewModel_HiltModules {
  private DebugViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(DebugViewModel.class)
    public abstract ViewModel binds(DebugViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(DebugViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
