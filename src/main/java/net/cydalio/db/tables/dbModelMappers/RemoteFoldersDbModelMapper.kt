/*
 * Converts a Remote_folders row into a RemoteFolder using the same seven kinds of columns as the
 * floorplan mapping. Each argument reads the property of the same name on the row, which is the
 * extension receiver.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_folders
import net.cydalio.models.remoteModels.RemoteFolder

object RemoteFoldersDbModelMapper : DbModelMapper<RemoteFolder, Remote_folders> {

    override fun Remote_folders.mapToModel(): RemoteFolder {
        return RemoteFolder(
            id = this.id,
            folder_id = this.folder_id,
            project_id = this.project_id,
            api_event = this.api_event,
            api_user_id = this.api_user_id,
            api_batch_number = this.api_batch_number,
            json_string = this.json_string
        )
    }
}
