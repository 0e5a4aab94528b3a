package app.callbacks

/**
 * Receives the ids a search loaded; a listener of a wider id type takes narrower ids too.
 */
interface IdSetListener<in ID> {
    fun onIdsLoaded(ids: Set<ID>)
}
