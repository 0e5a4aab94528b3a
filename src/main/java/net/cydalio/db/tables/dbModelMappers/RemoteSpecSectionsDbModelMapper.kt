/*
 * Copies one Remote_spec_sections row into a RemoteSpecSection model, renaming snake_case columns
 * to camelCase parameters, e.g. full_file_to_be_uploaded_id to fullFileToBeUploadedId.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_spec_sections
import net.cydalio.models.remoteModels.RemoteSpecSection

internal object RemoteSpecSectionsDbModelMapper: DbModelMapper<RemoteSpecSection, Remote_spec_sections>
{
    override fun Remote_spec_sections.mapToModel(): RemoteSpecSection
    {

        // Each pairing is written out by hand, so a rename on either side must be mirrored here.
        return RemoteSpecSection(id=id,
                specId=spec_id,
                projectId=project_id,
                fullFileToBeUploadedId = full_file_to_be_uploaded_id,
                apiEvent=api_event,
                apiUserId=api_user_id,
                apiBatchNumber=api_batch_number,
                jsonString=json_string)
    }
}
