package app.photos.ui

/**
 * A parameterless action callback.
 */
fun interface PhotoCallback {
    /**
     * Invoked with no arguments and returns nothing, so implementers must capture any state they
     * need.
     */
    fun perform()
}
