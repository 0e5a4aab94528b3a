/*
 * Copies one stored remote folder row into a RemoteFolder model, column for column.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Remote_folders
import net.cydalio.models.remoteModels.RemoteFolder

object RemoteFoldersDbModelMapper : DbModelMapper<RemoteFolder, Remote_folders> {

    /**
     * Each call constructs a new RemoteFolder from the row's current values, so the returned model
     * does not change with later reads.
     */
    override fun Remote_folders.mapToModel(): RemoteFolder {
        return RemoteFolder(
                id = id,
                folderId = folder_id,
                projectId = project_id,
                apiEvent = api_event,
                apiUserId = api_user_id,
                apiBatchNumber = api_batch_number,
                jsonString = json_string
        )
    }
}
