package com.brinera.mobileinstaller.vendor.hughes.task

/**
 * The terminal's firmware version and the version it is required to have.
 */
class TerminalVersionResultObject(val currentVersion: String, val requiredVersion: String)
