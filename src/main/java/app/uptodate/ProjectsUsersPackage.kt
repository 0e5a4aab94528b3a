package app.uptodate

import app.events.Event
import java.util.UUID
import net.cydalio.collections.SortedStore
import net.cydalio.models.lib.FatProjectUser

/**
 * User <-> Project relations
 */
class ProjectsUsersPackage(
    val projectId: UUID?,
    val sortedFatProjectsUsers: SortedStore<FatProjectUser>
) : Event
