/*
 * Collects the final job report fields (cable length, cable type, bracket type, dish support,
 * remarks) and up to AppConstants.PHOTO_MAX_ADDITIONAL extra photos, then submits the report.
 * onCreate fills the form from the shared AmaApplication installationState. validateForm copies
 * the form back into that same object, both when Next is tapped and on every onPause, where the
 * state is then stored. After a confirmed submission a StartReportingTask runs with this activity
 * as its ReportSubmitInterface, and its callbacks lead to finaliseActivity.
 */
package com.brinera.mobileinstaller.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.databinding.ReportingActivityBinding
import com.brinera.mobileinstaller.db.core.JobReport
import com.brinera.mobileinstaller.db.core.JobType
import com.brinera.mobileinstaller.helper.PhotoTools
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.model.AppConstants
import com.brinera.mobileinstaller.model.DishSupport
import com.brinera.mobileinstaller.model.JobReportState
import com.brinera.mobileinstaller.model.Storage
import com.brinera.mobileinstaller.report.ReportSubmitInterface
import com.brinera.mobileinstaller.report.StartReportingTask
import com.brinera.mobileinstaller.widget.CustomPhotoButton
import com.brinera.mobileinstaller.widget.DisplayHelper
import javax.inject.Inject

/**
 * This activity collects the job report details and additional photos, then submits the report.
 *
 */
class ReportingActivity : BasePrefActivity(), ReportSubmitInterface {
    /**
     * Inflated in onCreate before any view is filled or read.
     */
    private lateinit var binding: ReportingActivityBinding

    /**
     * Injected by the component call in onCreate, which runs before addAdditionalPhotoButton
     * registers the buttons with it.
     */
    @Inject
    lateinit var photoTools: PhotoTools

    @Inject
    lateinit var storage: Storage

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AmaApplication.instance.component.inject(this)
        binding = ReportingActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val titleStr = resources.getString(R.string.reporting_step)
        addSupportBar(titleStr, MainActivity.getSubtitle(this))
        // The !! requires an installation to be in progress; a null state throws here before any
        // view is filled.
        val installationState = AmaApplication.instance.installationState!!

        // A null cable length shows as an empty field rather than the text null.
        binding.cableLengthEdt.currentValue = installationState.cableLength?.toString() ?: ""

        binding.cableTypeEdt.options = AmaApplication.instance.dataService.getCableTypeList()
        with(binding.dishSupportEdt) {
            options = AmaApplication.instance.dataService.getDishSupportList()
            allowEmptyChoice = true
            placeholder = "<none>"
        }

        binding.cableTypeEdt.value = installationState.cableType
        binding.bracketTypeEdt.options = AmaApplication.instance.dataService.getBracketTypeList()
        binding.bracketTypeEdt.value = installationState.bracketType
        binding.dishSupportEdt.value = installationState.dishSupport
        binding.remarksEdt.currentValue = installationState.remarks


        // Adds one button per additional photo slot, numbered from 1; with PHOTO_MAX_ADDITIONAL of
        // 3 the buttons read #1, #2 and #3.
        for (i in 1..AppConstants.PHOTO_MAX_ADDITIONAL) {
            addAdditionalPhotoButton(i)
        }

        // The no-change box is shown only for service visit jobs and stays hidden for other job
        // types.
        binding.noChangeEdt.visibility = if (JobType.SERVICE_VISIT == installationState.job.type) View.VISIBLE else View.GONE
        // Ticking the box hides the four cable and mount fields, and validateForm then skips their
        // checks and clears them; remarks stay visible either way.
        binding.noChangeEdt.setOnClickListener { view ->
            val isChecked = (view as CheckBox).isChecked
            val visibility = if (isChecked) View.GONE else View.VISIBLE
            binding.cableLengthEdt.visibility = visibility
            binding.cableTypeEdt.visibility = visibility
            binding.bracketTypeEdt.visibility = visibility
            binding.dishSupportEdt.visibility = visibility
        }
    }

    private fun addAdditionalPhotoButton(photoNo: Int) {
        // Uses the same tag formula as loadPhotos, so the tag set on the button here is the one
        // findViewWithTag looks up there.
        val photoTag = JobReport.PhotoType.OTHER.identifier + photoNo

        val btn = CustomPhotoButton(this)
        btn.setText(resources.getText(R.string.additionalphoto).toString() + " #" + photoNo.toString())
        btn.tag = photoTag
        // Thumbnails for these buttons are set by loadPhotos on each onResume, not by this
        // registration.
        photoTools.register(this, btn, photoTag) {
        }
        binding.imgLayout.addView(btn)
    }

    /**
     * Extract the values complied in the fields into installationState and perform data validations in the process.
     * Don't forget that you MUST put the data back into InstallationState so it persists for transmission.
     *
     * @return a list of error strings which is empty if the data validates
     */
    private fun validateForm(): List<String> {
        val installationState = AmaApplication.instance.installationState!!
        val errors = ArrayList<String>()

        // With no change ticked, cable length, cable type, bracket type and dish support are all
        // written back as null and add no errors.
        val noChange = binding.noChangeEdt.isChecked
        val cableLength = binding.cableLengthEdt.currentValue
        var cableLengthNum: Int? = null
        // Worked examples: a blank entry or a non-numeric one such as 12a adds the cable length
        // message and stores null; 600 adds the 500m message and is reset to null; 120 is stored
        // as 120.
        if (!noChange) {
            if (cableLength.isBlank()) {
                errors.add(resources.getString(R.string.specifycablelength))
            } else {
                cableLengthNum = cableLength.toIntOrNull()
                if (cableLengthNum == null) {
                    errors.add(resources.getString(R.string.specifycablelength))
                } else if (cableLengthNum > 500) {
                    errors.add("Max allowed cable length is 500m.")
                    cableLengthNum = null
                }
            }
        }
        // Written back even when invalid, so a bad entry is persisted as null rather than keeping
        // the last good value.
        installationState.cableLength = cableLengthNum

        var cableType = binding.cableTypeEdt.value
        if (!noChange) {
            if (cableType == null) {
                errors.add("Please specify cable type.")
                cableType = null
            }
        } else
            cableType = null

        installationState.cableType = cableType

        var bracketType = binding.bracketTypeEdt.value
        if (!noChange) {
            if (bracketType == null) {
                errors.add(resources.getString(R.string.select_one_bracket))
                bracketType = null
            }
        } else
            bracketType = null

        installationState.bracketType = bracketType

        // An empty choice simply stores null and is never an error.
        val dishSupport: DishSupport? = if (noChange)
            null
        else
            binding.dishSupportEdt.value

        installationState.dishSupport = dishSupport // update installationState

        // remarks
        installationState.remarks = binding.remarksEdt.currentValue

        // Callers show at most the first entry, and persistAnswers ignores the list entirely.
        return errors
    }

    private fun saveReportAndFinish() {
        finaliseActivity()
    }

    /**
     * Every call builds a fresh task marked FIRST_ATTEMPT, including the retry path from
     * onRetrySubmission.
     */
    private fun executeSubmitReportTask() {
        val task = StartReportingTask(this, this, StartReportingTask.ReportTaskType.FIRST_ATTEMPT, null)
        task.execute()
    }

    /**
     * Goes back to MainActivity, starting MultiVlanActivity afterwards for simplified installations.
     */
    private fun finaliseActivity() {
        // MainActivity is started first, so for simplified installations MultiVlanActivity opens
        // on top of it.
        MainActivity.start(this)
        if (AmaApplication.instance.installationState!!.job.sit.isSimplifiedInstallationEnabled) {
            // start MultiVLAN activity if simplified installation
            MultiVlanActivity.start(this)
        }
    }

    /**
     * Called through ReportSubmitInterface; both success and onSaveReport end in finaliseActivity.
     */
    override fun onSuccessSubmission() {
        finaliseActivity()
    }

    override fun onRetrySubmission() {
        executeSubmitReportTask()
    }

    override fun onSaveReport() {
        saveReportAndFinish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.next_step_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.next_action_btn -> {
                // validateForm writes the form into installationState even when it returns errors.
                val errors = validateForm()
                if (errors.isNotEmpty()) {
                    DisplayHelper.showAlertMessage(this@ReportingActivity, errors.first(), DisplayHelper.Severity.INFO)
                } else {
                    DisplayHelper.showYesNoDialog(this, getString(R.string.confirm_sending_job_report)) {
                        // The VALIDATED state is stored before the task starts, so the persisted
                        // state already carries it when submission begins.
                        val installationState = AmaApplication.instance.installationState!!
                        installationState.jobReportState = JobReportState.VALIDATED
                        AmaApplication.instance.installationStateService.store(AmaApplication.instance.installationState!!)
                        executeSubmitReportTask()
                    }
                }

                return true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Runs on every pause, so entered values are kept even when Next is never tapped.
     */
    override fun onPause() {
        super.onPause()
        persistAnswers()
    }

    /**
     * Calls validateForm only to copy the fields into installationState; its errors are discarded.
     */
    private fun persistAnswers() {
        validateForm()
        AmaApplication.instance.installationStateService.store(AmaApplication.instance.installationState!!)
    }

    /**
     * Reloading on resume picks up photos stored while another activity was in front.
     */
    override fun onResume() {
        super.onResume()
        loadPhotos()
    }

    private fun loadPhotos() {
        // load tagged images if any
        val tag = JobReport.PhotoType.OTHER
        for (i in 1..AppConstants.PHOTO_MAX_ADDITIONAL) {
            val photoTag = tag.identifier + i
            // A slot with no stored photo or no thumbnail yields a null drawable, which is passed
            // to the button unchanged.
            val photo = photoTools.loadPhoto(AmaApplication.instance.installationState!!.job.id, photoTag)
            val drawable = photo?.thumbnail?.asBitmap()

            // The safe call skips any tag with no matching button in the layout.
            val btn = binding.imgLayout.findViewWithTag<CustomPhotoButton>(photoTag)
            btn?.setThumbnailDrawable(drawable)
        }
    }

    companion object {
        /**
         * No extras are passed; the activity reads everything from installationState.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, ReportingActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
