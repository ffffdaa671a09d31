package com.ralvonex.ballylive.feature.data.di;

import com.ralvonex.ballylive.core.analytics.mixpanel.MixpanelManager;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.annotation.processing.Generated;
import okhttp3.Interceptor;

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
public final class NetworkModule_ProvideAuthInterceptorFactory implements Factory<Interceptor> {
  private final Provider<String> apiKeyProvider;

  private final Provider<MixpanelManager> mixpanelManagerProvider;

  private NetworkModule_ProvideAuthInterceptorFactory(Provider<String> apiKeyProvider,
      Provider<MixpanelManager> mixpanelManagerProvider) {
    this.apiKeyProvider = apiKeyProvider;
    this.mixpanelManagerProvider = mixpanelManagerProvider;
  }

  @Override
  public Interceptor get() {
    return provideAuthInterceptor(apiKeyProvider.get(), mixpanelManagerProvider.get());
  }

  public static NetworkModule_ProvideAuthInterceptorFactory create(Provider<String> apiKeyProvider,
      Provider<MixpanelManager> mixpanelManagerProvider) {
    return new NetworkModule_ProvideAuthInterceptorFactory(apiKeyProvider, mixpanelManagerProvider);
  }

  public static Interceptor provideAuthInterceptor(String apiKey, MixpanelManager mixpanelManager) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideAuthInterceptor(apiKey, mixpanelManager));
  }
}
