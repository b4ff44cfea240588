/*
 * Injected singleton owning three separate Paper books, global, user and events. Each is wrapped
 * once in SpecificStorage, and clear wipes all three.
 */
package com.brinera.mobileinstaller.model

import io.paperdb.Paper
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class Storage @Inject constructor() {
    private val global = SpecificStorage(Paper.book("global"))
    private val user = SpecificStorage(Paper.book("user"))
    private val events = SpecificStorage(Paper.book("events"))

    fun global(): SpecificStorage = global

    fun user(): SpecificStorage = user

    fun events(): SpecificStorage = events

    fun clear() {
        global.clear()
        user.clear()
        events.clear()
    }
}
