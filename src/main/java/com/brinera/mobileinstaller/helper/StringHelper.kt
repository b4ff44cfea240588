package com.brinera.mobileinstaller.helper

import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList
import java.util.TimeZone

object StringHelper {
    private const val DOUBLE_LINE_DATE_FORMAT = "EEE, d MMM yyyy\nHH:mm:ss z"
    private const val SINGLE_LINE_DATE_FORMAT = "EEE, d MMM yyyy"

    /**
     * Placeholders {p0}, {p1}... are replaced in index order and case-sensitively: "{p0}-{p1}"
     * with ("A", "B") gives "A-B".
     */
    fun replaceParamStringDynamic(string: String, vararg params: String): String {
        var resultString = string
        for (i in params.indices) {
            resultString = resultString.replace("{p$i}", params[i], false)
        }
        return resultString
    }

    /**
     * Simple and dynamic replacement of parameters within strings,
     * i.e. a search can be for {p1} a replaced by an input string.
     */
    fun replaceParamString(text: String, keyword: String, replacement: String): String {
        var k = keyword
        if (k.isNotEmpty() && k.startsWith("{"))
            k = k.substring(1)
        if (k.isNotEmpty() && k.endsWith("}"))
            k = k.substring(0, k.length -1)
        // Outer braces are stripped from the keyword and matching ignores case, so "{P1}" and "p1"
        // both match "{p1}".
        return text.replace("\\{(?i)$k\\}".toRegex()) { replacement }
    }

    fun formatDateToDoubleLine(date: Date): String {
        // SimpleDateFormat is not thread-safe, so one is built per call.
        val formatter = SimpleDateFormat(DOUBLE_LINE_DATE_FORMAT)
        return formatter.format(date)
    }

    /**
     * See [formatDateToDoubleLine].
     */
    fun formatDateToSingleLine(date: Date): String {
        val formatter = SimpleDateFormat(SINGLE_LINE_DATE_FORMAT)
        // A job's date is parsed as midnight UTC (toDate), so it is shown in UTC too.
        formatter.timeZone = TimeZone.getTimeZone("UTC")
        return formatter.format(date)
    }

    @Throws(Exception::class)
    fun splitAtCurlyBrackets(s: String): Array<String> {
        // "{a},{b,{c}}" gives ["{a}", "{b,{c}}"]; commas inside brackets do not split.
        return splitAtStartEndDelim(s, '{', '}', ',')
    }

    /**
     * Simply cuts the start and end of the string.
     */
    @Throws(Exception::class)
    fun removeStartEndAndFormat(s: String): String {
        if (s.length < 2) throw Exception("string too short")
        // "{a}" gives "a"; the two cut characters are not checked.
        return s.substring(1, s.length - 1)
    }

    fun formatStringFromQR(s: String): String {
        var r = s
        // Entities are decoded so splitAtCurlyBrackets can parse the result: "&lcbr;a&cm;b&rcbr;"
        // becomes "{a,b}".
        r = r.replace("<br />", "", false)
        r = r.replace("&lcbr;", "{", false)
        r = r.replace("&rcbr;", "}", false)
        r = r.replace("&lbr;", "[", false)
        r = r.replace("&rbr;", "]", false)
        r = r.replace("&cm;", ",", false)
        return r
    }

    /**
     * This allows easier handling of the components of linear structures.
     *
     * So to split the set of 2 terms the delim_start will be '{', the delim_end will be '}' and the
     * separator will be ','.
     */
    @Throws(Exception::class)
    private fun splitAtStartEndDelim(s: String, delimStart: Char, delimEnd: Char, separator: Char): Array<String> {
        var depth = 0
        val parts: MutableList<String> = LinkedList()
        var lastEnd = 0
        for (i in 0 until s.length) {
            if (s[i] == delimStart) depth++
            else if (s[i] == delimEnd) depth--
            if (s[i] == delimEnd && depth == 0) {
                parts.add(s.substring(lastEnd, i + 1))
                if (i != s.length - 1) {
                    // Between top-level parts, exactly the separator and then the opener must
                    // follow.
                    if (s[i + 1] != separator) {
                        throw Exception("unrecognised separator '" + s[i + 1] + "' expected: '" + separator + "'")
                    } else if (i + 2 >= s.length) {
                        throw Exception("missing delim_start expected '" + delimStart + "'")
                    } else if (s[i + 2] != delimStart) {
                        throw Exception("error unknown delim_start '" + s[i + 2] + "' expected '" + delimStart + "'")
                    }
                    lastEnd = i + 2
                }
            }
        }
        if (depth > 0) throw Exception("unclosed string '$s' end depth: $depth delim: '$delimStart' '$delimEnd'")
        return parts.toTypedArray()
    }
}
