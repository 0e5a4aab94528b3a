/*
 * Callbacks that report the start, the result or the failure of loading project users.
 */
package app.projectusers

import net.cydalio.models.lib.FatProjectUser

interface ProjectUsersListener {

    fun onLoadStarted()

    fun onProjectUsersLoaded(fatProjectsUsers: Collection<FatProjectUser>)

    fun onLoadFailed()
}
