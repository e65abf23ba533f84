/*
 * Defines the app's Dagger and Hilt component tree, with SingletonC at the root. SingletonC has
 * two children, ServiceC and ActivityRetainedC. ActivityRetainedC has ViewModelC and ActivityC,
 * ActivityC has ViewC and FragmentC, and FragmentC has ViewWithFragmentC. Each child is attached
 * only through a builder module installed in its parent. That module binds Hilt's generic builder
 * type to the child's Builder, and the parent implements the matching Hilt entry point so Hilt's
 * component managers can fetch that builder at runtime. A child sees all bindings of its ancestors
 * but none of its siblings.
 */
package com.tallera;

import com.tallera.di.AppModule;
import com.tallera.ui.screen.comments.PhotoCommentDetailViewModel_HiltModules;
import com.tallera.ui.screen.main.HiltWrapper_SwipeDetailEntryPoint;
import com.tallera.util.ChatReplyReceiver_GeneratedInjector;
import com.tallera.util.TalleRaFirebaseMessagingService_GeneratedInjector;
import com.tallera.viewmodel.AuthViewModel_HiltModules;
import com.tallera.viewmodel.ChatViewModel_HiltModules;
import com.tallera.viewmodel.DiscoverViewModel_HiltModules;
import com.tallera.viewmodel.EditProfileViewModel_HiltModules;
import com.tallera.viewmodel.ExploreGroupsViewModel_HiltModules;
import com.tallera.viewmodel.LikesYouViewModel_HiltModules;
import com.tallera.viewmodel.LocationHolder_HiltModules;
import com.tallera.viewmodel.MatchesViewModel_HiltModules;
import com.tallera.viewmodel.NotificationPermissionManagerHolder_HiltModules;
import com.tallera.viewmodel.OnboardingViewModel_HiltModules;
import com.tallera.viewmodel.PhotoUploadViewModel_HiltModules;
import com.tallera.viewmodel.PremiumViewModel_HiltModules;
import com.tallera.viewmodel.ProfileViewModel_HiltModules;
import com.tallera.viewmodel.SettingsViewModel_HiltModules;
import com.tallera.viewmodel.TransactionHistoryViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * Holder class only: nothing in it runs, and what matters is the nested annotated types that
 * Dagger reads.
 */
public final class TalleRaApplication_HiltComponents {
  /**
   * Private constructor keeps the holder from being instantiated.
   */
  private TalleRaApplication_HiltComponents() {
  }

  /**
   * Naming ServiceC as a subcomponent makes it a child of whichever component installs this
   * module, here SingletonC, so moving the module moves the child.
   */
  @Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    /**
     * Maps ServiceComponentBuilder to ServiceC.Builder so the builder SingletonC exposes through
     * ServiceComponentBuilderEntryPoint creates ServiceC. Without this binding, Dagger reports
     * that entry point's builder as missing.
     */
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Service-scoped component; it can inject only TalleRaFirebaseMessagingService, through the
   * inherited injector interface.
   */
  @Subcomponent
  public abstract static class ServiceC implements TalleRaFirebaseMessagingService_GeneratedInjector,
      ServiceComponent,
      GeneratedComponent {
    /**
     * Empty builder: every method comes from ServiceComponentBuilder, and Dagger supplies the
     * implementation.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Makes ViewC a child of ActivityC, the component that installs this module.
   */
  @Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    /**
     * Lets the ViewComponentBuilderEntryPoint on ActivityC hand out a builder that creates ViewC.
     */
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * View-level component with no modules or injector interfaces, so it offers only what ActivityC
   * and its ancestors bind.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent,
      GeneratedComponent {
    /**
     * Builder methods are all inherited from ViewComponentBuilder.
     */
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Installed by ActivityRetainedC rather than ActivityC, so every ViewModelC hangs off the
   * retained component and can use its retained-scoped bindings.
   */
  @Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    /**
     * Backs ViewModelComponentBuilder, which Hilt's view-model factory requests in order to create
     * ViewModelC instances.
     */
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * The sixteen BindsModules here pair one to one with the sixteen KeyModules in
   * ActivityRetainedC, so adding or removing a view model means editing both lists.
   * HiltWrapper_HiltViewModelFactory_ViewModelModule is the only entry not tied to a single view
   * model.
   */
  @Subcomponent(
      modules = {
          AuthViewModel_HiltModules.BindsModule.class,
          ChatViewModel_HiltModules.BindsModule.class,
          DiscoverViewModel_HiltModules.BindsModule.class,
          EditProfileViewModel_HiltModules.BindsModule.class,
          ExploreGroupsViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          LikesYouViewModel_HiltModules.BindsModule.class,
          LocationHolder_HiltModules.BindsModule.class,
          MatchesViewModel_HiltModules.BindsModule.class,
          NotificationPermissionManagerHolder_HiltModules.BindsModule.class,
          OnboardingViewModel_HiltModules.BindsModule.class,
          PhotoCommentDetailViewModel_HiltModules.BindsModule.class,
          PhotoUploadViewModel_HiltModules.BindsModule.class,
          PremiumViewModel_HiltModules.BindsModule.class,
          ProfileViewModel_HiltModules.BindsModule.class,
          SettingsViewModel_HiltModules.BindsModule.class,
          TransactionHistoryViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Makes ActivityRetainedC a child of SingletonC.
   */
  @Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    /**
     * Pairs with the ActivityRetainedComponentBuilderEntryPoint on SingletonC, through which the
     * retained component's builder is fetched.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Because of ActivityRetainedScoped, a scoped binding here is created once per ActivityRetainedC
   * instance and shared by every ActivityC and ViewModelC beneath it. Besides the KeyModules, it
   * installs the lifecycle module, the SavedStateHandle module and the builder modules for its two
   * children.
   */
  @Subcomponent(
      modules = {
          AuthViewModel_HiltModules.KeyModule.class,
          ChatViewModel_HiltModules.KeyModule.class,
          DiscoverViewModel_HiltModules.KeyModule.class,
          EditProfileViewModel_HiltModules.KeyModule.class,
          ExploreGroupsViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          LikesYouViewModel_HiltModules.KeyModule.class,
          LocationHolder_HiltModules.KeyModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          MatchesViewModel_HiltModules.KeyModule.class,
          NotificationPermissionManagerHolder_HiltModules.KeyModule.class,
          OnboardingViewModel_HiltModules.KeyModule.class,
          PhotoCommentDetailViewModel_HiltModules.KeyModule.class,
          PhotoUploadViewModel_HiltModules.KeyModule.class,
          PremiumViewModel_HiltModules.KeyModule.class,
          ProfileViewModel_HiltModules.KeyModule.class,
          SettingsViewModel_HiltModules.KeyModule.class,
          TransactionHistoryViewModel_HiltModules.KeyModule.class
      }
  )
  @dagger.hilt.android.scopes.ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Makes ActivityC a child of ActivityRetainedC, so activity bindings may depend on
   * retained-scoped ones but not the reverse.
   */
  @Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    /**
     * Serves the ActivityComponentBuilderEntryPoint that ActivityRetainedC implements.
     */
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Through MainActivity_GeneratedInjector this component can inject MainActivity. Its entry
   * points expose the default view-model factories and the builders for FragmentC and ViewC, which
   * match the two builder modules it installs.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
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

  /**
   * Makes FragmentC a child of ActivityC, so fragments see all activity bindings.
   */
  @Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    /**
     * Backs the FragmentComponentBuilderEntryPoint on ActivityC.
     */
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Fragment-level component with no injector interface of its own. It supplies default view-model
   * factories for fragments and the builder for ViewWithFragmentC, whose builder module it
   * installs.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Makes ViewWithFragmentC a child of FragmentC, so such views see fragment bindings as well as
   * activity ones.
   */
  @Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    /**
     * Answers the ViewWithFragmentComponentBuilderEntryPoint on FragmentC.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Like ViewC it binds nothing itself; the difference is its parent, FragmentC instead of
   * ActivityC.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Root of the tree and the only Component here; a Singleton-scoped binding is created once per
   * SingletonC instance. It installs AppModule, the application-context module, the
   * fragment-context flag module and the builders for its two children. Beyond the
   * TalleRaApplication injector, it carries the ChatReplyReceiver injector and entry points for
   * swipe detail, the fragment-context flag, and the service and retained builders.
   */
  @Component(
      modules = {
          AppModule.class,
          ApplicationContextModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements TalleRaApplication_GeneratedInjector,
      HiltWrapper_SwipeDetailEntryPoint,
      ChatReplyReceiver_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }
}
