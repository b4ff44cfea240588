/*
 * Pairs a Command with its terminal link path and the reply properties HughesApi fills.
 */
package com.brinera.mobileinstaller.vendor.hughes

import com.brinera.commands.Command
import java.util.Properties

abstract class HughesCommand(name: String, val linkAddress: String) : Command(name) {

	var properties = Properties()

	var message: String? = null
		protected set

}
