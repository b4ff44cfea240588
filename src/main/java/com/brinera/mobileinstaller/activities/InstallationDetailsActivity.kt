package com.brinera.mobileinstaller.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.brinera.exception.FormValidationException
import com.brinera.grid.GridFileReader
import com.brinera.grid.SignalLevel
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.db.core.Job
import com.brinera.mobileinstaller.db.core.JobType
import com.brinera.mobileinstaller.fragments.CoordinatesFragment
import com.brinera.mobileinstaller.fragments.InstallationDetailsFragment
import com.brinera.mobileinstaller.helper.PermissionHelper
import com.brinera.mobileinstaller.helper.StringHelper
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.model.AppConstants
import com.brinera.mobileinstaller.model.Carrier
import com.brinera.mobileinstaller.model.Sit
import com.brinera.mobileinstaller.service.versionpolicy.AppVersionChecker
import com.brinera.mobileinstaller.terminal.terminalinfofetcher.TerminalDefaultIpProvider
import com.brinera.mobileinstaller.ui.UiDispatcher
import com.brinera.mobileinstaller.widget.CarrierSpinner
import com.brinera.mobileinstaller.widget.CoordinatesField
import com.brinera.mobileinstaller.widget.DishSpinner
import com.brinera.mobileinstaller.widget.DisplayHelper
import com.brinera.mobileinstaller.widget.LabelInputField
import com.brinera.mobileinstaller.widget.ModelSpinner
import com.brinera.mobileinstaller.widget.VendorSpinner
import java.util.Date

class InstallationDetailsActivity : BaseActivity() {

  /**
   * Contains Job object retrieved from the job service in case user
   * decided to select one from his/her stored jobs.
   */
  private var job: Job? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    appVersionChecker = AppVersionChecker(AmaApplication.instance.storage)
    networkProvider = AmaApplication.instance.networkProvider
    setContentView(R.layout.installation_details_activity)
    addSupportBar(resources.getString(R.string.installation_details_step), "1 of 5")

    /** If re-entering the Installation Details form, reinitialize most state */
    AmaApplication.instance.installationState?.coordinates = null
    AmaApplication.instance.installationState?.terminalIp = null
    AmaApplication.instance.installationState?.sanityCheckBypassedViaPIN = false
    AmaApplication.instance.installationState?.maximumAchievedSignalLevel = 0.0
    AmaApplication.instance.installationState?.questionList?.values?.forEach { it.answer = null } // Also the sign-off form
    // The -1 default only applies when the extra exists; when it is absent, jobId stays null and
    // the stored-job lookup below is skipped.
    val jobId: Int? = if (intent.hasExtra(JOB_ID_EXTRA)) intent.getIntExtra(JOB_ID_EXTRA, -1) else null
    val coordinatesFragment = supportFragmentManager.findFragmentById(R.id.coordinates_fragment) as CoordinatesFragment
    // Making sure that once we update CoordinatesFragment on UI that's reflected on InstallationDetailsFragment coordinates
    coordinatesFragment.onCoordinatesChanged = {
      val detailsFragment = supportFragmentManager.findFragmentById(R.id.installation_details_fragment) as InstallationDetailsFragment
      detailsFragment.useCoordinates(coordinatesFragment.coordinates)
    }
    findViewById<View>(R.id.storedbtn).setOnClickListener {
      // Getting list of job list to select job object in case user has any available stored
      val intent = Intent(this, JobListActivity::class.java)
      intent.putExtra("job_list_type", 2)
      // The result comes back in onActivityResult under the same request code, 13.
      startActivityForResult(intent, 13)
    }
    // If already have the jobid, fetch the job data and hide the buttons
    jobId?.let {
      // A job passed in by id hides the controls for picking a stored job.
      findViewById<View>(R.id.step2_jobsheader).visibility = View.GONE
      findViewById<View>(R.id.scan_load_btns).visibility = View.GONE
      // The stored jobs are the ones the job service holds.
      job = AmaApplication.instance.jobService.getJobList().firstOrNull { it.id == jobId }
      job?.let {
        AmaApplication.instance.installationState = AmaApplication.instance.installationStateService.getInstallationStateForJob(it)
        UiDispatcher.instance.showToast(getString(R.string.installadetails_updated))
      }
    }
  }
  override fun onPause() {
    super.onPause()
    // Saving form data; the site id, job id and carrier (and with it the vendor) belong to the job
    storeJob(findViewById<LabelInputField>(R.id.site_id_edt).currentValue,
      findViewById<LabelInputField>(R.id.job_id_edt).currentValue.toIntOrNull(),
      findViewById<CarrierSpinner>(R.id.carrier_edt).value)
    AmaApplication.instance.installationState?.coordinates = findViewById<CoordinatesField>(R.id.coordinates_edt).coordinates
    AmaApplication.instance.installationState?.dish = findViewById<DishSpinner>(R.id.dish_edt).value
    AmaApplication.instance.installationState?.model = findViewById<ModelSpinner>(R.id.model_edt).value
  }
  /**
   * When returning from the job list, onActivityResult() runs before this method, so values loaded
   * by updateStateFromJobObject() end up in the fields here.
   */
  override fun onResume() {
    super.onResume()
    // Restoring form data, which the installation state holds once the form has a job
    val state = AmaApplication.instance.installationState ?: return
    findViewById<CoordinatesField>(R.id.coordinates_edt).coordinates = state.coordinates
    findViewById<LabelInputField>(R.id.site_id_edt).currentValue = state.job.sit.identifier
    findViewById<LabelInputField>(R.id.job_id_edt).currentValue = state.job.id.toString()
    val detailsFragment = supportFragmentManager.findFragmentById(R.id.installation_details_fragment) as InstallationDetailsFragment
    detailsFragment.setValues(
      state.job.sit.carrier.hub.vendor,
      state.dish,
      state.model,
      state.job.sit.carrier
    )
  }

  private fun checkExpectedJobTypeExecuteExpectedSQF() {
    // If no JobId has been filled in thus no job record fetched from the database continue with installation
    val checkedJob = job
    if (checkedJob == null) {
      startInstallation()
      return
    }
    // Any job type other than "New Installation" asks for confirmation. The installation starts
    // only if the user confirms.
    if (checkedJob.type != JobType.NEW_INSTALLATION) {
      DisplayHelper.showYesNoDialog(this, StringHelper.replaceParamString(
        StringHelper.replaceParamString(getString(R.string.notexpectedjobtype), "{jobtype}", "New Installation"),
        "{selected}", checkedJob.type.displayName)) {
        // This callback runs after validateForm() has returned, so its exception handling does not
        // cover this call; the error is caught here instead.
        try {
          startInstallation()
        }
        catch (ex: FormValidationException) {
          DisplayHelper.showAlertMessageError(this, ex.message ?: "", null)
        }
      }
      return
    }
    startInstallation()
  }

  private fun startInstallation() {
    // The forced unwraps rely on validateForm() having stored carrier, dish and coordinates just
    // before this call.
    val state = AmaApplication.instance.installationState!!
    val signalLevel = GridFileReader.getExpectedEsNo(
      state.job.sit.carrier,
      state.dish!!.size,
      state.coordinates!!
    )!!
    state.targetSignalLevel = signalLevel.expectedEsNo
    // The acceptable level is derived from the expected EsNo value and is stored next to the
    // target.
    state.acceptableSignalLevel = SignalLevel.calculateAcceptableSignalLevel(signalLevel.expectedEsNo)
    L.event(
      L.Event.INSTALLATION_STARTED,
      linkedMapOf(
        "installation.coordinates" to state.coordinates!!.toString(),
        "installation.sit.text_id" to state.job.sit.identifier,
        "installation.job.id" to "${state.job.id}",
        "installation.vendor.identifier" to state.job.sit.carrier.hub.vendor.identifier,
        "installation.dish.identifier" to state.dish!!.identifier,
        "installation.model.identifier" to state.model!!.identifier,
        "installation.carrier.id" to state.job.sit.carrier.id,
        "installation.carrier.name" to state.job.sit.carrier.name,
        "installation.carrier" to state.job.sit.carrier.toString(),
        "installation.signal_level.acceptable" to "${state.acceptableSignalLevel}",
        "installation.signal_level.target" to "${state.targetSignalLevel}"
      )
    )
    // The next step starts only after both signal levels are set and the start event is logged.
    CoarseAlignmentActivity.start(this)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Request code 13 must match the one passed to startActivityForResult for the stored-job list.
    if ((requestCode == 13) && (resultCode == Activity.RESULT_OK)) {
      // A missing result id gives -1. If no stored job has that id, the form state is left
      // unchanged.
      val jobId = data!!.getIntExtra("result_get_jobid", -1)
      job = AmaApplication.instance.jobService.getJobList().firstOrNull { it.id == jobId }
      job?.let {
        AmaApplication.instance.installationState = AmaApplication.instance.installationStateService.getInstallationStateForJob(it)
        UiDispatcher.instance.showToast(getString(R.string.installadetails_updated))
      }
    }
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.next_step_menu, menu)
    return super.onCreateOptionsMenu(menu)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return if (item.itemId == R.id.next_action_btn) {
      try {
        // Validate form
        validateForm()
        // Processed to the expected SQF on confirmation
      } catch (ex: FormValidationException) {
        UiDispatcher.instance.showToast(ex.message ?: "")
      }
      // The menu event counts as handled even when validation fails; the message is shown as a
      // toast instead.
      true
    } else { // For the case the item.itemId in not supported pass up the hierarchy.
      super.onOptionsItemSelected(item)
    }
  }

  /**
   * @throws FormValidationException
   */
  @Throws(FormValidationException::class)
  private fun validateForm() {
    // Coordinates check
    val coordinates = findViewById<CoordinatesField>(R.id.coordinates_edt).coordinates
      ?: throw FormValidationException(getString(R.string.no_gps_lock))
    // Coordinates are stored before the other fields are checked, so they are kept even if that
    // check fails.
    AmaApplication.instance.installationState?.coordinates = coordinates
    // Site data fields check
    val textId = findViewById<LabelInputField>(R.id.site_id_edt).currentValue
    val jobId = findViewById<LabelInputField>(R.id.job_id_edt).currentValue
    val vendor = findViewById<VendorSpinner>(R.id.vendor_edt).value
    val dish = findViewById<DishSpinner>(R.id.dish_edt).value
    val model = findViewById<ModelSpinner>(R.id.model_edt).value
    val carrier = findViewById<CarrierSpinner>(R.id.carrier_edt).value
    if (textId.isBlank() || jobId.toIntOrNull() == null || dish == null || model == null || carrier == null) {
      throw FormValidationException(getString(R.string.please_fill_in_all_fields))
    }
    storeJob(textId, jobId.toInt(), carrier)
    AmaApplication.instance.installationState!!.coordinates = coordinates
    AmaApplication.instance.installationState!!.dish = dish
    AmaApplication.instance.installationState!!.model = model
    // This point is reached only after every required field has passed the check and been stored.
    checkExpectedJobTypeExecuteExpectedSQF() // This method call handles the navigation
  }

  /**
   * Stores the site id, job id and carrier as the job of the installation state, keeping the rest
   * of the loaded job. Without a job id or carrier there is no job to store yet.
   */
  private fun storeJob(textId: String, jobId: Int?, carrier: Carrier?) {
    if (jobId == null || carrier == null) return
    val state = AmaApplication.instance.installationState
    val old = job ?: state?.job
    val sit = old?.sit?.copy(identifier = textId, carrier = carrier)
      ?: Sit(textId, "", carrier, null, AppConstants.DEFAULT_DHCP, AppConstants.DEFAULT_IP_CONNECTIVITY, false)
    val newJob = Job(jobId, old?.type ?: JobType.NEW_INSTALLATION, old?.scheduleDate ?: Date(), old?.customerIdentifier ?: "",
      old?.customerName ?: "", sit, old?.downloadRate ?: 0, old?.uploadRate ?: 0)
    AmaApplication.instance.installationState = (state ?: AmaApplication.instance.installationStateService.getInstallationStateForJob(newJob)).copy(job = newJob).apply {
      // Without a custom terminal IP the vendor's default address is used.
      if (terminalIp == null) terminalIp = TerminalDefaultIpProvider.getTerminalAddress(carrier.hub.vendor)
    }
  }

  companion object {
    private const val JOB_ID_EXTRA = "JOB_ID_EXTRA"

    /**
     * This method will start the [InstallationDetailsActivity].
     *
     * @param activity Activity which calls this method.
     */
    fun start(activity: Activity, jobId: Int? = null) {
      // The intent is built and started only inside the permission callback.
      PermissionHelper.askLocationPermission(activity) {
        val intent = Intent(activity, InstallationDetailsActivity::class.java)
        // The extra is added only for a non-null id, so the activity can use hasExtra() to tell
        // whether an id was passed.
        if (jobId != null) {
          intent.putExtra(JOB_ID_EXTRA, jobId)
        }

        activity.startActivity(intent)
      }
    }
  }
}
