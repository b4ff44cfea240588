/*
 * Keeps the app's version policy status and end-of-support date in global storage, so getStatus
 * and getEndOfSupportDate return what updatePolicy last wrote.
 */
package com.brinera.mobileinstaller.service.versionpolicy

import com.brinera.mobileinstaller.model.Storage

import java.util.Date

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AppVersionChecker @Inject constructor(private val storage: Storage) {

    fun updatePolicy(status: VersionPolicyStatus, endOfSupportDate: Date?) {
        storage.global().write("version.status", status)
        storage.global().write("version.end_of_support_date", endOfSupportDate)
    }

    /**
     * Returns NO_UPDATE_REQUIRED when no status has been stored.
     */
    fun getStatus(): VersionPolicyStatus
        = storage.global().read<VersionPolicyStatus?>("version.status") ?: VersionPolicyStatus.NO_UPDATE_REQUIRED

    fun getEndOfSupportDate(): Date?
        = storage.global().read<Date?>("version.end_of_support_date")
}
