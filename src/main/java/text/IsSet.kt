package text

/**
 * True when the text holds at least one character.
 */
fun String?.isSet(): Boolean = !isNullOrEmpty()
