/*
 * Pulls the twelve-character ASCII letter-and-digit code out of an exact http or https link on one
 * fixed host and path, with an optional trailing slash, and returns null for anything else.
 * isQrChar tests a single character against that same letter-and-digit set.
 */
package qrscan

fun isQrChar(c: Char): Boolean {
    return c in '0'..'9' || c in 'A'..'Z' || c in 'a'..'z'
}

fun parseQrUrl(url: String): String? {
    // https first
    val httpsMatch = Regex("^https://cfs-dm\\.hilti\\.com/qrc/([A-Za-z0-9]{12})/?$")
        .matchEntire(url)
    if (httpsMatch != null) return httpsMatch.groupValues[1]

    // then http
    val httpMatch = Regex("^http://cfs-dm\\.hilti\\.com/qrc/([A-Za-z0-9]{12})/?$")
        .matchEntire(url)
    if (httpMatch != null) return httpMatch.groupValues[1]

    return null
}
