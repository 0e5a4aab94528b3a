/*
 * Formats integers as decimal strings capped from above at 32767 or 65535, with smaller and
 * negative values unchanged, and byte arrays as lowercase hex, two digits per byte.
 */
package com.solvilix.t1autograph

internal fun clampedShortString(i: Int): String {
    return Math.min(Short.MAX_VALUE.toInt(), i).toString()
}

internal fun clampedUnsignedShortString(i: Int): String {
    return Math.min((2 * Short.MAX_VALUE.toInt()) + 1, i).toString()
}

internal fun ByteArray.toHexString(): String {
    val builder = StringBuffer()
    this.forEach {
        // Masking after toInt drops the sign extension, so byte -1 yields high nibble 15 and low
        // nibble 15, appending "ff".
        builder.append(digits[(it.toInt() and 0xf0) ushr 4])
        builder.append(digits[it.toInt() and 0x0f])
    }
    return builder.toString()
}

private val digits = "0123456789abcdef".toCharArray()
