/*
 * FillablePdfFormAttachmentsQueries declares the reads and writes for form attachment rows, and
 * Transacter lets callers wrap several of them in one transaction. Each select returns a Query
 * that yields its rows or single values only when executed.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import org.joda.time.DateTime
import java.util.UUID

interface FillablePdfFormAttachmentsQueries : Transacter {
    fun selectById(id: UUID): Query<Fillable_pdf_form_attachments>

    /**
     * Returns bare file_url strings rather than rows; which URLs count as stale is decided by the
     * query behind this method.
     */
    fun selectStaleFormAttachmentUrls(): Query<String>

    /**
     * Yields a single Boolean telling whether an attachment with this file_url matches the query.
     */
    fun selectExistsActiveFormAttachmentForUrl(file_url: String): Query<Boolean>

    /**
     * id comes first here but last in update, so an argument list copied positionally from one
     * call to the other would shift every value onto the wrong column.
     */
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

    /**
     * Takes a collection so several rows can be removed in one call instead of one call per id.
     */
    fun deleteByIds(id: Collection<UUID>)

    fun deleteByProjectId(project_id: UUID)
}
