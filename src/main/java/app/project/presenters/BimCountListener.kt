package app.project.presenters

/**
 * Receives updates about the count of active BIM models in a project.
 */
interface BimCountListener {

    fun onBimsLoading()
    /**
     * The error may be null, so implementers must handle a missing cause.
     */
    fun onBimsError(e: Throwable?)
    fun onBimCountChanged(count: Long)
}
