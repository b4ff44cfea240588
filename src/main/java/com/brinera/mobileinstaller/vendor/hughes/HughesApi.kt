/*
 * Drives a Hughes terminal through its plain-text CGI interface. Each HughesCommand is fetched as
 * key=value properties, which are stored on the command before it parses them, so its fields are
 * read only after execute returns. configureTerminal chains an FTP upload of the SBC file, adapter
 * swap with pointing start, coordinate setting and LNB setup. getTerminalInfo fills one
 * TerminalInfo from the signal, status and release replies that the requested scopes call for.
 * Terminal addresses come from the installation state through HughesImplementation.createClient,
 * except for the URL overload of execute.
 */
package com.brinera.mobileinstaller.vendor.hughes

import com.brinera.http.HttpClient
import com.brinera.http.exception.HttpClientException
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.Vendor
import com.brinera.mobileinstaller.location.Coordinates
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.model.AppConstants
import com.brinera.mobileinstaller.model.BeamCarrierSettings
import com.brinera.mobileinstaller.model.HughesCarrier
import com.brinera.mobileinstaller.terminal.terminalinfofetcher.TerminalInfoFetcher.Scope
import com.brinera.mobileinstaller.vendor.TerminalInfo
import com.brinera.mobileinstaller.vendor.hughes.command.EnableAdapterSwapCommand
import com.brinera.mobileinstaller.vendor.hughes.command.GetVsatStatusCommand
import com.brinera.mobileinstaller.vendor.hughes.command.LnbProperties
import com.brinera.mobileinstaller.vendor.hughes.command.SetCoordinatesCommand
import com.brinera.mobileinstaller.vendor.hughes.command.VSatReleaseNumberCommand
import com.brinera.mobileinstaller.vendor.hughes.command.mobile.SetLNBReceiverCommand
import com.brinera.mobileinstaller.vendor.hughes.command.mobile.StartPointingAntennaCommand
import com.brinera.mobileinstaller.vendor.hughes.command.mobile.StopPointingAntennaCommand
import org.jibble.simpleftp.SimpleFTP
import java.io.ByteArrayInputStream
import java.net.URI
import java.util.Properties
import java.util.StringTokenizer

class HughesApi {

	/**
	 * Read once at construction; formatCode uses it for the localized ok and failed texts.
	 */
	private val rs = AmaApplication.instance.applicationContext.resources

	/**
	 * Starts pointing.
	 */
	fun startPointing(carrier: HughesCarrier) {
		execute(StartPointingAntennaCommand(carrier))
	}

	/**
	 * Stops pointing.
	 */
	fun stopPointing(carrier: HughesCarrier) {
		execute(StopPointingAntennaCommand(carrier))
	}

	/**
	 * Sends SBC file and performs other configuration steps.
	 */
	fun configureTerminal(carrier: HughesCarrier, coordinates: Coordinates) {
		// Steps run in this order, and an exception stops the rest, so a failed upload leaves
		// every later step undone.
		uploadSbcFile()
		enableAdapterSwap(carrier)
		setCoordinates(coordinates)
		setLnbProperties()
	}

	/**
	 * Executes specified command.
	 */
	fun execute(command: HughesCommand) {
		// The properties must be set before processResult, which parses them into the command's
		// fields.
		command.properties = HughesImplementation.createClient().get(command.linkAddress).expectPlainText().execute().asProperties()
		command.processResult()
	}

	/**
	 * Executes specified URL and returns properties.
	 */
	fun execute(urlString: String): Properties {
		// Takes a full URL and does not use the installation state's terminal address.
		return HttpClient(URI(urlString)).get().expectPlainText().execute().asProperties()
	}

	private fun uploadSbcFile() {
		val ftp = SimpleFTP()
		// Needs the terminal IP from the installation state. FTP port 21 keeps the shift of the
		// address's HTTP port from 80, so a terminal reached on port 8080 takes FTP on 8021.
		val terminalIp = AmaApplication.instance.installationState!!.terminalIp!!
		ftp.connect(terminalIp.host, 21 + (if (terminalIp.port < 0) 80 else terminalIp.port) - 80, "FTP_USER_PLACEHOLDER", "FTP_PASSWORD_PLACEHOLDER")
		try {
			ftp.bin()
			ftp.cwd("/cfg0/")
			ftp.stor(ByteArrayInputStream(AmaApplication.instance.dataService.getSbcFile(Vendor.HUGHES).toByteArray()), "sbc_hughes.cfg")
		} finally {
			ftp.disconnect()
		}
	}

	fun setCoordinates(coordinates: Coordinates) {
		execute(SetCoordinatesCommand(coordinates))
	}

	private fun setLnbProperties() {
		val command = GetVsatStatusCommand()
		execute(command)
		val adapterType = command.adapterType

		val props = LnbProperties()
		// Throws if the status reply had no adapter type. An HN96 or HN98 prefix selects the
		// HN9698XX set, and any other type, such as HN9400, gets HN9294XX.
		if (adapterType!!.startsWith("HN96") || adapterType.startsWith("HN98")) {
			BeamCarrierSettings.updateLnbProperties(props, BeamCarrierSettings.LNB_HN9698XX)
		} else {
			BeamCarrierSettings.updateLnbProperties(props, BeamCarrierSettings.LNB_HN9294XX)
		}
		execute(SetLNBReceiverCommand(props))
	}

	private fun enableAdapterSwap(carrier: HughesCarrier) {
		execute(EnableAdapterSwapCommand())
		execute(StartPointingAntennaCommand(carrier))
	}

	/**
	 * Collects specified data.
	 */
	fun getTerminalInfo(vararg scope: Scope): TerminalInfo {
		var scopeParam = scope

		if (scopeParam.isEmpty()) {
			// An empty scope list means every scope is collected.
			scopeParam = Scope.values()
		}

		val info = TerminalInfo(Vendor.HUGHES)

		if (scopeParam.contains(Scope.SIGNAL_LEVEL)) {
			val signal = HughesImplementation.createClient().get("/cgi/getsignalstrength.bin").execute().asString()

			if (signal.isEmpty())
				throw HttpClientException("No reply from modem.")

			val tokenizer = StringTokenizer(signal)
			var success = false

			while (tokenizer.hasMoreTokens()) {
				val token = tokenizer.nextToken()

				if (token.startsWith("SignalStrength")) {
					val signalLevelConverter = HughesSignalLevelConverter()
					// A token such as SignalStrength=57 yields 57 for the converter. A non-numeric
					// value throws, and if several tokens match, the last one wins.
					info.esno = signalLevelConverter.convertSqfToEsNo(token.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1].toInt())
					success = true
				}
			}

			if (!success) {
				throw HttpClientException("Wrong response from modem.")
			}
		}

		if (scopeParam.contains(Scope.SERIAL_NUMBER) || scopeParam.contains(Scope.COMMISSIONING_STATUS) || scopeParam.contains(Scope.MODEL) || scopeParam.contains(Scope.COORDINATES) || scopeParam.contains(Scope.RX_TX)) {
			val command = GetVsatStatusCommand()
			execute(command)
			// Commissioned only when both the commissioned and service status fields equal "1"; a
			// missing field gives false.
			info.isCommissioned = "1" == command.commissioned && "1" == command.serviceStatus
			info.softwareVersion = command.version
			info.serialNumber = command.iruSerialNumber
			info.sitTextId = command.siteId
			info.modelName = command.adapterType
			var modelIdString: String? = null
			// Adapter types outside this list leave modelIdString null, and null is what
			// getModelByIdentifier receives.
			when (info.modelName) {
				"HN9200" -> modelIdString = "HUGHES_HN9200"
				"HN9260" -> modelIdString = "HUGHES_HN9260"
				"HN9400" -> modelIdString = "HUGHES_HN9400"
				"HN9460" -> modelIdString = "HUGHES_HN9460"
				"HN9600" -> modelIdString = "HUGHES_HN9600"
				"HN9800" -> modelIdString = "HUGHES_HN9800"
			}
			info.model = AmaApplication.instance.dataService.getModelByIdentifier(modelIdString)

			info.rxCode = if (command.rxCode == null) null else formatCode(command.rxCode!!, "rx", AppConstants.RXCODE_OK)
			info.txCode = if (command.txCode == null) null else formatCode(command.txCode!!, "tx", AppConstants.TXCODE_OK)

			info.vsatLatitude = command.vsatLatitude
			info.vsatLongitude = command.vsatLongitude
			info.satLongitude = command.satLongitude
		}

		// Runs after the status block, so when both scopes are requested, as with an empty list,
		// the release number replaces the status version.
		if (scopeParam.contains(Scope.SOFTWARE_VERSION)) {
			val command = VSatReleaseNumberCommand()
			execute(command)
			info.softwareVersion = command.currentReleaseNumber
		}

		return info
	}

	private fun formatCode(code: String, type: String, ok: String): String {
		// A code equal to ok gives the ok text; otherwise rx with code 5 gives "(rxcode5) " plus
		// the failed text.
		return if (code == ok) {
			rs.getString(R.string.ok)
		} else "(" + type + "code" + code + ") " + rs.getString(R.string.failed)
	}
}
