/*
 * Builds the view for one sign-off form question: a title and description, three answer radios (no
 * change, yes, no), a reason box and one photo button per photo title. Construction inflates the
 * layout and registers each photo button with PhotoTools. Afterwards, getAnswer and setAnswer read
 * and write the radios and reason text, and updateThumbnail puts an image on the matching photo
 * button. Each radio click and each setAnswer call reruns the visibility rules, so the reason box
 * and photo area track the current selection.
 */
package com.brinera.mobileinstaller.widget

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.activities.BaseActivity
import com.brinera.mobileinstaller.helper.PhotoTools
import com.brinera.signoffform.Question
import java.util.LinkedHashMap

class SignOffFormQuestionField(
    private val activity: BaseActivity,
    val question: Question,
    private val photoTools: PhotoTools,
    private val showNoChangeButton: Boolean
) : LinearLayout(activity) {

    /**
     * Tag given to the reason EditText in inflateUI so that findViewWithTag can find it; for
     * example, key "roof" gives "roof_reason".
     */
    private val reasonTextTag = question.key + "_reason"
    /**
     * Photo buttons by identifier, in creation order; inflateUI fills it and updateThumbnail reads
     * it. This field and reasonTextTag must stay declared above the init block, because Kotlin
     * runs initializers in declaration order and inflateUI uses both.
     */
    private val photoIdentifierToViewMap: MutableMap<String, CustomPhotoButton> = LinkedHashMap()

    /**
     * A snapshot of the question's state; answer is null when no radio is checked.
     */
    data class Answer(val answer: AnswerSelection?, val reason: String?) {
        // Only YES and NO map to a boolean; NO_CHANGE and an unanswered question both give null.
        fun toBoolean(): Boolean? {
            return when (answer) {
                AnswerSelection.YES -> true
                AnswerSelection.NO -> false
                else -> null
            }
        }
    }

    enum class AnswerSelection {
        NO_CHANGE, YES, NO
    }

    init {
        inflateUI()
    }

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
    }

    /**
     * The reason is returned even while its box is hidden, so it may be an empty string or text
     * left from an earlier selection.
     */
    fun getAnswer(): Answer {
        val answer = getAnswerFromRadios()
        val reason = findViewWithTag<EditText>(reasonTextTag).text.toString()
        return Answer(answer, reason)
    }

    /**
     * Checks at most one radio, and a null answer unchecks all three. Visibility is refreshed
     * afterwards because setting isChecked from code does not trigger the click listeners.
     */
    fun setAnswer(answer: Answer) {
        findViewById<RadioButton>(R.id.no_change).isChecked = answer.answer == AnswerSelection.NO_CHANGE
        findViewById<RadioButton>(R.id.yes).isChecked = answer.answer == AnswerSelection.YES
        findViewById<RadioButton>(R.id.no).isChecked = answer.answer == AnswerSelection.NO
        findViewWithTag<EditText>(reasonTextTag).setText(answer.reason)

        updateFieldsVisibility()
    }

    /**
     * The reason box shows only when the checked answer matches question.reasonOn: yes with
     * reasonOn true, or no with reasonOn false. A null reasonOn never shows it. For example, with
     * reasonOn false, checking no shows the box and checking yes hides it.
     */
    private fun updateFieldsVisibility() {
        val yesChecked = findViewById<RadioButton>(R.id.yes).isChecked
        val noChecked = findViewById<RadioButton>(R.id.no).isChecked
        val reasonVisible = (yesChecked && question.reasonOn == true) ||
                                (noChecked && question.reasonOn == false)
        findViewById<LinearLayout>(R.id.reason_container).visibility =
            if (reasonVisible) VISIBLE else GONE
        // With the no-change option enabled, choosing it hides the photos and description. Without
        // the option, the radio is hidden and the photos and description visibility is left
        // unchanged.
        if (showNoChangeButton) {
            val isNoChangeSelected = findViewById<RadioButton>(R.id.no_change).isChecked
            val photosVisibility = if (isNoChangeSelected) GONE else VISIBLE
            findViewById<LinearLayout>(R.id.photos_container).visibility = photosVisibility
            findViewById<TextView>(R.id.question_description).visibility = photosVisibility
        } else {
            findViewById<RadioButton>(R.id.no_change).visibility = GONE
        }
    }

    /**
     * If more than one radio were checked, the first in the order no change, yes, no wins; null
     * means none is checked.
     */
    private fun getAnswerFromRadios(): AnswerSelection? {
        val isNoChange = findViewById<RadioButton>(R.id.no_change).isChecked
        val isYes = findViewById<RadioButton>(R.id.yes).isChecked
        val isNo = findViewById<RadioButton>(R.id.no).isChecked

        return when {
            isNoChange -> AnswerSelection.NO_CHANGE
            isYes -> AnswerSelection.YES
            isNo -> AnswerSelection.NO
            else -> null
        }
    }

    /**
     * A key that inflateUI never registered matches no entry and is ignored.
     */
    fun updateThumbnail(key: String, thumbnail: Bitmap) {
        for ((identifier, photo) in photoIdentifierToViewMap) {
            if (identifier == key) {
                photo.setThumbnailDrawable(thumbnail)
            }
        }
    }

    private fun inflateUI() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating with this view as root attaches the layout's views into this LinearLayout, so
        // the findViewById calls below can find them.
        inflater.inflate(R.layout.sign_off_question_field, this)

        findViewById<TextView>(R.id.reason_title).text = question.reasonTitle
        findViewById<EditText>(R.id.reason_text).tag = reasonTextTag
        val questionTitle = findViewById<TextView>(R.id.question_title)
        val questionDescription = findViewById<TextView>(R.id.question_description)
        questionTitle.text = question.question
        questionDescription.text = question.description

        // Every radio click recomputes which parts are visible.
        findViewById<RadioButton>(R.id.no_change).setOnClickListener { updateFieldsVisibility() }
        findViewById<RadioButton>(R.id.yes).setOnClickListener { updateFieldsVisibility() }
        findViewById<RadioButton>(R.id.no).setOnClickListener { updateFieldsVisibility() }

        val photosContainer = findViewById<LinearLayout>(R.id.photos_container)
        for ((identifier, title) in question.photoTitles) {
            val photoButton = CustomPhotoButton(activity)
            // Required photos get an asterisk on their title; for example, "Front" becomes
            // "Front*".
            photoButton.setText(
                if (question.arePhotosRequired) "$title*"
                else title)
            photoButton.tag = identifier
            // Registered with an empty callback; in this class, the button's thumbnail changes
            // only in updateThumbnail.
            photoTools.register(activity, photoButton, identifier) { }
            photoIdentifierToViewMap[identifier] = photoButton
            photosContainer.addView(photoButton)
        }
    }
}
