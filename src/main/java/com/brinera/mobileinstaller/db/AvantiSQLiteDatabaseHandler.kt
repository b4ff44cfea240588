/*
 * Stores installer jobs, their reports and their report photos in a local SQLite database named
 * ama, using SQLiteOpenHelper. onCreate builds three tables: jobs, keyed by job id, plus
 * jobs_reports and jobs_reports_photos, which each point back to a job through a jobid_fk foreign
 * key with cascading delete. Each method that touches the database gets it from openDB, which
 * turns foreign keys on, and closes it with use afterwards. Readers map cursor columns by
 * position, so they depend on the column order in the CREATE TABLE statements. Any change of
 * schema version drops every table and rebuilds the tables empty.
 */
package com.brinera.mobileinstaller.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.brinera.mobileinstaller.db.core.Job
import com.brinera.mobileinstaller.db.core.JobReport
import com.brinera.mobileinstaller.db.core.JobReportPhotoObject
import com.brinera.mobileinstaller.db.core.JobType
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.model.AppConstants
import com.brinera.mobileinstaller.model.JobReportState
import com.brinera.mobileinstaller.model.Sit
import com.brinera.util.toMap
import org.json.JSONObject
import java.io.Closeable
import java.util.Date

/**
 * Besides SQLiteOpenHelper, the handler is Closeable, so a caller can release it with use.
 */
class AvantiSQLiteDatabaseHandler(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION), Closeable {

    companion object {

        /**
         * SQLiteOpenHelper compares this number with the version stored in the file, and any
         * difference in either direction makes onUpgrade or onDowngrade wipe all stored data.
         */
        private const val DATABASE_VERSION = 24
        private const val DATABASE_NAME = "ama"
        private const val TABLE_JOBS = "jobs"
        private const val JOBS_KEY_JOBID = "jobid"
        private const val JOBS_SITE_ID = "site_id"
        private const val JOBS_DISH = "dish"
        private const val JOBS_CARRIER_ID = "carrier_id"
        private const val JOBS_DATE = "date"
        private const val JOBS_TYPE = "type"
        private const val JOBS_CUSTOMER_CODE = "customer_code"
        private const val JOBS_CUSTOMER_NAME = "customer_name"
        private const val JOBS_DOWNLOAD_RATE = "download_rate"
        private const val JOBS_UPLOAD_RATE = "upload_rate"
        private const val JOBS_MODEL = "modem_type"
        private const val JOBS_DHCP = "dhcp"
        private const val JOBS_IP_CONNECTIVITY = "ip_connectivity"
        private const val JOBS_TERMINAL_IP = "terminal_ip_address"
        private const val JOBS_TERMINAL_NET_MASK = "terminal_net_mask"
        private const val JOBS_VENDOR = "vendor_name"
        private const val JOBS_CALL_SIGN = "call_sign"
        private const val JOBS_IS_AWAITING_REPORT = "is_awaiting_report"

        private const val TABLE_JOBS_REPORTS = "jobs_reports"
        /**
         * The id column is never put in ContentValues, and as an INTEGER PRIMARY KEY it aliases
         * the rowid, so SQLite assigns a fresh value on each insert.
         */
        private const val JOBS_REPORT_ID = "jobreportid"
        private const val JOBS_REPORT_JOBID_FK = "jobid_fk"
        private const val JOBS_REPORT_CABLE_LENGTH = "cablelength"
        private const val JOBS_REPORT_TERMINALSERIAL = "terminalserial"
        private const val JOBS_REPORT_ODUSERIAL = "oduserial"
        private const val JOBS_REPORT_LATITUDE = "latitude"
        private const val JOBS_REPORT_LONGITUDE = "longitude"
        private const val JOBS_REPORT_ALTITUDE = "altitude"
        private const val JOBS_REPORT_CABLE_TYPE = "cabletype"
        private const val JOBS_REPORT_SIGN_OFF_FORM = "sign_off_form"
        private const val JOBS_REPORT_CURRENT_SIGNAL_LEVEL = "currentEsNo"
        private const val JOBS_REPORT_MAXIMUM_ACHIEVED_SIGNAL_LEVEL = "maximum_achieved_signal_level"
        private const val JOBS_REPORT_ACCEPTABLE_SIGNAL_LEVEL = "acceptable_signal_level"
        private const val JOBS_REPORT_TARGET_SIGNAL_LEVEL = "target_signal_level"
        private const val JOBS_REPORT_POINTING_DURATION = "pointing_duration"
        private const val JOBS_REPORT_REMARKS = "remarks"
        private const val JOBS_REPORT_BRACKET_TYPES = "brackettypes"
        private const val JOBS_REPORT_PINBYPASS_ACTIVATED = "pinbypassactivated"

        private const val TABLE_JOBS_REPORT_PHOTOS = "jobs_reports_photos"
        private const val JOBS_REPORTPHOTO_ID = "jobphotoreportid"
        /**
         * Has the same text as JOBS_REPORT_JOBID_FK, but it names a column in the photos table.
         */
        private const val JOBS_REPORTPHOTO_JOBID_FK = "jobid_fk"
        private const val JOBS_REPORTPHOTO_TYPE = "phototype"
        private const val JOBS_REPORTPHOTO_CAPTION = "caption"
        private const val JOBS_REPORTPHOTO_FILEPATH = "data"

        /**
         * Reads back booleans that ContentValues stored as integers: 1 gives true, while 0, any
         * other number and a NULL read as 0 all give false.
         */
        fun getBoolean(i: Int): Boolean = i == 1
    }

    /**
     * Runs only when the database file has no schema yet, and again after each wipe. The order of
     * columns here fixes the indices used by parseJobObjectFromCursor, getJobReportFromCursor and
     * getPhotoReportById.
     */
    override fun onCreate(db: SQLiteDatabase) {
        var sqlQuery = "CREATE TABLE $TABLE_JOBS($JOBS_KEY_JOBID INTEGER PRIMARY KEY, "
        sqlQuery += "$JOBS_SITE_ID TEXT,"
        sqlQuery += "$JOBS_DISH TEXT, "
        sqlQuery += "$JOBS_CARRIER_ID INTEGER, "
        sqlQuery += "$JOBS_TYPE TEXT,"
        sqlQuery += "$JOBS_DATE LONG, "
        sqlQuery += "$JOBS_CUSTOMER_CODE TEXT, "
        sqlQuery += "$JOBS_CUSTOMER_NAME TEXT, "
        sqlQuery += "$JOBS_DOWNLOAD_RATE INTEGER, "
        sqlQuery += "$JOBS_UPLOAD_RATE INTEGER, "
        sqlQuery += "$JOBS_MODEL TEXT,"
        sqlQuery += "$JOBS_DHCP INTEGER,"
        sqlQuery += "$JOBS_IP_CONNECTIVITY TEXT,"
        sqlQuery += "$JOBS_TERMINAL_IP TEXT,"
        sqlQuery += "$JOBS_TERMINAL_NET_MASK TEXT,"
        sqlQuery += "$JOBS_VENDOR TEXT,"
        sqlQuery += "$JOBS_CALL_SIGN TEXT,"
        sqlQuery += "$JOBS_IS_AWAITING_REPORT INTEGER"
        sqlQuery += ")"

        db.execSQL(sqlQuery)

        sqlQuery = "CREATE TABLE $TABLE_JOBS_REPORTS($JOBS_REPORT_ID INTEGER PRIMARY KEY, "
        sqlQuery += "$JOBS_REPORT_JOBID_FK INTEGER , "
        sqlQuery += "$JOBS_REPORT_TERMINALSERIAL TEXT, "
        sqlQuery += "$JOBS_REPORT_ODUSERIAL TEXT, "
        sqlQuery += "$JOBS_REPORT_LATITUDE FLOAT, "
        sqlQuery += "$JOBS_REPORT_LONGITUDE FLOAT,"
        sqlQuery += "$JOBS_REPORT_ALTITUDE FLOAT, "
        sqlQuery += "$JOBS_REPORT_CABLE_TYPE TEXT, "
        sqlQuery += "$JOBS_REPORT_CABLE_LENGTH INTEGER, "
        sqlQuery += "$JOBS_REPORT_CURRENT_SIGNAL_LEVEL FLOAT, "
        sqlQuery += "$JOBS_REPORT_MAXIMUM_ACHIEVED_SIGNAL_LEVEL FLOAT, "
        sqlQuery += "$JOBS_REPORT_ACCEPTABLE_SIGNAL_LEVEL FLOAT, "
        sqlQuery += "$JOBS_REPORT_TARGET_SIGNAL_LEVEL FLOAT, "
        sqlQuery += "$JOBS_REPORT_POINTING_DURATION INTEGER, "
        sqlQuery += "$JOBS_REPORT_SIGN_OFF_FORM TEXT,"
        sqlQuery += "$JOBS_REPORT_REMARKS TEXT,"
        sqlQuery += "$JOBS_REPORT_BRACKET_TYPES TEXT,"
        sqlQuery += "$JOBS_REPORT_PINBYPASS_ACTIVATED INTEGER, "
        // With foreign keys on, this cascade removes a job's report rows when the jobs row is
        // deleted, and inserting a report for a job id that has no jobs row fails.
        sqlQuery += " FOREIGN KEY ($JOBS_REPORT_JOBID_FK) REFERENCES $TABLE_JOBS ($JOBS_KEY_JOBID) ON DELETE CASCADE)"

        db.execSQL(sqlQuery)

        // The photo columns are id, job id, type, caption and file path, at positions 0 to 4,
        // which is the order getPhotoReportById reads them in.
        sqlQuery = "CREATE TABLE $TABLE_JOBS_REPORT_PHOTOS($JOBS_REPORTPHOTO_ID INTEGER PRIMARY KEY, "
        sqlQuery += "$JOBS_REPORTPHOTO_JOBID_FK INTEGER , "
        sqlQuery += "$JOBS_REPORTPHOTO_TYPE TEXT,"
        sqlQuery += "$JOBS_REPORTPHOTO_CAPTION TEXT, "
        sqlQuery += "$JOBS_REPORTPHOTO_FILEPATH TEXT, "
        sqlQuery += " FOREIGN KEY ($JOBS_REPORTPHOTO_JOBID_FK) REFERENCES $TABLE_JOBS ($JOBS_KEY_JOBID) ON DELETE CASCADE)"

        db.execSQL(sqlQuery)
    }

    /**
     * Does no column migration: every table is dropped and recreated empty, so stored jobs,
     * reports and photos are lost.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        wipeDatabase(db)
        // Re-create tables
        onCreate(db)
    }

    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        wipeDatabase(db)
        // Re-create tables
        onCreate(db)
    }

    /**
     * Drops every table listed in sqlite_master, so the tables are removed without depending on
     * the current table names.
     */
    private fun wipeDatabase(db: SQLiteDatabase) {
        // Drop all non-internal tables
        db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null).use { cur ->
            val names = ArrayList<String>(cur.count)

            // All names are read into a list before any DROP runs, so the cursor is never walked
            // while the schema is being changed.
            while (cur.moveToNext()) {
                names.add(cur.getString(0))
            }

            names.forEach {
                // Names starting with sqlite_ belong to SQLite itself and are skipped, because
                // SQLite does not allow them to be dropped.
                if (!it.startsWith("sqlite_")) {
                    L.d("Droping table $it")
                    db.execSQL("DROP TABLE IF EXISTS $it")
                }
            }
        }
    }

    fun addOrModifyJobEntry(job: Job) {
        // Because openDB turns foreign keys on, deleting the job row would cascade to its report
        // and photo rows, so an existing row is updated in place instead.
        openDB().use { db ->
            // The dish, model, terminal address and report state of a job are kept in its
            // installation state.
            val state = AmaApplication.instance.installationStateService.getInstallationStateForJob(job)
            // The netmask is always the app default rather than a value taken from the job, and
            // JOBS_IS_AWAITING_REPORT is true only when the report state is VALIDATED.
            val values = ContentValues().apply {
                put(JOBS_KEY_JOBID, job.id)
                put(JOBS_SITE_ID, job.sit.identifier)
                put(JOBS_DISH, state.dish?.identifier)
                put(JOBS_CARRIER_ID, job.sit.carrier.id)
                put(JOBS_TYPE, job.type.identifier)
                put(JOBS_DATE, job.scheduleDate.time)
                put(JOBS_CUSTOMER_CODE, job.customerIdentifier)
                put(JOBS_CUSTOMER_NAME, job.customerName)
                put(JOBS_DOWNLOAD_RATE, job.downloadRate)
                put(JOBS_UPLOAD_RATE, job.uploadRate)
                put(JOBS_MODEL, state.model?.identifier)
                put(JOBS_DHCP, job.sit.isDhcpEnabled)
                put(JOBS_IP_CONNECTIVITY, job.sit.ipConnectivity)
                put(JOBS_TERMINAL_IP, state.terminalIp?.authority)
                put(JOBS_TERMINAL_NET_MASK, AppConstants.DEFAULT_TERMINAL_NETMASK)
                put(JOBS_VENDOR, job.sit.carrier.hub.vendor.identifier)
                put(JOBS_CALL_SIGN, job.sit.callSign)
                put(JOBS_IS_AWAITING_REPORT, state.jobReportState == JobReportState.VALIDATED)
            }

            // Updating the row, or inserting it when the job is not stored yet
            if (db.update(TABLE_JOBS, values, "$JOBS_KEY_JOBID = ?", arrayOf(job.id.toString())) == 0)
                // update returns the number of rows it changed, so 0 means no row has this job id
                // yet and a new row is inserted with the same values.
                db.insert(TABLE_JOBS, null, values)
        }
    }

    /**
     * Deleting the jobs row with foreign keys on also cascades to that job's report and photo
     * rows.
     */
    fun deleteJob(job: Job, fullRemove: Boolean) {
        openDB().use { db ->
            db.delete(TABLE_JOBS, "$JOBS_KEY_JOBID = ?", arrayOf(job.id.toString()))

            // When fullRemove is true, the report and photo rows for the id are also deleted
            // explicitly. This runs on a second connection that deleteJobReportForJobId opens and
            // closes itself.
            if (fullRemove)
                deleteJobReportForJobId(job.id)
        }
    }

    /**
     * Job reads the cursor's current row, so the caller must have moved the cursor onto a row
     * first. Positions follow the column order of the jobs CREATE TABLE in onCreate, and the
     * carrier is looked up by its id.
     */
    private fun parseJobObjectFromCursor(cursor: Cursor): Job = Job(cursor.getInt(0), JobType.ofIdentifier(cursor.getString(4)),
        Date(cursor.getLong(5)), cursor.getString(6), cursor.getString(7),
        Sit(cursor.getString(1), cursor.getString(16), AmaApplication.instance.dataService.getCarrierById(cursor.getInt(3)), null,
            getBoolean(cursor.getInt(11)), cursor.getString(12), false),
        cursor.getInt(8), cursor.getInt(9))

    /**
     * Because jobid is the primary key, at most one row matches, and an unknown id returns null.
     */
    fun getJobById(jobId: Int): Job? {
        openDB().use { db ->
            db.rawQuery("SELECT * FROM $TABLE_JOBS WHERE $JOBS_KEY_JOBID=?", arrayOf(jobId.toString())).use { cur ->
                if (cur.moveToNext())
                    return parseJobObjectFromCursor(cur)
            }

            return null
        }
    }

    private fun openDB(): SQLiteDatabase {
        val db = writableDatabase
        if (!db.isReadOnly)
        // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys = ON;")
        return db
    }

    /**
     * Builds a new list on each read, with one Job per jobs row in whatever order SQLite returns
     * them, or an empty list when the table is empty.
     */
    val allJobsShallow: List<Job>
        get() {
            val jobList = ArrayList<Job>()
            openDB().use { db ->
                db.rawQuery("SELECT * FROM $TABLE_JOBS", null).use { cursor ->
                    if (cursor.moveToFirst()) {
                        do {
                            jobList.add(parseJobObjectFromCursor(cursor))
                        } while (cursor.moveToNext())
                    }
                }
                return jobList
            }
        }

    fun getReportObjectForJob(id: Int): JobReport? {
        openDB().use { db ->
            db.rawQuery("SELECT  * FROM $TABLE_JOBS_REPORTS WHERE $JOBS_REPORT_JOBID_FK=?", arrayOf("" + id)).use { c ->
                if (c.moveToFirst())
                    // Only the first matching row is read. addOrModifyJobReportEntry deletes the
                    // earlier report before inserting, which keeps one row per job.
                    return getJobReportFromCursor(c)
            }

            return null
        }
    }

    /**
     * Reads columns by a running index in the order of the jobs_reports CREATE TABLE, 0 to 17.
     */
    private fun getJobReportFromCursor(cursor: Cursor) = JobReport().also { report ->
        var i = -1
        report.id = cursor.getInt(++i)
        report.jobId = cursor.getInt(++i)
        report.terminalSerialNumber = cursor.getString(++i)
        report.oduSerialNumber = cursor.getString(++i)
        report.latitude = cursor.getDouble(++i)
        report.longitude = cursor.getDouble(++i)
        report.altitude = cursor.getDouble(++i)
        report.cableType = cursor.getString(++i)
        report.cableLength = cursor.getInt(++i)
        report.currentSignalLevel = cursor.getDouble(++i)
        report.maximumAchievedSignalLevel = cursor.getDouble(++i)
        report.acceptableSignalLevel = cursor.getDouble(++i)
        report.targetSignalLevel = cursor.getDouble(++i)
        report.pointingDuration = cursor.getInt(++i)
        // The sign-off form is stored as a JSON text and turned back into a map here, the reverse
        // of what addOrModifyJobReportEntry writes.
        report.signOffForm = JSONObject(cursor.getString(++i)).toMap()
        report.remarks = cursor.getString(++i)
        report.bracketTypes = cursor.getString(++i)
        report.pinBypass = getBoolean(cursor.getInt(++i))
    }

    /**
     * Saves a report by delete-then-insert, so the new row gets a new report id rather than
     * keeping the old one.
     */
    fun addOrModifyJobReportEntry(report: JobReport) {
        // A report with a null jobId throws here, before anything is deleted.
        val id = report.jobId!!
        // This removes the job's stored photo rows as well as its old report, so photos must be
        // added again after the report is saved.
        deleteJobReportForJobId(id)
        openDB().use { db ->
            val values = ContentValues().apply {
                put(JOBS_REPORT_JOBID_FK, report.jobId)
                put(JOBS_REPORT_TERMINALSERIAL, report.terminalSerialNumber)
                put(JOBS_REPORT_ODUSERIAL, report.oduSerialNumber)
                put(JOBS_REPORT_LATITUDE, report.latitude)
                put(JOBS_REPORT_LONGITUDE, report.longitude)
                put(JOBS_REPORT_ALTITUDE, report.altitude)
                put(JOBS_REPORT_CABLE_TYPE, report.cableType)
                put(JOBS_REPORT_CABLE_LENGTH, report.cableLength)
                put(JOBS_REPORT_CURRENT_SIGNAL_LEVEL, report.currentSignalLevel)
                put(JOBS_REPORT_MAXIMUM_ACHIEVED_SIGNAL_LEVEL, report.maximumAchievedSignalLevel)
                put(JOBS_REPORT_ACCEPTABLE_SIGNAL_LEVEL, report.acceptableSignalLevel)
                put(JOBS_REPORT_TARGET_SIGNAL_LEVEL, report.targetSignalLevel)
                put(JOBS_REPORT_POINTING_DURATION, report.pointingDuration)
                // The map is written as JSON text so that getJobReportFromCursor can rebuild it
                // with JSONObject.toMap.
                put(JOBS_REPORT_SIGN_OFF_FORM, JSONObject(report.signOffForm).toString())
                put(JOBS_REPORT_REMARKS, report.remarks)
                put(JOBS_REPORT_BRACKET_TYPES, report.bracketTypes)
                // A Boolean put into ContentValues is stored as 1 or 0, which getBoolean turns
                // back into true or false.
                put(JOBS_REPORT_PINBYPASS_ACTIVATED, report.pinBypass)
            }

            // Inserting Row
            db.insert(TABLE_JOBS_REPORTS, null, values)
        }
    }

    /**
     * Deletes by job id, not by report id, so every report and photo row for that job is removed.
     * A job id with no rows deletes nothing.
     */
    private fun deleteJobReportForJobId(jobid: Int) {
        openDB().use { db ->
            db.delete(TABLE_JOBS_REPORTS, "$JOBS_REPORT_JOBID_FK = ?", arrayOf(jobid.toString()))
            // Photos are deleted on purpose alongside the report, which makes the job's report
            // data empty as a whole.
            db.delete(TABLE_JOBS_REPORT_PHOTOS, "$JOBS_REPORTPHOTO_JOBID_FK = ?", arrayOf(jobid.toString()))
        }
    }

    /**
     * Each call inserts a new photo row, with its id assigned by SQLite, so calling it twice with
     * the same object stores two rows.
     */
    fun addPhotoReport(obj: JobReportPhotoObject) {
        openDB().use { db ->
            val values = ContentValues().apply {
                // The job id needs a matching jobs row, because foreign keys are on during this
                // insert.
                put(JOBS_REPORTPHOTO_JOBID_FK, obj.JOBS_REPORTPHOTO_JOBID_FK)
                put(JOBS_REPORTPHOTO_TYPE, obj.JOBS_REPORTPHOTO_TYPE)
                put(JOBS_REPORTPHOTO_CAPTION, obj.JOBS_REPORTPHOTO_CAPTION)
                put(JOBS_REPORTPHOTO_FILEPATH, obj.JOBS_REPORTPHOTO_FILEPATH)
            }

            // Inserting Row
            db.insert(TABLE_JOBS_REPORT_PHOTOS, null, values)
        }
    }

    /**
     * Returns only ids: each object gets just its id, and getPhotoReportById loads the full row. A
     * job with no photos gives an empty list.
     */
    fun getPhotoReportsShallow(jobid: Int): List<JobReportPhotoObject> {
        val photoReportList = ArrayList<JobReportPhotoObject>()
        openDB().use { db ->
            // Select  query
            val selectQuery = "SELECT  * FROM $TABLE_JOBS_REPORT_PHOTOS WHERE $JOBS_REPORTPHOTO_JOBID_FK=?"
            db.rawQuery(selectQuery, arrayOf("" + jobid)).use { c ->
                // looping through all rows and adding to list
                if (c.moveToFirst()) {
                    do {
                        val photoReport = JobReportPhotoObject().apply {
                            // Column 0 is the photo id, the first column in the photos table.
                            JOBS_REPORTPHOTO_ID = c.getInt(0)
                        }

                        photoReportList.add(photoReport)
                    } while (c.moveToNext())
                }
            }

            // return photo report list
            return photoReportList
        }
    }

    /**
     * Returns null when no photo has this id. Otherwise every column is copied by its position in
     * the photos table.
     */
    fun getPhotoReportById(id: Int): JobReportPhotoObject? {
        openDB().use { db ->
            // Select  query
            val selectQuery = "SELECT  * FROM $TABLE_JOBS_REPORT_PHOTOS WHERE $JOBS_REPORTPHOTO_ID=?"
            db.rawQuery(selectQuery, arrayOf("" + id)).use { c ->
                return if (c.moveToNext()) {
                    // Positions 0 to 4 are id, job id, type, caption and file path, the order in
                    // which onCreate declares them.
                    JobReportPhotoObject().apply {
                        JOBS_REPORTPHOTO_ID = c.getInt(0)
                        JOBS_REPORTPHOTO_JOBID_FK = c.getInt(1)
                        JOBS_REPORTPHOTO_TYPE = c.getString(2)
                        JOBS_REPORTPHOTO_CAPTION = c.getString(3)
                        JOBS_REPORTPHOTO_FILEPATH = c.getString(4)
                    }
                } else {
                    null
                }
            }
        }
    }
}
