package app.callbacks

/** Told by a loader of the special mention strings: loaded, finished or failed. */
interface SpecialMentionsListener {
    fun onSpecialMentionsLoaded(specialMentionStrings: List<String>)
}
