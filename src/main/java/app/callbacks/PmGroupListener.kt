package app.callbacks

import net.cydalio.models.PmGroup

/** Told of the PM group a screen depends on once it is loaded (null when there is none). */
interface PmGroupListener {
    fun onPmGroupLoaded(pmGroup: PmGroup?)
}
