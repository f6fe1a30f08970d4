/*
 * Turns a scanned code of ampersand-separated key=value pairs into an IdentityScanResult,
 * URL-decoding each value as UTF-8 and throwing ParseException when the shape or a required key
 * fails.
 */
package com.sydato.android.identity.util

import com.sydato.models.scanning.IdentityScanResult
import java.net.URLDecoder
import java.util.HashMap
import java.util.regex.Pattern

class IdentityScanParser constructor() {

    /**
     * The whole input must match, so a code with no equals sign at all is rejected before
     * splitting.
     */
    val pattern: Pattern = Pattern.compile("(?:&*[^/]+=.+)+")

    class ParseException: RuntimeException()

    private fun decode(text: String?): String? {
        if (text == null) {
            return null
        }
        return URLDecoder.decode(text, "UTF-8")
    }

    /**
     * Parse a result code expecting a format as follows:
     * i={{id}}&f={{firstName}}&l={{lastName}}&ii={{idId}}
     */
    @Throws(ParseException::class)
    fun parse(result: String): IdentityScanResult {
        val matcher = pattern.matcher(result)
        if (!matcher.matches()) {
            throw ParseException()
        }
        val map: HashMap<String, String?> = hashMapOf()
        for (it in result.split("&")) {
            val keyValue = it.split("=")
            // A pair holding a second equals sign splits into three or more pieces and is dropped,
            // and a bare key maps to null.
            when (keyValue.size) {
                1 -> map[keyValue[0]] = null
                2 -> map[keyValue[0]] = keyValue[1]
                else -> {
                }
            }
        }
        val firstName = decode(map["f"])
        val lastName = decode(map["l"])
        // For example, i=5&ii=abc&f=Ann gives id 5, uuid abc, first name Ann and a null last name,
        // while a missing or non-integer i, or a missing ii, throws.
        val id = decode(map["i"])?.toIntOrNull() ?: throw ParseException()
        val uuid = decode(map["ii"]) ?: throw ParseException()
        return IdentityScanResult(id, uuid, firstName, lastName, result)
    }

}
