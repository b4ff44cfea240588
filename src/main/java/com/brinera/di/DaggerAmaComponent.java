/*
 * Builds the app's object graph behind the AmaComponent interface. A Builder takes an optional
 * AmaModule and produces an AmaComponentImpl. Its initialize step chains the shared service
 * providers in dependency order, with Storage at the root. Callers hand already-created Android
 * objects, view models and helpers to an inject overload, which pulls services from those
 * providers and writes them into the object's fields. Services wrapped in DoubleCheck exist once
 * per component and are built lazily on first use, while a few helpers are created fresh on every
 * injection.
 */
package com.brinera.di;

import android.content.Context;

import com.brinera.http.NetworkProvider;
import com.brinera.http.NetworkProvider_Factory;
import com.brinera.mobileinstaller.activities.BaseActivity_MembersInjector;
import com.brinera.mobileinstaller.activities.BeamAdvisorActivity;
import com.brinera.mobileinstaller.activities.BugReportActivity;
import com.brinera.mobileinstaller.activities.BypassPinActivity;
import com.brinera.mobileinstaller.activities.CoarseAlignmentActivity;
import com.brinera.mobileinstaller.activities.FaqActivity;
import com.brinera.mobileinstaller.activities.FineAlignmentActivity;
import com.brinera.mobileinstaller.activities.JobActivity;
import com.brinera.mobileinstaller.activities.JobActivity_MembersInjector;
import com.brinera.mobileinstaller.activities.JobListActivity;
import com.brinera.mobileinstaller.activities.JobListActivity_MembersInjector;
import com.brinera.mobileinstaller.activities.LocationAndDishSelectionActivity;
import com.brinera.mobileinstaller.activities.MainActivity;
import com.brinera.mobileinstaller.activities.MainActivity_MembersInjector;
import com.brinera.mobileinstaller.activities.MapLocationPickerActivity;
import com.brinera.mobileinstaller.activities.MapSatFinderActivity;
import com.brinera.mobileinstaller.activities.MultiVlanActivity;
import com.brinera.mobileinstaller.activities.NewInstallLandingPageActivity;
import com.brinera.mobileinstaller.activities.ReportingActivity;
import com.brinera.mobileinstaller.activities.ReportingActivity_MembersInjector;
import com.brinera.mobileinstaller.activities.ServiceVisitModeSelectionActivity;
import com.brinera.mobileinstaller.activities.SettingsActivity;
import com.brinera.mobileinstaller.activities.SettingsFragment;
import com.brinera.mobileinstaller.activities.SignOffActivity;
import com.brinera.mobileinstaller.activities.SignOffActivity_MembersInjector;
import com.brinera.mobileinstaller.activities.SplashScreenActivity;
import com.brinera.mobileinstaller.activities.SplashScreenViewModel;
import com.brinera.mobileinstaller.activities.SplashScreenViewModel_MembersInjector;
import com.brinera.mobileinstaller.activities.commissioning.CommissioningActivity;
import com.brinera.mobileinstaller.activities.configuring_terminal.ConfiguringTerminalActivity;
import com.brinera.mobileinstaller.activities.odu_selection.OduSelectionActivity;
import com.brinera.mobileinstaller.activities.terminal_connectivity.TerminalConnectivityActivity;
import com.brinera.mobileinstaller.activities.terminal_connectivity.TerminalConnectivityViewModel;
import com.brinera.mobileinstaller.activities.terminal_connectivity.TerminalConnectivityViewModel_MembersInjector;
import com.brinera.mobileinstaller.activities.testing.TestingActivity;
import com.brinera.mobileinstaller.activities.testing.TestingActivity_MembersInjector;
import com.brinera.mobileinstaller.client.AmaBackendClient;
import com.brinera.mobileinstaller.client.AmaBackendClient_MembersInjector;
import com.brinera.mobileinstaller.fragments.InstallationToolsFragment;
import com.brinera.mobileinstaller.fragments.NetworkInfoFragment;
import com.brinera.mobileinstaller.fragments.NetworkInfoFragment_MembersInjector;
import com.brinera.mobileinstaller.helper.GeneralSyncService;
import com.brinera.mobileinstaller.helper.PhotoTools;
import com.brinera.mobileinstaller.helper.PhotoTools_Factory;
import com.brinera.mobileinstaller.model.AmaApplication;
import com.brinera.mobileinstaller.model.AmaApplication_MembersInjector;
import com.brinera.mobileinstaller.model.DataService;
import com.brinera.mobileinstaller.model.DataService_Factory;
import com.brinera.mobileinstaller.model.InstallationStateService;
import com.brinera.mobileinstaller.model.InstallationStateService_Factory;
import com.brinera.mobileinstaller.model.JobService;
import com.brinera.mobileinstaller.model.JobService_Factory;
import com.brinera.mobileinstaller.model.Storage;
import com.brinera.mobileinstaller.model.Storage_Factory;
import com.brinera.mobileinstaller.service.versionpolicy.AppVersionChecker;
import com.brinera.mobileinstaller.service.versionpolicy.AppVersionChecker_Factory;
import com.brinera.mobileinstaller.vendor.TerminalVersionChecker;
import com.brinera.mobileinstaller.vendor.TerminalVersionChecker_Factory;
import com.brinera.mobileinstaller.vendor.TerminalVersionChecker_MembersInjector;
import com.brinera.mobileinstaller.vendor.newtec.NewtecApi;
import com.brinera.mobileinstaller.vendor.newtec.NewtecConnection;
import com.brinera.mobileinstaller.vendor.newtec.NewtecConnection_Factory;
import com.brinera.mobileinstaller.vendor.newtec.OduService;
import com.brinera.mobileinstaller.vendor.newtec.OduService_Factory;
import com.brinera.satfinder.SatelliteFinderActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unused")
public final class DaggerAmaComponent {
    /**
     * Not instantiable; the only entry points are the static create() and builder() methods.
     */
    private DaggerAmaComponent() {
    }

    /**
     * Shortcut for builder().build(), so the component gets a default AmaModule. Each call yields
     * a separate component with its own set of memoized services, so two calls give two distinct
     * Storage, JobService and so on.
     */
    public static AmaComponent create() {
        return new Builder().build();
    }

    /**
     * Use this instead of create() when a specific AmaModule must be supplied, for example one
     * that decides which Context and modem update files service the graph receives.
     */
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * Stays null unless amaModule(...) is called; build() fills it in if still empty.
         */
        private AmaModule amaModule;

        private Builder() {
        }

        /**
         * Rejects null at once, because Preconditions.checkNotNull throws NullPointerException, so
         * a null argument can never silently fall back to the default module in build(). A second
         * call replaces the first module, and the builder is returned for chaining.
         */
        public Builder amaModule(AmaModule amaModule) {
            this.amaModule = Preconditions.checkNotNull(amaModule);
            return this;
        }

        /**
         * The fallback keeps the component from ever receiving a null module. The builder keeps
         * the module afterwards, so calling build() twice gives two components that share the
         * module object but not their memoized services.
         */
        public AmaComponent build() {
            if (amaModule == null) {
                amaModule = new AmaModule();
            }
            return new AmaComponentImpl(amaModule);
        }
    }

    /**
     * Holds the providers for shared services and implements every inject overload of AmaComponent
     * by calling member injectors with objects taken from those providers or built on the spot.
     */
    private static final class AmaComponentImpl implements AmaComponent {
        private final AmaComponentImpl amaComponentImpl = this;

        /**
         * Root of the graph: AppVersionChecker, DataService, JobService, PhotoTools,
         * InstallationStateService and each GeneralSyncService are all built around this one
         * Storage. Like the other provider fields it is assigned in initialize, not at
         * declaration.
         */
        private Provider<Storage> storageProvider;

        private Provider<AppVersionChecker> appVersionCheckerProvider;

        /**
         * Assigned last in initialize because its factory needs the Context provider, which must
         * be set first.
         */
        private Provider<NetworkProvider> networkProvider;

        private Provider<JobService> jobServiceProvider;

        private Provider<PhotoTools> photoToolsProvider;

        private Provider<OduService> oduServiceProvider;

        /**
         * The same DataService object is handed to AmaApplication, to JobService's factory and to
         * every TerminalVersionChecker.
         */
        private Provider<DataService> dataServiceProvider;

        private Provider<InstallationStateService> installationStateServiceProvider;

        /**
         * Not wrapped in DoubleCheck, so each get() goes back to the module. Within this class it
         * is passed only to the NetworkProvider factory, whose result is memoized.
         */
        private Provider<Context> provideApplicationContextProvider;

        /**
         * Kept after construction because each TerminalConnectivityViewModel injection asks the
         * module for a modem update files service.
         */
        private final AmaModule amaModule;

        /**
         * initialize must run here, before any inject call. Until then every provider field is
         * null, and an injection would throw NullPointerException.
         */
        private AmaComponentImpl(AmaModule amaModuleParam) {
            this.amaModule = amaModuleParam;
            initialize(amaModuleParam);

        }

        /**
         * Not memoized: each call builds a new GeneralSyncService around the shared Storage, so
         * every SplashScreenViewModel injection gets its own sync service.
         */
        private GeneralSyncService generalSyncService() {
            return new GeneralSyncService(storageProvider.get());
        }

        /**
         * Creates a new TerminalVersionChecker through its factory, then sets its DataService
         * field before returning it. Nothing caches the result, so each
         * TerminalConnectivityViewModel gets its own checker.
         */
        private TerminalVersionChecker terminalVersionChecker() {
            return injectTerminalVersionChecker(TerminalVersionChecker_Factory.newInstance());
        }

        /**
         * Builds a new NewtecApi over a new NewtecConnection on every call. That connection is a
         * different object from the NewtecConnection injected separately into the same view model.
         */
        private NewtecApi newtecApi() {
            return new NewtecApi(new NewtecConnection());
        }

        /**
         * Order matters because each factory receives the provider field's current value, so a
         * provider must be assigned before it is passed on. Storage comes first, DataService
         * before JobService, and the Context provider before NetworkProvider. DoubleCheck makes
         * the first get() build the service and later calls return that same object, also when
         * called from several threads.
         */
        @SuppressWarnings("unchecked")
        private void initialize(final AmaModule amaModuleParam) {
            this.storageProvider = DoubleCheck.provider(Storage_Factory.create());

            this.appVersionCheckerProvider =
                    DoubleCheck.provider(AppVersionChecker_Factory.create(storageProvider));


            this.dataServiceProvider =
                    DoubleCheck.provider(DataService_Factory.create(storageProvider));

            // JobService depends on both DataService and Storage; both fields are assigned above,
            // so neither reaches this factory as null.
            this.jobServiceProvider =
                    DoubleCheck.provider(JobService_Factory.create(dataServiceProvider, storageProvider));

            this.photoToolsProvider =
                    DoubleCheck.provider(PhotoTools_Factory.create(storageProvider));

            // OduService is memoized, but its connection comes from the unwrapped NewtecConnection
            // factory rather than from any field here.
            this.oduServiceProvider =
                    DoubleCheck.provider(OduService_Factory.create(NewtecConnection_Factory.create()));

            this.installationStateServiceProvider =
                    DoubleCheck.provider(InstallationStateService_Factory.create(storageProvider));

            // The Context comes from the module given to this component, so a custom AmaModule
            // passed to the Builder decides which Context NetworkProvider receives.
            this.provideApplicationContextProvider = AmaModule_ProvideApplicationContextFactory.create(amaModuleParam);
            this.networkProvider =
                    DoubleCheck.provider(NetworkProvider_Factory.create(provideApplicationContextProvider));
        }

        /**
         * Each public inject overload delegates to the private injector for that type; the
         * instance the private method returns is dropped.
         */
        @Override
        public void inject(AmaApplication app) {
            injectAmaApplication(app);
        }

        @Override
        public void inject(MainActivity activity) {
            injectMainActivity(activity);
        }

        @Override
        public void inject(BypassPinActivity activity) {
            injectBypassPinActivity(activity);
        }

        @Override
        public void inject(JobActivity activity) {
            injectJobActivity(activity);
        }

        @Override
        public void inject(JobListActivity activity) {
            injectJobListActivity(activity);
        }

        @Override
        public void inject(TestingActivity activity) {
            injectTestingActivity(activity);
        }

        @Override
        public void inject(CoarseAlignmentActivity activity) {
            injectCoarseAlignmentActivity(activity);
        }

        @Override
        public void inject(FineAlignmentActivity activity) {
            injectFineAlignmentActivity(activity);
        }

        @Override
        public void inject(SignOffActivity activity) {
            injectSignOffActivity(activity);
        }

        @Override
        public void inject(ReportingActivity activity) {
            injectReportingActivity(activity);
        }

        @Override
        public void inject(SatelliteFinderActivity activity) {
            injectSatelliteFinderActivity(activity);
        }

        @Override
        public void inject(TerminalConnectivityActivity activity) {
            injectTerminalConnectivityActivity(activity);
        }

        @Override
        public void inject(FaqActivity activity) {
            injectFaqActivity(activity);
        }

        @Override
        public void inject(ServiceVisitModeSelectionActivity activity) {
            injectServiceVisitModeSelectionActivity(activity);
        }

        @Override
        public void inject(NewInstallLandingPageActivity activity) {
            injectNewInstallLandingPageActivity(activity);
        }

        @Override
        public void inject(BeamAdvisorActivity activity) {
            injectBeamAdvisorActivity(activity);
        }

        @Override
        public void inject(BugReportActivity activity) {
            injectBugReportActivity(activity);
        }

        @Override
        public void inject(LocationAndDishSelectionActivity activity) {
            injectLocationAndDishSelectionActivity(activity);
        }

        @Override
        public void inject(MapLocationPickerActivity activity) {
            injectMapLocationPickerActivity(activity);
        }

        @Override
        public void inject(MapSatFinderActivity activity) {
            injectMapSatFinderActivity(activity);
        }

        @Override
        public void inject(MultiVlanActivity activity) {
            injectMultiVlanActivity(activity);
        }

        @Override
        public void inject(SettingsActivity activity) {
            injectSettingsActivity(activity);
        }

        @Override
        public void inject(CommissioningActivity activity) {
            injectCommissioningActivity(activity);
        }

        @Override
        public void inject(ConfiguringTerminalActivity activity) {
            injectConfiguringTerminalActivity(activity);
        }

        @Override
        public void inject(OduSelectionActivity activity) {
            injectOduSelectionActivity(activity);
        }

        /**
         * SettingsFragment receives nothing from this component; the call leaves the fragment
         * untouched.
         */
        @Override
        public void inject(SettingsFragment fragment) {
        }

        @Override
        public void inject(SplashScreenViewModel viewModel) {
            injectSplashScreenViewModel(viewModel);
        }

        /**
         * No fields are set on the splash activity here; its view model is injected through a
         * separate overload.
         */
        @Override
        public void inject(SplashScreenActivity activity) {
        }

        @Override
        public void inject(TerminalConnectivityViewModel viewModel) {
            injectTerminalConnectivityViewModel(viewModel);
        }

        @Override
        public void inject(NetworkInfoFragment fragment) {
            injectNetworkInfoFragment(fragment);
        }

        /**
         * Like SettingsFragment, this fragment is left unchanged.
         */
        @Override
        public void inject(InstallationToolsFragment fragment) {
        }

        @Override
        public void inject(AmaBackendClient amaBackendClient) {
            injectAmaBackendClient(amaBackendClient);
        }

        /**
         * Although generalSyncService() builds this type with Storage through its constructor,
         * injecting an existing instance sets no fields.
         */
        @Override
        public void inject(GeneralSyncService service) {
        }

        /**
         * DataService objects for the graph come from dataServiceProvider; one passed in here gets
         * no fields set.
         */
        @Override
        public void inject(DataService service) {
        }

        /**
         * Pulls all seven memoized services, so the first call forces every one of them to be
         * built. The application then holds the same instances that later activity, fragment and
         * view model injections receive.
         */
        private AmaApplication injectAmaApplication(AmaApplication instance) {
            AmaApplication_MembersInjector.injectDataService(instance, dataServiceProvider.get());
            AmaApplication_MembersInjector.injectJobService(instance, jobServiceProvider.get());
            AmaApplication_MembersInjector.injectPhotoTools(instance, photoToolsProvider.get());
            AmaApplication_MembersInjector.injectStorage(instance, storageProvider.get());
            AmaApplication_MembersInjector.injectOduService(instance, oduServiceProvider.get());
            AmaApplication_MembersInjector.injectInstallationStateService(instance, installationStateServiceProvider.get());
            AmaApplication_MembersInjector.injectNetworkProvider(instance, networkProvider.get());
            return instance;
        }

        /**
         * Every activity injector starts with the two BaseActivity fields, AppVersionChecker and
         * NetworkProvider, then adds its own. MainActivity additionally gets the shared Storage.
         */
        private MainActivity injectMainActivity(MainActivity instance) {
            BaseActivity_MembersInjector.injectAppVersionChecker(instance, appVersionCheckerProvider.get());
            BaseActivity_MembersInjector.injectNetworkProvider(instance, networkProvider.get());
            MainActivity_MembersInjector.injectStorage(instance, storageProvider.get());
            return instance;
        }

        private BypassPinActivity injectBypassPinActivity(BypassPinActivity instance) {
            BaseActivity_MembersInjector.injectAppVersionChecker(instance, appVersionCheckerProvider.get());
            BaseActivity_MembersInjector.injectNetworkProvider(instance, networkProvider.get());
            return instance;
        }

        private JobActivity injectJobActivity(JobActivity instance) {
            BaseActivity_MembersInjector.injectAppVersionChecker(instance, appVersionCheckerProvider.get());
            BaseActivity_MembersInjector.injectNetworkProvider(instance, networkProvider.get());
            JobActivity_MembersInjector.injectJobService(instance, jobServiceProvider.get());
            return instance;
        }

        /**
         * Gets three services on top of the base pair, all component-wide objects, so it shares
         * the same JobService, Storage and InstallationStateService with JobActivity and the
         * application.
         */
        private JobListActivity injectJobListActivity(JobListActivity instance) {
            BaseActivity_MembersInjector.injectAppVersionChecker(instance, appVersionCheckerProvider.get());
            BaseActivity_MembersInjector.injectNetworkProvider(instance, networkProvider.get());
            JobListActivity_MembersInjector.injectJobService(instance, jobServiceProvider.get());
            JobListActivity_MembersInjector.injectStorage(instance, storageProvider.get());
            JobListActivity_MembersInjector.injectInstallationStateService(instance, installationStateServiceProvider.get());
            return instance;
        }

        private TestingActivity injectTestingActivity(TestingActivity instance) {
            BaseActivity_MembersInjector.injectAppVersionChecker(instance, appVersionCheckerProvider.get());
            BaseActivity_MembersInjector.injectNetworkProvider(instance, networkProvider.get());
            TestingActivity_MembersInjector.injectJobService(instance, jobServiceProvider.get());
            return instance;
        }

        /**
         * Like most activities below, this one takes only the two BaseActivity fields and nothing
         * specific to itself.
         */
        private CoarseAlignmentActivity injectCoarseAlignmentActivity(CoarseAlignmentActivity instance) {
            BaseActivity_MembersInjector.injectAppVersionChecker(instance, appVersionCheckerProvider.get());
            BaseActivity_MembersInjector.injectNetworkProvider(instance, networkProvider.get());
            return instance;
        }

        private FineAlignmentActivity injectFineAlignmentActivity(FineAlignmentActivity instance) {
            BaseActivity_MembersInjector.injectAppVersionChecker(instance, appVersionCheckerProvider.get());
            BaseActivity_MembersInjector.injectNetworkProvider(instance, networkProvider.get());
            return instance;
        }

        /**
         * SignOffActivity and ReportingActivity both receive the same Storage and PhotoTools
         * objects.
         */
        private SignOffActivity injectSignOffActivity(SignOffActivity instance) {
            BaseActivity_MembersInjector.injectAppVersionChecker(instance, appVersionCheckerProvider.get());
            BaseActivity_MembersInjector.injectNetworkProvider(instance, networkProvider.get());
            SignOffActivity_MembersInjector.injectStorage(instance, storageProvider.get());
            SignOffActivity_MembersInjector.injectPhotoTools(instance, photoToolsProvider.get());
            return instance;
        }

        private ReportingActivity injectReportingActivity(ReportingActivity instance) {
            BaseActivity_MembersInjector.injectAppVersionChecker(instance, appVersionCheckerProvider.get());
            BaseActivity_MembersInjector.injectNetworkProvider(instance, networkProvider.get());
            ReportingActivity_MembersInjector.injectStorage(instance, storageProvider.get());
            ReportingActivity_MembersInjector.injectPhotoTools(instance, photoToolsProvider.get());
            return instance;
        }

        private SatelliteFinderActivity injectSatelliteFinderActivity(SatelliteFinderActivity instance) {
            BaseActivity_MembersInjector.injectAppVersionChecker(instance, appVersionCheckerProvider.get());
            BaseActivity_MembersInjector.injectNetworkProvider(instance, networkProvider.get());
            return instance;
        }

        private TerminalConnectivityActivity injectTerminalConnectivityActivity(TerminalConnectivityActivity instance) {
            BaseActivity_MembersInjector.injectAppVersionChecker(instance, appVersionCheckerProvider.get());
            BaseActivity_MembersInjector.injectNetworkProvider(instance, networkProvider.get());
            return instance;
        }

        private FaqActivity injectFaqActivity(FaqActivity instance) {
            BaseActivity_MembersInjector.injectAppVersionChecker(instance, appVersionCheckerProvider.get());
            BaseActivity_MembersInjector.injectNetworkProvider(instance, networkProvider.get());
            return instance;
        }

        private ServiceVisitModeSelectionActivity injectServiceVisitModeSelectionActivity(ServiceVisitModeSelectionActivity instance) {
            BaseActivity_MembersInjector.injectAppVersionChecker(instance, appVersionCheckerProvider.get());
            BaseActivity_MembersInjector.injectNetworkProvider(instance, networkProvider.get());
            return instance;
        }

        private NewInstallLandingPageActivity injectNewInstallLandingPageActivity(NewInstallLandingPageActivity instance) {
            BaseActivity_MembersInjector.injectAppVersionChecker(instance, appVersionCheckerProvider.get());
            BaseActivity_MembersInjector.injectNetworkProvider(instance, networkProvider.get());
            return instance;
        }

        private BeamAdvisorActivity injectBeamAdvisorActivity(BeamAdvisorActivity instance) {
            BaseActivity_MembersInjector.injectAppVersionChecker(instance, appVersionCheckerProvider.get());
            BaseActivity_MembersInjector.injectNetworkProvider(instance, networkProvider.get());
            return instance;
        }

        private BugReportActivity injectBugReportActivity(BugReportActivity instance) {
            BaseActivity_MembersInjector.injectAppVersionChecker(instance, appVersionCheckerProvider.get());
            BaseActivity_MembersInjector.injectNetworkProvider(instance, networkProvider.get());
            return instance;
        }

        private LocationAndDishSelectionActivity injectLocationAndDishSelectionActivity(LocationAndDishSelectionActivity instance) {
            BaseActivity_MembersInjector.injectAppVersionChecker(instance, appVersionCheckerProvider.get());
            BaseActivity_MembersInjector.injectNetworkProvider(instance, networkProvider.get());
            return instance;
        }

        private MapLocationPickerActivity injectMapLocationPickerActivity(MapLocationPickerActivity instance) {
            BaseActivity_MembersInjector.injectAppVersionChecker(instance, appVersionCheckerProvider.get());
            BaseActivity_MembersInjector.injectNetworkProvider(instance, networkProvider.get());
            return instance;
        }

        private MapSatFinderActivity injectMapSatFinderActivity(MapSatFinderActivity instance) {
            BaseActivity_MembersInjector.injectAppVersionChecker(instance, appVersionCheckerProvider.get());
            BaseActivity_MembersInjector.injectNetworkProvider(instance, networkProvider.get());
            return instance;
        }

        private MultiVlanActivity injectMultiVlanActivity(MultiVlanActivity instance) {
            BaseActivity_MembersInjector.injectAppVersionChecker(instance, appVersionCheckerProvider.get());
            BaseActivity_MembersInjector.injectNetworkProvider(instance, networkProvider.get());
            return instance;
        }

        private SettingsActivity injectSettingsActivity(SettingsActivity instance) {
            BaseActivity_MembersInjector.injectAppVersionChecker(instance, appVersionCheckerProvider.get());
            BaseActivity_MembersInjector.injectNetworkProvider(instance, networkProvider.get());
            return instance;
        }

        private CommissioningActivity injectCommissioningActivity(CommissioningActivity instance) {
            BaseActivity_MembersInjector.injectAppVersionChecker(instance, appVersionCheckerProvider.get());
            BaseActivity_MembersInjector.injectNetworkProvider(instance, networkProvider.get());
            return instance;
        }

        private ConfiguringTerminalActivity injectConfiguringTerminalActivity(ConfiguringTerminalActivity instance) {
            BaseActivity_MembersInjector.injectAppVersionChecker(instance, appVersionCheckerProvider.get());
            BaseActivity_MembersInjector.injectNetworkProvider(instance, networkProvider.get());
            return instance;
        }

        private OduSelectionActivity injectOduSelectionActivity(OduSelectionActivity instance) {
            BaseActivity_MembersInjector.injectAppVersionChecker(instance, appVersionCheckerProvider.get());
            BaseActivity_MembersInjector.injectNetworkProvider(instance, networkProvider.get());
            return instance;
        }

        /**
         * Builds a new GeneralSyncService on each call instead of reusing one, while the Storage
         * inside it is shared.
         */
        private SplashScreenViewModel injectSplashScreenViewModel(SplashScreenViewModel instance) {
            SplashScreenViewModel_MembersInjector.injectSyncService(instance, generalSyncService());
            return instance;
        }

        /**
         * Called only by terminalVersionChecker(). Setting DataService pulls the memoized instance
         * and builds it if no one has asked for it yet.
         */
        private TerminalVersionChecker injectTerminalVersionChecker(TerminalVersionChecker instance) {
            TerminalVersionChecker_MembersInjector.injectDataService(instance, dataServiceProvider.get());
            return instance;
        }

        /**
         * Receives four collaborators: a new TerminalVersionChecker over the shared DataService, a
         * NewtecApi with its own connection, whatever the module returns for modem update files,
         * and a separate new NewtecConnection. None of these is cached here, so two view models
         * share none of them, apart from the module's service if the module returns the same
         * object.
         */
        private TerminalConnectivityViewModel injectTerminalConnectivityViewModel(TerminalConnectivityViewModel instance) {
            TerminalConnectivityViewModel_MembersInjector.injectTerminalVersionChecker(instance, terminalVersionChecker());
            TerminalConnectivityViewModel_MembersInjector.injectNewtecApi(instance, newtecApi());
            TerminalConnectivityViewModel_MembersInjector.injectModemUpdateFilesService(instance, AmaModule_ProvideModemUpdateFilesServiceFactory.provideModemUpdateFilesService(amaModule));
            TerminalConnectivityViewModel_MembersInjector.injectNewtecConnection(instance, new NewtecConnection());
            return instance;
        }

        /**
         * The fragment gets the same NetworkProvider object that the application and every
         * activity hold.
         */
        private NetworkInfoFragment injectNetworkInfoFragment(NetworkInfoFragment instance) {
            NetworkInfoFragment_MembersInjector.injectNetworkProvider(instance, networkProvider.get());
            return instance;
        }

        /**
         * Only AppVersionChecker is set. The client receives the component-wide instance, which
         * was itself built around the shared Storage.
         */
        private AmaBackendClient injectAmaBackendClient(AmaBackendClient instance) {
            AmaBackendClient_MembersInjector.injectAppVersionChecker(instance, appVersionCheckerProvider.get());
            return instance;
        }
    }
}
