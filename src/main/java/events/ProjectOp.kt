package events

import net.cydalio.models.Project

/**
 * A project change made in the app.
 */
sealed class ProjectOp(apiUserId: Long, apiBatchNumber: Long) : SyncChange(apiUserId, apiBatchNumber) {
	class Update(val oldProject: Project, val newProject: Project, apiUserId: Long, apiBatchNumber: Long) : ProjectOp(apiUserId, apiBatchNumber)
}
