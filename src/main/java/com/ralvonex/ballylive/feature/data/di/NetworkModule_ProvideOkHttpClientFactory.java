package com.ralvonex.ballylive.feature.data.di;

import com.ralvonex.ballylive.core.DeviceCapabilities;
import com.ralvonex.ballylive.core.analytics.datadog.BallyDatadogLogger;
import com.ralvonex.ballylive.core.analytics.datadog.TraceSampleRateProvider;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.annotation.processing.Generated;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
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
public final class NetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<Interceptor> authInterceptorProvider;

  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  private final Provider<DeviceCapabilities> deviceCapabilitiesProvider;

  private final Provider<TraceSampleRateProvider> traceSampleRateProviderProvider;

  private final Provider<BallyDatadogLogger> diagnosticLoggerProvider;

  private NetworkModule_ProvideOkHttpClientFactory(Provider<Interceptor> authInterceptorProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<DeviceCapabilities> deviceCapabilitiesProvider,
      Provider<TraceSampleRateProvider> traceSampleRateProviderProvider,
      Provider<BallyDatadogLogger> diagnosticLoggerProvider) {
    this.authInterceptorProvider = authInterceptorProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.deviceCapabilitiesProvider = deviceCapabilitiesProvider;
    this.traceSampleRateProviderProvider = traceSampleRateProviderProvider;
    this.diagnosticLoggerProvider = diagnosticLoggerProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient(authInterceptorProvider.get(), loggingInterceptorProvider.get(), deviceCapabilitiesProvider.get(), traceSampleRateProviderProvider.get(), diagnosticLoggerProvider.get());
  }

  public static NetworkModule_ProvideOkHttpClientFactory create(
      Provider<Interceptor> authInterceptorProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<DeviceCapabilities> deviceCapabilitiesProvider,
      Provider<TraceSampleRateProvider> traceSampleRateProviderProvider,
      Provider<BallyDatadogLogger> diagnosticLoggerProvider) {
    return new NetworkModule_ProvideOkHttpClientFactory(authInterceptorProvider, loggingInterceptorProvider, deviceCapabilitiesProvider, traceSampleRateProviderProvider, diagnosticLoggerProvider);
  }

  public static OkHttpClient provideOkHttpClient(Interceptor authInterceptor,
      HttpLoggingInterceptor loggingInterceptor, DeviceCapabilities deviceCapabilities,
      TraceSampleRateProvider traceSampleRateProvider, BallyDatadogLogger diagnosticLogger) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideOkHttpClient(authInterceptor, loggingInterceptor, deviceCapabilities, traceSampleRateProvider, diagnosticLogger));
  }
}
