/*
 * Runs three connectivity checks in order: TCP connect, DNS resolution and HTTP GET. Each check is
 * retried for up to TEST_PING_ATTEMPTS rounds over the data service's domain or URL lists, and a
 * status message is set before each phase. A round stops at the first host that passes, and a
 * failed round sleeps DELAY_BETWEEN_ATTEMPTS before the next. Cancellation returns null, which
 * afterExecute turns into onError; otherwise the three flags go to onSuccess.
 */
package com.brinera.mobileinstaller.task.test

import android.app.Activity
import com.brinera.http.DnsResolver
import com.brinera.http.HttpClient
import com.brinera.http.exception.HttpClientException
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.model.AppConstants
import com.brinera.mobileinstaller.task.BaseTask
import com.brinera.mobileinstaller.task.BaseTask.BaseTaskExecutionCallback
import com.brinera.mobileinstaller.widget.DisplayHelper
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URISyntaxException

class RunTestSuiteTask(
    loadingmsg: String,
    ctx: Activity,
    callback: BaseTaskExecutionCallback<TestSuiteResultObject?>
) : BaseTask<Void?, TestSuiteResultObject?>(ctx, loadingmsg, callback, false) {
    /**
     * Milliseconds slept after a round in which no host passed.
     */
    private val DELAY_BETWEEN_ATTEMPTS = 5000L

    /**
     * Check if input address is reachable.
     * @param addr
     * @param openPort: TCP port to connect to
     * @param timeOutMillis : connection timeout can be used here.
     */
    private fun isReachable(addr: String, openPort: Int, timeOutMillis: Int): Boolean {
        // Success means a TCP connection completed within timeOutMillis. Any IOException, such as
        // an unresolvable host, a refused connection or a timeout, yields false.
        try {
            val soc = Socket()
            soc.connect(InetSocketAddress(addr, openPort), timeOutMillis)
            soc.close()
            return true
        } catch (ex: IOException) {
            return false
        }
    }

    @Throws(InterruptedException::class, URISyntaxException::class)
    override fun executeMethod(): TestSuiteResultObject? {
        var ipTestSuccess = false
        var dnsTestSuccess = false
        var webTestSuccess = false
        //test-0-connections
        //check for the socket
        setStatusMessage(context.getString(R.string.running_ipcon))
        // Example: with three attempts and every round failing, this phase sleeps three times, 15
        // seconds in all, plus each connect timeout; the DNS and web phases behave the same way.
        for (i in 0 until AppConstants.TEST_PING_ATTEMPTS) {
            // Here cancellation is checked once per round, while the DNS and web phases check it
            // before every host.
            if (isCancelled) return null
            // Reuses the DNS domain list, trying on each until one connects the backend's TCP port
            // (80 when its address names none).
            for (ipPath in AmaApplication.getInstance().dataService
                .getTestsDnsConnectivityDomains()) {
                // first() throws NoSuchElementException if the backend URL list is empty.
                if (isReachable(ipPath, AmaApplication.getInstance().environment.backendUrlList.first().port.takeIf { it > 0 } ?: 80, AppConstants.TEST_PING_TIMEOUT)) {
                    ipTestSuccess = true
                    break
                }
            }
            if (ipTestSuccess) { //we have a success
                break
            } else { //wait for 5 seconds before retrying
                Thread.sleep(DELAY_BETWEEN_ATTEMPTS)
            }
        }

        //test-1-dnsquery
        setStatusMessage(context.getString(R.string.running_dns))
        for (i in 0 until AppConstants.TEST_PING_ATTEMPTS) {
            for (domainPath in AmaApplication.getInstance().dataService
                .getTestsDnsConnectivityDomains()) {
                if (isCancelled) return null
                try {
                    val resolved =
                        DnsResolver().checkDNSWithTimeout(domainPath)
                    // A false result or an exception moves on to the next domain; exceptions are
                    // only logged.
                    if (resolved) {
                        dnsTestSuccess = true
                        break
                    }
                } catch (e: Exception) {
                    L.e(e)
                }
            }
            if (dnsTestSuccess) { //we have a success
                break
            } else { //wait for 5 seconds before retrying
                Thread.sleep(DELAY_BETWEEN_ATTEMPTS)
            }
        }

        //test-2-webconnection
        setStatusMessage(context.getString(R.string.running_webcon))
        for (i in 0 until AppConstants.TEST_PING_ATTEMPTS) {
            for (webPath in AmaApplication.getInstance().dataService
                .getTestsWebConnectivityUrls()) {
                if (isCancelled)  return null
                try {
                    val client = HttpClient(webPath, true)
                    val response = client.get().execute()
                    val body = response.asString()
                    // Only a non-blank body is tested; the response status is not read here.
                    if (!body.isBlank()) {
                        webTestSuccess = true
                        break
                    }
                } catch (e: Exception) {
                    // HttpClientException is logged as expected, and any other exception is logged
                    // as an error.
                    if (e is HttpClientException) {
                        L.expected(e)
                    } else {
                        L.e(e)
                    }
                }
            }
            if (webTestSuccess) { //we have a success
                break
            } else { //wait for 5 seconds before retrying
                Thread.sleep(DELAY_BETWEEN_ATTEMPTS)
            }
        }
        // a working web connection also counts as IP connectivity
        return TestSuiteResultObject(webTestSuccess || ipTestSuccess, dnsTestSuccess, webTestSuccess)
    }

    override fun afterExecute(
        result: TestSuiteResultObject?,
        callback: BaseTaskExecutionCallback<TestSuiteResultObject?>?
    ) {
        // With no callback, neither the alert nor any callback runs.
        if (callback == null) return  //nothing to do
        result?.let {
            // Any failed check shows the error alert, yet the result still goes to onSuccess.
            // onError is reached only for a null result, which executeMethod returns only on
            // cancellation.
            if (!result.isDnsTestSuccess || !result.isIpTestSuccess || !result.isWebTestSuccess)
                DisplayHelper.showAlertMessage(
                    context,
                    context.getString(R.string.testfailed),
                    DisplayHelper.Severity.ERROR
                )
            callback.onSuccess(it)
        } ?: callback.onError(Exception(failMessage))
    }

}
