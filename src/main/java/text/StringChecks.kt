package text

/**
 * False for null, empty, or whitespace-only text.
 */
fun CharSequence?.isNotNullOrBlank(): Boolean {
    return this != null && !this.isBlank()
}
