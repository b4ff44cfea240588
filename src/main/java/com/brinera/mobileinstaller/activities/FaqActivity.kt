/*
 * Builds the FAQ screen: on creation it fetches the FAQ list from the application's data service
 * and adds one FaqItemField per entry, in list order, to the container. An empty list leaves the
 * container empty.
 */
package com.brinera.mobileinstaller.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.databinding.FaqActivityBinding
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.widget.FaqItemField

class FaqActivity : BaseActivity() {

    private lateinit var binding: FaqActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AmaApplication.instance.component.inject(this)

        binding = FaqActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val title = resources.getString(R.string.faqs)
        addSupportBar(title)

        // The list is read once in onCreate, so it is only reloaded when the activity is created
        // again.
        val faqList = AmaApplication.instance.dataService.faqList()
        for (faq in faqList) {
            val faqItemField = FaqItemField(this, faq.question, faq.answer)
            binding.faqsContainer.addView(faqItemField)
        }
    }

    companion object {
        /**
         * Launches with no extras.
         */
        fun start(activity: Activity) {
            val launchIntent = Intent(activity, FaqActivity::class.java)
            activity.startActivity(launchIntent)
        }
    }

}
