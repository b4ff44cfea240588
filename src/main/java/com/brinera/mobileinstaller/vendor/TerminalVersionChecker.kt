/*
 * Compares firmware versions through Version ordering: one check tests a version against the
 * model's minimum supported firmware, and the other tells whether the alternate software version
 * is newer than the current one. Missing data gives fixed answers: with no minimum the check
 * passes, and with no current or alternate version the alternate is not newer.
 */
package com.brinera.mobileinstaller.vendor

import com.brinera.mobileinstaller.model.DataService
import com.brinera.mobileinstaller.model.Model

import javax.inject.Inject

class TerminalVersionChecker @Inject constructor() {
    @Inject
    lateinit var dataService: DataService


    fun isCurrentVersionAboveMinimumRequired(
        currentVersion: Version,
        currentModel: Model
    ): Boolean {
        val currentTerminalModelMinSupportedFirmwareVersion = currentModel.minSupportedFirmwareVersion
        if (currentTerminalModelMinSupportedFirmwareVersion.isNullOrEmpty()) {
            return true
        }
        val currentSupportedVersion = Version(currentTerminalModelMinSupportedFirmwareVersion)
        // The check uses >=, so a version equal to the minimum passes.
        return currentVersion>=currentSupportedVersion
    }

    fun isAlternateVersionNewer(terminalInfo: TerminalInfo): Boolean {
        val currentVersion = terminalInfo.softwareVersion
        if (currentVersion.isNullOrEmpty()){
            return false
        }
        val alternateVersion = terminalInfo.alternateSoftwareVersion
        if (alternateVersion.isNullOrEmpty()){
            return false
        }
        // The comparison is strict, so equal versions return false.
        return Version(currentVersion) < Version(alternateVersion)
    }
}
