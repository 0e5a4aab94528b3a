/*
 * Copies one Remote_signatures row into a RemoteSignature model, including signature_id and
 * file_to_be_uploaded_id, with no conversion.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_signatures
import net.cydalio.models.remoteModels.RemoteSignature

internal object RemoteSignaturesDbModelMapper: DbModelMapper<RemoteSignature, Remote_signatures>
{
    override fun Remote_signatures.mapToModel(): RemoteSignature
    {

        // The last two arguments come after the shared columns only in this listing; because they
        // are named, they bind by name, not by position.
        return RemoteSignature(
                id=id,
                project_id=project_id,
                api_event=api_event,
                api_user_id=api_user_id,
                api_batch_number=api_batch_number,
                json_string=json_string,
                file_to_be_uploaded_id = file_to_be_uploaded_id,
                signature_id = signature_id)
    }
}
