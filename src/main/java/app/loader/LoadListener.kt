package app.loader

/**
 * Listener for the load operation.
 *
 * Three result semantics must be respected:
 * 1. The [.onNext] result is called each time the data gets a new value.
 * 2. The [.onError] result is called if the load operation encounters
 * an error.
 * 3. The [.onCompleted] result is called if the load operation completed
 * successfully.
 */
interface LoadListener<in T> {
    /**
     * Called once per loaded page, after clear.
     */
    fun onNext(t: T)

    fun onError(throwable: Throwable)

    fun onCompleted()

    /**
     * Called before each run's pages, so the listener starts from an empty state.
     */
    fun clear()
}
