/*
 * Central logging point: every event call numbers its parameters, masks and truncates them, prints
 * them to logcat and then sends them to Datadog together with a snapshot of installation details
 * read from AmaApplication. The helper methods d, e, i, bugReport and the job events only pick an
 * Event and a message map and pass them to that same event method; expected writes to logcat only.
 * initialize must run before the first event, because the Datadog logger is lateinit. The sequence
 * counter and the default-parameter map are shared state that each event call advances or
 * rebuilds.
 */
package com.brinera.mobileinstaller.log

import android.util.Log
import com.brinera.mobileinstaller.model.AmaApplication
import com.datadog.android.log.Logger
import java.io.PrintWriter
import java.io.Serializable
import java.io.StringWriter
import java.util.Locale

object L {

    /**
     * The enum name becomes the logcat tag suffix, as in "AMA/ERROR"; ERROR is the only value that
     * forces the Datadog error level by itself, and EVENT is what event(message, data) uses.
     */
    enum class Event {
        BUG_REPORT,
        ERROR,
        DEBUG,

        INSTALLATION_STARTED,
        POINTING_STARTED,
        POINTING_COMPLETED,
        CONFIGURATION_STARTED,
        CONFIGURATION_COMPLETED,
        COMMISSIONING_STARTED,

        COMMISSIONING_LINKING_HARDWARE,
        COMMISSIONING_CHECKING_CONNECTIVITY,
        COMMISSIONING_COMPLETED,
        INSTALLATION_COMPLETED,
        INSTALLATION_FAILED,
        INSTALLATION_ABORTED,
        INFO_DISPLAYED,
        DIALOG_DISPLAYED,

        NETWORK_EVENT,
        NETWORK_REQUEST,
        NETWORK_RESPONSE,
        CONNECTIVITY_EVENT,
        USER_LOGIN_ATTEMPT,
        USER_LOGIN_SUCCESS,
        USER_LOGIN_FAILED,
        USER_LOGOUT,
        JOB_REPORT_SENDING,
        JOB_REPORT_SEND,
        SYNCHRONIZE_JOBS_STARTED,
        SYNCHRONIZE_JOBS_COMPLETED,

        SERVICE_VISIT_MULTI_VLAN_ENABLING,
        SERVICE_VISIT_MULTI_VLAN_ENABLED,
        SERVICE_VISIT_MULTI_VLAN_DISABLING,
        SERVICE_VISIT_MULTI_VLAN_DISABLED,

        EVENT
    }

    private const val TAG = "AMA"

    /**
     * Cap applied to each parameter's string form before masking, so a value of 3000 characters is
     * logged as its first 1024.
     */
    private const val MAX_MESSAGE_LENGTH = 1024

    /**
     * Compared with the whole lowercased key, so "Password" is masked but "userPassword" is not.
     */
    private val sensitiveKeys = arrayOf("pass","password")

    /**
     * Counts event calls since the process started; the first event is reported as "no" 1.
     */
    private var LOG_SEQUENTIAL_NUMBER = 0

    /**
     * Set only by initialize; any event before that throws UninitializedPropertyAccessException.
     */
    private lateinit var datadogLogger: Logger

    /**
     * Default context rebuilt on every event and merged into the Datadog attributes; it is never
     * sanitized or truncated.
     */
    private var parameters: LinkedHashMap<String, Serializable?> = linkedMapOf()

    /**
     * The remote sample rate of 100 sends every entry, and logcat output is enabled here, so each
     * event also reaches logcat through Datadog besides the Log.d line.
     */
    fun initialize() {
        datadogLogger = Logger.Builder()
            .setNetworkInfoEnabled(true)
            .setLogcatLogsEnabled(true)
            .setRemoteSampleRate(100f)
            .setBundleWithTraceEnabled(true)
            .setName("AMA_APP_LOGGER")
            .build()
    }

    fun event(message: String, data: String) {
        event(Event.EVENT, mapOf("message" to message, "data" to data))
    }

    fun event(event: Event, message: String, e: Throwable? = null) {
        event(event, mapOf("message" to message), e)
    }

    fun event(event: Event, parameters: Map<String, Serializable?> = emptyMap(), e: Throwable? = null) {

        // Incremented before updateDefaultParameters so the snapshot carries this event's number.
        LOG_SEQUENTIAL_NUMBER++

        val sanitizedParameters = sanitizeParameters(parameters)

        updateDefaultParameters()

        val prettyParameters = prettyPrint(sanitizedParameters)
        // Puts the pretty-printed block on its own line under the tag; an empty map prints
        // nothing.
        val prettyParametersPrefix = if (sanitizedParameters.isNotEmpty()) "-\n" else ""
        Log.d("$TAG/$event", prettyParametersPrefix + prettyParameters, e)

        val stacktrace = e?.let { getStackTrace(it) }
        // A "message" key wins even when it is empty, as with e(Throwable), so the throwable's own
        // text is used only when the key is absent.
        val message = when {
            sanitizedParameters.containsKey("message") -> sanitizedParameters["message"].toString()
            else -> e?.message ?: "Error occurred"
        }
        // send to DataDog
        val datadogParameters  = sanitizedParameters + this.parameters
        // Any attached throwable sends the entry at error level, so d with an exception is
        // reported as an error, not info.
        if ((event == Event.ERROR) || (e != null)) {
            datadogLogger.e(message, e, mapOf("ama" to datadogParameters))
        } else {
            datadogLogger.i(message, attributes = mapOf("ama" to datadogParameters))
        }
    }

    private fun truncate(value: String, length: Int): String {
        return if (value.length > length) value.substring(0, length) else value
    }

    /**
     * Truncates parameter values and masks passwords
     */
    private fun sanitizeParameters(parameters : Map<String, Serializable?>): Map<String, Serializable?> {
        val sanitizedParameters = mutableMapOf<String, Serializable?>()
        val password = "password="

        val regex =
            "$password.+".toRegex() // prepare regular expression to match value after the "password="
        val passwordJsonRegex =
            "\"password\":\".+\"".toRegex() // prepare regular expression to match the JSON "password" value
        // A null value stays null unless its key is sensitive, in which case it still becomes
        // asterisks.
        parameters.forEach { (key, rawValue) ->
            val value = rawValue?.toString()?.let { truncate(it, MAX_MESSAGE_LENGTH) }
                .let {
                    if (key.lowercase(Locale.ROOT) in sensitiveKeys) {
                        "********"
                    } else {
                        // "user=bob&password=abc&x=1" becomes "user=bob&password=********" because
                        // ".+" runs to the end of the line; the JSON pattern is greedy too and
                        // reaches the last quote on that line.
                        when (it) {
                            is String ->
                                passwordJsonRegex
                                    .replace(regex.replace(it, "$password********"),
                                        "\"password\":\"********\"")
                            else -> it
                        }
                    }
                }
            sanitizedParameters[key] = value
        }

        return sanitizedParameters
    }

    // Print pretty parameters
    private fun prettyPrint(map: Map<String, *>): String {
        val sb = StringBuilder()
        _prettyPrint(sb, map, "")
        return sb.toString()
    }

    /**
     * Nested maps are indented two more spaces per level; an empty map writes no braces.
     */
    private fun _prettyPrint(sb: StringBuilder, map: Map<*, *>, indent: String) {
        if (map.isNotEmpty()) {
            sb.append("$indent{\n")
        }
        for ((key, value) in map) {
            sb.append("$indent$key: ")
            if (value is Map<*, *>) {
                _prettyPrint(sb, value, "$indent  ")
                sb.append(Unit)
            } else {
                sb.append("$value\n")
            }
        }
        if (map.isNotEmpty()) {
            sb.append("$indent}")
        }
    }

    fun bugReport(message : String ) {
        // The synthetic exception makes every bug report go to Datadog at error level with a stack
        // trace.
        event(Event.BUG_REPORT, linkedMapOf("message" to message), RuntimeException("Bug Report: $message"))
    }

    /**
     * For caught exceptions that are expected. These only goes to LogCat
     */
    fun expected(e:Throwable) {
        // Skips the counter, sanitizing and Datadog.
        Log.d(TAG, "", e)
    }

    fun d(message: String, e: Throwable? = null) {
        event(Event.DEBUG, linkedMapOf("message" to message), e)
    }

    fun e(e : Throwable) {
        e("",e)
    }

    fun e(message: String, e: Throwable? = null) {
        // When no throwable is given, one is built from the message, so this always takes the
        // error path.
        event(Event.ERROR, linkedMapOf("message" to message), e ?: RuntimeException(message))
    }

    fun i(message: String, data: Serializable? = null) {
        // Logged under DIALOG_DISPLAYED; a null data value is kept as null.
        event(Event.DIALOG_DISPLAYED, linkedMapOf("message" to message, "data" to data))
    }

    /**
     * Goes through i, so job events are reported as DIALOG_DISPLAYED with the id inside the
     * message.
     */
    fun emitJobStartedEvent (jobId: String) {
        i("Job - started [jobId:$jobId]")
    }

    fun emitJobCompletedEvent (jobId: String) {
        i("Job - completed [jobId:$jobId]")
    }

    private fun updateDefaultParameters() {

        // Needs the application instance to exist whenever any event is logged.
        val app = AmaApplication.getInstance()

        parameters = linkedMapOf(
            "no" to LOG_SEQUENTIAL_NUMBER,
            "app.environment" to app.environment.title,
            "app.DEMONSTRATION_MODE" to app.DEMONSTRATION_MODE,
            "phone.identifier" to app.getPhoneIdentifier(),
            "terminal.ip.custom" to app.installationState?.terminalIp.toString(),
            "terminal.software.version" to app.installationState?.terminalInfo?.softwareVersion,
            "terminal.software.alternateVersion" to app.installationState?.terminalInfo?.alternateSoftwareVersion,
            "terminal.serial_number" to app.installationState?.terminalInfo?.serialNumber,
            "terminal.macAddress" to app.installationState?.terminalInfo?.macAddress,
            "installation.sit.text_id" to app.installationState?.job?.sit?.identifier,
            "installation.vendor.identifier" to app.installationState?.job?.sit?.carrier?.hub?.vendor?.identifier,
            "installation.carrier.id" to app.installationState?.job?.sit?.carrier?.id,
            "installation.carrier.name" to app.installationState?.job?.sit?.carrier?.name,
            "installation.carrier" to app.installationState?.job?.sit?.carrier?.toString(),
            "installation.hub.name" to app.installationState?.job?.sit?.carrier?.hub?.name,
            "installation.beam.name" to app.installationState?.job?.sit?.carrier?.beam?.name,
            "installation.satellite.name" to app.installationState?.job?.sit?.carrier?.beam?.satellite?.name,
            "installation.signal_level.acceptable" to app.installationState?.acceptableSignalLevel,
            "installation.signal_level.maximum_achieved" to app.installationState?.maximumAchievedSignalLevel,
            "installation.signal_level.current" to app.installationState?.currentSignalLevel,
            "installation.signal_level.target" to app.installationState?.targetSignalLevel,
            "installation.latitude" to app.installationState?.coordinates?.latitude?.asDecimal(),
            "installation.longitude" to app.installationState?.coordinates?.longitude?.asDecimal(),
            "installation.altitude" to app.installationState?.coordinates?.altitude,
            "installation.accuracy" to app.installationState?.coordinates?.accuracy,
            "installation.job.id" to app.installationState?.job?.id,
            "installation.cable.identifier" to app.installationState?.cableType?.identifier,
            "installation.bracket_type" to app.installationState?.bracketType?.identifier,
            "installation.dish_support" to app.installationState?.dishSupport?.identifier,
            "installation.cable.length" to app.installationState?.cableLength,
            "installation.dish.identifier" to app.installationState?.dish?.identifier,
            "installation.model.identifier" to app.installationState?.model?.identifier,
            "installation.service_visit.mode" to app.installationState?.serviceVisitMode?.identifier
        )
    }

    /**
     * Writes the full trace, including causes, into memory; autoflush keeps the buffer complete
     * before it is read.
     */
    private fun getStackTrace(throwable: Throwable): String {
        val sw = StringWriter()
        val pw = PrintWriter(sw, true)
        throwable.printStackTrace(pw)
        return sw.buffer.toString()
    }

}
