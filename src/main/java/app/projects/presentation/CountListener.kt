/*
 * Callback for a count load: completion, failure, or a nullable count.
 */
package app.projects.presentation

interface CountListener {
    fun onCompleted()
    fun onFailed(throwable: Throwable)
    fun onCountLoaded(count: Long?)
}
