package app.callbacks

import net.cydalio.models.PmGroup

/** Told by [app.data.loaders.PmGroupLoader] of the current user's PM group in a project (null: none). */
interface PmGroupListener {
    fun onPmGroupLoaded(pmGroup: PmGroup?)
}
