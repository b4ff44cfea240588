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
import com.brinera.mobileinstaller.db.AvantiSQLiteDatabaseHandler
import com.brinera.mobileinstaller.db.core.Job
import com.brinera.mobileinstaller.fragments.CoordinatesFragment
import com.brinera.mobileinstaller.fragments.InstallationDetailsFragment
import com.brinera.mobileinstaller.helper.PermissionHelper
import com.brinera.mobileinstaller.helper.StringHelper
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.ui.UiDispatcher
import com.brinera.mobileinstaller.widget.CarrierSpinner
import com.brinera.mobileinstaller.widget.CoordinatesField
import com.brinera.mobileinstaller.widget.DishSpinner
import com.brinera.mobileinstaller.widget.DisplayHelper
import com.brinera.mobileinstaller.widget.LabelInputField
import com.brinera.mobileinstaller.widget.ModelSpinner
import com.brinera.mobileinstaller.widget.VendorSpinner

class InstallationDetailsActivity : BaseActivity() {

  /**
   * Contains Job object retrieved from [AvantiSQLiteDatabaseHandler] in case user
   * decided to select one from his/her stored jobs.
   */
  private var job: Job? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.installation_details_activity)
    addSupportBar(resources.getString(R.string.installation_details_step), "1 of 5")

    /** If re-entering the Installation Details form, reinitialize most state */
    AmaApplication.instance.coordinates = null
    AmaApplication.instance.customModemIp = null
    AmaApplication.instance.modemUrlProvider.reset()
    AmaApplication.instance.sanityCheckBypassedViaPIN = false
    AmaApplication.instance.maximumAchievedSignalLevel = 0.0
    AmaApplication.instance.signOffForm.clear() // Also the sign-off form
    // The -1 default only applies when the extra exists; when it is absent, jobId stays null and
    // the stored-job lookup below is skipped.
    val jobId: Int? = if (intent.hasExtra(JOB_ID_EXTRA)) intent.getIntExtra(JOB_ID_EXTRA, -1) else null
    val coordinatesFragment = supportFragmentManager.findFragmentById(R.id.coordinates_fragment) as CoordinatesFragment
    // Making sure that once we update CoordinatesFragment on UI that's reflected on InstallationDetailsFragment coordinates
    coordinatesFragment.setOnCoordinatesChanged {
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
      // use() closes the database handler once the lookup is done.
      AvantiSQLiteDatabaseHandler(this).use { jobDao ->
        job = jobDao.getJobById(jobId)
        job?.let {
          AmaApplication.instance.updateStateFromJobObject(job!!)
          UiDispatcher.instance.showToast(getString(R.string.installadetails_updated))
        }
      }
    }
  }
  override fun onPause() {
    super.onPause()
    // Saving form data
    AmaApplication.instance.coordinates = findViewById<CoordinatesField>(R.id.coordinates_edt).coordinates
    AmaApplication.instance.textId = findViewById<LabelInputField>(R.id.site_id_edt).currentValue
    AmaApplication.instance.jobId = findViewById<LabelInputField>(R.id.job_id_edt).currentValue.toIntOrNull()
    AmaApplication.instance.vendor = findViewById<VendorSpinner>(R.id.vendor_edt).value
    AmaApplication.instance.dish = findViewById<DishSpinner>(R.id.dish_edt).value
    AmaApplication.instance.model = findViewById<ModelSpinner>(R.id.model_edt).value
    AmaApplication.instance.carrier = findViewById<CarrierSpinner>(R.id.carrier_edt).value
  }
  /**
   * When returning from the job list, onActivityResult() runs before this method, so values loaded
   * by updateStateFromJobObject() end up in the fields here.
   */
  override fun onResume() {
    super.onResume()
    // Restoring form data
    findViewById<CoordinatesField>(R.id.coordinates_edt).coordinates = AmaApplication.instance.coordinates
    findViewById<LabelInputField>(R.id.site_id_edt).currentValue = AmaApplication.instance.textId
    findViewById<LabelInputField>(R.id.job_id_edt).currentValue = AmaApplication.instance.jobId?.toString() ?: ""
    val detailsFragment = supportFragmentManager.findFragmentById(R.id.installation_details_fragment) as InstallationDetailsFragment
    detailsFragment.setValues(
      AmaApplication.instance.vendor,
      AmaApplication.instance.dish,
      AmaApplication.instance.model,
      AmaApplication.instance.carrier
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
    if (checkedJob.type != "New Installation") {
      DisplayHelper.showYesNoDialog(this, StringHelper.replaceParamString(
        StringHelper.replaceParamString(getString(R.string.notexpectedjobtype), "{jobtype}", "New Installation"),
        "{selected}", checkedJob.type)) {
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
    val signalLevel = GridFileReader.getExpectedEsNo(
      AmaApplication.instance.carrier!!,
      AmaApplication.instance.dish!!.size,
      AmaApplication.instance.coordinates!!
    )!!
    AmaApplication.instance.targetSignalLevel = signalLevel.expectedEsNo
    // The acceptable level is derived from the expected EsNo value and is stored next to the
    // target.
    AmaApplication.instance.acceptableSignalLevel = SignalLevel.calculateAcceptableSignalLevel(signalLevel.expectedEsNo)
    L.event(
      L.Event.INSTALLATION_STARTED,
      linkedMapOf(
        "installation.coordinates" to AmaApplication.instance.coordinates!!.toString(),
        "installation.sit.text_id" to AmaApplication.instance.textId,
        "installation.job.id" to "${AmaApplication.instance.jobId}",
        "installation.vendor.identifier" to AmaApplication.instance.vendor!!.identifier,
        "installation.dish.identifier" to AmaApplication.instance.dish!!.identifier,
        "installation.model.identifier" to AmaApplication.instance.model!!.identifier,
        "installation.carrier.id" to AmaApplication.instance.carrier!!.id,
        "installation.carrier.name" to AmaApplication.instance.carrier!!.name,
        "installation.carrier" to AmaApplication.instance.carrier!!.toString(),
        "installation.signal_level.acceptable" to "${AmaApplication.instance.acceptableSignalLevel}",
        "installation.signal_level.target" to "${AmaApplication.instance.targetSignalLevel}"
      )
    )
    // The next step starts only after both signal levels are set and the start event is logged.
    CoarseAlignmentActivity.start(this)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Request code 13 must match the one passed to startActivityForResult for the stored-job list.
    if ((requestCode == 13) && (resultCode == Activity.RESULT_OK)) {
      // A missing result id gives -1. If getJobById() finds no job, the form state is left
      // unchanged.
      val jobId = data!!.getIntExtra("result_get_jobid", -1)
      AvantiSQLiteDatabaseHandler(this).use {
        job = it.getJobById(jobId)
        job?.let {
          AmaApplication.instance.updateStateFromJobObject(job!!)
          UiDispatcher.instance.showToast(getString(R.string.installadetails_updated))
        }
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
    AmaApplication.instance.coordinates = coordinates
    // Site data fields check
    val textId = findViewById<LabelInputField>(R.id.site_id_edt).currentValue
    val jobId = findViewById<LabelInputField>(R.id.job_id_edt).currentValue
    val vendor = findViewById<VendorSpinner>(R.id.vendor_edt).value
    val dish = findViewById<DishSpinner>(R.id.dish_edt).value
    val model = findViewById<ModelSpinner>(R.id.model_edt).value
    val carrier = findViewById<CarrierSpinner>(R.id.carrier_edt).value
    if (textId.isBlank() || jobId.isBlank() || dish == null || model == null || carrier == null) {
      throw FormValidationException(getString(R.string.please_fill_in_all_fields))
    }
    AmaApplication.instance.textId = textId
    AmaApplication.instance.jobId = jobId.toInt()
    AmaApplication.instance.vendor = vendor
    AmaApplication.instance.dish = dish
    AmaApplication.instance.carrier = carrier
    AmaApplication.instance.model = model
    // This point is reached only after every required field has passed the check and been stored.
    checkExpectedJobTypeExecuteExpectedSQF() // This method call handles the navigation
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
