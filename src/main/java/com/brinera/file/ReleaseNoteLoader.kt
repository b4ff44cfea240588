package com.brinera.file

import android.content.Context

import com.brinera.mobileinstaller.R

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

object ReleaseNoteLoader {
    fun getReleaseNote(ctx: Context, sinceVersion: Int): String {
        val br = BufferedReader(InputStreamReader(ctx.resources.openRawResource(R.raw.releasenotes)))
        val html = StringBuilder()
        try {
            var line = br.readLine()
            // Reading stops at the first old header, so the resource must list newest versions
            // first; e.g. sinceVersion 5 keeps "v1.2 (7)" but stops at "v1.1 (5)".
            while (line != null && lineVersionNew(line, sinceVersion)) {
                html.append(formatLine(line))
                line = br.readLine()
            }
        } finally {
            br.close()
        }
        return html.toString().replace("*", "&#8226;")
    }

    private fun formatLine(line: String): String {
        return (if (!line.isEmpty() && line.startsWith("v")) "<b>$line</b>" else line) + "<br/>"
    }

    @Throws(IOException::class)
    private fun lineVersionNew(line: String, sinceVersion: Int): Boolean {
        if (line.startsWith("v") && line.contains('(') && line.contains(')')) {
            try {
                val version = line.substring(line.indexOf("(") + 1, line.indexOf(")")).toInt()
                return version > sinceVersion
            } catch (e: NumberFormatException) {
                throw IOException("Failed to parse release note version line: " + e.message, e)
            }
        } else {
            return !line.startsWith("---TODO")
        }
    }
}
