package com.ralvonex.ballylive.core.analytics.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.annotation.processing.Generated;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class AnalyticsProviderModule_ProvideMixpanelProjectTokenFactory implements Factory<String> {
  @Override
  public String get() {
    return provideMixpanelProjectToken();
  }

  public static AnalyticsProviderModule_ProvideMixpanelProjectTokenFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provideMixpanelProjectToken() {
    return Preconditions.checkNotNullFromProvides(AnalyticsProviderModule.INSTANCE.provideMixpanelProjectToken());
  }

  private static final class InstanceHolder {
    static final AnalyticsProviderModule_ProvideMixpanelProjectTokenFactory INSTANCE = new AnalyticsProviderModule_ProvideMixpanelProjectTokenFactory();
  }
}
