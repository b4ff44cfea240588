package com.brinera.mobileinstaller.db.core

class JobReport {
    /**
     * Each identifier equals its constant name, and title is the label shown to the user.
     */
    enum class PhotoType(val identifier: String, val title: String) {
        OTHER("OTHER", "Additional Photo"),
        SERVICE_VISIT_SIGN_OFF_FORM("SERVICE_VISIT_SIGN_OFF_FORM", "Service visit photos"),
    }
}
