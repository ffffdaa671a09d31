/*
 * Registers EpgViewModel in Hilt's view-model maps. BindsModule maps its class key to the injected
 * instance typed as ViewModel. KeyModule maps the same key to true, so Hilt can tell that the
 * class is provided by injection.
 */
package com.ralvonex.ballylive.feature.presentation.epg;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class EpgViewModel_HiltModules {
  private EpgViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(EpgViewModel.class)
    public abstract ViewModel binds(EpgViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(EpgViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
