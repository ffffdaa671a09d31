/*
 * Declares the scoped classes Dagger builds components from, and the chain that reaches each child
 * component from its parent. The singleton component exposes the retained-activity and service
 * builders. The retained component exposes the activity builder, the activity component exposes
 * the fragment and view builders, and the fragment component exposes the builder for views inside
 * fragments. Hilt's managers reach each builder by casting the parent to one of these interfaces,
 * so an entry point dropped from a parent's list leaves its child unreachable at run time.
 */
package com.ralvonex.ballylive;

import com.ralvonex.ballylive.feature.data.di.AnalyticsEntryPoint;
import com.ralvonex.ballylive.feature.data.di.BlurTimerEntryPoint;
import com.ralvonex.ballylive.feature.data.di.CoilEntryPoint;
import com.ralvonex.ballylive.feature.data.di.MonitoringEntryPoint;
import com.ralvonex.ballylive.feature.data.di.RemoteConfigEntryPoint;
import com.ralvonex.ballylive.feature.data.di.ViewerCountWebSocketEntryPoint;
import com.ralvonex.ballylive.feature.presentation.navigation.MainActivity_GeneratedInjector;

import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * The component hierarchy of the app, one nested class per Hilt component. Each component
 * implements the entry points that the Hilt runtime and the app read from it;
 * DaggerTvApp_HiltComponents_SingletonC implements them all.
 */
public final class TvApp_HiltComponents {
  private TvApp_HiltComponents() {
  }

  /**
   * Hilt_TvApp casts the built component to TvApp_GeneratedInjector.
   * EntryPointAccessors.fromApplication casts it to the entry points TvApp reads at startup, so
   * each interface listed here is what lets those casts succeed.
   */
  @Singleton
  public abstract static class SingletonC implements AnalyticsEntryPoint,
      BlurTimerEntryPoint,
      CoilEntryPoint,
      MonitoringEntryPoint,
      RemoteConfigEntryPoint,
      ViewerCountWebSocketEntryPoint,
      TvApp_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  /**
   * Its scope holds bindings kept across an activity's successive instances. Its builder entry
   * point is the only path to ActivityC.
   */
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * MainActivity_GeneratedInjector lets MainActivity be injected from this component. The
   * view-model entry points supply the factory used for that activity's view models.
   */
  @ActivityScoped
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  @ViewModelScoped
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Besides its view-model entry point, it exposes the builder for views created inside a
   * fragment, the only path to ViewWithFragmentC.
   */
  @FragmentScoped
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  @ViewScoped
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * A child of the activity component, for views not tied to a fragment.
   */
  @ViewScoped
  public abstract static class ViewC implements ViewComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Reached from the singleton component's service builder entry point, and it exposes none of its
   * own.
   */
  @ServiceScoped
  public abstract static class ServiceC implements ServiceComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }
}
