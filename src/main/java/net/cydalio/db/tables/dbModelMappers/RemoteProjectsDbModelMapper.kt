/*
 * Copies one Remote_projects row, including its region_id, into a RemoteProject model with no
 * conversion.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_projects
import net.cydalio.models.remoteModels.RemoteProject

internal object RemoteProjectsDbModelMapper : DbModelMapper<RemoteProject, Remote_projects> {
    /**
     * Each call returns a new model, and the row is only read.
     */
    override fun Remote_projects.mapToModel(): RemoteProject {
        return RemoteProject(id = id,
                project_id = project_id,
                region_id = region_id,
                api_event = api_event,
                api_user_id = api_user_id,
                api_batch_number = api_batch_number,
                json_string = json_string)
    }
}
