/*
 * Shows one row per job, each built from that job's installation state, and opens the job screen
 * when a row is tapped. The injected services are filled in onCreate and read only later, when the
 * list is built. The list is rebuilt from scratch on every resume and again when the sync menu
 * action reports back. The sync action refreshes the list whether it succeeds or fails.
 */
package com.brinera.mobileinstaller.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.databinding.JobListActivityBinding
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.model.InstallationStateService
import com.brinera.mobileinstaller.model.JobService
import com.brinera.mobileinstaller.model.Storage
import com.brinera.mobileinstaller.task.backend.AmaSynchronizeAllTask
import com.brinera.mobileinstaller.widget.JobItemView
import javax.inject.Inject

class JobListActivity : BaseActivity() {

    private lateinit var binding: JobListActivityBinding

    @Inject
    lateinit var installationStateService: InstallationStateService

    @Inject
    lateinit var jobService: JobService

    @Inject
    lateinit var storage: Storage

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must run before any injected field is read; refreshJobList reads them from
        // onResume, which comes after onCreate, so the lateinit fields are set by then.
        AmaApplication.getInstance().component.inject(this)

        binding = JobListActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val title = resources.getString(R.string.job_list)

        addSupportBar(title)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.job_list_sync, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)

        return when (item.itemId) {
            R.id.sync_action_btn -> {
                val task = AmaSynchronizeAllTask(this, storage)
                // Both outcomes rebuild the list, so the screen shows whatever job data is
                // available after the attempt, even a failed one.
                task.execute(object : AmaSynchronizeAllTask.OnResult {
                    override fun onSuccess() {
                        refreshJobList()
                    }

                    override fun onFailure() {
                        refreshJobList()
                    }
                })
                // Returning true marks the sync item as handled so it is not passed on.
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }


    private fun refreshJobList() {
        // Clearing first keeps repeated refreshes (every resume plus every sync) from appending
        // duplicate rows.
        binding.jobListPanel.removeAllViews()

        for (job in jobService.getJobList()) {
            val state = installationStateService.getInstallationStateForJob(job)

            val itemView = JobItemView(this, state)
            itemView.rootView.setOnClickListener {
                // The tap opens the job held by the state that was built for this row.
                JobActivity.start(this@JobListActivity, state.job)
            }
            binding.jobListPanel.addView(itemView)
        }
    }

    override fun onResume() {
        super.onResume()

        refreshJobList()
    }

    companion object {

        /**
         * Accepts any Context, so a caller outside an activity can also start this screen.
         */
        fun start(activity: Context) {
            activity.startActivity(Intent(activity, JobListActivity::class.java))
        }
    }
}
