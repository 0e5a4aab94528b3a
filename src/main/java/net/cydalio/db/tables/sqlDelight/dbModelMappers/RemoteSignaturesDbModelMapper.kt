/*
 * Converts a Remote_signatures row into a RemoteSignature model, passing its eight columns
 * unchanged.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Remote_signatures
import net.cydalio.models.remoteModels.RemoteSignature

object RemoteSignaturesDbModelMapper : DbModelMapper<RemoteSignature, Remote_signatures> {

    override fun Remote_signatures.mapToModel(): RemoteSignature {
        // Here file_to_be_uploaded_id and signature_id come last, and this positional order must
        // match RemoteSignature's constructor.
        return RemoteSignature(id, project_id, api_event, api_user_id, api_batch_number, json_string, file_to_be_uploaded_id, signature_id)
    }
}
