/*
 * Formats a byte count with 1024-based units and two decimals in the English locale; e.g. 1536
 * gives "1.50 KB", 512 gives "512.00 B", and 0 gives "0" with no unit.
 */
package text

import java.util.Locale

fun formatFileSize(bytes: Long): String {
    val oneKB = 1024L
    val oneMB = 1024L * oneKB
    val oneGB = 1024L * oneMB

    return if (bytes == 0L) {
        "0"
    } else if (bytes < oneKB) {
        "${formatDecimal(bytes.toDouble())} B"
    } else if (bytes < oneMB) {
        "${formatDecimal(bytes.toDouble() / oneKB)} KB"
    } else if (bytes < oneGB) {
        "${formatDecimal(bytes.toDouble() / oneMB)} MB"
    } else {
        "${formatDecimal(bytes.toDouble() / oneGB)} GB"
    }
}

private fun formatDecimal(d: Double): String {
    return String.format(Locale.ENGLISH, "%.2f", d)
}
