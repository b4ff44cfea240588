/*
 * One expandable FAQ entry. It inflates faq_item, fills in the question and answer, and starts
 * with the answer hidden; each tap on the question toggles the answer between VISIBLE and GONE.
 */
package com.brinera.mobileinstaller.widget

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.brinera.mobileinstaller.R

class FaqItemField(context: Context, private val question: String, private val answer: String) :
    LinearLayout(context) {
    /**
     * Tracks the toggle state. It is declared above the init block so it is already false before
     * inflateUI attaches the listener.
     */
    private var isAnswerVisible = false
    private fun inflateUI() {
        val inflater = context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.faq_item, this)
        val questionTxt = view.findViewById<TextView>(R.id.faqs_item_question)
        val answerTxt = view.findViewById<TextView>(R.id.faqs_item_answer)
        questionTxt.text = question
        questionTxt.setOnClickListener {
            isAnswerVisible = !isAnswerVisible
            if (isAnswerVisible) {
                answerTxt.visibility = VISIBLE
            } else {
                answerTxt.visibility = GONE
            }
        }
        answerTxt.text = answer
        // The answer starts collapsed, which matches isAnswerVisible being false.
        answerTxt.visibility = GONE
    }

    init {
        inflateUI()
    }
}
