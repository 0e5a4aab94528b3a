/*
 * Receives a user lookup's outcome: either the loaded user or the missing project and user ids.
 */
package app.projectuser

import net.cydalio.models.lib.FatProjectUser
import java.util.UUID

interface UserLoadListener {

    fun onUserMissing(projectId: UUID, userId: Long)
    fun onUserLoaded(fatProjectUser: FatProjectUser)
}
