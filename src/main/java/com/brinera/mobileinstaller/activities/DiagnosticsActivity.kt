/*
 * Runs a fixed set of connectivity checks when the screen opens and shows their results as plain
 * text. createTasks queues one BaseDiagnosticsTask per check in taskList, and runTasks wraps each
 * in an AsyncTask that runs the check off the main thread. When a check finishes, the whole output
 * is rebuilt on the main thread from every task's attributes. URL checks record an HTTP status and
 * a resolved IP, and modem checks ask a vendor-specific runner whether the modem is online. Each
 * attribute map is written from background threads and read on the main thread, so both sides lock
 * the map.
 */
package com.brinera.mobileinstaller.activities

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.widget.TextView
import com.brinera.http.HttpClient
import com.brinera.http.exception.HttpClientException
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.Vendor
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.service.versionpolicy.AppVersionChecker
import com.brinera.mobileinstaller.task.VendorImplementationFactory
import java.net.InetAddress
import java.net.URL
import java.net.UnknownHostException
import java.util.LinkedList

class DiagnosticsActivity : BaseActivity() {

    private val taskList = LinkedList<BaseDiagnosticsTask>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appVersionChecker = AppVersionChecker(AmaApplication.instance.storage)
        networkProvider = AmaApplication.instance.networkProvider
        setContentView(R.layout.diagnostics_activity)
        addSupportBar(getString(R.string.diagnostics))

        // createTasks must run first, because runTasks only iterates taskList; the order of tasks
        // in the list is also the order of sections in the output.
        createTasks()
        runTasks()
    }

    private fun createTasks() {
        taskList.add(UrlInfoTask("Google site", URL("http://google.com")))
        taskList.add(UrlInfoTask("Google site (https)", URL("https://google.com")))

        // Adds one task per configured backend URL and, below, one per captive portal URL; an
        // empty list adds none.
        AmaApplication.instance.environment.backendUrlList.forEach {
            taskList.add(UrlInfoTask("AMA Backend: $it", it.toURL()))
        }
        taskList.add(UrlInfoTask("Example speed test site", URL("http://speedtest.example")))

        AmaApplication.instance.dataService.getCaptivePortalUrls().forEach {
            taskList.add(UrlInfoTask("Captive Portal: $it", it.toURL()))
        }

        taskList.add(IsModemOnlineTask("Hughes Modem connectivity", Vendor.HUGHES))
        taskList.add(IsModemOnlineTask("Newtec Modem connectivity", Vendor.NEWTEC_DIALOG))
        taskList.add(IsModemOnlineTask("Gilat Modem connectivity", Vendor.GILAT))
    }

    private fun runTasks() {
        L.bugReport("Diagnostics (before)")
        // AsyncTask.execute uses the serial executor by default, so the checks run one after
        // another in list order rather than in parallel.
        taskList.forEach { ParentTask(it).execute() }
    }

    /**
     * Rebuilds the full text on every call, so a task that has not finished shows only its title.
     * A finished URL task prints as its title, then "HTTP response code: 200", then "IP: ...",
     * then a blank line.
     */
    internal fun updateOutput() {
        var text = ""
        for (task in taskList) {
            text += task.title + "\n"
            // Locks the same map that setAttribute locks, so a background write cannot change the
            // map during iteration.
            synchronized(task.attributeList) {
                for ((key, value) in task.attributeList) {
                    text += "$key: $value\n"
                }
            }
            text += "\n"
        }

        findViewById<TextView>(R.id.diagnostics_output).text = text
    }

    inner class ParentTask(val task: BaseDiagnosticsTask) : AsyncTask<Void, Void, Void>() {

        override fun doInBackground(vararg params: Void?): Void? {
            task.execute()
            return null
        }

        override fun onPostExecute(result: Void?) {
            updateOutput()
        }
    }

    /**
     * Base class to be overridden by the task classes.
     */
    abstract inner class BaseDiagnosticsTask {
        abstract val title: String
        abstract val subTitle: String

        /**
         * Insertion order is kept, so attributes print in the order they were set.
         */
        val attributeList = LinkedHashMap<String, String?>()

        fun setAttribute(key: String, value: String?) {
            synchronized(attributeList) { attributeList[key] = value }
        }

        abstract fun execute()
    }

    inner class UrlInfoTask(override val title: String, private val url: URL) : BaseDiagnosticsTask() {
        override val subTitle: String
            get() = url.toString()

        override fun execute() {
            // The status code is set before the IP, which fixes their display order.
            resolveResultCode()
            resolveIp()
        }

        private fun resolveIp() {
            var ip: String?
            try {
                val address = InetAddress.getByName(url.host)
                ip = address.hostAddress
            } catch (e: UnknownHostException) {
                // For an unknown host, the exception message is shown in place of the address.
                ip = e.message
            }
            setAttribute("IP", ip)
        }

        private fun resolveResultCode() {
            var result: String
            try {
                // Any status the server returns is recorded as a number, including error codes; a
                // client failure records its message instead, or an empty string if the message is
                // null.
                result = HttpClient(url.toURI())
                        .get()
                        .timeout(10000)
                        .execute()
                        .code
                        .toString()
            } catch (e: HttpClientException) {
                result = e.message ?: ""
            }
            setAttribute("HTTP response code", result)
        }

    }

    inner class IsModemOnlineTask(override val title: String, vendor: Vendor) : BaseDiagnosticsTask() {

        /**
         * The vendor runner is created when the task is built on the main thread, not when it
         * executes.
         */
        private val runner = VendorImplementationFactory.create(vendor)

        override val subTitle: String
            get() = AmaApplication.instance.installationState?.terminalIp.toString()

        override fun execute() {
            setAttribute("Online", if (runner.isOnline()) "yes" else "no")
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, DiagnosticsActivity::class.java))
        }
    }

}
