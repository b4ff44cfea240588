/*
 * Sends a text id and terminal serial number as an OssCommand, and leaves all result handling to
 * the superclass.
 */
package com.brinera.mobileinstaller.report.oss

import com.brinera.commands.OssCommand

import java.util.Vector

class SitInstallCommand(
        private val textId: String,
        private val terminalSerialNumber: String
) : OssCommand("SIT Installation", "hughes.terminal.install") {

    override fun getParameters(): Vector<Any> {
        return Vector<Any>().apply {
            this.add(textId)
            this.add(terminalSerialNumber)
        }
    }

    /**
     * Overrides only to call super, so it behaves as if it did not override.
     */
    override fun processResult() {
        super.processResult()
    }
}
