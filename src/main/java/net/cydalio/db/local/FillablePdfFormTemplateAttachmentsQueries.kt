/*
 * FillablePdfFormTemplateAttachmentsQueries mirrors the form attachment queries for template
 * attachments and runs on Transacter, so its writes can share a transaction. Beyond the id lookup,
 * stale-URL list and presence check, it can also find template attachments through a form id.
 * Selects return Query objects that run only when executed.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import org.joda.time.DateTime
import java.util.UUID

interface FillablePdfFormTemplateAttachmentsQueries : Transacter {
    fun selectById(id: UUID): Query<Fillable_pdf_form_template_attachments>

    fun selectStaleFormTemplateAttachmentUrls(): Query<String>

    /**
     * Plays the same part as selectExistsActiveFormAttachmentForUrl on form attachments but under
     * a different name, so code shared between the two tables must call each by its own name.
     */
    fun selectIsActiveFormTemplateAttachmentPresentBy(file_url: String): Query<Boolean>

    /**
     * Looks rows up by form_id, not by their own id, and returns whole rows; the Query may yield
     * none, one or several.
     */
    fun selectFormTemplateAttachmentForForm(form_id: UUID): Query<Fillable_pdf_form_template_attachments>

    fun insertOrReplace(
            id: UUID,
            creator_user_id: Long,
            last_editor_user_id: Long,
            project_id: UUID,
            resolved_conflict: Boolean,
            created_at: DateTime?,
            updated_at: DateTime?,
            device_created_at: DateTime,
            device_updated_at: DateTime,
            deleted_at: DateTime?,
            name: String,
            file_size: Long?,
            file_url: String)

    /**
     * As in the form attachment queries, id is the last parameter here and the first in insert and
     * insertOrReplace, so positional calls must follow each signature exactly.
     */
    fun update(
            creator_user_id: Long,
            last_editor_user_id: Long,
            project_id: UUID,
            resolved_conflict: Boolean,
            created_at: DateTime?,
            updated_at: DateTime?,
            device_created_at: DateTime,
            device_updated_at: DateTime,
            deleted_at: DateTime?,
            name: String,
            file_size: Long?,
            file_url: String,
            id: UUID)

    fun insert(
            id: UUID,
            creator_user_id: Long,
            last_editor_user_id: Long,
            project_id: UUID,
            resolved_conflict: Boolean,
            created_at: DateTime?,
            updated_at: DateTime?,
            device_created_at: DateTime,
            device_updated_at: DateTime,
            deleted_at: DateTime?,
            name: String,
            file_size: Long?,
            file_url: String)

    fun deleteAll()

    fun deleteByIds(id: Collection<UUID>)

    /**
     * Removes template attachments by project_id alone, without needing their ids.
     */
    fun deleteByProjectId(project_id: UUID)
}
