/*
 * Submits a finished installation to the OSS server in the background and then tells the user how
 * it went. executeMethod opens one OssConnection, logs in, and then runs these steps in order:
 * terminal details (Hughes hubs only), the site report, additional photos, sign-off form photos,
 * and finally the job status. Any exception that escapes executeMethod is caught by
 * doInBackground, which returns false and posts an error dialog offering retry and cancel, plus
 * save on a first attempt. On a true result, afterExecute shows the success message and, once the
 * user confirms it, marks the job report SENT and stores the state. All data is read from
 * AmaApplication.instance.installationState, which is force-unwrapped throughout.
 */
package com.brinera.mobileinstaller.report

import android.app.Activity
import android.text.TextUtils
import com.brinera.connection.OssConnection
import com.brinera.exception.CommandException
import com.brinera.exception.ConnectionException
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.Vendor
import com.brinera.mobileinstaller.db.core.JobReport
import com.brinera.mobileinstaller.helper.StringHelper
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.model.AppConstants
import com.brinera.mobileinstaller.model.JobReportState
import com.brinera.mobileinstaller.model.PhotoConverter
import com.brinera.mobileinstaller.report.oss.JobReportCommand
import com.brinera.mobileinstaller.report.oss.ReportPhotoCommand
import com.brinera.mobileinstaller.report.oss.SitInstallCommand
import com.brinera.mobileinstaller.report.oss.SitReport
import com.brinera.mobileinstaller.report.oss.SitReportCommand
import com.brinera.mobileinstaller.task.BaseTask
import com.brinera.mobileinstaller.task.BooleanBaseTask
import com.brinera.mobileinstaller.task.TaskException
import com.brinera.mobileinstaller.ui.UiDispatcher
import com.brinera.mobileinstaller.vendor.newtec.Odu
import com.brinera.mobileinstaller.widget.DisplayHelper
import de.timroes.axmlrpc.XMLRPCException
import org.json.JSONException
import java.net.MalformedURLException
import java.util.LinkedList

class StartReportingTask(context: Activity
						 , private val submitInterface: ReportSubmitInterface
						 , private val reportType: ReportTaskType
						 , callback: BaseTask.BaseTaskExecutionCallback<Boolean>?)
	: BooleanBaseTask<Boolean?>(context, context.getString(R.string.submittingreport), callback) {

	/**
	 * Only FIRST_ATTEMPT gets a Save Report handler in the failure dialog.
	 */
	enum class ReportTaskType {
		FIRST_ATTEMPT,
		RESUBMISSION_ATTEMPT
	}

	/**
	 * Only ever set to true, by submitInstallDetails when that step throws; afterExecute reads it
	 * to add the ignored-field note to the success message.
	 */
	private var installDetailsFailed: Boolean = false

	/**
	 * Returns executeMethod's result, or false after any exception, in which case methodFailed is
	 * set and the dialog is built on the UI thread.
	 */
	override fun doInBackground(vararg params: Boolean?): Boolean {
		val errmsg: String
		try {
			return executeMethod()
		} catch (ex: Exception) {
			L.e("Installation report could not be send.", ex)
			methodFailed = true
			errmsg = "Failed to submit installation report:\n\n" + ex.message
			val shortErr = ex.message
			// The reboot advice is dropped only when the message contains both "XMLRPC" and
			// "transceiver"; a null message is treated as empty, so the advice is kept.
			var omitRebootAdvice = shortErr.orEmpty().contains("XMLRPC") && shortErr.orEmpty().contains("transceiver")
			var message = errmsg + if (omitRebootAdvice) "" else "\n\nPlease reboot the Wi-Fi router and terminal and try again later, optionally save the report locally for later submission."

			UiDispatcher.instance.runOnUi {
				var saveCallback: DisplayHelper.DialogOnOption? = null
				// For a resubmission saveCallback stays null, so the save option gets no handler.
				if (reportType == ReportTaskType.FIRST_ATTEMPT) {
					saveCallback = object : DisplayHelper.DialogOnOption() {
						override fun onOK() {
							submitInterface.onSaveReport()
						}
					}
				}
				//show message box to user (retry submission, save, cancel)
				var okCallback = object : DisplayHelper.DialogOnOption() {
					override fun onOK() {
						submitInterface.onRetrySubmission()
					}
				}
				DisplayHelper.showDoubleChoiceDialog(context, "Error while " + this.loadingMessage, message, okCallback, null, saveCallback, "Try again", "Cancel", "Save Report")
			}
		}
		return false
	}

	/**
	 * Does nothing for a false or null result, because the failure path already showed its own
	 * dialog.
	 */
	override protected fun afterExecute(result: Boolean?, callback: BaseTask.BaseTaskExecutionCallback<Boolean>?) {
		if(result == true) {
			L.emitJobCompletedEvent(AmaApplication.instance.installationState!!.job.id.toString())
			var msg = context.getResources().getString(R.string.reportsubmitted)
			var ignoredTexts = LinkedList<String>()
			if(installDetailsFailed) {
				ignoredTexts.add("Terminal Serial Number")
			}
			// For example, when installDetailsFailed is set, {p0} in the ignoringreport text
			// becomes "Terminal Serial Number".
			if(ignoredTexts.size > 0) {
				msg += "\n" + StringHelper.replaceParamString(context.getString(R.string.ignoringreport), "{p0}", TextUtils.join(", ", ignoredTexts))
			}

			DisplayHelper.showAlertMessage(context, msg, DisplayHelper.Severity.OK, object : DisplayHelper.DialogOnOption() {
				override fun onOK() {
					submitInterface.onSuccessSubmission()
					callback?.onSuccess(result)
					// mark the job report as sent and persist the installation state
					val installationState = AmaApplication.instance.installationState!!
					installationState.jobReportState = JobReportState.SENT
					AmaApplication.instance.installationStateService.store(installationState)
				}
			})
		}
	}

	private fun createOssConnection() : OssConnection {
		return OssConnection()
	}

	@Throws(CommandException::class, ConnectionException::class, TaskException::class, XMLRPCException::class,
			InterruptedException::class, MalformedURLException::class, JSONException::class)
	override fun executeMethod() : Boolean {
		L.event(L.Event.JOB_REPORT_SENDING)
		// Demo mode waits five seconds and reports success without connecting; it is checked
		// before the login test, so it works without credentials.
		if (AmaApplication.instance.PRETEND_TO_SEND_REPORT == true) {
			setStatusMessage("Sending report (demo mode)")
			Thread.sleep(5000)
			return true
		} else if (false == AmaApplication.instance.isUserLoggedIn) {
			throw TaskException("OSS username & password was not set, please specify this in the settings screen.")
		}

		val ossconn = createOssConnection()
		// use closes the connection once the steps finish, including when one of them throws.
		ossconn.use {
			ossconn.connect(AmaApplication.instance.username, AmaApplication.instance.password)

			submitInstallDetails(ossconn)

			submitInstallationReport(ossconn)

			submitInstallationPhotos(ossconn)

			uploadSignOffFormPhotos(ossconn)

			// A failure to set the completed status is logged without the exception, and the
			// method still returns true.
			try {
				setJobStatusComplete(ossconn)
			} catch(ex: Exception) {
				L.e("Unable to complete report.")
			}
		}
		return true
	}

	@Throws(TaskException::class)
	private fun uploadSignOffFormPhotos(ossconn : OssConnection) {
		var installState = AmaApplication.instance.installationState!!
		installState.questionList.values.forEach {
			if (!it.noChange) {
				it.question.photoTitles.forEach {

					var key = it.key
					var title = it.value
					// load image
					try {
						var markerText = "{\"key\":\"" + key + "\",\"title\":\"" + title.take(50) + "\"}"
						// return@forEach leaves only the inner lambda, so a key with no stored
						// photo is skipped and the next title is tried.
						var photo = AmaApplication.instance.photoTools.loadPhoto(AmaApplication.instance.installationState!!.job.id, key) ?: return@forEach
						setStatusMessage("uploading image:  " + key + ", " + title)
						var image = PhotoConverter.bytesToBase64(photo.original.asByteArray())
						// drop the trailing line break of the encoded string
						val command = ReportPhotoCommand(AmaApplication.instance.installationState!!.job.id,
								AmaApplication.instance.installationState!!.job.sit.identifier,
								markerText,
								JobReport.PhotoType.SERVICE_VISIT_SIGN_OFF_FORM.identifier,
								image.substring(0, image.length-1))
						// Up to three execute attempts are made; if the third fails, its exception
						// reaches the outer catch.
						try {
							ossconn.execute(command)
						} catch(ex: Exception) {
							L.e("Retrying photo upload.", ex)
							wait(10000L)
							try {
								ossconn.execute(command)
							} catch (ex2: Exception) {
								L.e("Retrying photo upload.", ex2)
								wait(20000L)
								ossconn.execute(command)
							}
						}
						command.processResult()
					} catch (ex: Exception) {
						// Any failure, including loading or encoding, becomes a TaskException
						// naming the key; this stops the remaining uploads and propagates out of
						// executeMethod.
						throw TaskException("Failed to upload image " + key + " to server!", ex)
					}
				}
			}
		}
	}

	/**
	 * Runs only when the hub vendor is Hughes. Every exception here, including one from reading
	 * the vendor, is logged and recorded in installDetailsFailed rather than rethrown, so the site
	 * report is still sent.
	 */
	private fun submitInstallDetails(ossconn: OssConnection) {
		try {
			if(Vendor.HUGHES != AmaApplication.instance.installationState!!.job.sit.carrier.hub.vendor) return //only submit install details to Hughes
			setStatusMessage("submitting terminal details")
			var install = AmaApplication.instance.buildHughesInstallObject()
			val command = SitInstallCommand(install.textId, install.terminalSerialNumber)
			ossconn.execute(command)
			command.processResult()
		} catch (ex: Exception) {
			L.e(ex)
			installDetailsFailed = true
		}
	}

	@Throws(TaskException::class)
	private fun submitInstallationPhotos(ossconn: OssConnection) {
		val photoType = JobReport.PhotoType.OTHER
		// Keys are photoType.identifier followed by 1 to PHOTO_MAX_ADDITIONAL; with a maximum of 3
		// they end in 1, 2 and 3. A key without a stored photo is skipped with continue.
		for (i in 1..AppConstants.PHOTO_MAX_ADDITIONAL) {
			var pictureKey = photoType.identifier + i
			var imgtitle =  context.getText(R.string.additionalphoto).toString() + " #" + i
			// load image
			try {
				var photo = AmaApplication.instance.photoTools.loadPhoto(AmaApplication.instance.installationState!!.job.id, pictureKey) ?: continue
				setStatusMessage("uploading image:  $imgtitle")
				var image = PhotoConverter.bytesToBase64(photo.original.asByteArray())

				val command = ReportPhotoCommand(AmaApplication.instance.installationState!!.job.id,
						AmaApplication.instance.installationState!!.job.sit.identifier,
						imgtitle,
						JobReport.PhotoType.OTHER.identifier,
						image.substring(0, image.length-1)) // drop the trailing line break of the encoded string
				try {
					ossconn.execute(command)
				} catch(ex: Exception) {
					L.e("Retrying photo upload.", ex)
					wait(10000L)
					try {
						ossconn.execute(command)
					} catch (ex2: Exception) {
						L.e("Retrying photo upload.", ex2)
						wait(20000L)
						ossconn.execute(command)
					}
				}
				command.processResult()
			} catch (ex: Exception) {
				throw TaskException("Failed to upload image " + imgtitle + " to server!", ex)
			}
		}
	}

	@Throws(CommandException::class, ConnectionException::class, MalformedURLException::class, JSONException::class)
	private fun submitInstallationReport(ossconn: OssConnection) {
		var dish = AmaApplication.instance.installationState!!.dish!!
		setStatusMessage("submitting installation report")
		// If the bracket is "B" and the support is "S", the result is "B,S"; support alone gives
		// ",S"; bracket alone gives "B"; with neither, the report below receives "".
		var dishBracketInfo = AmaApplication.instance.installationState!!.bracketType?.identifier
		if(null != AmaApplication.instance.installationState!!.dishSupport) {
			dishBracketInfo = (dishBracketInfo ?: "") + "," + AmaApplication.instance.installationState!!.dishSupport?.identifier
		}
		// dish, coordinates and terminalInfo must be non-null or this throws. A missing cable type
		// is sent as "" and a missing cable length as 0.
		val report = SitReport(
				dish.type,
				dish.size,
				AmaApplication.instance.installationState!!.cableType?.identifier ?: "" ,
				AmaApplication.instance.installationState!!.cableLength ?: 0,
				AmaApplication.instance.installationState!!.currentSignalLevel,
				AmaApplication.instance.installationState!!.currentSignalLevel,
				AmaApplication.instance.installationState!!.job.id,
				AmaApplication.instance.installationState!!.remarks + " \n------------------- \n" + AmaApplication.instance.getVersionRemarksFooter(),
				dishBracketInfo ?: "",
				AmaApplication.instance.installationState!!.maximumAchievedSignalLevel,
				AmaApplication.instance.installationState!!.acceptableSignalLevel,
				AmaApplication.instance.installationState!!.questionList,
				AmaApplication.instance.installationState!!.targetSignalLevel,
				AmaApplication.instance.installationState!!.sanityCheckBypassedViaPIN,
				AmaApplication.instance.installationState!!.coordinates!!.latitude.asDecimal(),
				AmaApplication.instance.installationState!!.coordinates!!.longitude.asDecimal(),
				AmaApplication.instance.installationState!!.coordinates!!.altitude.toDouble(),
				AmaApplication.instance.installationState!!.terminalInfo!!.macAddress,
				oduToString(AmaApplication.instance.installationState!!.odu)
		)
		val command = SitReportCommand(report)
		ossconn.execute(command)
		command.processResult()
	}

	/**
	 * A null Odu stays null; otherwise the result has the form "[idOnModem] description".
	 */
	private fun oduToString(value: Odu?) : String? {
		if(null == value) return null
		return "[" + value?.idOnModem + "] " + value?.description
	}

	@Throws(CommandException::class, ConnectionException::class, MalformedURLException::class, JSONException::class)
	private fun setJobStatusComplete(ossconn: OssConnection) {
		setStatusMessage("setting job status to successful")
		val command = JobReportCommand(AmaApplication.instance.installationState!!.job.id, AppConstants.JOB_STATUS_SUCCESSFUL, " ")
		ossconn.execute(command)
		command.processResult()
		L.event(L.Event.JOB_REPORT_SEND)
	}
}
