/*
 * Builds and caches the app's dependency graph with Dagger and Hilt, from one application-wide
 * component down to activity, fragment, view, view-model and service components. Each child
 * builder takes its Android object plus references to every ancestor, so lower components reach
 * application-wide objects through the SingletonCImpl provider fields. Objects behind those fields
 * are made on first request by a numbered SwitchingProvider and kept by DoubleCheck, so all
 * callers share one instance. ChannelRepositoryImpl, MilbRepositoryImpl, every use case and every
 * view model are instead built fresh on each request, wrapping those shared objects.
 */
package com.ralvonex.ballylive;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.ralvonex.ballylive.core.DeviceCapabilities;
import com.ralvonex.ballylive.core.analytics.AnalyticsTracker;
import com.ralvonex.ballylive.core.analytics.CompositeAnalyticsTracker;
import com.ralvonex.ballylive.core.analytics.datadog.BallyDatadogLogger;
import com.ralvonex.ballylive.core.analytics.datadog.NoOpRemoteTraceSampleRateSource;
import com.ralvonex.ballylive.core.analytics.datadog.RemoteTraceSampleRateSource;
import com.ralvonex.ballylive.core.analytics.datadog.TraceSampleRateProvider;
import com.ralvonex.ballylive.core.analytics.di.AnalyticsProviderModule_ProvideMixpanelProjectTokenFactory;
import com.ralvonex.ballylive.core.analytics.di.AnalyticsProviderModule_ProvideMuxEnvKeyFactory;
import com.ralvonex.ballylive.core.analytics.mixpanel.MixpanelManager;
import com.ralvonex.ballylive.core.analytics.mux.MuxDataManager;
import com.ralvonex.ballylive.core.analytics.mux.WatchSessionIdManager;
import com.ralvonex.ballylive.feature.data.ads.AdRuntimeDataProvider;
import com.ralvonex.ballylive.feature.data.di.AppScopeModule_ProvideApplicationScopeFactory;
import com.ralvonex.ballylive.feature.data.di.AppScopeModule_ProvideIoDispatcherFactory;
import com.ralvonex.ballylive.feature.data.di.IxleLorModule_ProvideIxleLorConfigFactory;
import com.ralvonex.ballylive.feature.data.di.NetworkModule_ProvideApiKeyFactory;
import com.ralvonex.ballylive.feature.data.di.NetworkModule_ProvideApiServiceFactory;
import com.ralvonex.ballylive.feature.data.di.NetworkModule_ProvideAuthInterceptorFactory;
import com.ralvonex.ballylive.feature.data.di.NetworkModule_ProvideBaseUrlFactory;
import com.ralvonex.ballylive.feature.data.di.NetworkModule_ProvideCoilOkHttpClientFactory;
import com.ralvonex.ballylive.feature.data.di.NetworkModule_ProvideLoggingInterceptorFactory;
import com.ralvonex.ballylive.feature.data.di.NetworkModule_ProvideOkHttpClientFactory;
import com.ralvonex.ballylive.feature.data.di.NetworkModule_ProvideRetrofitFactory;
import com.ralvonex.ballylive.feature.data.di.NetworkModule_ProvideViewerCountWebSocketClientFactory;
import com.ralvonex.ballylive.feature.data.di.RemoteConfigProvidesModule_ProvideFirebaseRemoteConfigFactory;
import com.ralvonex.ballylive.feature.data.network.ApiService;
import com.ralvonex.ballylive.feature.data.preferences.DebugPreferences;
import com.ralvonex.ballylive.feature.data.remoteconfig.FirebaseRemoteConfigRepository;
import com.ralvonex.ballylive.feature.data.repository.AuthRepositoryImpl;
import com.ralvonex.ballylive.feature.data.repository.ChannelRepositoryImpl;
import com.ralvonex.ballylive.feature.data.repository.ChatGuestIdentityStore;
import com.ralvonex.ballylive.feature.data.repository.DebugSettingsRepositoryImpl;
import com.ralvonex.ballylive.feature.data.repository.EpgRepositoryImpl;
import com.ralvonex.ballylive.feature.data.repository.FavoritesRepositoryImpl;
import com.ralvonex.ballylive.feature.data.repository.HomeRepositoryImpl;
import com.ralvonex.ballylive.feature.data.repository.LegalContentRepositoryImpl;
import com.ralvonex.ballylive.feature.data.repository.MilbRepositoryImpl;
import com.ralvonex.ballylive.feature.data.repository.PlaybackRepositoryImpl;
import com.ralvonex.ballylive.feature.data.repository.ProgramWatchRepositoryImpl;
import com.ralvonex.ballylive.feature.data.repository.PubNubChatRepository;
import com.ralvonex.ballylive.feature.data.repository.QrCodeRepositoryImpl;
import com.ralvonex.ballylive.feature.data.repository.RewardsRepositoryImpl;
import com.ralvonex.ballylive.feature.data.repository.SavedProgramsRepositoryImpl;
import com.ralvonex.ballylive.feature.data.repository.UserProfileRepositoryImpl;
import com.ralvonex.ballylive.feature.data.websocket.ViewerCountWebSocketManager;
import com.ralvonex.ballylive.feature.domain.chat.ChatChannelIdResolver;
import com.ralvonex.ballylive.feature.domain.favorites.FavoriteCountDeltaBroadcaster;
import com.ralvonex.ballylive.feature.domain.favorites.FollowFavorite;
import com.ralvonex.ballylive.feature.domain.model.IxleLorConfig;
import com.ralvonex.ballylive.feature.domain.repository.AuthRepository;
import com.ralvonex.ballylive.feature.domain.repository.EpgRepository;
import com.ralvonex.ballylive.feature.domain.repository.FavoritesRepository;
import com.ralvonex.ballylive.feature.domain.repository.HomeRepository;
import com.ralvonex.ballylive.feature.domain.repository.LegalContentRepository;
import com.ralvonex.ballylive.feature.domain.repository.PlaybackRepository;
import com.ralvonex.ballylive.feature.domain.repository.ProgramWatchRepository;
import com.ralvonex.ballylive.feature.domain.repository.RemoteConfigRepository;
import com.ralvonex.ballylive.feature.domain.usecase.GetDefaultChannelUseCase;
import com.ralvonex.ballylive.feature.domain.usecase.GetFavoritesDataUseCase;
import com.ralvonex.ballylive.feature.domain.usecase.GetHomeSectionsUseCase;
import com.ralvonex.ballylive.feature.domain.usecase.GetMilbZoneSectionsUseCase;
import com.ralvonex.ballylive.feature.domain.usecase.GetNextMilbContentUseCase;
import com.ralvonex.ballylive.feature.domain.usecase.GetPublicPlayersDataUseCase;
import com.ralvonex.ballylive.feature.domain.usecase.GetQrCodeUseCase;
import com.ralvonex.ballylive.feature.domain.usecase.GetRewardsQrCodeUseCase;
import com.ralvonex.ballylive.feature.domain.usecase.GetWatchProgressUseCase;
import com.ralvonex.ballylive.feature.domain.usecase.LoadMoreHomeSectionUseCase;
import com.ralvonex.ballylive.feature.domain.usecase.LoadMoreMilbSectionUseCase;
import com.ralvonex.ballylive.feature.domain.usecase.ObserveCurrentProgramUseCase;
import com.ralvonex.ballylive.feature.domain.usecase.ObserveSavedProgramIdsUseCase;
import com.ralvonex.ballylive.feature.domain.usecase.RefreshSavedProgramsUseCase;
import com.ralvonex.ballylive.feature.domain.usecase.ReportProgramWatchUseCase;
import com.ralvonex.ballylive.feature.domain.usecase.ResolveDeepLinkUseCase;
import com.ralvonex.ballylive.feature.domain.usecase.ToggleSavedProgramUseCase;
import com.ralvonex.ballylive.feature.ixlelor.IxleLorController;
import com.ralvonex.ballylive.feature.presentation.common.AppNotificationManager;
import com.ralvonex.ballylive.feature.presentation.debug.DebugViewModel;
import com.ralvonex.ballylive.feature.presentation.debug.DebugViewModel_HiltModules;
import com.ralvonex.ballylive.feature.presentation.debug.DebugViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.ralvonex.ballylive.feature.presentation.debug.DebugViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.ralvonex.ballylive.feature.presentation.details.DetailsViewModel;
import com.ralvonex.ballylive.feature.presentation.details.DetailsViewModel_HiltModules;
import com.ralvonex.ballylive.feature.presentation.details.DetailsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.ralvonex.ballylive.feature.presentation.details.DetailsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.ralvonex.ballylive.feature.presentation.ixlelor.IxleLorModalViewModel;
import com.ralvonex.ballylive.feature.presentation.ixlelor.IxleLorModalViewModel_HiltModules;
import com.ralvonex.ballylive.feature.presentation.ixlelor.IxleLorModalViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.ralvonex.ballylive.feature.presentation.ixlelor.IxleLorModalViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.ralvonex.ballylive.feature.presentation.epg.EpgViewModel;
import com.ralvonex.ballylive.feature.presentation.epg.EpgViewModel_HiltModules;
import com.ralvonex.ballylive.feature.presentation.epg.EpgViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.ralvonex.ballylive.feature.presentation.epg.EpgViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.ralvonex.ballylive.feature.presentation.home.HomeViewModel;
import com.ralvonex.ballylive.feature.presentation.home.HomeViewModel_HiltModules;
import com.ralvonex.ballylive.feature.presentation.home.HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.ralvonex.ballylive.feature.presentation.home.HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.ralvonex.ballylive.feature.presentation.login.LoginViewModel;
import com.ralvonex.ballylive.feature.presentation.login.LoginViewModel_HiltModules;
import com.ralvonex.ballylive.feature.presentation.login.LoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.ralvonex.ballylive.feature.presentation.login.LoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.ralvonex.ballylive.feature.presentation.milb_zone.MilbZoneViewModel;
import com.ralvonex.ballylive.feature.presentation.milb_zone.MilbZoneViewModel_HiltModules;
import com.ralvonex.ballylive.feature.presentation.milb_zone.MilbZoneViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.ralvonex.ballylive.feature.presentation.milb_zone.MilbZoneViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.ralvonex.ballylive.feature.presentation.navigation.DeepLinkViewModel;
import com.ralvonex.ballylive.feature.presentation.navigation.DeepLinkViewModel_HiltModules;
import com.ralvonex.ballylive.feature.presentation.navigation.DeepLinkViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.ralvonex.ballylive.feature.presentation.navigation.DeepLinkViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.ralvonex.ballylive.feature.presentation.navigation.MainActivity;
import com.ralvonex.ballylive.feature.presentation.navigation.MainActivity_MembersInjector;
import com.ralvonex.ballylive.feature.presentation.player.BackgroundValsaFenController;
import com.ralvonex.ballylive.feature.presentation.player.ContentItemStore;
import com.ralvonex.ballylive.feature.presentation.player.ContentItemStoreViewModel;
import com.ralvonex.ballylive.feature.presentation.player.ContentItemStoreViewModel_HiltModules;
import com.ralvonex.ballylive.feature.presentation.player.ContentItemStoreViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.ralvonex.ballylive.feature.presentation.player.ContentItemStoreViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.ralvonex.ballylive.feature.presentation.player.PlayerViewModel;
import com.ralvonex.ballylive.feature.presentation.player.PlayerViewModel_HiltModules;
import com.ralvonex.ballylive.feature.presentation.player.PlayerViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.ralvonex.ballylive.feature.presentation.player.PlayerViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.ralvonex.ballylive.feature.presentation.player.WatchProgressTracker;
import com.ralvonex.ballylive.feature.presentation.profile.LegalContentViewModel;
import com.ralvonex.ballylive.feature.presentation.profile.LegalContentViewModel_HiltModules;
import com.ralvonex.ballylive.feature.presentation.profile.LegalContentViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.ralvonex.ballylive.feature.presentation.profile.LegalContentViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.ralvonex.ballylive.feature.presentation.profile.MyFavoritesViewModel;
import com.ralvonex.ballylive.feature.presentation.profile.MyFavoritesViewModel_HiltModules;
import com.ralvonex.ballylive.feature.presentation.profile.MyFavoritesViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.ralvonex.ballylive.feature.presentation.profile.MyFavoritesViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.ralvonex.ballylive.feature.presentation.shell.AppShellControllerHolderViewModel;
import com.ralvonex.ballylive.feature.presentation.shell.AppShellControllerHolderViewModel_HiltModules;
import com.ralvonex.ballylive.feature.presentation.shell.AppShellControllerHolderViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.ralvonex.ballylive.feature.presentation.shell.AppShellControllerHolderViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.ralvonex.ballylive.feature.presentation.shell.AppShellViewModel;
import com.ralvonex.ballylive.feature.presentation.shell.AppShellViewModel_HiltModules;
import com.ralvonex.ballylive.feature.presentation.shell.AppShellViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.ralvonex.ballylive.feature.presentation.shell.AppShellViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.Map;
import java.util.Set;

import kotlinx.coroutines.CoroutineScope;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

/**
 * Outer holder for the whole graph; the only way in is the static builder(), and every other
 * component is reached from the SingletonC it returns through that component's builder methods.
 */
public final class DaggerTvApp_HiltComponents_SingletonC {
  /**
   * Private and empty, so the outer class is never instantiated; it only groups the nested
   * component types and builder().
   */
  private DaggerTvApp_HiltComponents_SingletonC() {
  }

  /**
   * Returns a new Builder on each call; nothing is shared between builders, so two build() calls
   * give two independent graphs, each with its own set of cached singletons.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the one module the application component needs before build() is allowed.
   */
  public static final class Builder {
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    /**
     * A null argument throws NullPointerException here, at once, rather than later inside a
     * provider that needs a Context; calling this twice keeps the last module.
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * Throws IllegalStateException if applicationContextModule(...) was never called, because
     * every binding that needs a Context (MixpanelManager, DebugPreferences, DeviceCapabilities,
     * AdRuntimeDataProvider, ChatGuestIdentityStore) reads it from this module. The new
     * SingletonCImpl wires all providers in its constructor but builds no objects yet.
     */
    public TvApp_HiltComponents.SingletonC build() {
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  /**
   * Builds the component that outlives a single activity instance; it is tied to the
   * SingletonCImpl that created it and needs a SavedStateHandleHolder before build().
   */
  private static final class ActivityRetainedCBuilder implements TvApp_HiltComponents.ActivityRetainedC.Builder {
    private SingletonCImpl singletonCImpl;

    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(
        SavedStateHandleHolder savedStateHandleHolder) {
      // A null holder throws NullPointerException here instead of surfacing at build() as a
      // missing requirement.
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public TvApp_HiltComponents.ActivityRetainedC build() {
      // Throws IllegalStateException when savedStateHandleHolder(...) was skipped; each build()
      // makes a new ActivityRetainedCImpl with its own cached lifecycle.
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  /**
   * Builds the per-activity component, carrying both ancestors so the activity's injector and
   * child builders can reach application-wide and retained objects.
   */
  private static final class ActivityCBuilder implements TvApp_HiltComponents.ActivityC.Builder {
    private SingletonCImpl singletonCImpl;

    private ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public TvApp_HiltComponents.ActivityC build() {
      // Requires activity(...) to have been called, else IllegalStateException; a null activity
      // was already rejected by the setter with NullPointerException.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Builds a fragment component; it needs the three ancestors captured by
   * ActivityCImpl.fragmentComponentBuilder() and a non-null Fragment before build().
   */
  private static final class FragmentCBuilder implements TvApp_HiltComponents.FragmentC.Builder {
    private SingletonCImpl singletonCImpl;

    private ActivityRetainedCImpl activityRetainedCImpl;

    private ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public TvApp_HiltComponents.FragmentC build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Builds a view component nested under a fragment, so it holds all four ancestors; a null View
   * throws NullPointerException in view(...), and a View never set throws IllegalStateException in
   * build().
   */
  private static final class ViewWithFragmentCBuilder implements TvApp_HiltComponents.ViewWithFragmentC.Builder {
    private SingletonCImpl singletonCImpl;

    private ActivityRetainedCImpl activityRetainedCImpl;

    private ActivityCImpl activityCImpl;

    private FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public TvApp_HiltComponents.ViewWithFragmentC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * Builds a view component attached directly to an activity, with no fragment between them; it
   * follows the same set-then-build rules as the fragment-nested view builder.
   */
  private static final class ViewCBuilder implements TvApp_HiltComponents.ViewC.Builder {
    private SingletonCImpl singletonCImpl;

    private ActivityRetainedCImpl activityRetainedCImpl;

    private ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public TvApp_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * Builds the component behind view-model creation: it hangs off the activity-retained component,
   * not the activity, and needs both a SavedStateHandle and a ViewModelLifecycle.
   */
  private static final class ViewModelCBuilder implements TvApp_HiltComponents.ViewModelC.Builder {
    private SingletonCImpl singletonCImpl;

    private ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public TvApp_HiltComponents.ViewModelC build() {
      // Each input is checked on its own, so missing either one throws IllegalStateException
      // naming that type; of the two, only the handle is later passed on, and only to
      // PlayerViewModel.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * Builds a service component that sits directly under the application component, with no
   * activity ancestors.
   */
  private static final class ServiceCBuilder implements TvApp_HiltComponents.ServiceC.Builder {
    private SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public TvApp_HiltComponents.ServiceC build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * Keeps its four ancestor components and contributes no bindings or injectors of its own.
   */
  private static final class ViewWithFragmentCImpl extends TvApp_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  /**
   * Fragment-level component with no bindings of its own; it forwards view-model factory requests
   * to its activity and starts fragment-nested view components.
   */
  private static final class FragmentCImpl extends TvApp_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    /**
     * Delegates to the activity component, so a fragment sees the same 14 view-model keys and the
     * same retained-component wiring as its activity.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }
  }

  /**
   * Activity-attached view component that keeps its three ancestors and adds no bindings.
   */
  private static final class ViewCImpl extends TvApp_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    private ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  /**
   * Per-activity component: it injects MainActivity's fields, supplies the factory Hilt uses to
   * create view models, and starts fragment and view child components.
   */
  private static final class ActivityCImpl extends TvApp_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    /**
     * Interface method for MainActivity; it forwards to injectMainActivity2, which does the field
     * assignment.
     */
    @Override
    public void injectMainActivity(MainActivity mainActivity) {
      injectMainActivity2(mainActivity);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Each call makes a new factory from a freshly built key map and a new ViewModelCBuilder
      // bound to this activity's retained component, so view models draw on retained and
      // application-wide objects rather than on this activity.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      // Wraps the string-keyed map in a LazyClassKeyMap, which matches a Class by its name, so the
      // view-model classes need not be loaded just to build the map; the map is rebuilt on every
      // call.
      return LazyClassKeyMap.<Boolean>of(keySetMapOfClassOfAndBooleanBuilder());
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // Same builder shape as inside getHiltInternalFactoryFactory: a new ViewModelCBuilder per
      // call, parented on the retained component.
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Injects the application-wide BackgroundValsaFenController from its singleton DoubleCheck, so
     * the activity holds the same instance that AppShellControllerHolderViewModel and
     * WatchProgressTracker receive; the returned instance is ignored by injectMainActivity.
     */
    private MainActivity injectMainActivity2(MainActivity instance) {
      MainActivity_MembersInjector.injectBackgroundPlayerController(instance, singletonCImpl.backgroundValsaFenControllerProvider.get());
      return instance;
    }

    /**
     * Lists the 14 view-model classes this graph can create, each keyed by class name with the
     * Boolean from its KeyModule.provide(). The same 14 classes, in the same order, appear in
     * ViewModelCImpl's provider map, so a class added to one map needs a matching entry in the
     * other.
     */
    private ImmutableMap<String, Boolean> keySetMapOfClassOfAndBooleanBuilder() {
      // Sized for exactly 14 entries; ImmutableMap.Builder rejects duplicate keys when build()
      // runs, so listing a class twice fails there.
      ImmutableMap.Builder<String, Boolean> mapBuilder = ImmutableMap.builderWithExpectedSize(14);
      mapBuilder.put(AppShellControllerHolderViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(AppShellControllerHolderViewModel_HiltModules.KeyModule.provide()));
      mapBuilder.put(AppShellViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(AppShellViewModel_HiltModules.KeyModule.provide()));
      mapBuilder.put(ContentItemStoreViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(ContentItemStoreViewModel_HiltModules.KeyModule.provide()));
      mapBuilder.put(DebugViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(DebugViewModel_HiltModules.KeyModule.provide()));
      mapBuilder.put(DeepLinkViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(DeepLinkViewModel_HiltModules.KeyModule.provide()));
      mapBuilder.put(DetailsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(DetailsViewModel_HiltModules.KeyModule.provide()));
      mapBuilder.put(IxleLorModalViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(IxleLorModalViewModel_HiltModules.KeyModule.provide()));
      mapBuilder.put(EpgViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(EpgViewModel_HiltModules.KeyModule.provide()));
      mapBuilder.put(HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(HomeViewModel_HiltModules.KeyModule.provide()));
      mapBuilder.put(LegalContentViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(LegalContentViewModel_HiltModules.KeyModule.provide()));
      mapBuilder.put(LoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(LoginViewModel_HiltModules.KeyModule.provide()));
      mapBuilder.put(MilbZoneViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(MilbZoneViewModel_HiltModules.KeyModule.provide()));
      mapBuilder.put(MyFavoritesViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(MyFavoritesViewModel_HiltModules.KeyModule.provide()));
      mapBuilder.put(PlayerViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(PlayerViewModel_HiltModules.KeyModule.provide()));
      return mapBuilder.build();
    }
  }

  /**
   * Component behind view-model creation: it owns one SwitchingProvider per view-model class and
   * the unscoped factory methods for the use cases those view models take.
   */
  private static final class ViewModelCImpl extends TvApp_HiltComponents.ViewModelC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * Kept so case 13 of the nested SwitchingProvider can hand it to PlayerViewModel; no other
     * view model here receives it.
     */
    private final SavedStateHandle savedStateHandle;

    /**
     * Plain SwitchingProviders without DoubleCheck, so every get() constructs a new view model;
     * filled by initialize and read by the provider-map builder.
     */
    Provider<AppShellControllerHolderViewModel> appShellControllerHolderViewModelProvider;

    Provider<AppShellViewModel> appShellViewModelProvider;

    Provider<ContentItemStoreViewModel> contentItemStoreViewModelProvider;

    Provider<DebugViewModel> debugViewModelProvider;

    Provider<DeepLinkViewModel> deepLinkViewModelProvider;

    Provider<DetailsViewModel> detailsViewModelProvider;

    Provider<IxleLorModalViewModel> ixleLorModalViewModelProvider;

    Provider<EpgViewModel> epgViewModelProvider;

    Provider<HomeViewModel> homeViewModelProvider;

    Provider<LegalContentViewModel> legalContentViewModelProvider;

    Provider<LoginViewModel> loginViewModelProvider;

    Provider<MilbZoneViewModel> milbZoneViewModelProvider;

    Provider<MyFavoritesViewModel> myFavoritesViewModelProvider;

    Provider<PlayerViewModel> playerViewModelProvider;

    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.savedStateHandle = savedStateHandleParam;
      // initialize must run inside the constructor, before getHiltViewModelMap can be called,
      // because that map puts these provider fields into an ImmutableMap, which throws on a null
      // value.
      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    /**
     * The factory methods below are unscoped: each call returns a new use case, while the
     * repositories inside come from singleton DoubleChecks and are shared; channelRepositoryImpl()
     * and milbRepositoryImpl() are the exceptions and also build a new repository per call.
     */
    private GetDefaultChannelUseCase getDefaultChannelUseCase() {
      return new GetDefaultChannelUseCase(singletonCImpl.channelRepositoryImpl());
    }

    private GetRewardsQrCodeUseCase getRewardsQrCodeUseCase() {
      return new GetRewardsQrCodeUseCase(singletonCImpl.qrCodeRepositoryImplProvider.get());
    }

    private RefreshSavedProgramsUseCase refreshSavedProgramsUseCase() {
      return new RefreshSavedProgramsUseCase(singletonCImpl.savedProgramsRepositoryImplProvider.get());
    }

    /**
     * Pairs the cached playback repository with a new ChannelRepositoryImpl; both repositories sit
     * on the one cached ApiService.
     */
    private ResolveDeepLinkUseCase resolveDeepLinkUseCase() {
      return new ResolveDeepLinkUseCase(singletonCImpl.bindPlaybackRepositoryProvider.get(), singletonCImpl.channelRepositoryImpl());
    }

    private GetFavoritesDataUseCase getFavoritesDataUseCase() {
      return new GetFavoritesDataUseCase(singletonCImpl.bindFavoritesRepositoryProvider.get());
    }

    /**
     * Two view models calling this get two FollowFavorite objects that still share the same
     * favorites repository and the same FavoriteCountDeltaBroadcaster instance.
     */
    private FollowFavorite followFavorite() {
      return new FollowFavorite(singletonCImpl.bindFavoritesRepositoryProvider.get(), singletonCImpl.favoriteCountDeltaBroadcasterProvider.get());
    }

    private ObserveSavedProgramIdsUseCase observeSavedProgramIdsUseCase() {
      return new ObserveSavedProgramIdsUseCase(singletonCImpl.savedProgramsRepositoryImplProvider.get());
    }

    private ToggleSavedProgramUseCase toggleSavedProgramUseCase() {
      return new ToggleSavedProgramUseCase(singletonCImpl.savedProgramsRepositoryImplProvider.get());
    }

    /**
     * Both home use cases wrap the one cached HomeRepositoryImpl, which PlayerViewModel also
     * receives directly.
     */
    private GetHomeSectionsUseCase getHomeSectionsUseCase() {
      return new GetHomeSectionsUseCase(singletonCImpl.bindHomeRepositoryProvider.get());
    }

    private LoadMoreHomeSectionUseCase loadMoreHomeSectionUseCase() {
      return new LoadMoreHomeSectionUseCase(singletonCImpl.bindHomeRepositoryProvider.get());
    }

    /**
     * milbRepositoryImpl() builds a new MilbRepositoryImpl per call, so the sections and load-more
     * use cases in one MilbZoneViewModel hold different repository objects, and any state kept
     * inside MilbRepositoryImpl is not shared between them.
     */
    private GetMilbZoneSectionsUseCase getMilbZoneSectionsUseCase() {
      return new GetMilbZoneSectionsUseCase(singletonCImpl.milbRepositoryImpl());
    }

    private LoadMoreMilbSectionUseCase loadMoreMilbSectionUseCase() {
      return new LoadMoreMilbSectionUseCase(singletonCImpl.milbRepositoryImpl());
    }

    private GetPublicPlayersDataUseCase getPublicPlayersDataUseCase() {
      return new GetPublicPlayersDataUseCase(singletonCImpl.bindFavoritesRepositoryProvider.get());
    }

    /**
     * Shares the cached QrCodeRepositoryImpl with getRewardsQrCodeUseCase, so AppShellViewModel
     * and PlayerViewModel reach QR codes through one repository.
     */
    private GetQrCodeUseCase getQrCodeUseCase() {
      return new GetQrCodeUseCase(singletonCImpl.qrCodeRepositoryImplProvider.get());
    }

    private ObserveCurrentProgramUseCase observeCurrentProgramUseCase() {
      return new ObserveCurrentProgramUseCase(singletonCImpl.bindHomeRepositoryProvider.get());
    }

    /**
     * Builds two new repositories per call, a MilbRepositoryImpl and a ChannelRepositoryImpl, both
     * over the shared ApiService.
     */
    private GetNextMilbContentUseCase getNextMilbContentUseCase() {
      return new GetNextMilbContentUseCase(singletonCImpl.milbRepositoryImpl(), singletonCImpl.channelRepositoryImpl());
    }

    /**
     * Takes AuthRepositoryImpl through its concrete provider; it is the same instance
     * authRepository() returns as an AuthRepository.
     */
    private GetWatchProgressUseCase getWatchProgressUseCase() {
      return new GetWatchProgressUseCase(singletonCImpl.bindPlaybackRepositoryProvider.get(), singletonCImpl.authRepositoryImplProvider.get());
    }

    /**
     * Combines the cached playback and home repositories; a new resolver is made for each
     * PlayerViewModel.
     */
    private ChatChannelIdResolver chatChannelIdResolver() {
      return new ChatChannelIdResolver(singletonCImpl.bindPlaybackRepositoryProvider.get(), singletonCImpl.bindHomeRepositoryProvider.get());
    }

    /**
     * Only creates provider objects; no view model is built until get() is called. The ids 0 to 13
     * passed here must match the case labels in the nested SwitchingProvider.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      this.appShellControllerHolderViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.appShellViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.contentItemStoreViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.debugViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.deepLinkViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.detailsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.ixleLorModalViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.epgViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.homeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.legalContentViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.loginViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      this.milbZoneViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
      this.myFavoritesViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
      this.playerViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
    }

    @Override
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      // Lookups by a view-model Class return one of the providers above, and each get() on it
      // yields a new instance.
      return LazyClassKeyMap.<javax.inject.Provider<ViewModel>>of(hiltViewModelMapMapOfClassOfAndProviderOfViewModelBuilder());
    }

    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      // Always empty, so none of the 14 view models is created through assisted injection; all of
      // them come from getHiltViewModelMap.
      return ImmutableMap.<Class<?>, Object>of();
    }

    @SuppressWarnings("unchecked")
    private ImmutableMap<String, javax.inject.Provider<ViewModel>> hiltViewModelMapMapOfClassOfAndProviderOfViewModelBuilder() {
      ImmutableMap.Builder<String, javax.inject.Provider<ViewModel>> mapBuilder = ImmutableMap.builderWithExpectedSize(14);
      mapBuilder.put(AppShellControllerHolderViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) appShellControllerHolderViewModelProvider);
      mapBuilder.put(AppShellViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) appShellViewModelProvider);
      mapBuilder.put(ContentItemStoreViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) contentItemStoreViewModelProvider);
      mapBuilder.put(DebugViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) debugViewModelProvider);
      mapBuilder.put(DeepLinkViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) deepLinkViewModelProvider);
      mapBuilder.put(DetailsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) detailsViewModelProvider);
      mapBuilder.put(IxleLorModalViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) ixleLorModalViewModelProvider);
      mapBuilder.put(EpgViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) epgViewModelProvider);
      mapBuilder.put(HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) homeViewModelProvider);
      mapBuilder.put(LegalContentViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) legalContentViewModelProvider);
      mapBuilder.put(LoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) loginViewModelProvider);
      mapBuilder.put(MilbZoneViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) milbZoneViewModelProvider);
      mapBuilder.put(MyFavoritesViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) myFavoritesViewModelProvider);
      mapBuilder.put(PlayerViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) playerViewModelProvider);
      return mapBuilder.build();
    }

    /**
     * One class serves all 14 view models; the int id chosen in initialize picks which constructor
     * get() calls. It keeps all three enclosing components so each case can mix singletons with
     * use cases from this view-model component.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Dependencies are fetched when get() runs, not when the provider is made, so each new
        // view model pulls singletons from their DoubleChecks and gets its own new use cases.
        switch (id) {
          case 0: // com.ralvonex.ballylive.feature.presentation.shell.AppShellControllerHolderViewModel 
          // All seven arguments are application-wide singletons, so this view model receives no
          // per-request use cases.
          return (T) new AppShellControllerHolderViewModel(singletonCImpl.backgroundValsaFenControllerProvider.get(), singletonCImpl.watchProgressTrackerProvider.get(), singletonCImpl.appNotificationManagerProvider.get(), singletonCImpl.authRepositoryImplProvider.get(), singletonCImpl.debugSettingsRepositoryImplProvider.get(), singletonCImpl.ixleLorControllerProvider.get(), singletonCImpl.deviceCapabilitiesProvider.get());

          case 1: // com.ralvonex.ballylive.feature.presentation.shell.AppShellViewModel 
          // Gets three new use cases, one of them over the cached saved-programs repository; the
          // debug-settings, auth, profile, analytics, rewards and broadcaster arguments are all
          // shared application-wide instances.
          return (T) new AppShellViewModel(viewModelCImpl.getDefaultChannelUseCase(), singletonCImpl.debugSettingsRepositoryImplProvider.get(), singletonCImpl.authRepositoryImplProvider.get(), singletonCImpl.userProfileRepositoryImplProvider.get(), singletonCImpl.compositeAnalyticsTrackerProvider.get(), singletonCImpl.rewardsRepositoryImplProvider.get(), viewModelCImpl.getRewardsQrCodeUseCase(), viewModelCImpl.refreshSavedProgramsUseCase(), singletonCImpl.favoriteCountDeltaBroadcasterProvider.get());

          case 2: // com.ralvonex.ballylive.feature.presentation.player.ContentItemStoreViewModel 
          return (T) new ContentItemStoreViewModel(singletonCImpl.contentItemStoreProvider.get());

          case 3: // com.ralvonex.ballylive.feature.presentation.debug.DebugViewModel 
          return (T) new DebugViewModel(singletonCImpl.debugSettingsRepositoryImplProvider.get(), singletonCImpl.mixpanelManagerProvider.get());

          case 4: // com.ralvonex.ballylive.feature.presentation.navigation.DeepLinkViewModel 
          // DeepLinkViewModel, ContentItemStoreViewModel and PlayerViewModel receive the same
          // ContentItemStore instance, so what one stores there is visible to the others.
          return (T) new DeepLinkViewModel(viewModelCImpl.resolveDeepLinkUseCase(), singletonCImpl.contentItemStoreProvider.get(), singletonCImpl.compositeAnalyticsTrackerProvider.get());

          case 5: // com.ralvonex.ballylive.feature.presentation.details.DetailsViewModel 
          // observeSavedProgramIdsUseCase and toggleSavedProgramUseCase are separate objects but
          // wrap the same SavedProgramsRepositoryImpl, so toggling and observing act on one
          // repository.
          return (T) new DetailsViewModel(viewModelCImpl.getFavoritesDataUseCase(), viewModelCImpl.followFavorite(), viewModelCImpl.observeSavedProgramIdsUseCase(), viewModelCImpl.toggleSavedProgramUseCase(), singletonCImpl.compositeAnalyticsTrackerProvider.get(), singletonCImpl.appNotificationManagerProvider.get());

          case 6: // com.ralvonex.ballylive.feature.presentation.ixlelor.IxleLorModalViewModel 
          return (T) new IxleLorModalViewModel(singletonCImpl.ixleLorControllerProvider.get());

          case 7: // com.ralvonex.ballylive.feature.presentation.epg.EpgViewModel 
          // Takes the EPG repository through its interface binding, which yields the cached
          // EpgRepositoryImpl from the singleton case 41.
          return (T) new EpgViewModel(singletonCImpl.bindEpgRepositoryProvider.get(), singletonCImpl.compositeAnalyticsTrackerProvider.get(), viewModelCImpl.observeSavedProgramIdsUseCase(), singletonCImpl.authRepositoryImplProvider.get());

          case 8: // com.ralvonex.ballylive.feature.presentation.home.HomeViewModel 
          // HomeViewModel and MilbZoneViewModel (case 11) take matching argument lists; the
          // difference is where their section use cases read from: the cached home repository
          // here, a new MilbRepositoryImpl per use case there.
          return (T) new HomeViewModel(viewModelCImpl.getHomeSectionsUseCase(), viewModelCImpl.loadMoreHomeSectionUseCase(), singletonCImpl.authRepositoryImplProvider.get(), viewModelCImpl.observeSavedProgramIdsUseCase(), viewModelCImpl.toggleSavedProgramUseCase(), singletonCImpl.viewerCountWebSocketManagerProvider.get(), singletonCImpl.favoriteCountDeltaBroadcasterProvider.get(), singletonCImpl.appNotificationManagerProvider.get());

          case 9: // com.ralvonex.ballylive.feature.presentation.profile.LegalContentViewModel 
          return (T) new LegalContentViewModel(singletonCImpl.bindLegalContentRepositoryProvider.get());

          case 10: // com.ralvonex.ballylive.feature.presentation.login.LoginViewModel 
          return (T) new LoginViewModel(singletonCImpl.authRepositoryImplProvider.get(), singletonCImpl.compositeAnalyticsTrackerProvider.get());

          case 11: // com.ralvonex.ballylive.feature.presentation.milb_zone.MilbZoneViewModel 
          return (T) new MilbZoneViewModel(viewModelCImpl.getMilbZoneSectionsUseCase(), viewModelCImpl.loadMoreMilbSectionUseCase(), singletonCImpl.authRepositoryImplProvider.get(), viewModelCImpl.observeSavedProgramIdsUseCase(), viewModelCImpl.toggleSavedProgramUseCase(), singletonCImpl.viewerCountWebSocketManagerProvider.get(), singletonCImpl.favoriteCountDeltaBroadcasterProvider.get(), singletonCImpl.appNotificationManagerProvider.get());

          case 12: // com.ralvonex.ballylive.feature.presentation.profile.MyFavoritesViewModel 
          return (T) new MyFavoritesViewModel(singletonCImpl.authRepositoryImplProvider.get(), singletonCImpl.userProfileRepositoryImplProvider.get(), singletonCImpl.bindFavoritesRepositoryProvider.get(), viewModelCImpl.followFavorite(), singletonCImpl.compositeAnalyticsTrackerProvider.get());

          case 13: // com.ralvonex.ballylive.feature.presentation.player.PlayerViewModel 
          // The widest view model, with 19 arguments. Nine of them are new objects from this
          // component's factory methods (favorites data, public players, follow, QR code, current
          // program, next Milb content, watch progress, chat channel id, home load-more); the rest
          // are the SavedStateHandle and application-wide singletons, including the same
          // WatchProgressTracker and IxleLorController other classes receive.
          return (T) new PlayerViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.contentItemStoreProvider.get(), singletonCImpl.authRepositoryImplProvider.get(), viewModelCImpl.getFavoritesDataUseCase(), viewModelCImpl.getPublicPlayersDataUseCase(), viewModelCImpl.followFavorite(), singletonCImpl.compositeAnalyticsTrackerProvider.get(), viewModelCImpl.getQrCodeUseCase(), viewModelCImpl.observeCurrentProgramUseCase(), viewModelCImpl.getNextMilbContentUseCase(), singletonCImpl.viewerCountWebSocketManagerProvider.get(), singletonCImpl.favoriteCountDeltaBroadcasterProvider.get(), singletonCImpl.watchProgressTrackerProvider.get(), viewModelCImpl.getWatchProgressUseCase(), viewModelCImpl.chatChannelIdResolver(), singletonCImpl.pubNubChatRepositoryProvider.get(), singletonCImpl.bindHomeRepositoryProvider.get(), viewModelCImpl.loadMoreHomeSectionUseCase(), singletonCImpl.ixleLorControllerProvider.get());

          // Reached only for an id outside 0 to 13; the AssertionError carries the bad id.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Component that outlives a single activity instance: it owns the ActivityRetainedLifecycle and
   * is the parent of both activity and view-model components.
   */
  private static final class ActivityRetainedCImpl extends TvApp_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;

      initialize(savedStateHandleHolderParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // DoubleCheck makes the lifecycle one object per ActivityRetainedCImpl; each new retained
      // component gets its own.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Passes itself along so the activity component, its fragments and its views all share this
      // retained component.
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Same id-dispatch scheme as the other SwitchingProviders, with only id 0 defined here.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Service component with no bindings; it only keeps its application-wide parent.
   */
  private static final class ServiceCImpl extends TvApp_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }
  }

  /**
   * Application-wide component: each field holds a provider, assigned once in the constructor, and
   * most are DoubleCheck wrappers, so the first get() builds the object and later calls return
   * that same object. Child components read these fields directly through the singletonCImpl
   * reference they carry.
   */
  private static final class SingletonCImpl extends TvApp_HiltComponents.SingletonC {
    private final ApplicationContextModule applicationContextModule;

    private final SingletonCImpl singletonCImpl = this;

    /**
     * Fields have no access modifier so nested SwitchingProviders and the sibling component
     * classes can read them directly; only initialize, initialize2 and initialize3 assign them.
     */
    Provider<MixpanelManager> mixpanelManagerProvider;

    Provider<DebugPreferences> debugPreferencesProvider;

    Provider<AuthRepositoryImpl> authRepositoryImplProvider;

    Provider<ChatGuestIdentityStore> chatGuestIdentityStoreProvider;

    Provider<CompositeAnalyticsTracker> compositeAnalyticsTrackerProvider;

    Provider<Retrofit> provideRetrofitProvider;

    Provider<String> provideBaseUrlProvider;

    /**
     * One of three separate OkHttpClient singletons: this one, from case 8, carries the auth and
     * logging interceptors and backs Retrofit; the image and viewer-count clients are built from
     * different inputs and never share this instance.
     */
    Provider<OkHttpClient> provideOkHttpClientProvider;

    Provider<Interceptor> provideAuthInterceptorProvider;

    Provider<HttpLoggingInterceptor> provideLoggingInterceptorProvider;

    Provider<DeviceCapabilities> deviceCapabilitiesProvider;

    /**
     * Typed as the interface but backed by NoOpRemoteTraceSampleRateSource through
     * noOpRemoteTraceSampleRateSourceProvider.
     */
    Provider<RemoteTraceSampleRateSource> bindRemoteTraceSampleRateSourceProvider;

    Provider<TraceSampleRateProvider> traceSampleRateProvider;

    Provider<BallyDatadogLogger> ballyDatadogLoggerProvider;

    Provider<OkHttpClient> provideCoilOkHttpClientProvider;

    Provider<FirebaseRemoteConfigRepository> firebaseRemoteConfigRepositoryProvider;

    /**
     * Viewer-count WebSocket client from case 20, built from the logging interceptor alone.
     */
    Provider<OkHttpClient> provideViewerCountWebSocketClientProvider;

    Provider<ViewerCountWebSocketManager> viewerCountWebSocketManagerProvider;

    Provider<BackgroundValsaFenController> backgroundValsaFenControllerProvider;

    Provider<ProgramWatchRepositoryImpl> programWatchRepositoryImplProvider;

    Provider<ProgramWatchRepository> bindProgramWatchRepositoryProvider;

    Provider<WatchProgressTracker> watchProgressTrackerProvider;

    Provider<AppNotificationManager> appNotificationManagerProvider;

    Provider<DebugSettingsRepositoryImpl> debugSettingsRepositoryImplProvider;

    Provider<IxleLorController> ixleLorControllerProvider;

    Provider<UserProfileRepositoryImpl> userProfileRepositoryImplProvider;

    Provider<RewardsRepositoryImpl> rewardsRepositoryImplProvider;

    Provider<QrCodeRepositoryImpl> qrCodeRepositoryImplProvider;

    Provider<SavedProgramsRepositoryImpl> savedProgramsRepositoryImplProvider;

    Provider<FavoriteCountDeltaBroadcaster> favoriteCountDeltaBroadcasterProvider;

    Provider<ContentItemStore> contentItemStoreProvider;

    Provider<FavoritesRepositoryImpl> favoritesRepositoryImplProvider;

    Provider<FavoritesRepository> bindFavoritesRepositoryProvider;

    Provider<PlaybackRepositoryImpl> playbackRepositoryImplProvider;

    Provider<PlaybackRepository> bindPlaybackRepositoryProvider;

    Provider<EpgRepositoryImpl> epgRepositoryImplProvider;

    Provider<EpgRepository> bindEpgRepositoryProvider;

    Provider<HomeRepositoryImpl> homeRepositoryImplProvider;

    Provider<HomeRepository> bindHomeRepositoryProvider;

    Provider<IxleLorConfig> provideIxleLorConfigProvider;

    Provider<FirebaseRemoteConfig> provideFirebaseRemoteConfigProvider;

    Provider<String> provideMixpanelProjectTokenProvider;

    Provider<AdRuntimeDataProvider> adRuntimeDataProvider;

    Provider<PubNubChatRepository> pubNubChatRepositoryProvider;

    Provider<ApiService> provideApiServiceProvider;

    Provider<String> provideApiKeyProvider;

    Provider<String> provideMuxEnvKeyProvider;

    Provider<WatchSessionIdManager> watchSessionIdManagerProvider;

    Provider<MuxDataManager> muxDataManagerProvider;

    /**
     * Application-wide scope from case 28, cached, so WatchProgressTracker and IxleLorController
     * receive the same CoroutineScope object.
     */
    Provider<CoroutineScope> provideApplicationScopeProvider;

    Provider<LegalContentRepositoryImpl> legalContentRepositoryImplProvider;

    Provider<LegalContentRepository> bindLegalContentRepositoryProvider;

    Provider<NoOpRemoteTraceSampleRateSource> noOpRemoteTraceSampleRateSourceProvider;

    /**
     * Only wires providers; no object exists until something calls get(), so the first request for
     * each object pays for building it and whatever it depends on.
     */
    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      // The three steps must run in this order: initialize3 wraps
      // legalContentRepositoryImplProvider, which initialize2 assigns, and DoubleCheck.provider
      // captures the field's value at the moment it is called.
      initialize(applicationContextModuleParam);
      initialize2(applicationContextModuleParam);
      initialize3(applicationContextModuleParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam) {
      // Most lines here wrap a new SwitchingProvider, which reads other fields only inside get(),
      // so their order does not matter as long as all are assigned before first use.
      this.provideMixpanelProjectTokenProvider = DoubleCheck.provider(new SwitchingProvider<String>(singletonCImpl, 1));
      this.mixpanelManagerProvider = DoubleCheck.provider(new SwitchingProvider<MixpanelManager>(singletonCImpl, 0));
      this.compositeAnalyticsTrackerProvider = DoubleCheck.provider(new SwitchingProvider<CompositeAnalyticsTracker>(singletonCImpl, 2));
      this.debugPreferencesProvider = DoubleCheck.provider(new SwitchingProvider<DebugPreferences>(singletonCImpl, 3));
      this.provideBaseUrlProvider = DoubleCheck.provider(new SwitchingProvider<String>(singletonCImpl, 7));
      this.provideApiKeyProvider = DoubleCheck.provider(new SwitchingProvider<String>(singletonCImpl, 10));
      this.provideAuthInterceptorProvider = DoubleCheck.provider(new SwitchingProvider<Interceptor>(singletonCImpl, 9));
      this.provideLoggingInterceptorProvider = DoubleCheck.provider(new SwitchingProvider<HttpLoggingInterceptor>(singletonCImpl, 11));
      this.deviceCapabilitiesProvider = DoubleCheck.provider(new SwitchingProvider<DeviceCapabilities>(singletonCImpl, 12));
      // Raw provider without DoubleCheck; it must be assigned before the next line because the
      // bind wrapper captures it immediately, and since only that wrapper is read, one
      // NoOpRemoteTraceSampleRateSource exists per component.
      this.noOpRemoteTraceSampleRateSourceProvider = new SwitchingProvider<NoOpRemoteTraceSampleRateSource>(singletonCImpl, 14);
      // The (Provider) cast lets the concrete no-op provider serve the RemoteTraceSampleRateSource
      // binding.
      this.bindRemoteTraceSampleRateSourceProvider = DoubleCheck.provider((Provider) noOpRemoteTraceSampleRateSourceProvider);
      this.traceSampleRateProvider = DoubleCheck.provider(new SwitchingProvider<TraceSampleRateProvider>(singletonCImpl, 13));
      this.ballyDatadogLoggerProvider = DoubleCheck.provider(new SwitchingProvider<BallyDatadogLogger>(singletonCImpl, 15));
      this.provideOkHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(singletonCImpl, 8));
      this.provideRetrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(singletonCImpl, 6));
      this.provideApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<ApiService>(singletonCImpl, 5));
      this.authRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<AuthRepositoryImpl>(singletonCImpl, 4));
      this.provideCoilOkHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(singletonCImpl, 16));
      this.provideFirebaseRemoteConfigProvider = DoubleCheck.provider(new SwitchingProvider<FirebaseRemoteConfig>(singletonCImpl, 18));
      this.firebaseRemoteConfigRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<FirebaseRemoteConfigRepository>(singletonCImpl, 17));
      this.provideViewerCountWebSocketClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(singletonCImpl, 20));
      this.viewerCountWebSocketManagerProvider = DoubleCheck.provider(new SwitchingProvider<ViewerCountWebSocketManager>(singletonCImpl, 19));
      this.provideMuxEnvKeyProvider = DoubleCheck.provider(new SwitchingProvider<String>(singletonCImpl, 23));
      this.watchSessionIdManagerProvider = DoubleCheck.provider(new SwitchingProvider<WatchSessionIdManager>(singletonCImpl, 24));
      this.muxDataManagerProvider = DoubleCheck.provider(new SwitchingProvider<MuxDataManager>(singletonCImpl, 22));
    }

    @SuppressWarnings("unchecked")
    private void initialize2(final ApplicationContextModule applicationContextModuleParam) {
      this.adRuntimeDataProvider = DoubleCheck.provider(new SwitchingProvider<AdRuntimeDataProvider>(singletonCImpl, 25));
      this.backgroundValsaFenControllerProvider = DoubleCheck.provider(new SwitchingProvider<BackgroundValsaFenController>(singletonCImpl, 21));
      // Same raw-then-bind pattern as the trace sample-rate source: the raw provider is assigned
      // first, and callers go through bindProgramWatchRepositoryProvider, so
      // reportProgramWatchUseCase always gets the one cached ProgramWatchRepositoryImpl.
      this.programWatchRepositoryImplProvider = new SwitchingProvider<ProgramWatchRepositoryImpl>(singletonCImpl, 27);
      this.bindProgramWatchRepositoryProvider = DoubleCheck.provider((Provider) programWatchRepositoryImplProvider);
      this.provideApplicationScopeProvider = DoubleCheck.provider(new SwitchingProvider<CoroutineScope>(singletonCImpl, 28));
      this.watchProgressTrackerProvider = DoubleCheck.provider(new SwitchingProvider<WatchProgressTracker>(singletonCImpl, 26));
      this.appNotificationManagerProvider = DoubleCheck.provider(new SwitchingProvider<AppNotificationManager>(singletonCImpl, 29));
      this.debugSettingsRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<DebugSettingsRepositoryImpl>(singletonCImpl, 30));
      this.provideIxleLorConfigProvider = DoubleCheck.provider(new SwitchingProvider<IxleLorConfig>(singletonCImpl, 32));
      this.ixleLorControllerProvider = DoubleCheck.provider(new SwitchingProvider<IxleLorController>(singletonCImpl, 31));
      this.userProfileRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<UserProfileRepositoryImpl>(singletonCImpl, 33));
      this.rewardsRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<RewardsRepositoryImpl>(singletonCImpl, 34));
      this.qrCodeRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<QrCodeRepositoryImpl>(singletonCImpl, 35));
      this.savedProgramsRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<SavedProgramsRepositoryImpl>(singletonCImpl, 36));
      this.favoriteCountDeltaBroadcasterProvider = DoubleCheck.provider(new SwitchingProvider<FavoriteCountDeltaBroadcaster>(singletonCImpl, 37));
      this.contentItemStoreProvider = DoubleCheck.provider(new SwitchingProvider<ContentItemStore>(singletonCImpl, 38));
      // Playback, favorites, EPG and home repositories each follow the raw-then-bind pattern; only
      // the bind fields are read elsewhere, whereas get() on a raw repository provider would build
      // an extra, uncached repository.
      this.playbackRepositoryImplProvider = new SwitchingProvider<PlaybackRepositoryImpl>(singletonCImpl, 39);
      this.bindPlaybackRepositoryProvider = DoubleCheck.provider((Provider) playbackRepositoryImplProvider);
      this.favoritesRepositoryImplProvider = new SwitchingProvider<FavoritesRepositoryImpl>(singletonCImpl, 40);
      this.bindFavoritesRepositoryProvider = DoubleCheck.provider((Provider) favoritesRepositoryImplProvider);
      this.epgRepositoryImplProvider = new SwitchingProvider<EpgRepositoryImpl>(singletonCImpl, 41);
      this.bindEpgRepositoryProvider = DoubleCheck.provider((Provider) epgRepositoryImplProvider);
      this.homeRepositoryImplProvider = new SwitchingProvider<HomeRepositoryImpl>(singletonCImpl, 42);
      this.bindHomeRepositoryProvider = DoubleCheck.provider((Provider) homeRepositoryImplProvider);
      // Its bind wrapper is assigned in initialize3, which is why initialize2 has to finish first.
      this.legalContentRepositoryImplProvider = new SwitchingProvider<LegalContentRepositoryImpl>(singletonCImpl, 43);
    }

    @SuppressWarnings("unchecked")
    private void initialize3(final ApplicationContextModule applicationContextModuleParam) {
      this.bindLegalContentRepositoryProvider = DoubleCheck.provider((Provider) legalContentRepositoryImplProvider);
      // Assigned before pubNubChatRepositoryProvider, though either order works because case 44
      // reads this field only when it runs.
      this.chatGuestIdentityStoreProvider = DoubleCheck.provider(new SwitchingProvider<ChatGuestIdentityStore>(singletonCImpl, 45));
      this.pubNubChatRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<PubNubChatRepository>(singletonCImpl, 44));
    }

    /**
     * Holds only MixpanelManager, so CompositeAnalyticsTracker (case 2) is built over a set whose
     * single member is the same instance mixpanelManager() returns.
     */
    @SuppressWarnings("unchecked")
    private Set<AnalyticsTracker> setOfAnalyticsTracker() {
      return ImmutableSet.<AnalyticsTracker>of(mixpanelManagerProvider.get());
    }

    /**
     * Unscoped: each call builds a new use case over the cached program-watch repository; only
     * case 26 calls it, and since WatchProgressTracker is cached, one such use case is made per
     * component.
     */
    @SuppressWarnings("unchecked")
    private ReportProgramWatchUseCase reportProgramWatchUseCase() {
      return new ReportProgramWatchUseCase(bindProgramWatchRepositoryProvider.get());
    }

    /**
     * Unscoped: returns a new ChannelRepositoryImpl on every call, for the default-channel,
     * deep-link and next-Milb use cases; each one shares the cached ApiService.
     */
    @SuppressWarnings("unchecked")
    private ChannelRepositoryImpl channelRepositoryImpl() {
      return new ChannelRepositoryImpl(provideApiServiceProvider.get());
    }

    /**
     * Also unscoped; each call builds a new MilbRepositoryImpl from the cached ApiService,
     * AuthRepositoryImpl and favorites repository, and its first call builds the whole network
     * chain if ApiService does not exist yet.
     */
    @SuppressWarnings("unchecked")
    private MilbRepositoryImpl milbRepositoryImpl() {
      return new MilbRepositoryImpl(provideApiServiceProvider.get(), authRepositoryImplProvider.get(), bindFavoritesRepositoryProvider.get());
    }

    /**
     * Empty: no TvApp fields are injected here; application-level objects are handed out through
     * the accessor methods below.
     */
    @Override
    public void injectTvApp(TvApp tvApp) {
    }

    /**
     * The accessors below return cached singletons; the first call to any of them builds the
     * object and its dependencies.
     */
    @Override
    public MixpanelManager mixpanelManager() {
      return mixpanelManagerProvider.get();
    }

    /**
     * Returns CompositeAnalyticsTracker as the AnalyticsTracker. Example: a first call runs case
     * 2, which calls setOfAnalyticsTracker, which runs case 0, which needs the Context and the
     * token from case 1; a second call returns the cached tracker without any of these steps.
     */
    @Override
    public AnalyticsTracker analyticsTracker() {
      return compositeAnalyticsTrackerProvider.get();
    }

    @Override
    public DebugPreferences debugPreferences() {
      return debugPreferencesProvider.get();
    }

    /**
     * Exposes the concrete AuthRepositoryImpl as AuthRepository; the same instance reaches every
     * view model that takes authRepositoryImplProvider.
     */
    @Override
    public AuthRepository authRepository() {
      return authRepositoryImplProvider.get();
    }

    /**
     * Returns the image-loading client from case 16, a separate OkHttpClient from the one Retrofit
     * uses.
     */
    @Override
    public OkHttpClient coilOkHttpClient() {
      return provideCoilOkHttpClientProvider.get();
    }

    /**
     * The method name differs from the field, but the value is the same cached logger that the
     * main OkHttpClient, ViewerCountWebSocketManager and BackgroundValsaFenController receive.
     */
    @Override
    public BallyDatadogLogger diagnosticLogger() {
      return ballyDatadogLoggerProvider.get();
    }

    /**
     * Returns FirebaseRemoteConfigRepository as RemoteConfigRepository;
     * BackgroundValsaFenController receives the same instance.
     */
    @Override
    public RemoteConfigRepository remoteConfigRepository() {
      return firebaseRemoteConfigRepositoryProvider.get();
    }

    @Override
    public ViewerCountWebSocketManager viewerCountWebSocketManager() {
      return viewerCountWebSocketManagerProvider.get();
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      // Always an empty set, so no Boolean value is contributed for this option.
      return ImmutableSet.<Boolean>of();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // Each call makes a new builder tied to this component, and each retained component it
      // builds is separate from any built earlier.
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      // A new builder per call; services get their own component each time it is built.
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * This single class stands in for every binding of this component, and the int id chooses what
     * get() builds. Ids do not follow field order: mixpanelManagerProvider uses 0,
     * provideMixpanelProjectTokenProvider uses 1 and backgroundValsaFenControllerProvider uses
     * 21. An id passed in initialize must match a case label below.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      /**
       * Chooses the case in get(); fixed at construction.
       */
      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Each case reads other singletons through their DoubleCheck fields, so building one
        // object can first build others, and each of those is still built only once.
        switch (id) {
          case 0: // com.ralvonex.ballylive.core.analytics.mixpanel.MixpanelManager 
          // Needs the application Context from the module and the cached project token, so on a
          // first request case 1 runs inside this case.
          return (T) new MixpanelManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideMixpanelProjectTokenProvider.get());

          case 1: // java.lang.String 
          return (T) AnalyticsProviderModule_ProvideMixpanelProjectTokenFactory.provideMixpanelProjectToken();

          case 2: // com.ralvonex.ballylive.core.analytics.CompositeAnalyticsTracker 
          // setOfAnalyticsTracker fetches MixpanelManager each time it is called, but this case
          // runs only once because compositeAnalyticsTrackerProvider is a DoubleCheck.
          return (T) new CompositeAnalyticsTracker(singletonCImpl.setOfAnalyticsTracker());

          case 3: // com.ralvonex.ballylive.feature.data.preferences.DebugPreferences 
          return (T) new DebugPreferences(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 4: // com.ralvonex.ballylive.feature.data.repository.AuthRepositoryImpl 
          // First-request example: AuthRepositoryImpl needs ApiService (case 5), which needs
          // Retrofit (case 6), which needs the base URL (case 7) and the main OkHttpClient (case
          // 8); that client needs cases 9 to 13 and 15, and case 9 needs the API key (case 10) and
          // MixpanelManager (case 0). After that, all of them are cached.
          return (T) new AuthRepositoryImpl(singletonCImpl.provideApiServiceProvider.get());

          case 5: // com.ralvonex.ballylive.feature.data.network.ApiService 
          return (T) NetworkModule_ProvideApiServiceFactory.provideApiService(singletonCImpl.provideRetrofitProvider.get());

          case 6: // retrofit2.Retrofit 
          // The base-URL provider is also read by case 16, so the Retrofit client and the image
          // client receive the same base URL string.
          return (T) NetworkModule_ProvideRetrofitFactory.provideRetrofit(singletonCImpl.provideBaseUrlProvider.get(), singletonCImpl.provideOkHttpClientProvider.get());

          case 7: // java.lang.String 
          return (T) NetworkModule_ProvideBaseUrlFactory.provideBaseUrl();

          case 8: // okhttp3.OkHttpClient 
          // Five dependencies feed the main client; TraceSampleRateProvider (case 13) itself needs
          // DebugPreferences and the remote sample-rate source, so a first request builds those
          // too.
          return (T) NetworkModule_ProvideOkHttpClientFactory.provideOkHttpClient(singletonCImpl.provideAuthInterceptorProvider.get(), singletonCImpl.provideLoggingInterceptorProvider.get(), singletonCImpl.deviceCapabilitiesProvider.get(), singletonCImpl.traceSampleRateProvider.get(), singletonCImpl.ballyDatadogLoggerProvider.get());

          case 9: // okhttp3.Interceptor 
          // The auth interceptor receives MixpanelManager as well as the API key, so building the
          // network stack also creates the analytics manager.
          return (T) NetworkModule_ProvideAuthInterceptorFactory.provideAuthInterceptor(singletonCImpl.provideApiKeyProvider.get(), singletonCImpl.mixpanelManagerProvider.get());

          case 10: // java.lang.String 
          return (T) NetworkModule_ProvideApiKeyFactory.provideApiKey();

          case 11: // okhttp3.logging.HttpLoggingInterceptor 
          return (T) NetworkModule_ProvideLoggingInterceptorFactory.provideLoggingInterceptor();

          case 12: // com.ralvonex.ballylive.core.DeviceCapabilities 
          return (T) new DeviceCapabilities(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 13: // com.ralvonex.ballylive.core.analytics.datadog.TraceSampleRateProvider 
          // The remote source here is always the cached NoOpRemoteTraceSampleRateSource, reached
          // through bindRemoteTraceSampleRateSourceProvider.
          return (T) new TraceSampleRateProvider(singletonCImpl.debugPreferencesProvider.get(), singletonCImpl.bindRemoteTraceSampleRateSourceProvider.get());

          case 14: // com.ralvonex.ballylive.core.analytics.datadog.NoOpRemoteTraceSampleRateSource 
          return (T) new NoOpRemoteTraceSampleRateSource();

          case 15: // com.ralvonex.ballylive.core.analytics.datadog.BallyDatadogLogger 
          return (T) new BallyDatadogLogger();

          case 16: // okhttp3.OkHttpClient 
          // Gets the base URL, API key and trace sample rate, but not the auth or logging
          // interceptor or DeviceCapabilities that case 8 uses, so it is configured apart from the
          // Retrofit client.
          return (T) NetworkModule_ProvideCoilOkHttpClientFactory.provideCoilOkHttpClient(singletonCImpl.provideBaseUrlProvider.get(), singletonCImpl.provideApiKeyProvider.get(), singletonCImpl.traceSampleRateProvider.get());

          case 17: // com.ralvonex.ballylive.feature.data.remoteconfig.FirebaseRemoteConfigRepository 
          // The IO dispatcher comes straight from its module function rather than a field, but
          // this case runs once because the repository is cached.
          return (T) new FirebaseRemoteConfigRepository(singletonCImpl.provideFirebaseRemoteConfigProvider.get(), AppScopeModule_ProvideIoDispatcherFactory.provideIoDispatcher());

          case 18: // com.google.firebase.remoteconfig.FirebaseRemoteConfig 
          return (T) RemoteConfigProvidesModule_ProvideFirebaseRemoteConfigFactory.provideFirebaseRemoteConfig();

          case 19: // com.ralvonex.ballylive.feature.data.websocket.ViewerCountWebSocketManager 
          // Uses the third OkHttpClient (case 20) alongside the shared ApiService,
          // AuthRepositoryImpl and logger.
          return (T) new ViewerCountWebSocketManager(singletonCImpl.provideApiServiceProvider.get(), singletonCImpl.provideViewerCountWebSocketClientProvider.get(), singletonCImpl.authRepositoryImplProvider.get(), singletonCImpl.ballyDatadogLoggerProvider.get());

          case 20: // okhttp3.OkHttpClient 
          return (T) NetworkModule_ProvideViewerCountWebSocketClientFactory.provideViewerCountWebSocketClient(singletonCImpl.provideLoggingInterceptorProvider.get());

          case 21: // com.ralvonex.ballylive.feature.presentation.player.BackgroundValsaFenController 
          // Java evaluates arguments left to right, so MuxDataManager is obtained before
          // WatchSessionIdManager; both hold the same cached WatchSessionIdManager, and if neither
          // exists yet, case 24 first runs inside case 22.
          return (T) new BackgroundValsaFenController(singletonCImpl.muxDataManagerProvider.get(), singletonCImpl.adRuntimeDataProvider.get(), singletonCImpl.ballyDatadogLoggerProvider.get(), singletonCImpl.firebaseRemoteConfigRepositoryProvider.get(), singletonCImpl.watchSessionIdManagerProvider.get());

          case 22: // com.ralvonex.ballylive.core.analytics.mux.MuxDataManager 
          // Also needs MixpanelManager, so a first request here builds case 0, and with it the
          // token from case 1, if they were not made yet.
          return (T) new MuxDataManager(singletonCImpl.provideMuxEnvKeyProvider.get(), singletonCImpl.mixpanelManagerProvider.get(), singletonCImpl.watchSessionIdManagerProvider.get());

          case 23: // java.lang.String 
          return (T) AnalyticsProviderModule_ProvideMuxEnvKeyFactory.provideMuxEnvKey();

          case 24: // com.ralvonex.ballylive.core.analytics.mux.WatchSessionIdManager 
          return (T) new WatchSessionIdManager();

          case 25: // com.ralvonex.ballylive.feature.data.ads.AdRuntimeDataProvider 
          return (T) new AdRuntimeDataProvider(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 26: // com.ralvonex.ballylive.feature.presentation.player.WatchProgressTracker 
          // Gets the same BackgroundValsaFenController the activity is injected with, and the
          // cached CoroutineScope from case 28 that IxleLorController (case 31) also receives.
          return (T) new WatchProgressTracker(singletonCImpl.reportProgramWatchUseCase(), singletonCImpl.authRepositoryImplProvider.get(), singletonCImpl.backgroundValsaFenControllerProvider.get(), singletonCImpl.provideApplicationScopeProvider.get());

          case 27: // com.ralvonex.ballylive.feature.data.repository.ProgramWatchRepositoryImpl 
          return (T) new ProgramWatchRepositoryImpl(singletonCImpl.provideApiServiceProvider.get());

          case 28: // kotlinx.coroutines.CoroutineScope 
          return (T) AppScopeModule_ProvideApplicationScopeFactory.provideApplicationScope();

          case 29: // com.ralvonex.ballylive.feature.presentation.common.AppNotificationManager 
          return (T) new AppNotificationManager();

          case 30: // com.ralvonex.ballylive.feature.data.repository.DebugSettingsRepositoryImpl 
          return (T) new DebugSettingsRepositoryImpl(singletonCImpl.debugPreferencesProvider.get());

          case 31: // com.ralvonex.ballylive.feature.ixlelor.IxleLorController 
          // The config from case 32 is cached too; AppShellControllerHolderViewModel,
          // IxleLorModalViewModel and PlayerViewModel all receive this one controller.
          return (T) new IxleLorController(singletonCImpl.provideIxleLorConfigProvider.get(), singletonCImpl.provideApplicationScopeProvider.get());

          case 32: // com.ralvonex.ballylive.feature.domain.model.IxleLorConfig 
          return (T) IxleLorModule_ProvideIxleLorConfigFactory.provideIxleLorConfig();

          case 33: // com.ralvonex.ballylive.feature.data.repository.UserProfileRepositoryImpl 
          return (T) new UserProfileRepositoryImpl(singletonCImpl.provideApiServiceProvider.get());

          case 34: // com.ralvonex.ballylive.feature.data.repository.RewardsRepositoryImpl 
          return (T) new RewardsRepositoryImpl(singletonCImpl.provideApiServiceProvider.get());

          case 35: // com.ralvonex.ballylive.feature.data.repository.QrCodeRepositoryImpl 
          return (T) new QrCodeRepositoryImpl(singletonCImpl.provideApiServiceProvider.get());

          case 36: // com.ralvonex.ballylive.feature.data.repository.SavedProgramsRepositoryImpl 
          return (T) new SavedProgramsRepositoryImpl(singletonCImpl.provideApiServiceProvider.get());

          case 37: // com.ralvonex.ballylive.feature.domain.favorites.FavoriteCountDeltaBroadcaster 
          return (T) new FavoriteCountDeltaBroadcaster();

          case 38: // com.ralvonex.ballylive.feature.presentation.player.ContentItemStore 
          return (T) new ContentItemStore();

          case 39: // com.ralvonex.ballylive.feature.data.repository.PlaybackRepositoryImpl 
          return (T) new PlaybackRepositoryImpl(singletonCImpl.provideApiServiceProvider.get());

          case 40: // com.ralvonex.ballylive.feature.data.repository.FavoritesRepositoryImpl 
          // Depends on UserProfileRepositoryImpl (case 33), which AppShellViewModel and
          // MyFavoritesViewModel also receive, so all three work with one profile repository
          // object.
          return (T) new FavoritesRepositoryImpl(singletonCImpl.provideApiServiceProvider.get(), singletonCImpl.userProfileRepositoryImplProvider.get());

          case 41: // com.ralvonex.ballylive.feature.data.repository.EpgRepositoryImpl 
          return (T) new EpgRepositoryImpl(singletonCImpl.provideApiServiceProvider.get());

          case 42: // com.ralvonex.ballylive.feature.data.repository.HomeRepositoryImpl 
          // Chain example: the first get on bindHomeRepositoryProvider runs this case, which may
          // build AuthRepositoryImpl (case 4) and the favorites repository (case 40, which needs
          // case 33); later gets return the cached HomeRepositoryImpl.
          return (T) new HomeRepositoryImpl(singletonCImpl.provideApiServiceProvider.get(), singletonCImpl.authRepositoryImplProvider.get(), singletonCImpl.bindFavoritesRepositoryProvider.get());

          case 43: // com.ralvonex.ballylive.feature.data.repository.LegalContentRepositoryImpl 
          return (T) new LegalContentRepositoryImpl(singletonCImpl.provideApiServiceProvider.get());

          case 44: // com.ralvonex.ballylive.feature.data.repository.PubNubChatRepository 
          // Needs ChatGuestIdentityStore from case 45, which uses the application Context; the
          // store and this repository are each built once per component.
          return (T) new PubNubChatRepository(singletonCImpl.provideApiServiceProvider.get(), singletonCImpl.authRepositoryImplProvider.get(), singletonCImpl.chatGuestIdentityStoreProvider.get());

          case 45: // com.ralvonex.ballylive.feature.data.repository.ChatGuestIdentityStore 
          return (T) new ChatGuestIdentityStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          // Thrown for any id without a case, such as an id passed in an initialize step that has
          // no matching label here.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
