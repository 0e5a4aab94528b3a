package app.callbacks

import net.cydalio.models.lib.FatLocation

/** Told by a loader of the locations of a project: loaded, finished or failed. */
interface FatLocationListener {
    fun onComplete()
    fun onFatLocationsLoaded(fatLocations: List<FatLocation>)
    fun onError(throwable: Throwable)
}
