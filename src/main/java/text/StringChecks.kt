package text

/**
 * False for null, empty, or whitespace-only text.
 */
fun CharSequence?.isNotNullOrBlank(): Boolean {
    return this != null && !this.isBlank()
}

/**
 * False for null or empty text.
 */
fun CharSequence?.isNotEmpty(): Boolean {
    return this != null && this.length > 0
}
