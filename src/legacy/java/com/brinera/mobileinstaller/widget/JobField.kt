/*
 * Wraps a JobInputField inflated from the job list item layout, copying the select type, job id
 * and activity into it at construction and forwarding title and detail text to its label and
 * current value. Each constructor must assign onSelectType, and in the job constructor also
 * activity and jobId, before calling inflateUI, because inflateUI reads them.
 */
package com.brinera.mobileinstaller.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.activities.JobListActivity

class JobField : LinearLayout {

    var activity: Activity? = null

    private var joblist_item: JobInputField? = null

    private val onSelectType: Int

    private var jobId: Int? = null

    var textDetails: String
        get() = joblist_item!!.currentValue
        set(mDescription) {
            joblist_item!!.currentValue = mDescription
        }

    var textTitle: String
        get() = joblist_item!!.label
        set(mTitle) {
            joblist_item!!.label = mTitle
        }

    private fun inflateUI() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.job_list_item, this)
        joblist_item = findViewById(R.id.job_list_item)
        joblist_item!!.setSelectType(onSelectType)
        joblist_item!!.jobId = jobId
        joblist_item!!.activity = activity
    }

    // Default select type when inflated without an explicit one
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        onSelectType = 2
        inflateUI()
    }

    constructor(context: Context) : super(context) {
        onSelectType = 2
        inflateUI()
    }

    /**
     * The delete handler can only be attached after inflateUI has found the inner field. The two
     * shorter constructors never attach one and leave jobId and activity null.
     */
    constructor(activity: Activity, onSelectType: Int, jobId: Int, jobDeleteHandler: JobListActivity.JobDeleteHandler?) : super(activity) {
        this.activity = activity
        this.onSelectType = onSelectType
        this.jobId = jobId
        inflateUI()
        joblist_item!!.setJobDeleteHandler(jobDeleteHandler)
    }
}
