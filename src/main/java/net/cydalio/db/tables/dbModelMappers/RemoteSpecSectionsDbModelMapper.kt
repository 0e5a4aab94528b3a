package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_spec_sections
import net.cydalio.models.remoteModels.RemoteSpecSection

/**
 * Maps Remote_spec_sections rows to RemoteSpecSection models; the row's spec_id and
 * full_file_to_be_uploaded_id are passed through as stored.
 */
internal object RemoteSpecSectionsDbModelMapper: DbModelMapper<RemoteSpecSection, Remote_spec_sections>
{
    override fun Remote_spec_sections.mapToModel(): RemoteSpecSection
    {

        return RemoteSpecSection(id=id,
                spec_id=spec_id,
                project_id=project_id,
                full_file_to_be_uploaded_id = full_file_to_be_uploaded_id,
                api_event=api_event,
                api_user_id=api_user_id,
                api_batch_number=api_batch_number,
                json_string=json_string)
    }
}
