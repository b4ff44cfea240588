/*
 * Holds one job's report photo record as mutable nullable fields that all start as null, and
 * prints every field in toString with the text fields in single quotes.
 */
package com.brinera.mobileinstaller.db.core

class JobReportPhotoObject {
    var JOBS_REPORTPHOTO_ID: Int? = null
    var JOBS_REPORTPHOTO_JOBID_FK: Int? = null
    var JOBS_REPORTPHOTO_TYPE: String? = null
    var JOBS_REPORTPHOTO_CAPTION: String? = null
    var JOBS_REPORTPHOTO_FILEPATH: String? = null
    override fun toString(): String {
        return "JobReportPhotoObject{" +
                "JOBS_REPORTPHOTO_ID=" + JOBS_REPORTPHOTO_ID +
                ", JOBS_REPORTPHOTO_JOBID_FK=" + JOBS_REPORTPHOTO_JOBID_FK +
                ", JOBS_REPORTPHOTO_TYPE='" + JOBS_REPORTPHOTO_TYPE + '\'' +
                ", JOBS_REPORTPHOTO_CAPTION='" + JOBS_REPORTPHOTO_CAPTION + '\'' +
                ", JOBS_REPORTPHOTO_FILEPATH='" + JOBS_REPORTPHOTO_FILEPATH + '\'' +
                '}'
    }
}
