/*
 * Joins non-blank values with a delimiter placed only between entries; null or blank values are
 * skipped, and no delimiter comes before the first value.
 */
package text

fun StringBuilder.appendIfNotBlank(value: String?, delimiter: String): StringBuilder {
    if (value != null && value.isNotBlank()) {
        if (this.isNotEmpty()) this.append(delimiter)
        this.append(value)
    }
    return this
}
