/*
 * A list row for an installation job, inflated from job_list_item. The title combines the job id,
 * a service-visit or new-install label and the customer name, and the subtitle is the job's
 * toDetails(). The icon reflects the job's report state.
 */
package com.brinera.mobileinstaller.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.db.core.JobType
import com.brinera.mobileinstaller.model.InstallationState
import com.brinera.mobileinstaller.model.JobReportState

class JobItemView : LinearLayout {
    private lateinit var state: InstallationState

    /**
     * Only this constructor sets state, and inflateUI reads state.job, so the field is assigned
     * first.
     */
    constructor(context: Context, state: InstallationState) : super(context) {
        this.state = state
        inflateUI()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateUI()
    }

    constructor(context: Context) : super(context) {
        inflateUI()
    }

    private fun inflateUI() {
        val inflater = context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.job_list_item, this)
        val label = findViewById<TextView>(R.id.label)
        // For example, job 42 of type SERVICE_VISIT reads "#42 ", then the service_visit string,
        // then ", " and the customer name. Any other type uses new_install.
        label.text = ("#" + state.job.id + " " + resources.getString(
                if (JobType.SERVICE_VISIT == state.job.type) R.string.service_visit else R.string.new_install) + ", " + state.job.customerName)
        val name = findViewById<TextView>(R.id.sub_text_lbl)
        name.text = state.job.toDetails()
        val img = findViewById<ImageView>(R.id.image)
        // VALIDATED and SENT each have their own icon. Every other report state falls back to the
        // forward arrow.
        img.setImageResource(
                when (state.jobReportState) {
                    JobReportState.VALIDATED -> R.drawable.ic_4_collections_view_as_list
                    JobReportState.SENT -> R.drawable.ic_1_navigation_accept_light
                    else -> R.drawable.ic_1_navigation_forward
                }
        )
    }
}
