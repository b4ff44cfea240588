/*
 * Loads jobs from a JSON array in user storage into an id-keyed map held in memory. initialize
 * must run before any lookup, or the map stays empty. Each array element becomes a Job with its
 * Sit, and carrier and demodulator ids are resolved through DataService.
 */
package com.brinera.mobileinstaller.model

import com.brinera.mobileinstaller.db.core.Job
import com.brinera.mobileinstaller.db.core.JobType
import com.brinera.util.toDate
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.text.ParseException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class JobService @Inject constructor(private val dataService: DataService, private val storage: Storage) {

    private var jobMap: Map<Int, Job> = mapOf()

    @Throws(ParseException::class, JSONException::class)
    fun initialize() {
        // jobMap is replaced only after the whole array parses, so a JSONException or
        // ParseException leaves the earlier map in place.
        jobMap = parseJobs(getJsonArray(JobList))
    }

    /**
     * A missing key returns an empty array, which gives an empty job map.
     */
    private fun getJsonArray(key: String): JSONArray = storage.user().read(key, JSONArray()) as JSONArray

    /**
     * Throws NullPointerException when the id is not in the loaded map.
     */
    fun getJobById(jobId: Int) = jobMap[jobId]!!

    fun getJobList() = jobMap.values.toList()

    @Throws(ParseException::class, JSONException::class)
    private fun parseJobs(jobs: JSONArray): Map<Int, Job> {
        val localMap = mutableMapOf<Int, Job>()

        for (i in 0 until jobs.length()) {
            val jobJson = jobs.getJSONObject(i)

            val id = jobJson.getInt("id")
            // A null customer gives empty identifier and name strings, and a null bandwidthPlan
            // gives rates of 0 below.
            val customerJson = if (jobJson.isNull("customer")) null else jobJson.getJSONObject("customer")
            val sitJson = jobJson.getJSONObject("sit")
            val bandwidthPlanJson = if (jobJson.isNull("bandwidthPlan")) null else jobJson.getJSONObject("bandwidthPlan")

            // demodulatorId is read from the job object, not from sit, and a null there leaves
            // demodulator null.
            val job = Job(
                    id = id,
                    type = JobType.ofIdentifier(jobJson.getString("type")),
                    scheduleDate = jobJson.getString("scheduledAt").toDate(),
                    customerIdentifier = customerJson?.getString("identifier") ?: "",
                    customerName = customerJson?.getString("name") ?: "",
                    sit = Sit(
                            identifier = sitJson.getString("identifier"),
                            callSign = sitJson.getString("callSign"),
                            carrier = dataService.getCarrierById(sitJson.getInt("carrierId")),
                            demodulator = if (jobJson.isNull("demodulatorId")) null else dataService.getDemodulatorById(jobJson.getInt("demodulatorId")),
                            isDhcpEnabled = sitJson.getBoolean("isDhcpEnabled"),
                            ipConnectivity = sitJson.getString("ipConnectivity"),
                            isSimplifiedInstallationEnabled = sitJson.getBoolean("isSimplifiedInstallationEnabled")
                    ),
                    downloadRate = bandwidthPlanJson?.getInt("downloadRate") ?: 0,
                    uploadRate = bandwidthPlanJson?.getInt("uploadRate") ?: 0
            )

            // A repeated id overwrites the earlier job, so the last element with that id wins.
            localMap[id] = job
        }

        return localMap
    }

    companion object {
        internal const val JobList = "jobList"
    }
}
