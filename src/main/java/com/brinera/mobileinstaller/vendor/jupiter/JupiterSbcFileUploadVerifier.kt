/*
 * Checks whether uploaded SBC text matches the terminal's SBC lines, ignoring blank lines and
 * surrounding whitespace while still requiring the same lines in the same order.
 */
package com.brinera.mobileinstaller.vendor.jupiter

class JupiterSbcFileUploadVerifier {

    fun matches(terminalSbc: Array<String>, uploadedSbc: String): Boolean {
        // Splits on LF or CRLF, so both line-ending styles compare equal.
        val uploadedSbcLines = trimAndRemoveEmptyLines(
            uploadedSbc.split("\\r?\\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        )
        val terminalSbcLines = trimAndRemoveEmptyLines(terminalSbc)
        // A different count of non-blank lines fails at once.
        if (uploadedSbcLines.size != terminalSbcLines.size) {
            return false
        }
        for (i in uploadedSbcLines.indices) {
            if (uploadedSbcLines[i] != terminalSbcLines[i]) {
                break
            }
        }
        return uploadedSbcLines contentEquals terminalSbcLines
    }

    /**
     * For example, [" a ", "  "] becomes ["a"].
     */
    private fun trimAndRemoveEmptyLines(lines: Array<String>) =
        lines.filter { it.isNotBlank() }.map { it.trim() }.toTypedArray()

}
