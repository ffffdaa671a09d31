/*
 * Holds two Dagger modules that register MilbZoneViewModel in maps keyed by its class. KeyModule
 * contributes a true marker entry. BindsModule maps the same key to the injected
 * MilbZoneViewModel, typed as ViewModel.
 */
package com.ralvonex.ballylive.feature.presentation.milb_zone;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MilbZoneViewModel_HiltModules {
  private MilbZoneViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MilbZoneViewModel.class)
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
    @LazyClassKey(MilbZoneViewModel.class)
    public abstract ViewModel binds(MilbZoneViewModel vm);
  }
}
