/*
 * Builds one SignOffFormQuestionField per entry of the shared installation state's questionList,
 * in the map's iteration order, and fills each field from the stored answer. The state lives on
 * AmaApplication.instance and must be set before the screen opens, because every read goes through
 * it. Answers flow back into it and are stored on each pause and again before Next leaves the
 * screen. Photo thumbnails are reloaded on each resume.
 */
package com.brinera.mobileinstaller.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.databinding.SignOffActivityBinding
import com.brinera.mobileinstaller.db.core.JobType
import com.brinera.mobileinstaller.helper.PhotoTools
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.model.JobReportState
import com.brinera.mobileinstaller.model.QuestionState
import com.brinera.mobileinstaller.model.Storage
import com.brinera.mobileinstaller.widget.DisplayHelper
import com.brinera.mobileinstaller.widget.SignOffFormQuestionField
import com.brinera.mobileinstaller.widget.SignOffFormQuestionField.Answer
import com.brinera.mobileinstaller.widget.SignOffFormQuestionField.AnswerSelection
import javax.inject.Inject

/**
 * The sign-off questionnaire of the job's installation state: one field per question, with its
 * photos. Next validates the answers, marks the report PARTIAL and goes on to reporting.
 */
class SignOffActivity : BaseActivity() {
    private lateinit var binding: SignOffActivityBinding

    @Inject
    lateinit var storage: Storage

    @Inject
    lateinit var photoTools: PhotoTools

    /**
     * Kept in the same order as questionList, so validate reports problems in the order the
     * questions appear.
     */
    private val fields = mutableListOf<SignOffFormQuestionField>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AmaApplication.instance.component.inject(this)
        binding = SignOffActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        addSupportBar(getString(R.string.sign_off_step), MainActivity.getSubtitle(this))

        // Throws NullPointerException when no installation state is set.
        val installationState = AmaApplication.instance.installationState!!
        // The no-change answer is only offered on a service visit.
        val showNoChangeButton = installationState.job.type == JobType.SERVICE_VISIT
        for (state in installationState.questionList.values) {
            val field = SignOffFormQuestionField(this, state.question, photoTools, showNoChangeButton)
            // A stored noChange, answer and reason are shown again, so returning to the screen
            // keeps earlier input.
            field.setAnswer(Answer(selectionOf(state), state.reason))
            binding.questionContainer.addView(field)
            fields.add(field)
        }
    }

    /**
     * noChange wins over the stored answer: noChange true with answer true gives NO_CHANGE, while
     * answer null without noChange leaves the field unanswered.
     */
    private fun selectionOf(state: QuestionState): AnswerSelection? = when {
        state.noChange -> AnswerSelection.NO_CHANGE
        state.answer == true -> AnswerSelection.YES
        state.answer == false -> AnswerSelection.NO
        else -> null
    }

    override fun onResume() {
        super.onResume()
        // Photos taken through the camera or picker come back while this screen is paused.
        val jobId = AmaApplication.instance.installationState!!.job.id
        for (field in fields) {
            for (photoKey in field.question.photoTitles.keys) {
                // When loadPhoto returns null, that thumbnail stays as it is.
                photoTools.loadPhoto(jobId, photoKey)?.let { field.updateThumbnail(photoKey, it.thumbnail.asBitmap()) }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // This also runs when Next opens ReportingActivity, so the answers are stored twice on
        // that path.
        storeAnswers()
    }

    /**
     * Writes every field's answer back into the installation state and stores it.
     */
    private fun storeAnswers() {
        val installationState = AmaApplication.instance.installationState!!
        for (field in fields) {
            val answer = field.getAnswer()
            // A field whose key is no longer in questionList is skipped silently.
            installationState.questionList[field.question.key]?.apply {
                // NO_CHANGE is stored as a flag beside the boolean that answer.toBoolean() gives.
                noChange = answer.answer == AnswerSelection.NO_CHANGE
                this.answer = answer.toBoolean()
                reason = answer.reason
            }
        }
        AmaApplication.instance.installationStateService.store(installationState)
    }

    /**
     * @return the first problem of the form, or null when every question is answered, with its reason
     * where the question asks for one and its photos where they are required.
     */
    private fun validate(): String? {
        val jobId = AmaApplication.instance.installationState!!.job.id
        for (field in fields) {
            val question = field.question
            val answer = field.getAnswer()
            // Only the first problem is returned; an unanswered question ends the check at once.
            val selection = answer.answer ?: return "Please answer: ${question.question}"
            // A no-change answer needs no reason and no photos.
            if (selection == AnswerSelection.NO_CHANGE) continue
            // The reason is asked for only when the answer's boolean matches reasonOn. For
            // example, with reasonOn true, a true answer and a blank reason such as "  " return
            // the reasonTitle message.
            val reasonAsked = question.isReasonRequired && question.reasonOn == answer.toBoolean()
            if (reasonAsked && answer.reason.isNullOrBlank()) {
                return "${question.reasonTitle} (${question.question})"
            }
            if (question.arePhotosRequired) {
                // Checks photo keys in map order and names the title of the first one that has no
                // stored photo.
                question.photoTitles.entries.firstOrNull { photoTools.loadPhoto(jobId, it.key) == null }?.let {
                    return "Please add the photo: ${it.value}"
                }
            }
        }
        return null
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.next_step_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any other item goes to BaseActivity's handling.
        if (item.itemId != R.id.next_action_btn) {
            return super.onOptionsItemSelected(item)
        }
        val error = validate()
        if (error != null) {
            // The user stays on the form to correct it.
            DisplayHelper.showAlertMessage(this, error, DisplayHelper.Severity.INFO)
        } else {
            // Set before storeAnswers, so the stored state already carries PARTIAL.
            AmaApplication.instance.installationState!!.jobReportState = JobReportState.PARTIAL
            storeAnswers()
            ReportingActivity.start(this)
        }
        return true
    }

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, SignOffActivity::class.java))
        }
    }
}
