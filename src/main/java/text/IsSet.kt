package text

/**
 * True when the text holds a non-blank character.
 */
fun String?.isSet(): Boolean = isNotNullOrBlank()
