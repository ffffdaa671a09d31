package com.ralvonex.ballylive.feature.data.di;

import com.ralvonex.ballylive.core.analytics.datadog.TraceSampleRateProvider;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.annotation.processing.Generated;
import okhttp3.OkHttpClient;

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
public final class NetworkModule_ProvideCoilOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<String> baseUrlProvider;

  private final Provider<String> apiKeyProvider;

  private final Provider<TraceSampleRateProvider> traceSampleRateProviderProvider;

  private NetworkModule_ProvideCoilOkHttpClientFactory(Provider<String> baseUrlProvider,
      Provider<String> apiKeyProvider,
      Provider<TraceSampleRateProvider> traceSampleRateProviderProvider) {
    this.baseUrlProvider = baseUrlProvider;
    this.apiKeyProvider = apiKeyProvider;
    this.traceSampleRateProviderProvider = traceSampleRateProviderProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideCoilOkHttpClient(baseUrlProvider.get(), apiKeyProvider.get(), traceSampleRateProviderProvider.get());
  }

  public static NetworkModule_ProvideCoilOkHttpClientFactory create(
      Provider<String> baseUrlProvider, Provider<String> apiKeyProvider,
      Provider<TraceSampleRateProvider> traceSampleRateProviderProvider) {
    return new NetworkModule_ProvideCoilOkHttpClientFactory(baseUrlProvider, apiKeyProvider, traceSampleRateProviderProvider);
  }

  public static OkHttpClient provideCoilOkHttpClient(String baseUrl, String apiKey,
      TraceSampleRateProvider traceSampleRateProvider) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideCoilOkHttpClient(baseUrl, apiKey, traceSampleRateProvider));
  }
}
