package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement
import java.util.UUID
import net.cydalio.models.RfiAttachment
import org.joda.time.DateTime

// Binds the arguments of the submittal attachment update statement, with the id last for the WHERE clause.
internal class SubmittalAttachmentsUpdateBinder(private val queries: SubmittalAttachmentsQueriesImpl,
        private val creatorUserId: Long,
        private val lastEditorUserId: Long,
        private val projectId: UUID,
        private val createdAt: DateTime,
        private val updatedAt: DateTime,
        private val deviceCreatedAt: DateTime,
        private val deviceUpdatedAt: DateTime,
        private val deletedAt: DateTime?,
        private val submittalId: UUID,
        private val submittalActionId: UUID,
        private val attachmentId: UUID,
        private val name: String,
        private val kind: RfiAttachment.Kind,
        private val originalUrl: String,
        private val fileUrl: String,
        private val thumbUrl: String,
        private val fileSize: Int?,
        private val flattenedFileUrl: String,
        private val id: UUID) : (SqlPreparedStatement) -> Unit {
  /**
   * Parameters are bound by position, 1 to 19, so this order must match the placeholders of the
   * update statement; moving a field shifts every later binding.
   */
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindLong(1, creatorUserId)
    statement.bindLong(2, lastEditorUserId)
    // Ids and timestamps go through the table's column adapters, so they are stored in the same
    // form the read side decodes; the casts fail at runtime if an adapter returns another type.
    statement.bindString(3, queries.database.selranex_attachmentsAdapter.project_idAdapter.encode(projectId) as String)
    statement.bindLong(4, queries.database.selranex_attachmentsAdapter.created_atAdapter.encode(createdAt) as Long)
    statement.bindLong(5, queries.database.selranex_attachmentsAdapter.updated_atAdapter.encode(updatedAt) as Long)
    statement.bindLong(6, queries.database.selranex_attachmentsAdapter.device_created_atAdapter.encode(deviceCreatedAt) as Long)
    statement.bindLong(7, queries.database.selranex_attachmentsAdapter.device_updated_atAdapter.encode(deviceUpdatedAt) as Long)
    // A null deletedAt binds SQL NULL, so the row stays not deleted; only a present value is
    // encoded to a long.
    statement.bindLong(8, deletedAt?.let { queries.database.selranex_attachmentsAdapter.deleted_atAdapter.encode(it).toLong() })
    statement.bindString(9, queries.database.selranex_attachmentsAdapter.selranex_idAdapter.encode(submittalId) as String)
    statement.bindString(10, queries.database.selranex_attachmentsAdapter.selranex_action_idAdapter.encode(submittalActionId) as String)
    statement.bindString(11, queries.database.selranex_attachmentsAdapter.attachment_idAdapter.encode(attachmentId) as String)
    statement.bindString(12, name)
    statement.bindString(13, queries.database.selranex_attachmentsAdapter.kindAdapter.encode(kind) as String)
    statement.bindString(14, originalUrl)
    statement.bindString(15, fileUrl)
    statement.bindString(16, thumbUrl)
    // fileSize may be absent; null binds NULL rather than zero, and an Int always widens to Long
    // without loss.
    statement.bindLong(17, fileSize?.let(Int::toLong))
    statement.bindString(18, flattenedFileUrl)
    // The id is bound last because it feeds the WHERE clause, not an updated column.
    statement.bindString(19, queries.database.selranex_attachmentsAdapter.idAdapter.encode(id) as String)
  }
}
