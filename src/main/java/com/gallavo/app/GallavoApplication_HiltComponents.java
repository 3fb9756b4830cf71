/*
 * Defines the app's Hilt component tree as nested abstract classes that Dagger turns into concrete
 * graphs. SingletonC is the root, and the builder modules in each component's modules list attach
 * its children. Under SingletonC sit ActivityRetainedC and ServiceC; ActivityRetainedC holds
 * ActivityC and ViewModelC; ActivityC holds FragmentC and ViewC; FragmentC holds
 * ViewWithFragmentC. A child sees every binding of its ancestors and is built only through a
 * builder bound in its parent. Entry-point interfaces on each component let framework and app code
 * pull objects or child builders out of it.
 */
package com.gallavo.app;

import com.gallavo.app.data.alerts.AlertDeps;
import com.gallavo.app.data.backup.BackupDeps;
import com.gallavo.app.data.ocr.OcrModule;
import com.gallavo.app.data.recalls.RecallDeps;
import com.gallavo.app.data.update.UpdateDeps;
import com.gallavo.app.di.DatabaseModule;
import com.gallavo.app.di.LicenceModule;
import com.gallavo.app.presentation.activity.ActivityLogViewModel_HiltModules;
import com.gallavo.app.presentation.add.ItemEditViewModel_HiltModules;
import com.gallavo.app.presentation.add.ResumeEditViewModel_HiltModules;
import com.gallavo.app.presentation.attention.FieldHelperViewModel_HiltModules;
import com.gallavo.app.presentation.attention.NeedsAttentionViewModel_HiltModules;
import com.gallavo.app.presentation.backup.BackupViewModel_HiltModules;
import com.gallavo.app.presentation.common.SampleViewModel_HiltModules;
import com.gallavo.app.presentation.dash.DashViewModel_HiltModules;
import com.gallavo.app.presentation.dashboards.FoodViewModel_HiltModules;
import com.gallavo.app.presentation.dashboards.HistoryViewModel_HiltModules;
import com.gallavo.app.presentation.export.ExporterViewModel_HiltModules;
import com.gallavo.app.presentation.export.FullExportDeps;
import com.gallavo.app.presentation.export.ImporterViewModel_HiltModules;
import com.gallavo.app.presentation.goals.GoalsViewModel_HiltModules;
import com.gallavo.app.presentation.guides.GuidesViewModel_HiltModules;
import com.gallavo.app.presentation.home.DailyDrillViewModel_HiltModules;
import com.gallavo.app.presentation.home.HomeViewModel_HiltModules;
import com.gallavo.app.presentation.household.HouseholdViewModel_HiltModules;
import com.gallavo.app.presentation.inventory.ItemDetailViewModel_HiltModules;
import com.gallavo.app.presentation.inventory.ItemsSearchViewModel_HiltModules;
import com.gallavo.app.presentation.inventory.ItemsViewModel_HiltModules;
import com.gallavo.app.presentation.licence.LicenceViewModel_HiltModules;
import com.gallavo.app.presentation.locations.LabelPrintViewModel_HiltModules;
import com.gallavo.app.presentation.locations.LayoutEditorViewModel_HiltModules;
import com.gallavo.app.presentation.locations.LocationsLayoutViewModel_HiltModules;
import com.gallavo.app.presentation.locations.LocationsViewModel_HiltModules;
import com.gallavo.app.presentation.modules.ModulesViewModel_HiltModules;
import com.gallavo.app.presentation.navigation.AppViewModel_HiltModules;
import com.gallavo.app.presentation.ocr.OcrScanViewModel_HiltModules;
import com.gallavo.app.presentation.onboarding.OnboardingViewModel_HiltModules;
import com.gallavo.app.presentation.recalls.ItemRecallsViewModel_HiltModules;
import com.gallavo.app.presentation.scan.ScannerViewModel_HiltModules;
import com.gallavo.app.presentation.settings.AccessibilityViewModel_HiltModules;
import com.gallavo.app.presentation.settings.AppSizeViewModel_HiltModules;
import com.gallavo.app.presentation.settings.LocalSettingsViewModel_HiltModules;
import com.gallavo.app.presentation.settings.NotificationsViewModel_HiltModules;
import com.gallavo.app.presentation.settings.NotifySimViewModel_HiltModules;
import com.gallavo.app.presentation.settings.PrefsViewModel_HiltModules;
import com.gallavo.app.presentation.settings.SavedBarcodesViewModel_HiltModules;
import com.gallavo.app.presentation.settings.ScanSettingsViewModel_HiltModules;
import com.gallavo.app.presentation.settings.SettingsViewModel_HiltModules;
import com.gallavo.app.presentation.settings.UpdatesViewModel_HiltModules;
import com.gallavo.app.presentation.settings.UserStatsViewModel_HiltModules;
import com.gallavo.app.presentation.shopping.ShoppingViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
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
import dagger.hilt.android.internal.managers.HiltWrapper_ActivitySavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import jakarta.inject.Singleton;

/**
 * Serves only as a namespace for the nested component and module types and never holds state.
 */
public final class GallavoApplication_HiltComponents {
  /**
   * Private constructor keeps the holder from being instantiated.
   */
  private GallavoApplication_HiltComponents() {
  }

  /**
   * Child of FragmentC through ViewWithFragmentCBuilderModule; with no modules of its own it
   * offers only bindings inherited from FragmentC and its ancestors.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    /**
     * Dagger generates this builder's implementation, and ViewWithFragmentCBuilderModule exposes
     * it under the library builder type that Hilt's view component manager requests.
     */
    @Subcomponent.Builder
    abstract interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Listing ViewWithFragmentCBuilderModule makes ViewWithFragmentC a child of this component. The
   * two entry points let Hilt fetch the fragment's default view-model factories and the builder
   * for views created inside the fragment.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    /**
     * Reached by Hilt through ActivityC's FragmentComponentBuilderEntryPoint, which resolves to
     * this builder via FragmentCBuilderModule.
     */
    @Subcomponent.Builder
    abstract interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Child of ActivityC through ViewCBuilderModule, for views attached to the activity rather than
   * to a fragment; it adds no bindings of its own.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    /**
     * Requested as ViewComponentBuilder through ActivityC's ViewComponentBuilderEntryPoint.
     */
    @Subcomponent.Builder
    abstract interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Each BindsModule binds one view model into the map that HiltViewModelFactory reads, and the
   * HiltWrapper module adds the factory's own bindings. The KeyModule list in ActivityRetainedC
   * names the same 43 view models, so a new view model needs its module added to both lists.
   * Module order has no effect on Dagger; the list is simply alphabetical.
   */
  @Subcomponent(
      modules = {
          AccessibilityViewModel_HiltModules.BindsModule.class,
          ActivityLogViewModel_HiltModules.BindsModule.class,
          AppSizeViewModel_HiltModules.BindsModule.class,
          AppViewModel_HiltModules.BindsModule.class,
          BackupViewModel_HiltModules.BindsModule.class,
          DailyDrillViewModel_HiltModules.BindsModule.class,
          DashViewModel_HiltModules.BindsModule.class,
          ExporterViewModel_HiltModules.BindsModule.class,
          FieldHelperViewModel_HiltModules.BindsModule.class,
          FoodViewModel_HiltModules.BindsModule.class,
          GoalsViewModel_HiltModules.BindsModule.class,
          GuidesViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          HistoryViewModel_HiltModules.BindsModule.class,
          HomeViewModel_HiltModules.BindsModule.class,
          HouseholdViewModel_HiltModules.BindsModule.class,
          ImporterViewModel_HiltModules.BindsModule.class,
          ItemDetailViewModel_HiltModules.BindsModule.class,
          ItemEditViewModel_HiltModules.BindsModule.class,
          ItemRecallsViewModel_HiltModules.BindsModule.class,
          ItemsSearchViewModel_HiltModules.BindsModule.class,
          ItemsViewModel_HiltModules.BindsModule.class,
          LabelPrintViewModel_HiltModules.BindsModule.class,
          LayoutEditorViewModel_HiltModules.BindsModule.class,
          LicenceViewModel_HiltModules.BindsModule.class,
          LocalSettingsViewModel_HiltModules.BindsModule.class,
          LocationsLayoutViewModel_HiltModules.BindsModule.class,
          LocationsViewModel_HiltModules.BindsModule.class,
          ModulesViewModel_HiltModules.BindsModule.class,
          NeedsAttentionViewModel_HiltModules.BindsModule.class,
          NotificationsViewModel_HiltModules.BindsModule.class,
          NotifySimViewModel_HiltModules.BindsModule.class,
          OcrScanViewModel_HiltModules.BindsModule.class,
          OnboardingViewModel_HiltModules.BindsModule.class,
          PrefsViewModel_HiltModules.BindsModule.class,
          ResumeEditViewModel_HiltModules.BindsModule.class,
          SampleViewModel_HiltModules.BindsModule.class,
          SavedBarcodesViewModel_HiltModules.BindsModule.class,
          ScanSettingsViewModel_HiltModules.BindsModule.class,
          ScannerViewModel_HiltModules.BindsModule.class,
          SettingsViewModel_HiltModules.BindsModule.class,
          ShoppingViewModel_HiltModules.BindsModule.class,
          UpdatesViewModel_HiltModules.BindsModule.class,
          UserStatsViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    // Built through the ViewModelCBuilderModule binding in ActivityRetainedC, so each view-model
    // graph can use bindings from ActivityRetainedC and SingletonC.
    @Subcomponent.Builder
    abstract interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Implementing MainActivity_GeneratedInjector makes injectMainActivity a component method.
   * Dagger implements it by calling MainActivity_MembersInjector's static inject methods with this
   * graph's providers, so every MainActivity dependency must resolve here or in an ancestor. The
   * two builder modules make FragmentC and ViewC children of this component.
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
    // Obtained through the ActivityCBuilderModule binding in ActivityRetainedC, so an activity
    // component is always created from a retained component.
    @Subcomponent.Builder
    abstract interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Parent of ActivityC and ViewModelC through the two builder modules in this list. Each
   * KeyModule contributes one view model's key to the set Hilt consults before using ViewModelC's
   * map. The two HiltWrapper modules add Hilt's retained-lifecycle and saved-state bindings at
   * this level.
   */
  @Subcomponent(
      modules = {
          AccessibilityViewModel_HiltModules.KeyModule.class,
          ActivityLogViewModel_HiltModules.KeyModule.class,
          AppSizeViewModel_HiltModules.KeyModule.class,
          AppViewModel_HiltModules.KeyModule.class,
          BackupViewModel_HiltModules.KeyModule.class,
          DailyDrillViewModel_HiltModules.KeyModule.class,
          DashViewModel_HiltModules.KeyModule.class,
          ExporterViewModel_HiltModules.KeyModule.class,
          FieldHelperViewModel_HiltModules.KeyModule.class,
          FoodViewModel_HiltModules.KeyModule.class,
          GoalsViewModel_HiltModules.KeyModule.class,
          GuidesViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_ActivitySavedStateHandleModule.class,
          HistoryViewModel_HiltModules.KeyModule.class,
          HomeViewModel_HiltModules.KeyModule.class,
          HouseholdViewModel_HiltModules.KeyModule.class,
          ImporterViewModel_HiltModules.KeyModule.class,
          ItemDetailViewModel_HiltModules.KeyModule.class,
          ItemEditViewModel_HiltModules.KeyModule.class,
          ItemRecallsViewModel_HiltModules.KeyModule.class,
          ItemsSearchViewModel_HiltModules.KeyModule.class,
          ItemsViewModel_HiltModules.KeyModule.class,
          LabelPrintViewModel_HiltModules.KeyModule.class,
          LayoutEditorViewModel_HiltModules.KeyModule.class,
          LicenceViewModel_HiltModules.KeyModule.class,
          LocalSettingsViewModel_HiltModules.KeyModule.class,
          LocationsLayoutViewModel_HiltModules.KeyModule.class,
          LocationsViewModel_HiltModules.KeyModule.class,
          ModulesViewModel_HiltModules.KeyModule.class,
          NeedsAttentionViewModel_HiltModules.KeyModule.class,
          NotificationsViewModel_HiltModules.KeyModule.class,
          NotifySimViewModel_HiltModules.KeyModule.class,
          OcrScanViewModel_HiltModules.KeyModule.class,
          OnboardingViewModel_HiltModules.KeyModule.class,
          PrefsViewModel_HiltModules.KeyModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          ResumeEditViewModel_HiltModules.KeyModule.class,
          SampleViewModel_HiltModules.KeyModule.class,
          SavedBarcodesViewModel_HiltModules.KeyModule.class,
          ScanSettingsViewModel_HiltModules.KeyModule.class,
          ScannerViewModel_HiltModules.KeyModule.class,
          SettingsViewModel_HiltModules.KeyModule.class,
          ShoppingViewModel_HiltModules.KeyModule.class,
          UpdatesViewModel_HiltModules.KeyModule.class,
          UserStatsViewModel_HiltModules.KeyModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // Hilt requests this builder through SingletonC's ActivityRetainedComponentBuilderEntryPoint.
    @Subcomponent.Builder
    abstract interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Child of SingletonC through ServiceCBuilderModule, so services see singleton bindings but none
   * from the activity branch.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    /**
     * Requested as ServiceComponentBuilder through SingletonC's ServiceComponentBuilderEntryPoint.
     */
    @Subcomponent.Builder
    abstract interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Root of the graph: ApplicationContextModule supplies the application Context, and
   * DatabaseModule, LicenceModule and OcrModule add the app's root-level bindings. The two
   * Singleton annotations scope this component for bindings marked with either the jakarta or the
   * javax form, so each such binding is built once per SingletonC. Every method of the Deps
   * interfaces becomes a provision method this graph must satisfy, letting code outside injection
   * fetch those objects.
   */
  @Component(
      modules = {
          ApplicationContextModule.class,
          DatabaseModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          LicenceModule.class,
          OcrModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class
      }
  )
  @Singleton
  @javax.inject.Singleton
  public abstract static class SingletonC implements GallavoApplication_GeneratedInjector,
      AlertDeps,
      BackupDeps,
      RecallDeps,
      UpdateDeps,
      FullExportDeps,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  /**
   * Naming ViewWithFragmentC as a subcomponent lets Dagger generate its builder inside whichever
   * component installs this module, here FragmentC.
   */
  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    /**
     * Maps requests for the library builder type onto the generated one; without it FragmentC's
     * view builder entry point cannot be satisfied.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Installed in ActivityC, which makes FragmentC its child.
   */
  @dagger.Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    /**
     * Lets ActivityC's FragmentComponentBuilderEntryPoint return the generated FragmentC builder.
     */
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Installed in ActivityC, which makes ViewC its child.
   */
  @dagger.Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    /**
     * Lets ActivityC's ViewComponentBuilderEntryPoint hand out the generated ViewC builder.
     */
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, so view-model graphs hang off the retained component rather
   * than an activity.
   */
  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    /**
     * Gives HiltViewModelFactory the generic builder type it uses to create ViewModelC instances.
     */
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, which makes ActivityC its child.
   */
  @dagger.Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    /**
     * Backs ActivityRetainedC's ActivityComponentBuilderEntryPoint with the generated ActivityC
     * builder.
     */
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Installed in SingletonC, which makes ActivityRetainedC its direct child.
   */
  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    /**
     * Backs SingletonC's ActivityRetainedComponentBuilderEntryPoint with the generated builder.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Installed in SingletonC, which makes ServiceC its direct child.
   */
  @dagger.Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    /**
     * Backs SingletonC's ServiceComponentBuilderEntryPoint with the generated ServiceC builder.
     */
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }
}
