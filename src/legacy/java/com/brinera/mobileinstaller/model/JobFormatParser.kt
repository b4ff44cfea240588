/*
 * Builds a Job from scanned text made of bracketed sections, splitting the text into sections and
 * each section on commas. Sections 0, 1, 4 and 5 are required, and section 6 (network) is
 * optional; sections 2 and 3 are not read. Each section's field count is checked, and a short
 * section, an unknown carrier or a bad number throws an Exception. The carrier and the model are
 * looked up through AmaApplication's services. The carrier's vendor picks the default terminal
 * address when the network section is absent or says NAT.
 */
package com.brinera.mobileinstaller.model

import com.brinera.mobileinstaller.Vendor
import com.brinera.mobileinstaller.db.core.Job
import com.brinera.mobileinstaller.helper.StringHelper
import java.util.Date
import java.util.Locale

object JobFormatParser {

    fun parseJobObjFromString(contents: String): Job {
        val job = Job()
        val items = StringHelper.splitAtCurlyBrackets(contents)

        // At least six sections are needed so that indices 0, 1, 4 and 5 exist; a seventh section
        // is optional.
        if (items.size < 6)
            throw Exception("unexpected length of QR code: ${items.size}")

        // General section
        var splitedItems = StringHelper.removeStartEndAndFormat(items[0])
                .split(",".toRegex())
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()

        // dropLastWhile strips only trailing empty fields, so "a,,b," yields three fields with an
        // empty middle one.
        if (splitedItems.size < 4)
            throw Exception("unexpected length of general section: ${splitedItems.size}")

        job.type = StringHelper.formatStringFromQR(splitedItems[0])
        job.customerName = StringHelper.formatStringFromQR(splitedItems[1])
        job.customerCode = StringHelper.formatStringFromQR(splitedItems[2])
        // The field holds seconds since the epoch, and Date takes milliseconds, so 1600000000
        // becomes 1600000000000. Non-digits make toLong throw.
        job.date = Date(splitedItems[3].toLong() * 1000)

        // Details section
        splitedItems = StringHelper.removeStartEndAndFormat(items[1])
                .split(",".toRegex())
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()

        if (splitedItems.size < 6)
            throw Exception("unexpected length of details section: ${splitedItems.size}")

        job.siteId = splitedItems[0]
        job.id = splitedItems[1].toInt()

        // carrier type
        val carrierId = StringHelper.formatStringFromQR(splitedItems[5]).toInt()
        // An unknown carrier id aborts parsing, because the vendor below is taken from the
        // carrier.
        val carrier = AmaApplication.instance.carrierService.getById(carrierId)
        if (null == carrier)
            throw Exception("carrierId: $carrierId is invalid!")

        job.carrier = carrier
        job.callSign = if (splitedItems.size > 4) splitedItems[4] else ""
        job.vendor = carrier.vendor
        job.dish = null

        // SLA
        splitedItems = StringHelper.removeStartEndAndFormat(items[4])
                .split(",".toRegex())
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()

        if (splitedItems.size < 2)
            throw Exception("unexpected length of sla: ${splitedItems.size}")

        // Rates must be plain integers, or toInt throws NumberFormatException.
        job.downloadRate = splitedItems[0].toInt()
        job.uploadRate = splitedItems[1].toInt()

        // Modem type
        splitedItems = StringHelper.removeStartEndAndFormat(items[5])
                .split(",".toRegex())
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()

        // This section must hold exactly one field, the model identifier.
        if (splitedItems.size != 1)
            throw Exception("unexpected length of modem type: ${splitedItems.size}")

        // The identifier is lowercased with Locale.ROOT so the result does not depend on the
        // device language, and hyphens become underscores, e.g. "ABC-1" becomes "abc_1".
        job.model = AmaApplication.instance.dataService
                .getModelByIdentifier(splitedItems[0].toLowerCase(Locale.ROOT).replace('-', '_'))

        // Network section
        if (items.size > 6) {
            splitedItems = StringHelper.removeStartEndAndFormat(items[6])
                    .split(",".toRegex())
                    .dropLastWhile { it.isEmpty() }
                    .toTypedArray()

            if (splitedItems.size < 4)
                throw Exception("unexpected length of network : ${splitedItems.size}")

            // parseBoolean is true only for "true" in any letter case; every other value gives
            // false.
            job.dhcp = java.lang.Boolean.parseBoolean(splitedItems[1])

            val ip = splitedItems[0]
            job.ipConnectivity = ip
            // The match is case-sensitive; any value other than "NAT" takes the terminal address
            // and netmask from fields 2 and 3.
            if (ip == "NAT") {
                setDefaultIpConfigForVendor(job)
            } else {
                job.terminalIp = splitedItems[2]
                job.terminalNetmask = splitedItems[3]
            }
        } else {
            // default network config
            job.dhcp = true
            job.ipConnectivity = "NAT"
            setDefaultIpConfigForVendor(job)
        }

        return job
    }

    private fun setDefaultIpConfigForVendor(job: Job) {
        if (Vendor.NEWTEC_DIALOG == job.vendor) {
            job.terminalIp = "192.168.1.1"
            job.terminalNetmask = "192.168.1.0/24"
        } else if (Vendor.GILAT == job.vendor) {
            job.terminalIp = "sky.manage"
            job.terminalNetmask = "192.168.1.0/24"
        } else {
            job.terminalIp = "192.168.0.1"
            job.terminalNetmask = "192.168.0.0/24"
        }
    }
}
