/*
 * Carries a replaceable list of active jobs as one value.
 */
package com.brinera.mobileinstaller.db.core

class JobSyncResult(var activejobs: List<Job>)
