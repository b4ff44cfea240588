/*
 * Checks the rules the backend-facing code keeps, under Robolectric. HttpClient turns each HTTP
 * status into a result or a specific exception, and AmaBackendClient.Util.detectBackendUrl picks
 * the first environment URL that answers 200. Logging in with an unknown policy or a wrong
 * password leaves the version policy as it was. GeneralSyncService sets the initial-sync flag only
 * after a full sync, and ReleaseNoteLoader cuts its notes at a build number. statusServer is a
 * loopback HttpServer on a free port; the first two tests create one each and stop it themselves.
 */
package com.brinera.mobileinstaller

import com.brinera.file.ReleaseNoteLoader
import com.brinera.http.HttpClient
import com.brinera.http.exception.AuthenticationHttpClientException
import com.brinera.http.exception.HttpClientException
import com.brinera.http.exception.MalformedResponseHttpClientException
import com.brinera.http.exception.RedirectHttpClientException
import com.brinera.mobileinstaller.client.AmaBackendClient
import com.brinera.mobileinstaller.helper.GeneralSyncService
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.model.Environment
import com.brinera.mobileinstaller.service.versionpolicy.VersionPolicyStatus
import com.brinera.util.toDate
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.ConnectException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI

/** The rules the office jobs rest on: HTTP statuses, backend choice, version policy, the sync's order. */
@RunWith(RobolectricTestRunner::class)
class OfficeRulesTest {
    /**
     * Read through a getter, so each use sees AmaApplication.instance as it is at that moment
     * rather than one captured when the test object was built.
     */
    private val app get() = AmaApplication.instance

    /** Answers the status its path starts with ("/307/..."), with the query's "body" as its body. */
    private fun statusServer(): HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        // The "/" context matches every path. The body is whatever follows "body=" in the raw
        // query, so a request with no query gets an empty body.
        createContext("/") { exchange ->
            val body = (exchange.requestURI.query ?: "").substringAfter("body=").toByteArray()
            // The Location header goes on every answer; the 307 case in
            // httpStatusesBecomeTheirExceptions expects the client to report exactly this value.
            exchange.responseHeaders.add("Location", "http://127.0.0.1:9/moved")
            // The status is the first path segment: "/307/x" splits into ["", "307", "x"], so
            // index 1 is "307". A length of -1 tells HttpServer there is no body.
            exchange.sendResponseHeaders(exchange.requestURI.path.split('/')[1].toInt(), if (body.isEmpty()) -1 else body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        // Started before returning, so callers can read address.port at once.
        start()
    }

    @Test
    fun httpStatusesBecomeTheirExceptions() {
        val server = statusServer()
        // Redirects are not followed, so a 307 surfaces as RedirectHttpClientException instead of
        // a request to the Location address.
        val client = HttpClient(URI("http://127.0.0.1:${server.address.port}/")).followRedirects(false)
        assertEquals(1, client.get("200").queryParam("body", "{\"a\": 1}").execute().asJsonObject().getInt("a"))
        // A non-JSON body passes execute() and fails only when it is read as JSON.
        assertThrows(MalformedResponseHttpClientException::class.java) { client.get("200").queryParam("body", "plain").execute().asJsonObject() }
        assertEquals("Wrong username or password", assertThrows(AuthenticationHttpClientException::class.java) { client.get("401").execute() }.message)
        assertEquals("http://127.0.0.1:9/moved", assertThrows(RedirectHttpClientException::class.java) { client.get("307").execute() }.host)
        assertEquals(404, assertThrows(HttpClientException::class.java) { client.post("404").payload(mapOf("a" to 1)).execute() }.statusCode)
        server.stop(0)
        // With the server stopped, nothing listens on the port, and the connection failure also
        // comes out as an HttpClientException.
        assertThrows(HttpClientException::class.java) { client.get("200").execute() }
    }

    @Test
    fun backendIsTheFirstUrlAnsweringOk() {
        val server = statusServer()
        val base = "http://127.0.0.1:${server.address.port}"
        fun backends(vararg paths: String) {
            // The URIs keep the given order and differ only in path, so each path chooses the
            // status that backend answers with.
            app.testEnvironment = Environment("Local", paths.map { URI("$base/$it/") }, listOf())
        }
        // 401 and 307 come before 200 and are skipped, and 201 after it is never tried, so the
        // result is the 200 URL: only 200 counts, in list order.
        backends("401", "307", "200", "201")
        assertEquals(URI("$base/200/"), AmaBackendClient.Util.detectBackendUrl())
        // With no URL answering 200, detection fails with ConnectException and this message.
        backends("404", "500")
        assertEquals("Could not connect to AMA Backend. Please check your Internet connection.",
            assertThrows(ConnectException::class.java) { AmaBackendClient.Util.detectBackendUrl() }.message)
        server.stop(0)
    }

    @Test
    fun versionPolicyStaysOnAnUnknownPolicyOrAWrongPassword() {
        val backend = Host.startBackend()
        val checker = AmaBackendClient().appVersionChecker
        // Sets the policy the backend will return, then logs in; the default password is one the
        // backend accepts.
        fun authenticate(policy: String, endOfSupport: String?, password: String = "Dish-2024!") {
            backend.policy(policy, endOfSupport)
            AmaBackendClient().authenticate("installer", password)
        }
        // RECOMMENDED and FORCED as login and sync bring them: OfficeJobsTest.
        authenticate("FORCED", null)
        // A policy name the client does not know throws IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { authenticate("SOON", null) }
        assertThrows(AuthenticationHttpClientException::class.java) { authenticate("NO_UPDATE_REQUIRED", null, "wrong") }
        assertEquals(VersionPolicyStatus.FORCED, checker.getStatus())
        backend.stop()
    }

    @Test
    fun syncStoresTheDataThenTheUsersJobsAndIsDoneOnlyWhenAllIs() {
        val backend = Host.startBackend()
        val sync = GeneralSyncService(app.storage)
        // With no login yet in this test, the sync still stores the shared data and sets the flag,
        // but no jobs come down.
        sync.synchronizeAll()
        assertTrue(app.initialSynchronizationCompleted)
        assertEquals(2, app.dataService.faqList().size)
        assertTrue(app.jobService.getJobList().isEmpty())

        // Cleared so that the failing sync below shows whether it sets the flag.
        app.initialSynchronizationCompleted = false
        app.login("installer", "an old password")
        assertThrows(AuthenticationHttpClientException::class.java) { sync.synchronizeAll() }
        assertFalse(app.initialSynchronizationCompleted)

        app.login("installer", "Dish-2024!")
        sync.synchronizeAll()
        // After a login with the accepted password, the sync also stores the user's jobs with
        // their dates, rates, hub vendor and demodulator.
        val job = app.jobService.getJobById(101)
        assertEquals("2025-01-15".toDate(), job.scheduleDate)
        assertEquals(listOf(30000, 6000), listOf(job.downloadRate, job.uploadRate))
        assertEquals(listOf(Vendor.NEWTEC_DIALOG, 1000), listOf(job.sit.carrier.hub.vendor, job.sit.demodulator!!.id))
        val visit = app.jobService.getJobById(104)
        // Job 104 comes through with rates of 0 and an empty customer name.
        assertEquals(listOf(0, 0), listOf(visit.downloadRate, visit.uploadRate))
        assertEquals("", visit.customerName)
        backend.stop()
    }

    @Test
    fun releaseNotesShowOnlyWhatIsNewerThanTheLastStart() {
        // Build 245 as the last start: the notes begin with the 246 entry and leave out 245's; at
        // 246 nothing is newer, so the result is empty.
        val notes = ReleaseNoteLoader.getReleaseNote(app, 245)
        assertTrue(notes.startsWith("<b>v5.13.1 (246)</b><br/>&#8226; "))
        assertFalse(notes.contains("(245)"))
        assertEquals("", ReleaseNoteLoader.getReleaseNote(app, 246))
    }
}
