/*
 * Turns one Remote_hilti_qr_codes row into a RemoteBelmeTia through an extension function that a
 * caller can only reach with this object in scope as a receiver. Snake_case columns feed camelCase
 * parameters, and this mapper converts no value.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_hilti_qr_codes
import net.cydalio.models.remoteModels.RemoteBelmeTia

/**
 * Maps a Remote_hilti_qr_codes row to RemoteBelmeTia, carrying hilti_qr_id, hilti_qr_key and
 * task_id unchanged.
 */
object RemoteBelmeTiaCodeDbModelMapper : DbModelMapper<RemoteBelmeTia, Remote_hilti_qr_codes> {

    override fun Remote_hilti_qr_codes.mapToModel(): RemoteBelmeTia {
        // Named arguments bind by parameter name, so their order here does not matter.
        return RemoteBelmeTia(
            id = this.id,
            belmeTiaId = this.hilti_qr_id,
            belmeTiaKey = this.hilti_qr_key,
            taskId = this.task_id,
            projectId = this.project_id,
            apiEvent = this.api_event,
            apiUserId = this.api_user_id,
            apiBatchNumber = this.api_batch_number,
            jsonString = this.json_string
        )
    }
}
