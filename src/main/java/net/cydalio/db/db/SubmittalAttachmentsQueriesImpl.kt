package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.db.SqlPreparedStatement
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.SubmittalAttachmentsQueries
import net.cydalio.db.local.Selranex_attachments
import net.cydalio.models.RfiAttachment
import org.joda.time.DateTime

/**
 * Queries of the selranex_attachments table, in the form of the other generated impls. Columns are
 * read and bound in the order of the row class Selranex_attachments.
 */
internal class SubmittalAttachmentsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), SubmittalAttachmentsQueries {
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectActiveSubmittalAttachmentsIn: MutableList<Query<*>> = copyOnWriteList()

  internal val selectExistsActiveSubmittalAttachment: MutableList<Query<*>> = copyOnWriteList()

  private fun allQueries(): List<Query<*>> = selectById + selectActiveSubmittalAttachmentsIn +
      selectExistsActiveSubmittalAttachment

  private val rowMapper: (SqlCursor) -> Selranex_attachments = { cursor ->
    val a = database.selranex_attachmentsAdapter
    Selranex_attachments(
      a.idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      a.project_idAdapter.decode(cursor.getString(3)!!),
      a.created_atAdapter.decode(cursor.getLong(4)!!),
      a.updated_atAdapter.decode(cursor.getLong(5)!!),
      a.device_created_atAdapter.decode(cursor.getLong(6)!!),
      a.device_updated_atAdapter.decode(cursor.getLong(7)!!),
      cursor.getLong(8)?.let { a.deleted_atAdapter.decode(it) },
      a.selranex_idAdapter.decode(cursor.getString(9)!!),
      a.selranex_action_idAdapter.decode(cursor.getString(10)!!),
      a.attachment_idAdapter.decode(cursor.getString(11)!!),
      cursor.getString(12)!!,
      a.kindAdapter.decode(cursor.getString(13)!!),
      cursor.getString(14),
      cursor.getString(15)!!,
      cursor.getString(16),
      cursor.getLong(17)?.toInt(),
      cursor.getString(18)
    )
  }

  override fun insertOrReplace(id: UUID, creator_user_id: Long, last_editor_user_id: Long,
      project_id: UUID, created_at: DateTime, updated_at: DateTime, device_created_at: DateTime,
      device_updated_at: DateTime, deleted_at: DateTime?, selranex_id: UUID?,
      selranex_action_id: UUID, attachment_id: UUID?, name: String?, kind: RfiAttachment.Kind?,
      original_url: String?, file_url: String?, thumb_url: String?, file_size: Int?,
      flattened_file_url: String?) {
    driver.execute(-1587066046, """
    |INSERT OR REPLACE INTO selranex_attachments ($COLUMNS)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 19) {
      bindRow(this, id, creator_user_id, last_editor_user_id, project_id, created_at, updated_at,
          device_created_at, device_updated_at, deleted_at, selranex_id, selranex_action_id,
          attachment_id, name, kind, original_url, file_url, thumb_url, file_size,
          flattened_file_url)
    }
    notifyQueries(-1587066046, ::allQueries)
  }

  override fun insert(id: UUID, creator_user_id: Long, last_editor_user_id: Long,
      project_id: UUID, created_at: DateTime, updated_at: DateTime, device_created_at: DateTime,
      device_updated_at: DateTime, deleted_at: DateTime?, selranex_id: UUID?,
      selranex_action_id: UUID, attachment_id: UUID?, name: String?, kind: RfiAttachment.Kind?,
      original_url: String?, file_url: String?, thumb_url: String?, file_size: Int?,
      flattened_file_url: String?) {
    driver.execute(1203451063, """
    |INSERT INTO selranex_attachments ($COLUMNS)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 19) {
      bindRow(this, id, creator_user_id, last_editor_user_id, project_id, created_at, updated_at,
          device_created_at, device_updated_at, deleted_at, selranex_id, selranex_action_id,
          attachment_id, name, kind, original_url, file_url, thumb_url, file_size,
          flattened_file_url)
    }
    notifyQueries(1203451063, ::allQueries)
  }

  override fun update(creator_user_id: Long, last_editor_user_id: Long, project_id: UUID,
      created_at: DateTime, updated_at: DateTime, device_created_at: DateTime,
      device_updated_at: DateTime, deleted_at: DateTime?, selranex_id: UUID?,
      selranex_action_id: UUID, attachment_id: UUID?, name: String?, kind: RfiAttachment.Kind?,
      original_url: String?, file_url: String?, thumb_url: String?, file_size: Int?,
      flattened_file_url: String?, id: UUID) {
    driver.execute(-548367524, """
    |UPDATE selranex_attachments
    |SET id = ?, creator_user_id = ?, last_editor_user_id = ?, project_id = ?, created_at = ?, updated_at = ?, device_created_at = ?, device_updated_at = ?, deleted_at = ?, selranex_id = ?, selranex_action_id = ?, attachment_id = ?, name = ?, kind = ?, original_url = ?, file_url = ?, thumb_url = ?, file_size = ?, flattened_file_url = ?
    |WHERE id = ?
    """.trimMargin(), 20) {
      bindRow(this, id, creator_user_id, last_editor_user_id, project_id, created_at, updated_at,
          device_created_at, device_updated_at, deleted_at, selranex_id, selranex_action_id,
          attachment_id, name, kind, original_url, file_url, thumb_url, file_size,
          flattened_file_url)
      bindString(20, database.selranex_attachmentsAdapter.idAdapter.encode(id))
    }
    notifyQueries(-548367524, ::allQueries)
  }

  override fun deleteByIds(id: Collection<UUID>) {
    val idIndexes = createArguments(count = id.size)
    driver.execute(null, """DELETE FROM selranex_attachments WHERE id IN $idIndexes""", id.size) {
      id.forEachIndexed { index, id_ ->
        bindString(index + 1, database.selranex_attachmentsAdapter.idAdapter.encode(id_))
      }
    }
    notifyQueries(-2078417263, ::allQueries)
  }

  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(-733064125, """DELETE FROM selranex_attachments WHERE project_id = ?""", 1) {
      bindString(1, database.selranex_attachmentsAdapter.project_idAdapter.encode(project_id))
    }
    notifyQueries(-733064125, ::allQueries)
  }

  override fun deleteAll() {
    driver.execute(1581432597, """DELETE FROM selranex_attachments""", 0)
    notifyQueries(1581432597, ::allQueries)
  }

  override fun selectById(id: UUID): Query<Selranex_attachments> = SelectByIdQuery(id)

  override fun selectActiveSubmittalAttachmentsIn(project_id: UUID, selranex_id: UUID):
      Query<Selranex_attachments> = SelectActiveSubmittalAttachmentsInQuery(project_id, selranex_id)

  override fun selectExistsActiveSubmittalAttachment(file_url: String): Query<Boolean> =
      SelectExistsActiveSubmittalAttachmentQuery(file_url)

  /** Binds the nineteen columns of a row at positions 1 to 19, in the table's column order. */
  private fun bindRow(statement: SqlPreparedStatement, id: UUID, creator_user_id: Long,
      last_editor_user_id: Long, project_id: UUID, created_at: DateTime, updated_at: DateTime,
      device_created_at: DateTime, device_updated_at: DateTime, deleted_at: DateTime?,
      selranex_id: UUID?, selranex_action_id: UUID, attachment_id: UUID?, name: String?,
      kind: RfiAttachment.Kind?, original_url: String?, file_url: String?, thumb_url: String?,
      file_size: Int?, flattened_file_url: String?) {
    val a = database.selranex_attachmentsAdapter
    statement.bindString(1, a.idAdapter.encode(id))
    statement.bindLong(2, creator_user_id)
    statement.bindLong(3, last_editor_user_id)
    statement.bindString(4, a.project_idAdapter.encode(project_id))
    statement.bindLong(5, a.created_atAdapter.encode(created_at))
    statement.bindLong(6, a.updated_atAdapter.encode(updated_at))
    statement.bindLong(7, a.device_created_atAdapter.encode(device_created_at))
    statement.bindLong(8, a.device_updated_atAdapter.encode(device_updated_at))
    statement.bindLong(9, deleted_at?.let { a.deleted_atAdapter.encode(it) })
    statement.bindString(10, selranex_id?.let { a.selranex_idAdapter.encode(it) })
    statement.bindString(11, a.selranex_action_idAdapter.encode(selranex_action_id))
    statement.bindString(12, attachment_id?.let { a.attachment_idAdapter.encode(it) })
    statement.bindString(13, name)
    statement.bindString(14, kind?.let { a.kindAdapter.encode(it) })
    statement.bindString(15, original_url)
    statement.bindString(16, file_url)
    statement.bindString(17, thumb_url)
    statement.bindLong(18, file_size?.toLong())
    statement.bindString(19, flattened_file_url)
  }

  internal inner class SelectByIdQuery(
    val id: UUID
  ) : Query<Selranex_attachments>(selectById, rowMapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-1105233905, """
    |SELECT $COLUMNS
    |FROM selranex_attachments
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, database.selranex_attachmentsAdapter.idAdapter.encode(id))
    }

    override fun toString(): String = "SelranexAttachments.sq:selectById"
  }

  internal inner class SelectActiveSubmittalAttachmentsInQuery(
    val project_id: UUID,
    val selranex_id: UUID
  ) : Query<Selranex_attachments>(selectActiveSubmittalAttachmentsIn, rowMapper) {
    override fun execute(): SqlCursor = driver.executeQuery(1730263374, """
    |SELECT $COLUMNS
    |FROM selranex_attachments
    |WHERE project_id = ? AND selranex_id = ? AND deleted_at IS NULL
    |ORDER BY device_created_at
    """.trimMargin(), 2) {
      bindString(1, database.selranex_attachmentsAdapter.project_idAdapter.encode(project_id))
      bindString(2, database.selranex_attachmentsAdapter.selranex_idAdapter.encode(selranex_id))
    }

    override fun toString(): String = "SelranexAttachments.sq:selectActiveSelranexAttachmentsIn"
  }

  internal inner class SelectExistsActiveSubmittalAttachmentQuery(
    val file_url: String
  ) : Query<Boolean>(selectExistsActiveSubmittalAttachment, { cursor -> cursor.getLong(0)!! == 1L }) {
    override fun execute(): SqlCursor = driver.executeQuery(-1333873860, """
    |SELECT EXISTS (SELECT 1 FROM selranex_attachments WHERE file_url = ? AND deleted_at IS NULL)
    """.trimMargin(), 1) {
      bindString(1, file_url)
    }

    override fun toString(): String = "SelranexAttachments.sq:selectExistsActiveSelranexAttachment"
  }

  private companion object {
    const val COLUMNS = "id, creator_user_id, last_editor_user_id, project_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at, selranex_id, selranex_action_id, attachment_id, name, kind, original_url, file_url, thumb_url, file_size, flattened_file_url"
  }
}
