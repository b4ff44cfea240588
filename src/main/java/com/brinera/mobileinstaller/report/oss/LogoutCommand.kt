/*
 * An OssCommand with no parameters, because getParameters returns a new empty vector on each call.
 */
package com.brinera.mobileinstaller.report.oss

import com.brinera.commands.OssCommand

import java.util.Vector

class LogoutCommand : OssCommand("OSS Logout", "user.logout") {

    override fun getParameters(): Vector<Any> {
        return Vector()
    }
}
