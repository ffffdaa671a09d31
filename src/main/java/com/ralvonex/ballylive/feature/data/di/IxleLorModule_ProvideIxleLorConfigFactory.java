package com.ralvonex.ballylive.feature.data.di;

import com.ralvonex.ballylive.feature.domain.model.IxleLorConfig;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.annotation.processing.Generated;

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
public final class IxleLorModule_ProvideIxleLorConfigFactory implements Factory<IxleLorConfig> {
  @Override
  public IxleLorConfig get() {
    return provideIxleLorConfig();
  }

  public static IxleLorModule_ProvideIxleLorConfigFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static IxleLorConfig provideIxleLorConfig() {
    return Preconditions.checkNotNullFromProvides(IxleLorModule.INSTANCE.provideIxleLorConfig());
  }

  private static final class InstanceHolder {
    static final IxleLorModule_ProvideIxleLorConfigFactory INSTANCE = new IxleLorModule_ProvideIxleLorConfigFactory();
  }
}
