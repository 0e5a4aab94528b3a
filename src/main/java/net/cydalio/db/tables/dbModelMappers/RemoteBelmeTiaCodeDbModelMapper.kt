package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_hilti_qr_codes
import net.cydalio.models.remoteModels.RemoteBelmeTia

/**
 * Maps a Remote_hilti_qr_codes row to RemoteBelmeTia, carrying hilti_qr_id, hilti_qr_key and
 * task_id unchanged.
 */
object RemoteBelmeTiaCodeDbModelMapper : DbModelMapper<RemoteBelmeTia, Remote_hilti_qr_codes> {

    /**
     * The table name and model name differ, but the fields match one-to-one.
     */
    override fun Remote_hilti_qr_codes.mapToModel(): RemoteBelmeTia {
        return RemoteBelmeTia(
            id = this.id,
            hilti_qr_id = this.hilti_qr_id,
            hilti_qr_key = this.hilti_qr_key,
            task_id = this.task_id,
            project_id = this.project_id,
            api_event = this.api_event,
            api_user_id = this.api_user_id,
            api_batch_number = this.api_batch_number,
            json_string = this.json_string
        )
    }
}
