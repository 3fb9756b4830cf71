/*
 * Builds and holds the app's object graph. A singleton-level component is built once from an
 * ApplicationContextModule and keeps one cached instance of each store and repository. Child
 * components are created on demand through builders that carry references to their parents:
 * retained activity state, activity, fragment, view, service and ViewModel. Every object comes
 * from a SwitchingProvider whose integer id picks one constructor call in a switch. Singleton
 * providers are wrapped in DoubleCheck, so each is built only on its first get(), while ViewModel
 * providers build a new object on every get(). All provider fields must be assigned by the
 * constructors' initialize steps before any get() runs, because each case reads sibling provider
 * fields at the moment it is called.
 */
package com.gallavo.app;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.gallavo.app.data.alerts.AlertStore;
import com.gallavo.app.data.backup.BackupRepository;
import com.gallavo.app.data.barcode.BarcodeRepository;
import com.gallavo.app.data.barcode.ScanStore;
import com.gallavo.app.data.database.GallavoDatabase;
import com.gallavo.app.data.export.ExportPresetStore;
import com.gallavo.app.data.licence.BillingGateway;
import com.gallavo.app.data.licence.LicenceClient;
import com.gallavo.app.data.licence.LicenceRepository;
import com.gallavo.app.data.ocr.MlKitOcr;
import com.gallavo.app.data.ocr.SpellingSource;
import com.gallavo.app.data.photos.PhotoStore;
import com.gallavo.app.data.recalls.RecallRepository;
import com.gallavo.app.data.repository.DrillRepository;
import com.gallavo.app.data.repository.HouseholdRepository;
import com.gallavo.app.data.repository.ItemRepository;
import com.gallavo.app.data.repository.LocationRepository;
import com.gallavo.app.data.repository.ModuleRepository;
import com.gallavo.app.data.repository.PlanningRepository;
import com.gallavo.app.data.repository.PreparednessRepository;
import com.gallavo.app.data.repository.SupplyRepository;
import com.gallavo.app.data.sample.SampleLoader;
import com.gallavo.app.data.sample.SampleLock;
import com.gallavo.app.data.sample.SampleMode;
import com.gallavo.app.data.security.AppLock;
import com.gallavo.app.data.security.KeystoreVault;
import com.gallavo.app.data.settings.DisplaySettingsStore;
import com.gallavo.app.data.settings.ImportHistoryStore;
import com.gallavo.app.data.settings.LocalStore;
import com.gallavo.app.data.settings.ProfileStore;
import com.gallavo.app.data.settings.TestFeatures;
import com.gallavo.app.data.stats.UsageStatsRecorder;
import com.gallavo.app.data.update.UpdateRepository;
import com.gallavo.app.di.DatabaseModule_ProvideDatabaseFactory;
import com.gallavo.app.di.DatabaseModule_ProvideVaultFactory;
import com.gallavo.app.di.LicenceModule_ProvideBillingFactory;
import com.gallavo.app.di.LicenceModule_ProvideLicenceClientFactory;
import com.gallavo.app.presentation.activity.ActivityLogViewModel;
import com.gallavo.app.presentation.activity.ActivityLogViewModel_HiltModules;
import com.gallavo.app.presentation.activity.ActivityLogViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.gallavo.app.presentation.activity.ActivityLogViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.gallavo.app.presentation.add.EditDraftStore;
import com.gallavo.app.presentation.add.ItemEditViewModel;
import com.gallavo.app.presentation.add.ItemEditViewModel_HiltModules;
import com.gallavo.app.presentation.add.ItemEditViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.gallavo.app.presentation.add.ItemEditViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.gallavo.app.presentation.add.ResumeEditViewModel;
import com.gallavo.app.presentation.add.ResumeEditViewModel_HiltModules;
import com.gallavo.app.presentation.add.ResumeEditViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.gallavo.app.presentation.add.ResumeEditViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.gallavo.app.presentation.attention.FieldHelperViewModel;
import com.gallavo.app.presentation.attention.FieldHelperViewModel_HiltModules;
import com.gallavo.app.presentation.attention.FieldHelperViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.gallavo.app.presentation.attention.FieldHelperViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.gallavo.app.presentation.attention.NeedsAttentionViewModel;
import com.gallavo.app.presentation.attention.NeedsAttentionViewModel_HiltModules;
import com.gallavo.app.presentation.attention.NeedsAttentionViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.gallavo.app.presentation.attention.NeedsAttentionViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.gallavo.app.presentation.backup.BackupViewModel;
import com.gallavo.app.presentation.backup.BackupViewModel_HiltModules;
import com.gallavo.app.presentation.backup.BackupViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.gallavo.app.presentation.backup.BackupViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.gallavo.app.presentation.common.SampleViewModel;
import com.gallavo.app.presentation.common.SampleViewModel_HiltModules;
import com.gallavo.app.presentation.common.SampleViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.gallavo.app.presentation.common.SampleViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.gallavo.app.presentation.dash.DashViewModel;
import com.gallavo.app.presentation.dash.DashViewModel_HiltModules;
import com.gallavo.app.presentation.dash.DashViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.gallavo.app.presentation.dash.DashViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.gallavo.app.presentation.dashboards.FoodViewModel;
import com.gallavo.app.presentation.dashboards.FoodViewModel_HiltModules;
import com.gallavo.app.presentation.dashboards.FoodViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.gallavo.app.presentation.dashboards.FoodViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.gallavo.app.presentation.dashboards.HistoryViewModel;
import com.gallavo.app.presentation.dashboards.HistoryViewModel_HiltModules;
import com.gallavo.app.presentation.dashboards.HistoryViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.gallavo.app.presentation.dashboards.HistoryViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.gallavo.app.presentation.export.ExporterViewModel;
import com.gallavo.app.presentation.export.ExporterViewModel_HiltModules;
import com.gallavo.app.presentation.export.ExporterViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.gallavo.app.presentation.export.ExporterViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.gallavo.app.presentation.export.ImportSession;
import com.gallavo.app.presentation.export.ImporterViewModel;
import com.gallavo.app.presentation.export.ImporterViewModel_HiltModules;
import com.gallavo.app.presentation.export.ImporterViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.gallavo.app.presentation.export.ImporterViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.gallavo.app.presentation.goals.GoalsViewModel;
import com.gallavo.app.presentation.goals.GoalsViewModel_HiltModules;
import com.gallavo.app.presentation.goals.GoalsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.gallavo.app.presentation.goals.GoalsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.gallavo.app.presentation.guides.GuidesViewModel;
import com.gallavo.app.presentation.guides.GuidesViewModel_HiltModules;
import com.gallavo.app.presentation.guides.GuidesViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.gallavo.app.presentation.guides.GuidesViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.gallavo.app.presentation.home.DailyDrillViewModel;
import com.gallavo.app.presentation.home.DailyDrillViewModel_HiltModules;
import com.gallavo.app.presentation.home.DailyDrillViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.gallavo.app.presentation.home.DailyDrillViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.gallavo.app.presentation.home.HomeViewModel;
import com.gallavo.app.presentation.home.HomeViewModel_HiltModules;
import com.gallavo.app.presentation.home.HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.gallavo.app.presentation.home.HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.gallavo.app.presentation.household.HouseholdViewModel;
import com.gallavo.app.presentation.household.HouseholdViewModel_HiltModules;
import com.gallavo.app.presentation.household.HouseholdViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.gallavo.app.presentation.household.HouseholdViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.gallavo.app.presentation.inventory.ItemDetailViewModel;
import com.gallavo.app.presentation.inventory.ItemDetailViewModel_HiltModules;
import com.gallavo.app.presentation.inventory.ItemDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.gallavo.app.presentation.inventory.ItemDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.gallavo.app.presentation.inventory.ItemsSearchViewModel;
import com.gallavo.app.presentation.inventory.ItemsSearchViewModel_HiltModules;
import com.gallavo.app.presentation.inventory.ItemsSearchViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.gallavo.app.presentation.inventory.ItemsSearchViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.gallavo.app.presentation.inventory.ItemsViewModel;
import com.gallavo.app.presentation.inventory.ItemsViewModel_HiltModules;
import com.gallavo.app.presentation.inventory.ItemsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.gallavo.app.presentation.inventory.ItemsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.gallavo.app.presentation.licence.LicenceViewModel;
import com.gallavo.app.presentation.licence.LicenceViewModel_HiltModules;
import com.gallavo.app.presentation.licence.LicenceViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.gallavo.app.presentation.licence.LicenceViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.gallavo.app.presentation.locations.LabelPrintViewModel;
import com.gallavo.app.presentation.locations.LabelPrintViewModel_HiltModules;
import com.gallavo.app.presentation.locations.LabelPrintViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.gallavo.app.presentation.locations.LabelPrintViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.gallavo.app.presentation.locations.LayoutEditorViewModel;
import com.gallavo.app.presentation.locations.LayoutEditorViewModel_HiltModules;
import com.gallavo.app.presentation.locations.LayoutEditorViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.gallavo.app.presentation.locations.LayoutEditorViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.gallavo.app.presentation.locations.LocationsLayoutViewModel;
import com.gallavo.app.presentation.locations.LocationsLayoutViewModel_HiltModules;
import com.gallavo.app.presentation.locations.LocationsLayoutViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.gallavo.app.presentation.locations.LocationsLayoutViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.gallavo.app.presentation.locations.LocationsViewModel;
import com.gallavo.app.presentation.locations.LocationsViewModel_HiltModules;
import com.gallavo.app.presentation.locations.LocationsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.gallavo.app.presentation.locations.LocationsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.gallavo.app.presentation.modules.ModulesViewModel;
import com.gallavo.app.presentation.modules.ModulesViewModel_HiltModules;
import com.gallavo.app.presentation.modules.ModulesViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.gallavo.app.presentation.modules.ModulesViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.gallavo.app.presentation.navigation.AppViewModel;
import com.gallavo.app.presentation.navigation.AppViewModel_HiltModules;
import com.gallavo.app.presentation.navigation.AppViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.gallavo.app.presentation.navigation.AppViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.gallavo.app.presentation.ocr.OcrScanViewModel;
import com.gallavo.app.presentation.ocr.OcrScanViewModel_HiltModules;
import com.gallavo.app.presentation.ocr.OcrScanViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.gallavo.app.presentation.ocr.OcrScanViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.gallavo.app.presentation.onboarding.OnboardingViewModel;
import com.gallavo.app.presentation.onboarding.OnboardingViewModel_HiltModules;
import com.gallavo.app.presentation.onboarding.OnboardingViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.gallavo.app.presentation.onboarding.OnboardingViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.gallavo.app.presentation.recalls.ItemRecallsViewModel;
import com.gallavo.app.presentation.recalls.ItemRecallsViewModel_HiltModules;
import com.gallavo.app.presentation.recalls.ItemRecallsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.gallavo.app.presentation.recalls.ItemRecallsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.gallavo.app.presentation.scan.ScannerViewModel;
import com.gallavo.app.presentation.scan.ScannerViewModel_HiltModules;
import com.gallavo.app.presentation.scan.ScannerViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.gallavo.app.presentation.scan.ScannerViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.gallavo.app.presentation.settings.AccessibilityViewModel;
import com.gallavo.app.presentation.settings.AccessibilityViewModel_HiltModules;
import com.gallavo.app.presentation.settings.AccessibilityViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.gallavo.app.presentation.settings.AccessibilityViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.gallavo.app.presentation.settings.AppSizeViewModel;
import com.gallavo.app.presentation.settings.AppSizeViewModel_HiltModules;
import com.gallavo.app.presentation.settings.AppSizeViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.gallavo.app.presentation.settings.AppSizeViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.gallavo.app.presentation.settings.LocalSettingsViewModel;
import com.gallavo.app.presentation.settings.LocalSettingsViewModel_HiltModules;
import com.gallavo.app.presentation.settings.LocalSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.gallavo.app.presentation.settings.LocalSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.gallavo.app.presentation.settings.NotificationsViewModel;
import com.gallavo.app.presentation.settings.NotificationsViewModel_HiltModules;
import com.gallavo.app.presentation.settings.NotificationsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.gallavo.app.presentation.settings.NotificationsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.gallavo.app.presentation.settings.NotifySimViewModel;
import com.gallavo.app.presentation.settings.NotifySimViewModel_HiltModules;
import com.gallavo.app.presentation.settings.NotifySimViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.gallavo.app.presentation.settings.NotifySimViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.gallavo.app.presentation.settings.PrefsViewModel;
import com.gallavo.app.presentation.settings.PrefsViewModel_HiltModules;
import com.gallavo.app.presentation.settings.PrefsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.gallavo.app.presentation.settings.PrefsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.gallavo.app.presentation.settings.SavedBarcodesViewModel;
import com.gallavo.app.presentation.settings.SavedBarcodesViewModel_HiltModules;
import com.gallavo.app.presentation.settings.SavedBarcodesViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.gallavo.app.presentation.settings.SavedBarcodesViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.gallavo.app.presentation.settings.ScanSettingsViewModel;
import com.gallavo.app.presentation.settings.ScanSettingsViewModel_HiltModules;
import com.gallavo.app.presentation.settings.ScanSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.gallavo.app.presentation.settings.ScanSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.gallavo.app.presentation.settings.SettingsViewModel;
import com.gallavo.app.presentation.settings.SettingsViewModel_HiltModules;
import com.gallavo.app.presentation.settings.SettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.gallavo.app.presentation.settings.SettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.gallavo.app.presentation.settings.UpdatesViewModel;
import com.gallavo.app.presentation.settings.UpdatesViewModel_HiltModules;
import com.gallavo.app.presentation.settings.UpdatesViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.gallavo.app.presentation.settings.UpdatesViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.gallavo.app.presentation.settings.UserStatsViewModel;
import com.gallavo.app.presentation.settings.UserStatsViewModel_HiltModules;
import com.gallavo.app.presentation.settings.UserStatsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.gallavo.app.presentation.settings.UserStatsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.gallavo.app.presentation.shopping.ShoppingViewModel;
import com.gallavo.app.presentation.shopping.ShoppingViewModel_HiltModules;
import com.gallavo.app.presentation.shopping.ShoppingViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.gallavo.app.presentation.shopping.ShoppingViewModel_HiltModules_KeyModule_Provide_LazyMapKey;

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
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Outer holder for the whole graph. The private constructor means nothing outside can instantiate
 * it, so builder() is the only way in.
 */
public final class DaggerGallavoApplication_HiltComponents_SingletonC {
  private DaggerGallavoApplication_HiltComponents_SingletonC() {
  }

  /**
   * A fresh Builder is returned on every call. Each build() then creates an independent
   * SingletonCImpl with its own cached singletons, so two built graphs never share a repository or
   * the database object.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the single input the singleton component needs. build() refuses to proceed until
   * applicationContextModule has been supplied.
   */
  public static final class Builder {
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    /**
     * Preconditions.checkNotNull throws a NullPointerException here, at the call site, rather than
     * later when a provider first asks the module for the context. Calling the setter twice keeps
     * the last module.
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * Throws an IllegalStateException through checkBuilderRequirement if applicationContextModule
     * was never set. Otherwise it hands the module to SingletonCImpl, whose constructor wires
     * every provider field before returning.
     */
    public GallavoApplication_HiltComponents.SingletonC build() {
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  /**
   * Builds one retained component per call to SingletonCImpl.retainedComponentBuilder(). It
   * carries only the singleton parent plus the savedStateHandleHolder that build() insists on.
   */
  private static final class ActivityRetainedCBuilder implements GallavoApplication_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(
        SavedStateHandleHolder savedStateHandleHolder) {
      // A null holder fails immediately with a NullPointerException instead of surfacing later
      // inside the retained component.
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public GallavoApplication_HiltComponents.ActivityRetainedC build() {
      // Building without a holder throws rather than producing a retained component with nothing
      // passed to its initialize step.
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  /**
   * Created by ActivityRetainedCImpl.activityComponentBuilder(). It pairs the singleton and
   * retained parents, so every activity component built from it reaches the same cached singletons
   * and the same retained lifecycle.
   */
  private static final class ActivityCBuilder implements GallavoApplication_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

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
    public GallavoApplication_HiltComponents.ActivityC build() {
      // An ActivityCImpl is only produced once an Activity has been supplied through activity();
      // otherwise build() throws.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Builder for the fragment-level component. It records all three ancestors so the resulting
   * FragmentCImpl can both delegate ViewModel factory work to its activity and create
   * view-with-fragment children.
   */
  private static final class FragmentCBuilder implements GallavoApplication_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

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
    public GallavoApplication_HiltComponents.FragmentC build() {
      // The Fragment set through fragment() is required, and build() throws when it is missing.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Builder for a view that sits inside a fragment. It needs the full four-level parent chain,
   * which FragmentCImpl supplies by passing itself as the last parent.
   */
  private static final class ViewWithFragmentCBuilder implements GallavoApplication_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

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
    public GallavoApplication_HiltComponents.ViewWithFragmentC build() {
      // The View is mandatory; a missing one stops construction with an exception.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * Builder for a view attached directly to an activity. Unlike ViewWithFragmentCBuilder, it takes
   * no fragment component, so views built this way reach only the activity, retained and singleton
   * levels.
   */
  private static final class ViewCBuilder implements GallavoApplication_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl) {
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
    public GallavoApplication_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * Builder for the per-ViewModel component, created by ActivityCImpl each time a ViewModel
   * factory or component builder is requested. It pairs the shared singleton and retained
   * components with two per-ViewModel values that build() requires.
   */
  private static final class ViewModelCBuilder implements GallavoApplication_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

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
    public GallavoApplication_HiltComponents.ViewModelC build() {
      // Both requirements are checked in order, savedStateHandle first. If neither value was set,
      // the exception reports the missing savedStateHandle.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * Service components hang directly off the singleton component, with no retained or activity
   * parent. Only singleton-level objects are reachable from them.
   */
  private static final class ServiceCBuilder implements GallavoApplication_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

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
    public GallavoApplication_HiltComponents.ServiceC build() {
      // A Service must be supplied before build(); otherwise checkBuilderRequirement throws.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * Keeps references to its four ancestors. It declares no injection methods or bindings of its
   * own here.
   */
  private static final class ViewWithFragmentCImpl extends GallavoApplication_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  /**
   * Fragment-level component. It adds no bindings of its own and forwards ViewModel factory
   * requests to its activity component.
   */
  private static final class FragmentCImpl extends GallavoApplication_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    /**
     * The self reference lets viewWithFragmentComponentBuilder() hand this exact component to
     * child builders as their fragment parent.
     */
    private final FragmentCImpl fragmentCImpl = this;

    FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    /**
     * Delegating to the activity component means a fragment's ViewModel factory sees the same 43
     * ViewModel keys and builds ViewModel components against the same retained component as its
     * activity.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // Each call yields a new builder, so every view-with-fragment component is separate even
      // when several share this fragment.
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }
  }

  /**
   * View component attached to an activity. It keeps references to its ancestors and declares no
   * bindings of its own here.
   */
  private static final class ViewCImpl extends GallavoApplication_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  /**
   * Activity-level component. It injects MainActivity, supplies ViewModel factory inputs and
   * creates fragment and view child builders, all sharing the singleton and retained parents it
   * was built with.
   */
  private static final class ActivityCImpl extends GallavoApplication_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Self reference passed to FragmentCBuilder and ViewCBuilder so children record this component
     * as their activity parent.
     */
    private final ActivityCImpl activityCImpl = this;

    ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    @Override
    public void injectMainActivity(MainActivity mainActivity) {
      // Delegates to injectMainActivity2, which sets each injected member of MainActivity through
      // MainActivity_MembersInjector.
      injectMainActivity2(mainActivity);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Each call builds a fresh key map and a fresh ViewModelCBuilder. The factory therefore gets
      // the set of ViewModel classes this graph knows about, plus a way to build one ViewModel
      // component per ViewModel it creates.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      // The entries are stored under class-name strings. LazyClassKeyMap.of makes a lookup by
      // Class resolve through that class's name, so the map answers Class-keyed queries even
      // though its backing keys are strings.
      return LazyClassKeyMap.<Boolean>of(keySetMapOfClassOfObjectAndBooleanBuilder());
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // Returns a new builder on every call. ViewModel components are never reused between
      // ViewModels, and each one gets its own savedStateHandle and lifecycle.
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // A fresh builder per call. The fragment parent is supplied later through fragment(), and
      // the ancestors are fixed here.
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * PhotoStore, AppLock and LicenceRepository are fetched eagerly, so injecting MainActivity
     * constructs them if they do not exist yet. For example, LicenceRepository pulls in the vault,
     * ProfileStore, LicenceClient, BillingGateway and SampleMode. The database, ItemRepository,
     * BackupRepository and UsageStatsRecorder are wrapped by DoubleCheck.lazy instead, so they are
     * built only when the activity first calls get() on the Lazy. Because the underlying providers
     * are themselves DoubleCheck-scoped, eager and lazy paths end up with the same cached
     * instances.
     */
    private MainActivity injectMainActivity2(MainActivity instance) {
      MainActivity_MembersInjector.injectPhotoStore(instance, singletonCImpl.photoStoreProvider.get());
      // Deferring the database keeps its construction, and that of the KeystoreVault it depends
      // on, out of activity injection until the activity actually reads it.
      MainActivity_MembersInjector.injectDatabase(instance, DoubleCheck.<GallavoDatabase>lazy(singletonCImpl.provideDatabaseProvider));
      MainActivity_MembersInjector.injectRepoLazy(instance, DoubleCheck.<ItemRepository>lazy(singletonCImpl.itemRepositoryProvider));
      MainActivity_MembersInjector.injectBackups(instance, DoubleCheck.<BackupRepository>lazy(singletonCImpl.backupRepositoryProvider));
      // AppLock is built eagerly. Its construction also creates the shared KeystoreVault if that
      // does not exist yet, and the vault is then reused by the database and PhotoStore.
      MainActivity_MembersInjector.injectAppLock(instance, singletonCImpl.appLockProvider.get());
      MainActivity_MembersInjector.injectLicence(instance, singletonCImpl.licenceRepositoryProvider.get());
      MainActivity_MembersInjector.injectStatsLazy(instance, DoubleCheck.<UsageStatsRecorder>lazy(singletonCImpl.usageStatsRecorderProvider));
      return instance;
    }

    /**
     * Maps each ViewModel's class-name key to the value returned by its KeyModule.provide(). The
     * capacity of 43 equals the number of put calls. The names must line up one-for-one with the
     * provider map in ViewModelCImpl. Adding a ViewModel therefore means adding an entry here, an
     * entry in that map, a provider field, an initialize assignment with a new id and a matching
     * switch case, and raising both capacities.
     */
    Map keySetMapOfClassOfObjectAndBooleanBuilder() {
      return MapBuilder.<String, Boolean>newMapBuilder(43).put(AccessibilityViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AccessibilityViewModel_HiltModules.KeyModule.provide()).put(ActivityLogViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ActivityLogViewModel_HiltModules.KeyModule.provide()).put(AppSizeViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AppSizeViewModel_HiltModules.KeyModule.provide()).put(AppViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AppViewModel_HiltModules.KeyModule.provide()).put(BackupViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, BackupViewModel_HiltModules.KeyModule.provide()).put(DailyDrillViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, DailyDrillViewModel_HiltModules.KeyModule.provide()).put(DashViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, DashViewModel_HiltModules.KeyModule.provide()).put(ExporterViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ExporterViewModel_HiltModules.KeyModule.provide()).put(FieldHelperViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, FieldHelperViewModel_HiltModules.KeyModule.provide()).put(FoodViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, FoodViewModel_HiltModules.KeyModule.provide()).put(GoalsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, GoalsViewModel_HiltModules.KeyModule.provide()).put(GuidesViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, GuidesViewModel_HiltModules.KeyModule.provide()).put(HistoryViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, HistoryViewModel_HiltModules.KeyModule.provide()).put(HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, HomeViewModel_HiltModules.KeyModule.provide()).put(HouseholdViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, HouseholdViewModel_HiltModules.KeyModule.provide()).put(ImporterViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ImporterViewModel_HiltModules.KeyModule.provide()).put(ItemDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ItemDetailViewModel_HiltModules.KeyModule.provide()).put(ItemEditViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ItemEditViewModel_HiltModules.KeyModule.provide()).put(ItemRecallsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ItemRecallsViewModel_HiltModules.KeyModule.provide()).put(ItemsSearchViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ItemsSearchViewModel_HiltModules.KeyModule.provide()).put(ItemsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ItemsViewModel_HiltModules.KeyModule.provide()).put(LabelPrintViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, LabelPrintViewModel_HiltModules.KeyModule.provide()).put(LayoutEditorViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, LayoutEditorViewModel_HiltModules.KeyModule.provide()).put(LicenceViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, LicenceViewModel_HiltModules.KeyModule.provide()).put(LocalSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, LocalSettingsViewModel_HiltModules.KeyModule.provide()).put(LocationsLayoutViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, LocationsLayoutViewModel_HiltModules.KeyModule.provide()).put(LocationsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, LocationsViewModel_HiltModules.KeyModule.provide()).put(ModulesViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ModulesViewModel_HiltModules.KeyModule.provide()).put(NeedsAttentionViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, NeedsAttentionViewModel_HiltModules.KeyModule.provide()).put(NotificationsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, NotificationsViewModel_HiltModules.KeyModule.provide()).put(NotifySimViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, NotifySimViewModel_HiltModules.KeyModule.provide()).put(OcrScanViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, OcrScanViewModel_HiltModules.KeyModule.provide()).put(OnboardingViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, OnboardingViewModel_HiltModules.KeyModule.provide()).put(PrefsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, PrefsViewModel_HiltModules.KeyModule.provide()).put(ResumeEditViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ResumeEditViewModel_HiltModules.KeyModule.provide()).put(SampleViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SampleViewModel_HiltModules.KeyModule.provide()).put(SavedBarcodesViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SavedBarcodesViewModel_HiltModules.KeyModule.provide()).put(ScanSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ScanSettingsViewModel_HiltModules.KeyModule.provide()).put(ScannerViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ScannerViewModel_HiltModules.KeyModule.provide()).put(SettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SettingsViewModel_HiltModules.KeyModule.provide()).put(ShoppingViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ShoppingViewModel_HiltModules.KeyModule.provide()).put(UpdatesViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, UpdatesViewModel_HiltModules.KeyModule.provide()).put(UserStatsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, UserStatsViewModel_HiltModules.KeyModule.provide()).build();
    }
  }

  /**
   * A component made once per ViewModel through ViewModelCBuilder. It keeps that ViewModel's
   * savedStateHandle and exposes 43 providers that build ViewModels from singleton dependencies.
   * The providers are not wrapped in DoubleCheck, so each get() constructs a new ViewModel object.
   */
  private static final class ViewModelCImpl extends GallavoApplication_HiltComponents.ViewModelC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * Read by the ViewModel constructors in cases 16, 17 and 19 of the nested SwitchingProvider.
     * Each of those ViewModels receives the handle its own builder was given.
     */
    private final SavedStateHandle savedStateHandle;

    /**
     * The provider fields are not final because the initialize methods assign them after
     * construction begins. Each one is bound to the SwitchingProvider id whose case constructs its
     * type.
     */
    Provider<AccessibilityViewModel> accessibilityViewModelProvider;

    Provider<ActivityLogViewModel> activityLogViewModelProvider;

    Provider<AppSizeViewModel> appSizeViewModelProvider;

    Provider<AppViewModel> appViewModelProvider;

    Provider<BackupViewModel> backupViewModelProvider;

    Provider<DailyDrillViewModel> dailyDrillViewModelProvider;

    Provider<DashViewModel> dashViewModelProvider;

    Provider<ExporterViewModel> exporterViewModelProvider;

    Provider<FieldHelperViewModel> fieldHelperViewModelProvider;

    Provider<FoodViewModel> foodViewModelProvider;

    Provider<GoalsViewModel> goalsViewModelProvider;

    Provider<GuidesViewModel> guidesViewModelProvider;

    Provider<HistoryViewModel> historyViewModelProvider;

    Provider<HomeViewModel> homeViewModelProvider;

    Provider<HouseholdViewModel> householdViewModelProvider;

    Provider<ImporterViewModel> importerViewModelProvider;

    Provider<ItemDetailViewModel> itemDetailViewModelProvider;

    Provider<ItemEditViewModel> itemEditViewModelProvider;

    Provider<ItemRecallsViewModel> itemRecallsViewModelProvider;

    Provider<ItemsSearchViewModel> itemsSearchViewModelProvider;

    Provider<ItemsViewModel> itemsViewModelProvider;

    Provider<LabelPrintViewModel> labelPrintViewModelProvider;

    Provider<LayoutEditorViewModel> layoutEditorViewModelProvider;

    Provider<LicenceViewModel> licenceViewModelProvider;

    Provider<LocalSettingsViewModel> localSettingsViewModelProvider;

    Provider<LocationsLayoutViewModel> locationsLayoutViewModelProvider;

    Provider<LocationsViewModel> locationsViewModelProvider;

    Provider<ModulesViewModel> modulesViewModelProvider;

    Provider<NeedsAttentionViewModel> needsAttentionViewModelProvider;

    Provider<NotificationsViewModel> notificationsViewModelProvider;

    Provider<NotifySimViewModel> notifySimViewModelProvider;

    Provider<OcrScanViewModel> ocrScanViewModelProvider;

    Provider<OnboardingViewModel> onboardingViewModelProvider;

    Provider<PrefsViewModel> prefsViewModelProvider;

    Provider<ResumeEditViewModel> resumeEditViewModelProvider;

    Provider<SampleViewModel> sampleViewModelProvider;

    Provider<SavedBarcodesViewModel> savedBarcodesViewModelProvider;

    Provider<ScanSettingsViewModel> scanSettingsViewModelProvider;

    Provider<ScannerViewModel> scannerViewModelProvider;

    Provider<SettingsViewModel> settingsViewModelProvider;

    Provider<ShoppingViewModel> shoppingViewModelProvider;

    Provider<UpdatesViewModel> updatesViewModelProvider;

    Provider<UserStatsViewModel> userStatsViewModelProvider;

    /**
     * Field initializers run before this body, so viewModelCImpl already refers to this object
     * when initialize and initialize2 pass it into every SwitchingProvider.
     */
    ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.savedStateHandle = savedStateHandleParam;
      // The 43 provider assignments are split across two methods. Both must complete before
      // getHiltViewModelMap() hands the providers out; otherwise the map would contain null
      // entries.
      initialize(savedStateHandleParam, viewModelLifecycleParam);
      initialize2(savedStateHandleParam, viewModelLifecycleParam);

    }

    /**
     * The provider counterpart of the activity's key map. The same 43 class-name keys, in the same
     * alphabetical order, point at the provider fields. A key present in one map but missing from
     * the other breaks the pairing between known ViewModel classes and the providers that build
     * them.
     */
    Map hiltViewModelMapMapOfClassOfObjectAndProviderOfViewModelBuilder() {
      return MapBuilder.<String, Provider<?>>newMapBuilder(43).put(AccessibilityViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, accessibilityViewModelProvider).put(ActivityLogViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, activityLogViewModelProvider).put(AppSizeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, appSizeViewModelProvider).put(AppViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, appViewModelProvider).put(BackupViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, backupViewModelProvider).put(DailyDrillViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, dailyDrillViewModelProvider).put(DashViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, dashViewModelProvider).put(ExporterViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, exporterViewModelProvider).put(FieldHelperViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, fieldHelperViewModelProvider).put(FoodViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, foodViewModelProvider).put(GoalsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, goalsViewModelProvider).put(GuidesViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, guidesViewModelProvider).put(HistoryViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, historyViewModelProvider).put(HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, homeViewModelProvider).put(HouseholdViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, householdViewModelProvider).put(ImporterViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, importerViewModelProvider).put(ItemDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, itemDetailViewModelProvider).put(ItemEditViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, itemEditViewModelProvider).put(ItemRecallsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, itemRecallsViewModelProvider).put(ItemsSearchViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, itemsSearchViewModelProvider).put(ItemsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, itemsViewModelProvider).put(LabelPrintViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, labelPrintViewModelProvider).put(LayoutEditorViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, layoutEditorViewModelProvider).put(LicenceViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, licenceViewModelProvider).put(LocalSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, localSettingsViewModelProvider).put(LocationsLayoutViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, locationsLayoutViewModelProvider).put(LocationsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, locationsViewModelProvider).put(ModulesViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, modulesViewModelProvider).put(NeedsAttentionViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, needsAttentionViewModelProvider).put(NotificationsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, notificationsViewModelProvider).put(NotifySimViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, notifySimViewModelProvider).put(OcrScanViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ocrScanViewModelProvider).put(OnboardingViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, onboardingViewModelProvider).put(PrefsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, prefsViewModelProvider).put(ResumeEditViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, resumeEditViewModelProvider).put(SampleViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, sampleViewModelProvider).put(SavedBarcodesViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, savedBarcodesViewModelProvider).put(ScanSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, scanSettingsViewModelProvider).put(ScannerViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, scannerViewModelProvider).put(SettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, settingsViewModelProvider).put(ShoppingViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, shoppingViewModelProvider).put(UpdatesViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, updatesViewModelProvider).put(UserStatsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, userStatsViewModelProvider).build();
    }

    /**
     * Assigns ids 0 to 19. The casts in SwitchingProvider.get() are unchecked, so assigning a
     * field an id whose case builds a different type compiles cleanly. The mismatch only shows up
     * as a ClassCastException wherever that ViewModel is first obtained.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      this.accessibilityViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.activityLogViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.appSizeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.appViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.backupViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.dailyDrillViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.dashViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.exporterViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.fieldHelperViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.foodViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.goalsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      this.guidesViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
      this.historyViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
      this.homeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
      this.householdViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);
      this.importerViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15);
      this.itemDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 16);
      this.itemEditViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 17);
      this.itemRecallsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 18);
      this.itemsSearchViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 19);
    }

    @SuppressWarnings("unchecked")
    private void initialize2(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      // Continues with ids 20 to 42. Together with initialize, every id from 0 to 42 is used
      // exactly once, matching the switch cases in the nested SwitchingProvider.
      this.itemsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 20);
      this.labelPrintViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 21);
      this.layoutEditorViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 22);
      this.licenceViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 23);
      this.localSettingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 24);
      this.locationsLayoutViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 25);
      this.locationsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 26);
      this.modulesViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 27);
      this.needsAttentionViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 28);
      this.notificationsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 29);
      this.notifySimViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 30);
      this.ocrScanViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 31);
      this.onboardingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 32);
      this.prefsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 33);
      this.resumeEditViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 34);
      this.sampleViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 35);
      this.savedBarcodesViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 36);
      this.scanSettingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 37);
      this.scannerViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 38);
      this.settingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 39);
      this.shoppingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 40);
      this.updatesViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 41);
      this.userStatsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 42);
    }

    /**
     * Builds a fresh map on every call, wrapped so it can be queried by Class through each class's
     * name. The values are this component's provider fields, so a lookup followed by get()
     * constructs a new ViewModel.
     */
    @Override
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      return LazyClassKeyMap.<javax.inject.Provider<ViewModel>>of(hiltViewModelMapMapOfClassOfObjectAndProviderOfViewModelBuilder());
    }

    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      // No ViewModel here is built through the assisted path. This empty immutable map sends every
      // lookup to getHiltViewModelMap() instead.
      return Collections.<Class<?>, Object>emptyMap();
    }

    /**
     * A single provider class serves all 43 ViewModel types, with the id choosing which
     * constructor runs. It carries the singleton component to reach shared dependencies and this
     * ViewModel component to reach the savedStateHandle.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // com.gallavo.app.presentation.settings.AccessibilityViewModel 
          return (T) new AccessibilityViewModel(singletonCImpl.displaySettingsStoreProvider.get());

          case 1: // com.gallavo.app.presentation.activity.ActivityLogViewModel 
          return (T) new ActivityLogViewModel(singletonCImpl.itemRepositoryProvider.get());

          case 2: // com.gallavo.app.presentation.settings.AppSizeViewModel 
          // Needs only the application context, which provideContext reads from the module kept by
          // SingletonCImpl. No singleton provider is touched for this case.
          return (T) new AppSizeViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 3: // com.gallavo.app.presentation.navigation.AppViewModel 
          // Asks for the database provider directly. If nothing has built the database yet, this
          // call creates the KeystoreVault and then the database before AppViewModel is
          // constructed.
          return (T) new AppViewModel(singletonCImpl.itemRepositoryProvider.get(), singletonCImpl.profileStoreProvider.get(), singletonCImpl.provideDatabaseProvider.get());

          case 4: // com.gallavo.app.presentation.backup.BackupViewModel 
          return (T) new BackupViewModel(singletonCImpl.backupRepositoryProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 5: // com.gallavo.app.presentation.home.DailyDrillViewModel 
          return (T) new DailyDrillViewModel(singletonCImpl.drillRepositoryProvider.get(), singletonCImpl.testFeaturesProvider.get());

          case 6: // com.gallavo.app.presentation.dash.DashViewModel 
          // Fetching SupplyRepository here can trigger a chain. It needs ItemRepository,
          // HouseholdRepository, DisplaySettingsStore, LocalStore and ProfileStore, so the first
          // dashboard ViewModel may construct all of them if they do not exist yet.
          return (T) new DashViewModel(singletonCImpl.itemRepositoryProvider.get(), singletonCImpl.profileStoreProvider.get(), singletonCImpl.supplyRepositoryProvider.get(), singletonCImpl.preparednessRepositoryProvider.get(), singletonCImpl.displaySettingsStoreProvider.get(), singletonCImpl.moduleRepositoryProvider.get());

          case 7: // com.gallavo.app.presentation.export.ExporterViewModel 
          return (T) new ExporterViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.itemRepositoryProvider.get(), singletonCImpl.locationRepositoryProvider.get(), singletonCImpl.exportPresetStoreProvider.get(), singletonCImpl.displaySettingsStoreProvider.get(), singletonCImpl.profileStoreProvider.get(), singletonCImpl.usageStatsRecorderProvider.get());

          case 8: // com.gallavo.app.presentation.attention.FieldHelperViewModel 
          return (T) new FieldHelperViewModel(singletonCImpl.itemRepositoryProvider.get(), singletonCImpl.locationRepositoryProvider.get(), singletonCImpl.displaySettingsStoreProvider.get());

          case 9: // com.gallavo.app.presentation.dashboards.FoodViewModel 
          return (T) new FoodViewModel(singletonCImpl.supplyRepositoryProvider.get(), singletonCImpl.profileStoreProvider.get(), singletonCImpl.itemRepositoryProvider.get(), singletonCImpl.displaySettingsStoreProvider.get());

          case 10: // com.gallavo.app.presentation.goals.GoalsViewModel 
          return (T) new GoalsViewModel(singletonCImpl.planningRepositoryProvider.get(), singletonCImpl.profileStoreProvider.get(), singletonCImpl.supplyRepositoryProvider.get());

          case 11: // com.gallavo.app.presentation.guides.GuidesViewModel 
          return (T) new GuidesViewModel(singletonCImpl.displaySettingsStoreProvider.get());

          case 12: // com.gallavo.app.presentation.dashboards.HistoryViewModel 
          return (T) new HistoryViewModel(singletonCImpl.preparednessRepositoryProvider.get(), singletonCImpl.displaySettingsStoreProvider.get());

          case 13: // com.gallavo.app.presentation.home.HomeViewModel 
          return (T) new HomeViewModel(singletonCImpl.itemRepositoryProvider.get(), singletonCImpl.preparednessRepositoryProvider.get(), singletonCImpl.profileStoreProvider.get(), singletonCImpl.displaySettingsStoreProvider.get(), singletonCImpl.recallRepositoryProvider.get());

          case 14: // com.gallavo.app.presentation.household.HouseholdViewModel 
          return (T) new HouseholdViewModel(singletonCImpl.householdRepositoryProvider.get(), singletonCImpl.profileStoreProvider.get());

          case 15: // com.gallavo.app.presentation.export.ImporterViewModel 
          // ImportSession comes from a DoubleCheck provider in SingletonCImpl. Every
          // ImporterViewModel built from this graph therefore receives the same ImportSession
          // object, even though the ViewModel itself is new on each get().
          return (T) new ImporterViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.itemRepositoryProvider.get(), singletonCImpl.locationRepositoryProvider.get(), singletonCImpl.profileStoreProvider.get(), singletonCImpl.usageStatsRecorderProvider.get(), singletonCImpl.importSessionProvider.get(), singletonCImpl.backupRepositoryProvider.get(), singletonCImpl.importHistoryStoreProvider.get(), singletonCImpl.licenceRepositoryProvider.get(), singletonCImpl.spellingSourceProvider.get());

          case 16: // com.gallavo.app.presentation.inventory.ItemDetailViewModel 
          // Passes this component's savedStateHandle as the first argument. The handle's contents
          // therefore belong to the ViewModel instance this component was built for.
          return (T) new ItemDetailViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.itemRepositoryProvider.get(), singletonCImpl.displaySettingsStoreProvider.get(), singletonCImpl.locationRepositoryProvider.get(), singletonCImpl.planningRepositoryProvider.get());

          case 17: // com.gallavo.app.presentation.add.ItemEditViewModel 
          // The largest item-facing constructor, with eleven arguments. Obtaining
          // LicenceRepository and BarcodeRepository here may build the licence client, billing
          // gateway, sample mode and scan store, because BarcodeRepository itself depends on
          // LicenceRepository.
          return (T) new ItemEditViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.itemRepositoryProvider.get(), singletonCImpl.photoStoreProvider.get(), singletonCImpl.displaySettingsStoreProvider.get(), singletonCImpl.locationRepositoryProvider.get(), singletonCImpl.profileStoreProvider.get(), singletonCImpl.barcodeRepositoryProvider.get(), singletonCImpl.scanStoreProvider.get(), singletonCImpl.licenceRepositoryProvider.get(), singletonCImpl.sampleLockProvider.get(), singletonCImpl.editDraftStoreProvider.get());

          case 18: // com.gallavo.app.presentation.recalls.ItemRecallsViewModel 
          return (T) new ItemRecallsViewModel(singletonCImpl.recallRepositoryProvider.get(), singletonCImpl.itemRepositoryProvider.get(), singletonCImpl.locationRepositoryProvider.get(), singletonCImpl.profileStoreProvider.get());

          case 19: // com.gallavo.app.presentation.inventory.ItemsSearchViewModel 
          // Also receives the per-ViewModel savedStateHandle. Its remaining arguments are all
          // shared singletons, including UsageStatsRecorder, which depends on the database and
          // ProfileStore.
          return (T) new ItemsSearchViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.itemRepositoryProvider.get(), singletonCImpl.locationRepositoryProvider.get(), singletonCImpl.displaySettingsStoreProvider.get(), singletonCImpl.usageStatsRecorderProvider.get());

          case 20: // com.gallavo.app.presentation.inventory.ItemsViewModel 
          return (T) new ItemsViewModel(singletonCImpl.itemRepositoryProvider.get(), singletonCImpl.displaySettingsStoreProvider.get(), singletonCImpl.locationRepositoryProvider.get(), singletonCImpl.profileStoreProvider.get(), singletonCImpl.planningRepositoryProvider.get());

          case 21: // com.gallavo.app.presentation.locations.LabelPrintViewModel 
          return (T) new LabelPrintViewModel(singletonCImpl.locationRepositoryProvider.get());

          case 22: // com.gallavo.app.presentation.locations.LayoutEditorViewModel 
          return (T) new LayoutEditorViewModel(singletonCImpl.locationRepositoryProvider.get(), singletonCImpl.itemRepositoryProvider.get(), singletonCImpl.sampleLockProvider.get());

          case 23: // com.gallavo.app.presentation.licence.LicenceViewModel 
          return (T) new LicenceViewModel(singletonCImpl.licenceRepositoryProvider.get(), singletonCImpl.displaySettingsStoreProvider.get());

          case 24: // com.gallavo.app.presentation.settings.LocalSettingsViewModel 
          return (T) new LocalSettingsViewModel(singletonCImpl.localStoreProvider.get(), singletonCImpl.profileStoreProvider.get());

          case 25: // com.gallavo.app.presentation.locations.LocationsLayoutViewModel 
          return (T) new LocationsLayoutViewModel(singletonCImpl.itemRepositoryProvider.get(), singletonCImpl.locationRepositoryProvider.get());

          case 26: // com.gallavo.app.presentation.locations.LocationsViewModel 
          return (T) new LocationsViewModel(singletonCImpl.locationRepositoryProvider.get(), singletonCImpl.itemRepositoryProvider.get());

          case 27: // com.gallavo.app.presentation.modules.ModulesViewModel 
          return (T) new ModulesViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.moduleRepositoryProvider.get(), singletonCImpl.displaySettingsStoreProvider.get());

          case 28: // com.gallavo.app.presentation.attention.NeedsAttentionViewModel 
          return (T) new NeedsAttentionViewModel(singletonCImpl.itemRepositoryProvider.get(), singletonCImpl.locationRepositoryProvider.get(), singletonCImpl.planningRepositoryProvider.get(), singletonCImpl.displaySettingsStoreProvider.get(), singletonCImpl.recallRepositoryProvider.get());

          case 29: // com.gallavo.app.presentation.settings.NotificationsViewModel 
          return (T) new NotificationsViewModel(singletonCImpl.alertStoreProvider.get());

          case 30: // com.gallavo.app.presentation.settings.NotifySimViewModel 
          // Combines the application context with the shared ItemRepository and AlertStore.
          // AlertStore is the same object that SingletonCImpl.store() returns.
          return (T) new NotifySimViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.itemRepositoryProvider.get(), singletonCImpl.alertStoreProvider.get());

          case 31: // com.gallavo.app.presentation.ocr.OcrScanViewModel 
          // MlKitOcr and ScanStore are the same cached instances that PhotoStore was constructed
          // with, so OCR and photo handling share state objects.
          return (T) new OcrScanViewModel(singletonCImpl.mlKitOcrProvider.get(), singletonCImpl.scanStoreProvider.get(), singletonCImpl.itemRepositoryProvider.get(), singletonCImpl.spellingSourceProvider.get());

          case 32: // com.gallavo.app.presentation.onboarding.OnboardingViewModel 
          return (T) new OnboardingViewModel(singletonCImpl.profileStoreProvider.get(), singletonCImpl.displaySettingsStoreProvider.get(), singletonCImpl.itemRepositoryProvider.get());

          case 33: // com.gallavo.app.presentation.settings.PrefsViewModel 
          return (T) new PrefsViewModel(singletonCImpl.profileStoreProvider.get(), singletonCImpl.displaySettingsStoreProvider.get(), singletonCImpl.appLockProvider.get(), singletonCImpl.itemRepositoryProvider.get(), singletonCImpl.usageStatsRecorderProvider.get());

          case 34: // com.gallavo.app.presentation.add.ResumeEditViewModel 
          return (T) new ResumeEditViewModel(singletonCImpl.editDraftStoreProvider.get(), singletonCImpl.itemRepositoryProvider.get());

          case 35: // com.gallavo.app.presentation.common.SampleViewModel 
          // SampleMode and SampleLock are shared singletons. SampleLock was itself built from
          // SampleMode and TestFeatures, so this ViewModel and the lock see one SampleMode object.
          return (T) new SampleViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.sampleModeProvider.get(), singletonCImpl.sampleLoaderProvider.get(), singletonCImpl.sampleLockProvider.get());

          case 36: // com.gallavo.app.presentation.settings.SavedBarcodesViewModel 
          return (T) new SavedBarcodesViewModel(singletonCImpl.barcodeRepositoryProvider.get(), singletonCImpl.itemRepositoryProvider.get());

          case 37: // com.gallavo.app.presentation.settings.ScanSettingsViewModel 
          return (T) new ScanSettingsViewModel(singletonCImpl.scanStoreProvider.get(), singletonCImpl.mlKitOcrProvider.get(), singletonCImpl.photoStoreProvider.get());

          case 38: // com.gallavo.app.presentation.scan.ScannerViewModel 
          return (T) new ScannerViewModel(singletonCImpl.barcodeRepositoryProvider.get(), singletonCImpl.locationRepositoryProvider.get(), singletonCImpl.itemRepositoryProvider.get(), singletonCImpl.scanStoreProvider.get());

          case 39: // com.gallavo.app.presentation.settings.SettingsViewModel 
          // Takes sixteen dependencies, so the first SettingsViewModel can construct a large part
          // of the singleton graph in one call, including the database, vault, photo store,
          // licence chain and sample loader. Later SettingsViewModels reuse all of them.
          return (T) new SettingsViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.itemRepositoryProvider.get(), singletonCImpl.locationRepositoryProvider.get(), singletonCImpl.provideDatabaseProvider.get(), singletonCImpl.photoStoreProvider.get(), singletonCImpl.profileStoreProvider.get(), singletonCImpl.displaySettingsStoreProvider.get(), singletonCImpl.alertStoreProvider.get(), singletonCImpl.appLockProvider.get(), singletonCImpl.exportPresetStoreProvider.get(), singletonCImpl.scanStoreProvider.get(), singletonCImpl.localStoreProvider.get(), singletonCImpl.licenceRepositoryProvider.get(), singletonCImpl.testFeaturesProvider.get(), singletonCImpl.sampleLoaderProvider.get(), singletonCImpl.sampleModeProvider.get());

          case 40: // com.gallavo.app.presentation.shopping.ShoppingViewModel 
          return (T) new ShoppingViewModel(singletonCImpl.planningRepositoryProvider.get(), singletonCImpl.itemRepositoryProvider.get(), singletonCImpl.profileStoreProvider.get(), singletonCImpl.supplyRepositoryProvider.get(), singletonCImpl.usageStatsRecorderProvider.get());

          case 41: // com.gallavo.app.presentation.settings.UpdatesViewModel 
          return (T) new UpdatesViewModel(singletonCImpl.updateRepositoryProvider.get());

          case 42: // com.gallavo.app.presentation.settings.UserStatsViewModel 
          // Reads both UsageStatsRecorder and HouseholdRepository. Each depends on the database,
          // so the database is built once and shared between them.
          return (T) new UserStatsViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.usageStatsRecorderProvider.get(), singletonCImpl.itemRepositoryProvider.get(), singletonCImpl.householdRepositoryProvider.get(), singletonCImpl.profileStoreProvider.get());

          // Reached only if a SwitchingProvider was created with an id outside 0 to 42. The
          // AssertionError carries the offending id.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Service-level component holding only the singleton parent. It declares no injection methods or
   * bindings of its own here.
   */
  private static final class ServiceCImpl extends GallavoApplication_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }
  }

  /**
   * The root component. It owns the ApplicationContextModule and one DoubleCheck-scoped provider
   * per shared object, and it is the source every child component and SwitchingProvider reads
   * from. It also serves as the entry point for application injection and for several direct
   * accessors.
   */
  private static final class SingletonCImpl extends GallavoApplication_HiltComponents.SingletonC {
    /**
     * Read by every switch case that needs a Context.
     * ApplicationContextModule_ProvideContextFactory.provideContext pulls the context from this
     * module on each call.
     */
    private final ApplicationContextModule applicationContextModule;

    private final SingletonCImpl singletonCImpl = this;

    /**
     * The provider fields are package-private and non-final so the two initialize methods can
     * assign them and SwitchingProvider can read them. Each field wraps the SwitchingProvider
     * whose id constructs its type in DoubleCheck.provider: the first get() builds the object
     * under a lock and caches it, and later calls return that same object.
     */
    Provider<KeystoreVault> provideVaultProvider;

    Provider<GallavoDatabase> provideDatabaseProvider;

    Provider<MlKitOcr> mlKitOcrProvider;

    Provider<ScanStore> scanStoreProvider;

    Provider<PhotoStore> photoStoreProvider;

    Provider<BackupRepository> backupRepositoryProvider;

    Provider<ProfileStore> profileStoreProvider;

    Provider<ItemRepository> itemRepositoryProvider;

    Provider<RecallRepository> recallRepositoryProvider;

    Provider<UpdateRepository> updateRepositoryProvider;

    Provider<LicenceClient> provideLicenceClientProvider;

    Provider<BillingGateway> provideBillingProvider;

    Provider<SampleMode> sampleModeProvider;

    Provider<LicenceRepository> licenceRepositoryProvider;

    Provider<DisplaySettingsStore> displaySettingsStoreProvider;

    Provider<AlertStore> alertStoreProvider;

    Provider<UsageStatsRecorder> usageStatsRecorderProvider;

    Provider<AppLock> appLockProvider;

    Provider<HouseholdRepository> householdRepositoryProvider;

    Provider<LocalStore> localStoreProvider;

    Provider<SupplyRepository> supplyRepositoryProvider;

    Provider<LocationRepository> locationRepositoryProvider;

    Provider<DrillRepository> drillRepositoryProvider;

    Provider<TestFeatures> testFeaturesProvider;

    Provider<PreparednessRepository> preparednessRepositoryProvider;

    Provider<ModuleRepository> moduleRepositoryProvider;

    Provider<ExportPresetStore> exportPresetStoreProvider;

    Provider<PlanningRepository> planningRepositoryProvider;

    Provider<ImportSession> importSessionProvider;

    Provider<ImportHistoryStore> importHistoryStoreProvider;

    Provider<SpellingSource> spellingSourceProvider;

    Provider<BarcodeRepository> barcodeRepositoryProvider;

    Provider<SampleLock> sampleLockProvider;

    Provider<EditDraftStore> editDraftStoreProvider;

    Provider<SampleLoader> sampleLoaderProvider;

    /**
     * Both initialize methods run before the constructor returns, so by the time builder().build()
     * hands out the component, every provider field is non-null. No object is constructed during
     * this step; construction waits for the first get().
     */
    SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      initialize(applicationContextModuleParam);
      initialize2(applicationContextModuleParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam) {
      // Fields are assigned in dependency-friendly order rather than id order, but order here does
      // not change behavior, since nothing is built until get(). For example, the vault uses id 2
      // and the database uses id 1.
      this.provideVaultProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 2));
      this.provideDatabaseProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 1));
      this.mlKitOcrProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 4));
      this.scanStoreProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 5));
      this.photoStoreProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 3));
      // A worked trace for a first backups() call. Case 0 asks for the database, so case 1 asks
      // for the vault, and case 2 builds and caches it; the database is then built. The vault
      // request returns the cached vault. PhotoStore runs case 3, which reuses the vault and
      // builds MlKitOcr and ScanStore. Only then is BackupRepository constructed.
      this.backupRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 0));
      this.profileStoreProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 7));
      this.itemRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 8));
      this.recallRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 6));
      this.updateRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 9));
      this.provideLicenceClientProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 11));
      this.provideBillingProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 12));
      this.sampleModeProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 13));
      // LicenceRepository has id 10 but is assigned after its own dependencies (ids 11, 12 and
      // 13). The order would work either way, because resolution happens lazily inside get().
      this.licenceRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 10));
      this.displaySettingsStoreProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 14));
      this.alertStoreProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 15));
      this.usageStatsRecorderProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 16));
      this.appLockProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 17));
      this.householdRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 20));
      this.localStoreProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 21));
      // SupplyRepository (id 19) reads HouseholdRepository and LocalStore, which are assigned just
      // above. All of them must be non-null before any supply-related get() runs.
      this.supplyRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 19));
      this.locationRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 22));
    }

    @SuppressWarnings("unchecked")
    private void initialize2(final ApplicationContextModule applicationContextModuleParam) {
      // The remaining ids are assigned here. DrillRepository (id 18) is listed first even though
      // it depends on SupplyRepository, LocationRepository and UsageStatsRecorder, which
      // initialize has already assigned.
      this.drillRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 18));
      this.testFeaturesProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 23));
      this.preparednessRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 24));
      this.moduleRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 25));
      this.exportPresetStoreProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 26));
      this.planningRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 27));
      // ImportSession has a no-argument constructor, but it is still DoubleCheck-scoped, so this
      // graph holds a single shared ImportSession.
      this.importSessionProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 28));
      this.importHistoryStoreProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 29));
      this.spellingSourceProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 30));
      this.barcodeRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 31));
      this.sampleLockProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 32));
      this.editDraftStoreProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 33));
      this.sampleLoaderProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 34));
    }

    @Override
    public void injectGallavoApplication(GallavoApplication gallavoApplication) {
      // Delegates to injectGallavoApplication2, which decides which members are built eagerly
      // and which are deferred behind Lazy wrappers.
      injectGallavoApplication2(gallavoApplication);
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      // Returns the immutable empty set from Collections. No entry is contributed by this graph.
      return Collections.<Boolean>emptySet();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // Each call gives a new builder and therefore, after build(), a new ActivityRetainedCImpl
      // with its own lifecycle provider. All such components share this singleton component.
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      // Service components get a new builder per call, holding only this singleton component.
      return new ServiceCBuilder(singletonCImpl);
    }

    @Override
    public ItemRepository items() {
      // Returns the cached ItemRepository. On the first call it constructs the database (with the
      // vault) and PhotoStore (with MlKitOcr and ScanStore) before the repository itself.
      return itemRepositoryProvider.get();
    }

    @Override
    public AlertStore store() {
      // Hands out the same AlertStore object that NotificationsViewModel, NotifySimViewModel and
      // SettingsViewModel receive.
      return alertStoreProvider.get();
    }

    @Override
    public UsageStatsRecorder stats() {
      // Returns the shared UsageStatsRecorder. Building it for the first time also builds the
      // database and ProfileStore if they do not exist yet.
      return usageStatsRecorderProvider.get();
    }

    @Override
    public LicenceRepository licence() {
      // The first call runs case 10, which can build the vault, ProfileStore, LicenceClient,
      // BillingGateway and SampleMode before the repository.
      return licenceRepositoryProvider.get();
    }

    @Override
    public BackupRepository backups() {
      // Returns the same BackupRepository that MainActivity and the application reach through
      // their Lazy wrappers. All three paths draw from backupRepositoryProvider.
      return backupRepositoryProvider.get();
    }

    @Override
    public RecallRepository recalls() {
      // RecallRepository depends on ItemRepository, so a first call here also builds the item
      // repository's database and photo chain.
      return recallRepositoryProvider.get();
    }

    @Override
    public UpdateRepository updates() {
      // UpdateRepository is usually already built by this point, because application injection
      // fetches it eagerly.
      return updateRepositoryProvider.get();
    }

    /**
     * Only UpdateRepository and ProfileStore are constructed by this method. Fetching
     * UpdateRepository runs case 9, which builds ProfileStore, so the following ProfileStore
     * injection receives that same cached object. Backups, recalls, database, licence and display
     * settings are wrapped in DoubleCheck.lazy and are not built until the application calls get()
     * on them.
     */
    private GallavoApplication injectGallavoApplication2(GallavoApplication instance) {
      GallavoApplication_MembersInjector.injectBackups(instance, DoubleCheck.<BackupRepository>lazy(backupRepositoryProvider));
      GallavoApplication_MembersInjector.injectRecalls(instance, DoubleCheck.<RecallRepository>lazy(recallRepositoryProvider));
      GallavoApplication_MembersInjector.injectUpdates(instance, updateRepositoryProvider.get());
      GallavoApplication_MembersInjector.injectProfiles(instance, profileStoreProvider.get());
      GallavoApplication_MembersInjector.injectDatabase(instance, DoubleCheck.<GallavoDatabase>lazy(provideDatabaseProvider));
      GallavoApplication_MembersInjector.injectLicence(instance, DoubleCheck.<LicenceRepository>lazy(licenceRepositoryProvider));
      GallavoApplication_MembersInjector.injectDisplay(instance, DoubleCheck.<DisplaySettingsStore>lazy(displaySettingsStoreProvider));
      return instance;
    }

    /**
     * A single provider class serves all 35 singleton types, with the id choosing the constructor.
     * Because it holds the component rather than the individual dependencies, each case looks up
     * sibling providers at call time. That is why every field must be assigned first.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Casts are unchecked. An id paired with the wrong field compiles and fails later with a
        // ClassCastException at the caller. Arguments are evaluated left to right, so dependencies
        // are built in the order they appear in each constructor call.
        switch (id) {
          case 0: // com.gallavo.app.data.backup.BackupRepository 
          return (T) new BackupRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideDatabaseProvider.get(), singletonCImpl.provideVaultProvider.get(), singletonCImpl.photoStoreProvider.get());

          case 1: // com.gallavo.app.data.database.GallavoDatabase 
          // The database factory receives the vault. On the first database request, the vault is
          // always created first, and that same vault is later given to PhotoStore,
          // LicenceRepository, AppLock and BackupRepository.
          return (T) DatabaseModule_ProvideDatabaseFactory.provideDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideVaultProvider.get());

          case 2: // com.gallavo.app.data.security.KeystoreVault 
          // Needs only the application context. Every other consumer of the vault reaches it
          // through provideVaultProvider, so all of them share this one object.
          return (T) DatabaseModule_ProvideVaultFactory.provideVault(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 3: // com.gallavo.app.data.photos.PhotoStore 
          // PhotoStore pulls in the vault, MlKitOcr and ScanStore. The latter two are the same
          // cached objects later handed to OcrScanViewModel and ScanSettingsViewModel.
          return (T) new PhotoStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideVaultProvider.get(), singletonCImpl.mlKitOcrProvider.get(), singletonCImpl.scanStoreProvider.get());

          case 4: // com.gallavo.app.data.ocr.MlKitOcr 
          return (T) new MlKitOcr();

          case 5: // com.gallavo.app.data.barcode.ScanStore 
          return (T) new ScanStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 6: // com.gallavo.app.data.recalls.RecallRepository 
          // Building RecallRepository requires ItemRepository, which in turn needs the database
          // and PhotoStore. A first recall request can therefore construct the vault, database,
          // OCR, scan store and photo store.
          return (T) new RecallRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.profileStoreProvider.get(), singletonCImpl.itemRepositoryProvider.get());

          case 7: // com.gallavo.app.data.settings.ProfileStore 
          return (T) new ProfileStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 8: // com.gallavo.app.data.repository.ItemRepository 
          // ItemRepository is a dependency of many other cases: RecallRepository,
          // SupplyRepository, LocationRepository and SampleLoader among them. It is usually one of
          // the earliest singletons built.
          return (T) new ItemRepository(singletonCImpl.provideDatabaseProvider.get(), singletonCImpl.photoStoreProvider.get());

          case 9: // com.gallavo.app.data.update.UpdateRepository 
          return (T) new UpdateRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.profileStoreProvider.get());

          case 10: // com.gallavo.app.data.licence.LicenceRepository 
          // Six arguments, of which the licence client and billing gateway come from factory
          // methods instead of constructors. SampleMode is shared with SampleLock, SampleViewModel
          // and SampleLoader.
          return (T) new LicenceRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideVaultProvider.get(), singletonCImpl.profileStoreProvider.get(), singletonCImpl.provideLicenceClientProvider.get(), singletonCImpl.provideBillingProvider.get(), singletonCImpl.sampleModeProvider.get());

          case 11: // com.gallavo.app.data.licence.LicenceClient 
          return (T) LicenceModule_ProvideLicenceClientFactory.provideLicenceClient(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 12: // com.gallavo.app.data.licence.BillingGateway 
          return (T) LicenceModule_ProvideBillingFactory.provideBilling(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 13: // com.gallavo.app.data.sample.SampleMode 
          return (T) new SampleMode(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 14: // com.gallavo.app.data.settings.DisplaySettingsStore 
          return (T) new DisplaySettingsStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 15: // com.gallavo.app.data.alerts.AlertStore 
          return (T) new AlertStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 16: // com.gallavo.app.data.stats.UsageStatsRecorder 
          // UsageStatsRecorder shares the database and ProfileStore with every other consumer.
          // DrillRepository and several ViewModels reuse this single recorder.
          return (T) new UsageStatsRecorder(singletonCImpl.provideDatabaseProvider.get(), singletonCImpl.profileStoreProvider.get());

          case 17: // com.gallavo.app.data.security.AppLock 
          return (T) new AppLock(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideVaultProvider.get());

          case 18: // com.gallavo.app.data.repository.DrillRepository 
          // A first DrillRepository request resolves SupplyRepository (which builds
          // ItemRepository, HouseholdRepository, DisplaySettingsStore, LocalStore and
          // ProfileStore), then LocationRepository (which reuses the cached database and
          // ItemRepository), then UsageStatsRecorder.
          return (T) new DrillRepository(singletonCImpl.provideDatabaseProvider.get(), singletonCImpl.supplyRepositoryProvider.get(), singletonCImpl.locationRepositoryProvider.get(), singletonCImpl.usageStatsRecorderProvider.get());

          case 19: // com.gallavo.app.data.repository.SupplyRepository 
          // Five dependencies, all singletons. ItemRepository is requested first, so if nothing
          // else has built it yet, the database and photo chain are constructed at this point.
          return (T) new SupplyRepository(singletonCImpl.itemRepositoryProvider.get(), singletonCImpl.householdRepositoryProvider.get(), singletonCImpl.displaySettingsStoreProvider.get(), singletonCImpl.localStoreProvider.get(), singletonCImpl.profileStoreProvider.get());

          case 20: // com.gallavo.app.data.repository.HouseholdRepository 
          return (T) new HouseholdRepository(singletonCImpl.provideDatabaseProvider.get());

          case 21: // com.gallavo.app.data.settings.LocalStore 
          return (T) new LocalStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 22: // com.gallavo.app.data.repository.LocationRepository 
          // LocationRepository depends on ItemRepository. Both receive the same database object
          // through provideDatabaseProvider.
          return (T) new LocationRepository(singletonCImpl.provideDatabaseProvider.get(), singletonCImpl.itemRepositoryProvider.get());

          case 23: // com.gallavo.app.data.settings.TestFeatures 
          return (T) new TestFeatures(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 24: // com.gallavo.app.data.repository.PreparednessRepository 
          return (T) new PreparednessRepository(singletonCImpl.provideDatabaseProvider.get(), singletonCImpl.supplyRepositoryProvider.get(), singletonCImpl.displaySettingsStoreProvider.get(), singletonCImpl.profileStoreProvider.get());

          case 25: // com.gallavo.app.data.repository.ModuleRepository 
          return (T) new ModuleRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideDatabaseProvider.get());

          case 26: // com.gallavo.app.data.export.ExportPresetStore 
          return (T) new ExportPresetStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 27: // com.gallavo.app.data.repository.PlanningRepository 
          return (T) new PlanningRepository(singletonCImpl.provideDatabaseProvider.get());

          case 28: // com.gallavo.app.presentation.export.ImportSession 
          // No arguments, but because its provider field is DoubleCheck-scoped, this constructor
          // runs at most once per SingletonCImpl.
          return (T) new ImportSession();

          case 29: // com.gallavo.app.data.settings.ImportHistoryStore 
          return (T) new ImportHistoryStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 30: // com.gallavo.app.data.ocr.SpellingSource 
          return (T) new SpellingSource(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 31: // com.gallavo.app.data.barcode.BarcodeRepository 
          // BarcodeRepository depends on LicenceRepository, so barcode features pull in the whole
          // licence chain the first time they are used.
          return (T) new BarcodeRepository(singletonCImpl.provideDatabaseProvider.get(), singletonCImpl.profileStoreProvider.get(), singletonCImpl.scanStoreProvider.get(), singletonCImpl.licenceRepositoryProvider.get());

          case 32: // com.gallavo.app.data.sample.SampleLock 
          // SampleLock combines the shared SampleMode and TestFeatures objects.
          // DailyDrillViewModel and SettingsViewModel receive the same TestFeatures directly.
          return (T) new SampleLock(singletonCImpl.sampleModeProvider.get(), singletonCImpl.testFeaturesProvider.get());

          case 33: // com.gallavo.app.presentation.add.EditDraftStore 
          return (T) new EditDraftStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 34: // com.gallavo.app.data.sample.SampleLoader 
          // Eight dependencies, including BackupRepository. A first SampleLoader request can
          // therefore construct the vault, database, photo store, item and location repositories,
          // backup repository, SampleMode and ProfileStore in a single call.
          return (T) new SampleLoader(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideDatabaseProvider.get(), singletonCImpl.itemRepositoryProvider.get(), singletonCImpl.locationRepositoryProvider.get(), singletonCImpl.photoStoreProvider.get(), singletonCImpl.backupRepositoryProvider.get(), singletonCImpl.sampleModeProvider.get(), singletonCImpl.profileStoreProvider.get());

          // Reached only for an id outside 0 to 34. The AssertionError reports that id.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Retained component created per retainedComponentBuilder() call. It exists to create activity
   * component builders and to own one ActivityRetainedLifecycle, which its activity components
   * share.
   */
  private static final class ActivityRetainedCImpl extends GallavoApplication_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;

      // The holder that the builder required is passed only into initialize, which sets up the
      // lifecycle provider.
      initialize(savedStateHandleHolderParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // DoubleCheck caches the lifecycle, so every getActivityRetainedLifecycle() call on this
      // component returns the same object, while separate retained components each get their own.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // A new builder per call. Every activity component it yields shares this retained component
      // and therefore this retained lifecycle.
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // The first call runs case 0 of the nested provider. Later calls return the cached
      // lifecycle.
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * A one-case SwitchingProvider. It follows the same id-dispatch pattern as the other levels,
     * even though only the lifecycle binding lives here.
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
          // The lifecycle comes from a static factory method that takes no arguments.
          // Per-component uniqueness therefore depends entirely on the DoubleCheck wrapper
          // assigned in initialize.
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          // Only id 0 is valid here, and any other id throws an AssertionError carrying that id.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
