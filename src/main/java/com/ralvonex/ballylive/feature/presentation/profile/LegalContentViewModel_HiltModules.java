/*
 * Declares two Dagger modules that register LegalContentViewModel under the same lazy class key.
 * BindsModule puts the view model into a map of ViewModel values, and KeyModule puts a constant
 * true into a map of Boolean values.
 */
package com.ralvonex.ballylive.feature.presentation.profile;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class LegalContentViewModel_HiltModules {
  private LegalContentViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(LegalContentViewModel.class)
    public abstract ViewModel binds(LegalContentViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(LegalContentViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
