/*
 * Describes a scheduled job for one customer and Sit; toDetails joins the sit identifier, hub
 * vendor name and hub name with "; ".
 */
package com.brinera.mobileinstaller.db.core

import com.brinera.mobileinstaller.model.Sit
import java.util.Date

class Job(
    val id: Int,
    val type: JobType,
    val scheduleDate: Date,
    val customerIdentifier: String,
    val customerName: String,
    val sit: Sit,
    val downloadRate: Int,
    val uploadRate: Int
) {
    fun toDetails(): String {
        return (sit.identifier + "; " + sit.carrier.hub.vendor.displayName + "; " + sit.carrier.hub.name)
    }
}
