/*
 * Dagger component whose object graph comes from AmaModule; each inject method fills the @Inject
 * fields of the instance passed to it with objects built by that graph. Targets include the
 * application, two services, the backend client, activities, fragments and two view models.
 * Injection happens only when code calls the matching method with an instance, so injected fields
 * stay unset until that call has run on it.
 */
package com.brinera.di

import com.brinera.mobileinstaller.activities.BeamAdvisorActivity
import com.brinera.mobileinstaller.activities.BugReportActivity
import com.brinera.mobileinstaller.activities.BypassPinActivity
import com.brinera.mobileinstaller.activities.CoarseAlignmentActivity
import com.brinera.mobileinstaller.activities.FaqActivity
import com.brinera.mobileinstaller.activities.FineAlignmentActivity
import com.brinera.mobileinstaller.activities.JobActivity
import com.brinera.mobileinstaller.activities.JobListActivity
import com.brinera.mobileinstaller.activities.LocationAndDishSelectionActivity
import com.brinera.mobileinstaller.activities.MainActivity
import com.brinera.mobileinstaller.activities.MapLocationPickerActivity
import com.brinera.mobileinstaller.activities.MapSatFinderActivity
import com.brinera.mobileinstaller.activities.MultiVlanActivity
import com.brinera.mobileinstaller.activities.NewInstallLandingPageActivity
import com.brinera.mobileinstaller.activities.ReportingActivity
import com.brinera.mobileinstaller.activities.ServiceVisitModeSelectionActivity
import com.brinera.mobileinstaller.activities.SettingsActivity
import com.brinera.mobileinstaller.activities.SettingsFragment
import com.brinera.mobileinstaller.activities.SignOffActivity
import com.brinera.mobileinstaller.activities.SplashScreenActivity
import com.brinera.mobileinstaller.activities.SplashScreenViewModel
import com.brinera.mobileinstaller.activities.commissioning.CommissioningActivity
import com.brinera.mobileinstaller.activities.configuring_terminal.ConfiguringTerminalActivity
import com.brinera.mobileinstaller.activities.odu_selection.OduSelectionActivity
import com.brinera.mobileinstaller.activities.terminal_connectivity.TerminalConnectivityActivity
import com.brinera.mobileinstaller.activities.terminal_connectivity.TerminalConnectivityViewModel
import com.brinera.mobileinstaller.activities.testing.TestingActivity
import com.brinera.mobileinstaller.client.AmaBackendClient
import com.brinera.mobileinstaller.fragments.InstallationToolsFragment
import com.brinera.mobileinstaller.fragments.NetworkInfoFragment
import com.brinera.mobileinstaller.helper.GeneralSyncService
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.model.DataService
import com.brinera.satfinder.SatelliteFinderActivity
import dagger.Component
import javax.inject.Singleton

/**
 * The Singleton scope lets Singleton-annotated bindings be shared by every injection from one
 * component instance; the provider methods in AmaModule carry no scope, so each injection gets a
 * new ModemUpdateFilesService and TerminalDefaultIpProvider and a fresh context lookup.
 */
@Singleton
@Component(modules = [AmaModule::class])
interface AmaComponent {
    fun inject(app: AmaApplication)
    fun inject(service: DataService)
    fun inject(service: GeneralSyncService)
    /**
     * All methods share the name inject, so Kotlin picks the overload by the argument's static
     * type; an argument typed as something not listed here does not compile.
     */
    fun inject(activity: BypassPinActivity)
    fun inject(fragment: InstallationToolsFragment)
    fun inject(activity: ReportingActivity)
    fun inject(activity: MultiVlanActivity)
    fun inject(activity: BugReportActivity)
    fun inject(activity: LocationAndDishSelectionActivity)
    fun inject(amaBackendClient: AmaBackendClient)
    fun inject(activity: SignOffActivity)
    fun inject(activity: SplashScreenActivity)
    fun inject(activity: NewInstallLandingPageActivity)
    fun inject(activity: SettingsActivity)
    fun inject(viewModel: SplashScreenViewModel)
    fun inject(activity: MapSatFinderActivity)
    fun inject(activity: CoarseAlignmentActivity)
    fun inject(activity: FineAlignmentActivity)
    fun inject(activity: BeamAdvisorActivity)
    fun inject(activity: FaqActivity)
    fun inject (activity: JobActivity)
    fun inject (satelliteFinderActivity: SatelliteFinderActivity)
    fun inject(fragment: NetworkInfoFragment)
    fun inject(fragment: SettingsFragment)
    fun inject(activity: ServiceVisitModeSelectionActivity)
    fun inject(activity: JobListActivity)
    fun inject(activity: MapLocationPickerActivity)
    fun inject(activity: MainActivity)
    fun inject(activity: ConfiguringTerminalActivity)
    fun inject(activity: TerminalConnectivityActivity)
    fun inject(viewModel: TerminalConnectivityViewModel)
    fun inject(activity: CommissioningActivity)
    fun inject(activity: OduSelectionActivity)
    fun inject(activity: TestingActivity)
}
