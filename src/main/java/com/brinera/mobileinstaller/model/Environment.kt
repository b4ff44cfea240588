/*
 * Names an environment together with its backend and captive portal URL lists.
 */
package com.brinera.mobileinstaller.model

import java.net.URI

data class Environment (val title: String, val backendUrlList: List<URI>, val captivePortalUrlList: List<URI>)
