/*
 * Maps a Remote_projects row to a RemoteProject model, passing each of its seven columns
 * unchanged.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Remote_projects
import net.cydalio.models.remoteModels.RemoteProject

object RemoteProjectsDbModelMapper : DbModelMapper<RemoteProject, Remote_projects> {

    override fun Remote_projects.mapToModel(): RemoteProject {
        // Named arguments bind each column to its field, so the model's parameter order can change
        // without breaking this call.
        return RemoteProject(id = id, projectId = project_id, apiEvent = api_event, apiUserId = api_user_id, apiBatchNumber = api_batch_number, jsonString = json_string,
        regionId = region_id,)
    }
}
