/*
 * Reads and writes rows of the rfi_attachments SQLite table through a SQLDelight driver, and
 * notifies observers whenever the table changes. Each public query override passes a generic
 * method a mapper that builds a row object. The generic method wraps that mapper in an inner Query
 * subclass, whose execute() runs the SQL and whose cursor lambda decodes the columns by position
 * through the adapters held by database. Every write runs its statement first and then calls
 * notifyQueries on all seven copy-on-write listener lists, so any live Query for this table
 * re-runs. Reads and writes must use the same adapter for each column, or stored values will not
 * decode.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import kotlin.jvm.functions.FunctionN
import net.cydalio.db.local.RfiAttachmentsQueries
import net.cydalio.db.local.Rfi_attachments
import net.cydalio.db.local.SelectComponentsForPhotoLinkToRfiByAttachmentId
import net.cydalio.models.Rfi
import net.cydalio.models.RfiAttachment
import org.joda.time.DateTime
import java.util.UUID

/**
 * Extends TransacterImpl, which supplies transactions, notifyQueries and createArguments. The
 * driver runs all SQL. The database supplies rfi_attachmentsAdapter and rfisAdapter, which turn
 * UUIDs, enums and DateTimes into the String or Long values stored in columns and back again.
 */
internal class RfiAttachmentsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), RfiAttachmentsQueries {
  /**
   * Each Query is built with one of these lists and registers itself there while it has listeners.
   * notifyQueries walks the lists after a write so those queries re-run. A copy-on-write list
   * keeps that walk stable even if listeners are added or removed meanwhile.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Holds live SelectByIdQuery instances. All five write methods below notify it, including
   * updates that only set deleted_at.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list for SelectActiveRfiAttachmentQuery, notified by every write in this class.
   */
  internal val selectActiveRfiAttachment: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list for the EXISTS-by-file_url query. Its Boolean result can flip after an insert,
   * an update of file_url or deleted_at, or a delete.
   */
  internal val selectExistsActiveRfiAttachment: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list for the per-rfi query. An update that changes rfi_id can move a row between two
   * observed rfis, and both are re-run because notification covers the whole list.
   */
  internal val selectActiveRfiAttachmentsIn: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list for the media query that joins the table to itself. Changing a reference row's
   * attached_to changes which rows it returns.
   */
  internal val selectActiveMediaRfiAttachmentsIn: MutableList<Query<*>> = copyOnWriteList()

  /**
   * This query also reads rfis, but in this class it is notified only by writes to
   * rfi_attachments.
   */
  internal val selectComponentsForPhotoLinkToRfiByAttachmentId: MutableList<Query<*>> =
      copyOnWriteList()

  /**
   * Builds a Query that returns the non-deleted photo and plan rows of rfi_id that share
   * attached_to with the row whose id is attachment_id. The lambda decodes columns 0 to 19 in
   * table order. Columns read with !! must not be NULL, or mapping throws a NullPointerException.
   * file_size is read as a Long and narrowed with toInt, so a stored 2048 becomes 2048, while a
   * value beyond Int range keeps only its low 32 bits. Nothing runs until the caller executes the
   * Query.
   */
  fun <T : Any> selectActiveMediaRfiAttachmentsIn(
    attachment_id: UUID,
    rfi_id: UUID,
    mapper: (
      id: UUID,
      rfiId: UUID,
      name: String?,
      kind: RfiAttachment.Kind,
      originalUrl: String?,
      fileUrl: String?,
      thumbUrl: String?,
      sha256: String?,
      fileSize: Int?,
      creatorUserId: Long,
      lastEditorUserId: Long,
      deviceCreatedAt: DateTime,
      deviceUpdatedAt: DateTime,
      deletedAt: DateTime?,
      createdAt: DateTime?,
      updatedAt: DateTime?,
      projectId: UUID,
      fwObjectId: UUID?,
      attachedTo: RfiAttachment.AttachedTo,
      attachmentId: UUID?
    ) -> T
  ): Query<T> = SelectActiveMediaRfiAttachmentsInQuery(attachment_id, rfi_id) { cursor ->
    mapper(
      database.rfi_attachmentsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.rfi_attachmentsAdapter.rfi_idAdapter.decode(cursor.getString(1)!!),
      cursor.getString(2),
      database.rfi_attachmentsAdapter.kindAdapter.decode(cursor.getString(3)!!),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getLong(8)?.toInt(),
      cursor.getLong(9)!!,
      cursor.getLong(10)!!,
      database.rfi_attachmentsAdapter.device_created_atAdapter.decode(cursor.getLong(11)!!),
      database.rfi_attachmentsAdapter.device_updated_atAdapter.decode(cursor.getLong(12)!!),
      cursor.getLong(13)?.let { database.rfi_attachmentsAdapter.deleted_atAdapter.decode(it) },
      cursor.getLong(14)?.let { database.rfi_attachmentsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(15)?.let { database.rfi_attachmentsAdapter.updated_atAdapter.decode(it) },
      database.rfi_attachmentsAdapter.project_idAdapter.decode(cursor.getString(16)!!),
      cursor.getString(17)?.let { database.rfi_attachmentsAdapter.fw_object_idAdapter.decode(it) },
      database.rfi_attachmentsAdapter.attached_toAdapter.decode(cursor.getString(18)!!),
      cursor.getString(19)?.let { database.rfi_attachmentsAdapter.attachment_idAdapter.decode(it) }
    )
  }

  /**
   * Same column decoding as above. The SQL filters on id and deleted_at IS NULL with LIMIT 1, so
   * the result has zero or one row. A soft-deleted id gives an empty result rather than an error.
   */
  fun <T : Any> selectActiveRfiAttachment(id: UUID, mapper: (id: UUID, rfiId: UUID,
      name: String?, kind: RfiAttachment.Kind, originalUrl: String?, fileUrl: String?, thumbUrl: String?,
      sha256: String?, fileSize: Int?, creatorUserId: Long, lastEditorUserId: Long,
      deviceCreatedAt: DateTime, deviceUpdatedAt: DateTime, deletedAt: DateTime?, createdAt: DateTime?,
      updatedAt: DateTime?, projectId: UUID, fwObjectId: UUID?, attachedTo: RfiAttachment.AttachedTo,
      attachmentId: UUID?) -> T): Query<T> = SelectActiveRfiAttachmentQuery(id) { cursor ->
    mapper(
      database.rfi_attachmentsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.rfi_attachmentsAdapter.rfi_idAdapter.decode(cursor.getString(1)!!),
      cursor.getString(2),
      database.rfi_attachmentsAdapter.kindAdapter.decode(cursor.getString(3)!!),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getLong(8)?.toInt(),
      cursor.getLong(9)!!,
      cursor.getLong(10)!!,
      database.rfi_attachmentsAdapter.device_created_atAdapter.decode(cursor.getLong(11)!!),
      database.rfi_attachmentsAdapter.device_updated_atAdapter.decode(cursor.getLong(12)!!),
      cursor.getLong(13)?.let { database.rfi_attachmentsAdapter.deleted_atAdapter.decode(it) },
      cursor.getLong(14)?.let { database.rfi_attachmentsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(15)?.let { database.rfi_attachmentsAdapter.updated_atAdapter.decode(it) },
      database.rfi_attachmentsAdapter.project_idAdapter.decode(cursor.getString(16)!!),
      cursor.getString(17)?.let { database.rfi_attachmentsAdapter.fw_object_idAdapter.decode(it) },
      database.rfi_attachmentsAdapter.attached_toAdapter.decode(cursor.getString(18)!!),
      cursor.getString(19)?.let { database.rfi_attachmentsAdapter.attachment_idAdapter.decode(it) }
    )
  }

  /**
   * Returns every non-deleted attachment whose rfi_id matches, in whatever order SQLite yields,
   * since the SQL has no ORDER BY. An rfi with no live attachments gives an empty list.
   */
  fun <T : Any> selectActiveRfiAttachmentsIn(rfi_id: UUID, mapper: (id: UUID, rfiId: UUID,
      name: String?, kind: RfiAttachment.Kind, originalUrl: String?, fileUrl: String?, thumbUrl: String?,
      sha256: String?, fileSize: Int?, creatorUserId: Long, lastEditorUserId: Long,
      deviceCreatedAt: DateTime, deviceUpdatedAt: DateTime, deletedAt: DateTime?, createdAt: DateTime?,
      updatedAt: DateTime?, projectId: UUID, fwObjectId: UUID?, attachedTo: RfiAttachment.AttachedTo,
      attachmentId: UUID?) -> T): Query<T> = SelectActiveRfiAttachmentsInQuery(rfi_id) { cursor ->
    mapper(
      database.rfi_attachmentsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.rfi_attachmentsAdapter.rfi_idAdapter.decode(cursor.getString(1)!!),
      cursor.getString(2),
      database.rfi_attachmentsAdapter.kindAdapter.decode(cursor.getString(3)!!),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getLong(8)?.toInt(),
      cursor.getLong(9)!!,
      cursor.getLong(10)!!,
      database.rfi_attachmentsAdapter.device_created_atAdapter.decode(cursor.getLong(11)!!),
      database.rfi_attachmentsAdapter.device_updated_atAdapter.decode(cursor.getLong(12)!!),
      cursor.getLong(13)?.let { database.rfi_attachmentsAdapter.deleted_atAdapter.decode(it) },
      cursor.getLong(14)?.let { database.rfi_attachmentsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(15)?.let { database.rfi_attachmentsAdapter.updated_atAdapter.decode(it) },
      database.rfi_attachmentsAdapter.project_idAdapter.decode(cursor.getString(16)!!),
      cursor.getString(17)?.let { database.rfi_attachmentsAdapter.fw_object_idAdapter.decode(it) },
      database.rfi_attachmentsAdapter.attached_toAdapter.decode(cursor.getString(18)!!),
      cursor.getString(19)?.let { database.rfi_attachmentsAdapter.attachment_idAdapter.decode(it) }
    )
  }

  /**
   * Unlike selectActiveRfiAttachment, this has no deleted_at filter. A soft-deleted row is still
   * returned, with deletedAt non-null, so callers must check it themselves.
   */
  fun <T : Any> selectById(id: UUID, mapper: (id: UUID, rfiId: UUID, name: String?,
      kind: RfiAttachment.Kind, originalUrl: String?, fileUrl: String?, thumbUrl: String?, sha256: String?,
      fileSize: Int?, creatorUserId: Long, lastEditorUserId: Long, deviceCreatedAt: DateTime,
      deviceUpdatedAt: DateTime, deletedAt: DateTime?, createdAt: DateTime?, updatedAt: DateTime?,
      projectId: UUID, fwObjectId: UUID?, attachedTo: RfiAttachment.AttachedTo, attachmentId: UUID?) ->
      T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.rfi_attachmentsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.rfi_attachmentsAdapter.rfi_idAdapter.decode(cursor.getString(1)!!),
      cursor.getString(2),
      database.rfi_attachmentsAdapter.kindAdapter.decode(cursor.getString(3)!!),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getLong(8)?.toInt(),
      cursor.getLong(9)!!,
      cursor.getLong(10)!!,
      database.rfi_attachmentsAdapter.device_created_atAdapter.decode(cursor.getLong(11)!!),
      database.rfi_attachmentsAdapter.device_updated_atAdapter.decode(cursor.getLong(12)!!),
      cursor.getLong(13)?.let { database.rfi_attachmentsAdapter.deleted_atAdapter.decode(it) },
      cursor.getLong(14)?.let { database.rfi_attachmentsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(15)?.let { database.rfi_attachmentsAdapter.updated_atAdapter.decode(it) },
      database.rfi_attachmentsAdapter.project_idAdapter.decode(cursor.getString(16)!!),
      cursor.getString(17)?.let { database.rfi_attachmentsAdapter.fw_object_idAdapter.decode(it) },
      database.rfi_attachmentsAdapter.attached_toAdapter.decode(cursor.getString(18)!!),
      cursor.getString(19)?.let { database.rfi_attachmentsAdapter.attachment_idAdapter.decode(it) }
    )
  }

  // The row holds every rfis column plus the attachment's device_created_at, so the mapper
  // receives its values as varargs.
  fun <T : Any> selectComponentsForPhotoLinkToRfiByAttachmentId(attachment_id: UUID?,
      mapper: FunctionN<T>): Query<T> = SelectComponentsForPhotoLinkToRfiByAttachmentIdQuery(attachment_id) { cursor ->
    mapper(
      database.rfisAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      database.rfisAdapter.project_idAdapter.decode(cursor.getString(3)!!),
      cursor.getString(4),
      cursor.getString(5)!!,
      cursor.getString(6),
      cursor.getLong(7)?.let { database.rfisAdapter.deleted_atAdapter.decode(it) },
      database.rfisAdapter.device_created_atAdapter.decode(cursor.getLong(8)!!),
      database.rfisAdapter.device_updated_atAdapter.decode(cursor.getLong(9)!!),
      cursor.getLong(10)?.let { database.rfisAdapter.created_atAdapter.decode(it) },
      cursor.getLong(11)?.let { database.rfisAdapter.updated_atAdapter.decode(it) },
      cursor.getString(12),
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getString(15)?.let { database.rfisAdapter.statusAdapter.decode(it) },
      cursor.getString(16)?.let { database.rfisAdapter.impactAdapter.decode(it) },
      cursor.getString(17)?.let { database.rfisAdapter.location_idAdapter.decode(it) },
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20)?.let { database.rfisAdapter.creator_pm_group_idAdapter.decode(it) },
      cursor.getString(21)?.let { database.rfisAdapter.to_pm_group_idAdapter.decode(it) },
      cursor.getLong(22),
      cursor.getLong(23),
      cursor.getString(24),
      database.rfi_attachmentsAdapter.device_created_atAdapter.decode(cursor.getLong(25)!!)
    )
  }

  /**
   * SELECT EXISTS always yields exactly one row holding 1 or 0, so the !! cannot fail and the
   * comparison gives the Boolean. For example, one live row with the given file_url gives 1, so
   * true. If only soft-deleted rows have it, the result is 0, so false.
   */
  override fun selectExistsActiveRfiAttachment(file_url: String?): Query<Boolean> =
      SelectExistsActiveRfiAttachmentQuery(file_url) { cursor ->
    cursor.getLong(0)!! == 1L
  }

  /**
   * Turns the 26 positional values into a SelectComponentsForPhotoLinkToRfiByAttachmentId. A null
   * attachment_id is allowed and matches rows whose attachment_id column is NULL, because the
   * query switches to IS.
   */
  override fun selectComponentsForPhotoLinkToRfiByAttachmentId(attachment_id: UUID?):
      Query<SelectComponentsForPhotoLinkToRfiByAttachmentId> =
      selectComponentsForPhotoLinkToRfiByAttachmentId(attachment_id,
      object : FunctionN<SelectComponentsForPhotoLinkToRfiByAttachmentId> {
    // The arity must equal the number of values the cursor lambda passes, 26 here. The casts below
    // read args[0] to args[25] by position.
    override val arity: Int = 26

    // Each cast must match what the cursor lambda put at that index. Index 13 comes from a bare
    // cursor.getLong, so it is Long?. Index 5 passed !!, so a non-null String cast holds. Index 25
    // is decoded with the rfi_attachments adapter, not the rfis one, because it is the
    // attachment's own timestamp. Reordering either side throws ClassCastException at runtime.
    override fun invoke(vararg args: Any?): SelectComponentsForPhotoLinkToRfiByAttachmentId =
        SelectComponentsForPhotoLinkToRfiByAttachmentId (
      id = args[0] as UUID,
      creator_user_id = args[1] as Long,
      last_editor_user_id = args[2] as Long,
      project_id = args[3] as UUID,
      answer = args[4] as String?,
      name = args[5] as String,
      question = args[6] as String?,
      deleted_at = args[7] as DateTime?,
      device_created_at = args[8] as DateTime,
      device_updated_at = args[9] as DateTime,
      created_at = args[10] as DateTime?,
      updated_at = args[11] as DateTime?,
      due_date = args[12] as String?,
      rfi_number = args[13] as Long?,
      assignee_id = args[14] as Long?,
      status = args[15] as Rfi.Status?,
      impact = args[16] as Rfi.Impact?,
      location_id = args[17] as UUID?,
      suggestion = args[18] as String?,
      impact_notes = args[19] as String?,
      creator_pm_group_id = args[20] as UUID?,
      to_pm_group_id = args[21] as UUID?,
      last_answered_by_user_id = args[22] as Long?,
      submitted_by_user_id = args[23] as Long?,
      company_code = args[24] as String?,
      rfi_attachment_device_created_at = args[25] as DateTime
    )
  })

  /**
   * Public form of the media query. The trailing lambda receives the decoded columns in table
   * order and passes them to the Rfi_attachments constructor in the same order, so the
   * constructor's parameter order must follow the column order.
   */
  override fun selectActiveMediaRfiAttachmentsIn(attachment_id: UUID, rfi_id: UUID):
      Query<Rfi_attachments> = selectActiveMediaRfiAttachmentsIn(attachment_id, rfi_id) { id_, rfiId,
      name, kind, originalUrl, fileUrl, thumbUrl, sha256, fileSize, creatorUserId, lastEditorUserId,
      deviceCreatedAt, deviceUpdatedAt, deletedAt, createdAt, updatedAt, projectId, fwObjectId,
      attachedTo, attachmentId ->
    Rfi_attachments(
      id_,
      rfiId,
      name,
      kind,
      originalUrl,
      fileUrl,
      thumbUrl,
      sha256,
      fileSize,
      creatorUserId,
      lastEditorUserId,
      deviceCreatedAt,
      deviceUpdatedAt,
      deletedAt,
      createdAt,
      updatedAt,
      projectId,
      fwObjectId,
      attachedTo,
      attachmentId
    )
  }

  /**
   * Wraps the single-row active lookup. The result is still a Query, so callers choose
   * executeAsOneOrNull or similar. LIMIT 1 keeps a one-row read from seeing more than one row.
   */
  override fun selectActiveRfiAttachment(id: UUID): Query<Rfi_attachments> =
      selectActiveRfiAttachment(id) { id_, rfiId, name, kind, originalUrl, fileUrl, thumbUrl, sha256,
      fileSize, creatorUserId, lastEditorUserId, deviceCreatedAt, deviceUpdatedAt, deletedAt, createdAt,
      updatedAt, projectId, fwObjectId, attachedTo, attachmentId ->
    Rfi_attachments(
      id_,
      rfiId,
      name,
      kind,
      originalUrl,
      fileUrl,
      thumbUrl,
      sha256,
      fileSize,
      creatorUserId,
      lastEditorUserId,
      deviceCreatedAt,
      deviceUpdatedAt,
      deletedAt,
      createdAt,
      updatedAt,
      projectId,
      fwObjectId,
      attachedTo,
      attachmentId
    )
  }

  /**
   * Wraps the per-rfi active list with the same positional mapping into Rfi_attachments.
   */
  override fun selectActiveRfiAttachmentsIn(rfi_id: UUID): Query<Rfi_attachments> =
      selectActiveRfiAttachmentsIn(rfi_id) { id_, rfiId, name, kind, originalUrl, fileUrl, thumbUrl,
      sha256, fileSize, creatorUserId, lastEditorUserId, deviceCreatedAt, deviceUpdatedAt, deletedAt,
      createdAt, updatedAt, projectId, fwObjectId, attachedTo, attachmentId ->
    Rfi_attachments(
      id_,
      rfiId,
      name,
      kind,
      originalUrl,
      fileUrl,
      thumbUrl,
      sha256,
      fileSize,
      creatorUserId,
      lastEditorUserId,
      deviceCreatedAt,
      deviceUpdatedAt,
      deletedAt,
      createdAt,
      updatedAt,
      projectId,
      fwObjectId,
      attachedTo,
      attachmentId
    )
  }

  /**
   * Wraps selectById. The lambda parameter is id_ because id is already this method's argument.
   */
  override fun selectById(id: UUID): Query<Rfi_attachments> = selectById(id) { id_, rfiId, name,
      kind, originalUrl, fileUrl, thumbUrl, sha256, fileSize, creatorUserId, lastEditorUserId,
      deviceCreatedAt, deviceUpdatedAt, deletedAt, createdAt, updatedAt, projectId, fwObjectId,
      attachedTo, attachmentId ->
    Rfi_attachments(
      id_,
      rfiId,
      name,
      kind,
      originalUrl,
      fileUrl,
      thumbUrl,
      sha256,
      fileSize,
      creatorUserId,
      lastEditorUserId,
      deviceCreatedAt,
      deviceUpdatedAt,
      deletedAt,
      createdAt,
      updatedAt,
      projectId,
      fwObjectId,
      attachedTo,
      attachmentId
    )
  }

  /**
   * Removes every row with no WHERE clause. Soft-deleted and live rows go alike.
   */
  override fun deleteAll() {
    // The statement has no placeholders, so the parameter count is 0 and no binder is passed.
    driver.execute(1_085_046_926, """DELETE FROM rfi_attachments""", 0)
    // Runs only after execute returns. If the delete throws, listeners are not told. Inside a
    // transaction, TransacterImpl holds the notification until the transaction commits.
    notifyQueries(1_085_046_926) {
      database.rfiAttachmentsQueries.selectComponentsForPhotoLinkToRfiByAttachmentId +
          database.rfiAttachmentsQueries.selectActiveRfiAttachment +
          database.rfiAttachmentsQueries.selectAll +
          database.rfiAttachmentsQueries.selectActiveRfiAttachmentsIn +
          database.rfiAttachmentsQueries.selectById +
          database.rfiAttachmentsQueries.selectActiveMediaRfiAttachmentsIn +
          database.rfiAttachmentsQueries.selectExistsActiveRfiAttachment
    }
  }

  /**
   * Hard-deletes the rows whose id is in the collection. For three ids, createArguments(3) yields
   * "(?, ?, ?)", and the ids bind to slots 1, 2 and 3 in iteration order.
   */
  override fun deleteByIds(id: Collection<UUID>) {
    // The placeholder count must equal id.size, which is also passed to execute as the parameter
    // count.
    val idIndexes = createArguments(count = id.size)
    // The identifier is null because the SQL text changes with the number of ids, so no single
    // prepared statement fits every call. The driver does not cache it.
    driver.execute(null, """
    |DELETE
    |FROM rfi_attachments
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // Parameter slots start at 1, so index 0 binds to slot 1. Each UUID goes through idAdapter,
      // matching how insert stored it.
      id.forEachIndexed { index, id_ ->
          bindString(index + 1, database.rfi_attachmentsAdapter.idAdapter.encode(id_))
      }
    }
    // Notification uses a fixed identifier even though execute used null, so TransacterImpl can
    // still group this notification within a transaction.
    notifyQueries(-945_676_658) {
      database.rfiAttachmentsQueries.selectComponentsForPhotoLinkToRfiByAttachmentId +
          database.rfiAttachmentsQueries.selectActiveRfiAttachment +
          database.rfiAttachmentsQueries.selectAll +
          database.rfiAttachmentsQueries.selectActiveRfiAttachmentsIn +
          database.rfiAttachmentsQueries.selectById +
          database.rfiAttachmentsQueries.selectActiveMediaRfiAttachmentsIn +
          database.rfiAttachmentsQueries.selectExistsActiveRfiAttachment
    }
  }

  /**
   * Hard-deletes every attachment of a project in one statement, regardless of deleted_at.
   */
  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(-67_190_422, """
    |DELETE
    |FROM rfi_attachments
    |WHERE project_id = ?
    """.trimMargin(), 1) {
      // project_id is encoded with project_idAdapter so it compares equal to the stored text
      // written by insert.
      bindString(1, database.rfi_attachmentsAdapter.project_idAdapter.encode(project_id))
    }
    // Every list is notified even if no row matched, so observers re-run after a no-op delete too.
    notifyQueries(-67_190_422) {
      database.rfiAttachmentsQueries.selectComponentsForPhotoLinkToRfiByAttachmentId +
          database.rfiAttachmentsQueries.selectActiveRfiAttachment +
          database.rfiAttachmentsQueries.selectAll +
          database.rfiAttachmentsQueries.selectActiveRfiAttachmentsIn +
          database.rfiAttachmentsQueries.selectById +
          database.rfiAttachmentsQueries.selectActiveMediaRfiAttachmentsIn +
          database.rfiAttachmentsQueries.selectExistsActiveRfiAttachment
    }
  }

  /**
   * Inserts one row with 19 columns. sha256, which the selects read at cursor index 7, is not in
   * the column list, so it takes the column's default. A constraint conflict makes execute throw
   * before notifyQueries runs.
   */
  override fun insert(
    id: UUID,
    rfi_id: UUID,
    name: String?,
    kind: RfiAttachment.Kind,
    original_url: String?,
    file_url: String?,
    thumb_url: String?,
    file_size: Int?,
    creator_user_id: Long,
    last_editor_user_id: Long,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    created_at: DateTime?,
    updated_at: DateTime?,
    project_id: UUID,
    fw_object_id: UUID?,
    attached_to: RfiAttachment.AttachedTo,
    attachment_id: UUID?,
  ) {
    // The column list fixes the placeholder order. Bind slot n below must carry the nth column
    // listed here, not the cursor index used by the selects.
    driver.execute(-1_162_551_007, """
    |INSERT INTO rfi_attachments (
    |    id,
    |    rfi_id,
    |    name,
    |    kind,
    |    original_url,
    |    file_url,
    |    thumb_url,
    |    file_size,
    |    creator_user_id,
    |    last_editor_user_id,
    |    device_created_at,
    |    device_updated_at,
    |    deleted_at,
    |    created_at,
    |    updated_at,
    |    project_id,
    |    fw_object_id,
    |    attached_to,
    |    attachment_id
    |)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 19) {
      bindString(1, database.rfi_attachmentsAdapter.idAdapter.encode(id))
      bindString(2, database.rfi_attachmentsAdapter.rfi_idAdapter.encode(rfi_id))
      // name is stored as-is. A null name binds SQL NULL.
      bindString(3, name)
      bindString(4, database.rfi_attachmentsAdapter.kindAdapter.encode(kind))
      bindString(5, original_url)
      bindString(6, file_url)
      bindString(7, thumb_url)
      // file_size is widened to Long for binding. null stays null, so the column becomes NULL
      // rather than 0.
      bindLong(8, file_size?.let { it.toLong() })
      bindLong(9, creator_user_id)
      bindLong(10, last_editor_user_id)
      // DateTime values pass through the same adapter the selects use to decode index 11, so a
      // round trip gives back an equal instant.
      bindLong(11, database.rfi_attachmentsAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(12, database.rfi_attachmentsAdapter.device_updated_atAdapter.encode(device_updated_at))
      // Nullable timestamps bind NULL when absent, which keeps deleted_at IS NULL true for a new
      // live row.
      bindLong(13, deleted_at?.let { database.rfi_attachmentsAdapter.deleted_atAdapter.encode(it) })
      bindLong(14, created_at?.let { database.rfi_attachmentsAdapter.created_atAdapter.encode(it) })
      bindLong(15, updated_at?.let { database.rfi_attachmentsAdapter.updated_atAdapter.encode(it) })
      bindString(16, database.rfi_attachmentsAdapter.project_idAdapter.encode(project_id))
      // A null fw_object_id binds NULL. A present one is encoded with fw_object_idAdapter.
      bindString(17, fw_object_id?.let { database.rfi_attachmentsAdapter.fw_object_idAdapter.encode(it) })
      bindString(18, database.rfi_attachmentsAdapter.attached_toAdapter.encode(attached_to))
      // A null attachment_id binds NULL. Such rows are then found only by the IS branch of
      // selectComponentsForPhotoLinkToRfiByAttachmentId.
      bindString(19, attachment_id?.let { database.rfi_attachmentsAdapter.attachment_idAdapter.encode(it) })
    }
    // Runs after a successful insert, so every observed query re-reads.
    notifyQueries(-1_162_551_007) {
      database.rfiAttachmentsQueries.selectComponentsForPhotoLinkToRfiByAttachmentId +
          database.rfiAttachmentsQueries.selectActiveRfiAttachment +
          database.rfiAttachmentsQueries.selectAll +
          database.rfiAttachmentsQueries.selectActiveRfiAttachmentsIn +
          database.rfiAttachmentsQueries.selectById +
          database.rfiAttachmentsQueries.selectActiveMediaRfiAttachmentsIn +
          database.rfiAttachmentsQueries.selectExistsActiveRfiAttachment
    }
  }

  /**
   * Same columns and binding as insert, but SQLite's OR REPLACE deletes a row that conflicts on a
   * uniqueness constraint before inserting. Columns left out of the list, such as sha256, end up
   * at their default on the replaced row, not at the old value.
   */
  override fun insertOrReplace(
    id: UUID,
    rfi_id: UUID,
    name: String?,
    kind: RfiAttachment.Kind,
    original_url: String?,
    file_url: String?,
    thumb_url: String?,
    file_size: Int?,
    creator_user_id: Long,
    last_editor_user_id: Long,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    created_at: DateTime?,
    updated_at: DateTime?,
    project_id: UUID,
    fw_object_id: UUID?,
    attached_to: RfiAttachment.AttachedTo,
    attachment_id: UUID?,
  ) {
    // The placeholder order matches the column list, identical to insert.
    driver.execute(-1_047_962_832, """
    |INSERT OR REPLACE INTO rfi_attachments (
    |    id,
    |    rfi_id,
    |    name,
    |    kind,
    |    original_url,
    |    file_url,
    |    thumb_url,
    |    file_size,
    |    creator_user_id,
    |    last_editor_user_id,
    |    device_created_at,
    |    device_updated_at,
    |    deleted_at,
    |    created_at,
    |    updated_at,
    |    project_id,
    |    fw_object_id,
    |    attached_to,
    |    attachment_id
    |)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 19) {
      // The binds mirror insert slot for slot. Any change to the column list must be made in both
      // methods.
      bindString(1, database.rfi_attachmentsAdapter.idAdapter.encode(id))
      bindString(2, database.rfi_attachmentsAdapter.rfi_idAdapter.encode(rfi_id))
      bindString(3, name)
      bindString(4, database.rfi_attachmentsAdapter.kindAdapter.encode(kind))
      bindString(5, original_url)
      bindString(6, file_url)
      bindString(7, thumb_url)
      // A null file_size binds NULL, as in insert.
      bindLong(8, file_size?.let { it.toLong() })
      bindLong(9, creator_user_id)
      bindLong(10, last_editor_user_id)
      bindLong(11, database.rfi_attachmentsAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(12, database.rfi_attachmentsAdapter.device_updated_atAdapter.encode(device_updated_at))
      // Passing a non-null deleted_at here stores the row already soft-deleted, so the active
      // queries skip it at once.
      bindLong(13, deleted_at?.let { database.rfi_attachmentsAdapter.deleted_atAdapter.encode(it) })
      bindLong(14, created_at?.let { database.rfi_attachmentsAdapter.created_atAdapter.encode(it) })
      bindLong(15, updated_at?.let { database.rfi_attachmentsAdapter.updated_atAdapter.encode(it) })
      bindString(16, database.rfi_attachmentsAdapter.project_idAdapter.encode(project_id))
      bindString(17, fw_object_id?.let { database.rfi_attachmentsAdapter.fw_object_idAdapter.encode(it) })
      bindString(18, database.rfi_attachmentsAdapter.attached_toAdapter.encode(attached_to))
      bindString(19, attachment_id?.let { database.rfi_attachmentsAdapter.attachment_idAdapter.encode(it) })
    }
    // Notifies after the replace whether it inserted a new row or swapped an old one.
    notifyQueries(-1_047_962_832) {
      database.rfiAttachmentsQueries.selectComponentsForPhotoLinkToRfiByAttachmentId +
          database.rfiAttachmentsQueries.selectActiveRfiAttachment +
          database.rfiAttachmentsQueries.selectAll +
          database.rfiAttachmentsQueries.selectActiveRfiAttachmentsIn +
          database.rfiAttachmentsQueries.selectById +
          database.rfiAttachmentsQueries.selectActiveMediaRfiAttachmentsIn +
          database.rfiAttachmentsQueries.selectExistsActiveRfiAttachment
    }
  }

  /**
   * Overwrites all 18 non-key columns of the row with the given id. id is the last parameter
   * because WHERE id = ? is the 19th placeholder. If no row has that id nothing changes and no
   * error is raised, but listeners are still notified. Setting deleted_at soft-deletes the row for
   * every active query.
   */
  override fun update(
    rfi_id: UUID,
    name: String?,
    kind: RfiAttachment.Kind,
    original_url: String?,
    file_url: String?,
    thumb_url: String?,
    file_size: Int?,
    creator_user_id: Long,
    last_editor_user_id: Long,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    created_at: DateTime?,
    updated_at: DateTime?,
    project_id: UUID,
    fw_object_id: UUID?,
    attached_to: RfiAttachment.AttachedTo,
    attachment_id: UUID?,
    id: UUID,
  ) {
    // The SET list order defines slots 1 to 18, and the WHERE id takes slot 19.
    driver.execute(-817_604_815, """
    |UPDATE rfi_attachments
    |SET
    |    rfi_id = ?,
    |    name = ?,
    |    kind = ?,
    |    original_url = ?,
    |    file_url = ?,
    |    thumb_url = ?,
    |    file_size = ?,
    |    creator_user_id = ?,
    |    last_editor_user_id = ?,
    |    device_created_at = ?,
    |    device_updated_at = ?,
    |    deleted_at = ?,
    |    created_at = ?,
    |    updated_at = ?,
    |    project_id = ?,
    |    fw_object_id = ?,
    |    attached_to = ?,
    |    attachment_id = ?
    |WHERE id = ?
    """.trimMargin(), 19) {
      // Slot 1 is rfi_id, not id. Slot numbers here are one lower than in insert for each shared
      // column.
      bindString(1, database.rfi_attachmentsAdapter.rfi_idAdapter.encode(rfi_id))
      bindString(2, name)
      bindString(3, database.rfi_attachmentsAdapter.kindAdapter.encode(kind))
      bindString(4, original_url)
      bindString(5, file_url)
      bindString(6, thumb_url)
      // A null file_size clears the stored size to NULL.
      bindLong(7, file_size?.let { it.toLong() })
      bindLong(8, creator_user_id)
      bindLong(9, last_editor_user_id)
      bindLong(10, database.rfi_attachmentsAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(11, database.rfi_attachmentsAdapter.device_updated_atAdapter.encode(device_updated_at))
      // A null deleted_at un-deletes a soft-deleted row, because the column is overwritten, not
      // left alone.
      bindLong(12, deleted_at?.let { database.rfi_attachmentsAdapter.deleted_atAdapter.encode(it) })
      bindLong(13, created_at?.let { database.rfi_attachmentsAdapter.created_atAdapter.encode(it) })
      bindLong(14, updated_at?.let { database.rfi_attachmentsAdapter.updated_atAdapter.encode(it) })
      bindString(15, database.rfi_attachmentsAdapter.project_idAdapter.encode(project_id))
      bindString(16, fw_object_id?.let { database.rfi_attachmentsAdapter.fw_object_idAdapter.encode(it) })
      bindString(17, database.rfi_attachmentsAdapter.attached_toAdapter.encode(attached_to))
      bindString(18, attachment_id?.let { database.rfi_attachmentsAdapter.attachment_idAdapter.encode(it) })
      // id binds to the final slot, the WHERE clause. Binding it anywhere else would overwrite a
      // column and match the wrong row.
      bindString(19, database.rfi_attachmentsAdapter.idAdapter.encode(id))
    }
    // Every write in this class uses this same notify block. A new select needs its list added to
    // each one.
    notifyQueries(-817_604_815) {
      database.rfiAttachmentsQueries.selectComponentsForPhotoLinkToRfiByAttachmentId +
          database.rfiAttachmentsQueries.selectActiveRfiAttachment +
          database.rfiAttachmentsQueries.selectAll +
          database.rfiAttachmentsQueries.selectActiveRfiAttachmentsIn +
          database.rfiAttachmentsQueries.selectById +
          database.rfiAttachmentsQueries.selectActiveMediaRfiAttachmentsIn +
          database.rfiAttachmentsQueries.selectExistsActiveRfiAttachment
    }
  }

  /**
   * Inner class, so execute can use the outer driver and database. Passing the list to Query lets
   * the query register in selectActiveMediaRfiAttachmentsIn while observed, which ties it to the
   * notify calls above.
   */
  internal inner class SelectActiveMediaRfiAttachmentsInQuery<out T : Any>(
    public val attachment_id: UUID,
    public val rfi_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveMediaRfiAttachmentsIn, mapper) {
    /**
     * The self-join picks the reference row by id in the ON clause. The WHERE clause then keeps
     * live rows of the rfi whose attached_to equals the reference's and whose kind is one of three
     * literal strings. If no row has the reference id, the inner join yields nothing and the
     * result is empty. The reference row's own deleted_at is not checked.
     */
    override fun execute(): SqlCursor = driver.executeQuery(573_980_890, """
    |SELECT rfi_attachments.*
    |FROM rfi_attachments
    |    INNER JOIN rfi_attachments AS current_rfi_attachment ON current_rfi_attachment.id = ?
    |WHERE rfi_attachments.deleted_at IS NULL AND
    |    rfi_attachments.rfi_id = ? AND
    |    current_rfi_attachment.attached_to = rfi_attachments.attached_to AND
    |    (rfi_attachments.kind = 'NEW_PHOTO' OR rfi_attachments.kind = 'EXISTING_PHOTO' OR rfi_attachments.kind = 'CROPPED_PLAN')
    """.trimMargin(), 2) {
      // Slot 1 is the ? in the ON clause and slot 2 the ? in WHERE, following their order in the
      // SQL text.
      bindString(1, database.rfi_attachmentsAdapter.idAdapter.encode(attachment_id))
      bindString(2, database.rfi_attachmentsAdapter.rfi_idAdapter.encode(rfi_id))
    }

    /**
     * Label naming the .sq file and query, shown when the Query is printed.
     */
    override fun toString(): String = "RfiAttachments.sq:selectActiveMediaRfiAttachmentsIn"
  }

  /**
   * Holds the id to look up and registers in selectActiveRfiAttachment while it has listeners.
   */
  internal inner class SelectActiveRfiAttachmentQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveRfiAttachment, mapper) {
    /**
     * LIMIT 1 caps the result at one row, so the cursor yields zero or one row.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-1_006_015_410, """
    |SELECT *
    |FROM rfi_attachments
    |WHERE id = ? AND deleted_at IS NULL
    |LIMIT 1
    """.trimMargin(), 1) {
      // The id is encoded with idAdapter to match the stored text form.
      bindString(1, database.rfi_attachmentsAdapter.idAdapter.encode(id))
    }

    override fun toString(): String = "RfiAttachments.sq:selectActiveRfiAttachment"
  }

  /**
   * Holds rfi_id and re-runs through the selectActiveRfiAttachmentsIn list when notified.
   */
  internal inner class SelectActiveRfiAttachmentsInQuery<out T : Any>(
    public val rfi_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveRfiAttachmentsIn, mapper) {
    /**
     * Selects all columns so the cursor indexes 0 to 19 match the decoding lambda. Adding a column
     * to the table in the middle would shift them.
     */
    override fun execute(): SqlCursor = driver.executeQuery(76_825_066, """
    |SELECT *
    |FROM rfi_attachments
    |WHERE deleted_at IS NULL AND
    |    rfi_id = ?
    """.trimMargin(), 1) {
      // rfi_id uses rfi_idAdapter, the same adapter insert used for slot 2.
      bindString(1, database.rfi_attachmentsAdapter.rfi_idAdapter.encode(rfi_id))
    }

    override fun toString(): String = "RfiAttachments.sq:selectActiveRfiAttachmentsIn"
  }

  /**
   * Holds the id for selectById and registers in its list.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * No deleted_at condition, so soft-deleted rows are included. There is no LIMIT.
     */
    override fun execute(): SqlCursor = driver.executeQuery(151_179_606, """
    |SELECT *
    |FROM rfi_attachments
    |WHERE id = ?
    """.trimMargin(), 1) {
      // Binds the only placeholder, the id.
      bindString(1, database.rfi_attachmentsAdapter.idAdapter.encode(id))
    }

    override fun toString(): String = "RfiAttachments.sq:selectById"
  }

  /**
   * Keeps a nullable attachment_id, since the query also looks up rows that have no attachment_id.
   */
  internal inner class SelectComponentsForPhotoLinkToRfiByAttachmentIdQuery<out T : Any>(
    public val attachment_id: UUID?,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectComponentsForPhotoLinkToRfiByAttachmentId, mapper) {
    /**
     * The SQL text is built on each execute because the comparison operator depends on whether
     * attachment_id is null.
     */
    override fun execute(): SqlCursor {
      // A NULL value only matches with IS, not with =
      val attachmentIdEquality = if (attachment_id == null) "IS" else "="
      // The identifier is null because there are two SQL variants, so the statement is not cached.
      // The result joins each matching attachment to its rfi and keeps rows where neither side is
      // soft-deleted. An attachment whose rfi is missing drops out of the inner join.
      return driver.executeQuery(null, """
          |SELECT rfis.*, rfi_attachments.device_created_at AS rfi_attachment_device_created_at
          |FROM
          |    rfi_attachments
          |    INNER JOIN rfis ON rfis.id = rfi_attachments.rfi_id
          |WHERE
          |    rfi_attachments.attachment_id $attachmentIdEquality ? AND
          |    rfi_attachments.deleted_at IS NULL AND
          |    rfis.deleted_at IS NULL
          """.trimMargin(), 1) {
          // When attachment_id is null this binds NULL, and with IS the condition matches rows
          // whose attachment_id column is NULL. For example, a null argument returns the rfis of
          // every live attachment that has no attachment_id.
          bindString(1, attachment_id?.let { database.rfi_attachmentsAdapter.attachment_idAdapter.encode(it) })
      }
    }

    /**
     * Label for this query when the Query is printed.
     */
    override fun toString(): String = "RfiAttachments.sq:selectComponentsForPhotoLinkToRfiByAttachmentId"
  }

  /**
   * Holds a nullable file_url and registers in the selectExistsActiveRfiAttachment list.
   */
  internal inner class SelectExistsActiveRfiAttachmentQuery<out T : Any>(
    public val file_url: String?,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectExistsActiveRfiAttachment, mapper) {
    /**
     * As with the components query, the operator is chosen per call, so a null file_url looks for
     * live rows whose file_url is NULL.
     */
    override fun execute(): SqlCursor {
      // A NULL value only matches with IS, not with =
      val fileUrlEquality = if (file_url == null) "IS" else "="
      // The inner SELECT 1 stops at the first match, and the outer EXISTS always returns one row
      // of 0 or 1.
      return driver.executeQuery(null, """
          |SELECT EXISTS (
          |    SELECT 1
          |    FROM rfi_attachments
          |    WHERE file_url $fileUrlEquality ?
          |    AND deleted_at IS NULL
          |)
          """.trimMargin(), 1) {
          // file_url is a plain String column with no adapter, so it binds as-is, and null binds
          // NULL.
          bindString(1, file_url)
      }
    }

    /**
     * Label for this query when the Query is printed.
     */
    override fun toString(): String = "RfiAttachments.sq:selectExistsActiveRfiAttachment"
  }

  /**
   * Binder object that can be passed where execute expects a statement lambda. It binds each UUID
   * in ids to its slot through the outer instance's idAdapter, which is why it holds impl.
   */
  private class DeleteByIdsBinder(
    private val ids: Collection<UUID>,
    private val impl: RfiAttachmentsQueriesImpl
  ) : (com.squareup.sqldelight.db.SqlPreparedStatement) -> Unit {
    /**
     * Iterates in the collection's order, so the caller's placeholder list must have exactly
     * ids.size slots.
     */
    override fun invoke(statement: com.squareup.sqldelight.db.SqlPreparedStatement) {
      // SQL parameters are 1-based, one slot per id
      ids.forEachIndexed { index, element ->
        statement.bindString(index + 1, impl.database.rfi_attachmentsAdapter.idAdapter.encode(element))
      }
    }
  }

  /** Decodes one rfi_attachments row from the cursor and hands the columns to [mapper]. */
  private class SelectByIdCursorMapper<out T : Any>(
      private val mapper: (
          id: UUID,
          rfi_id: UUID,
          content_type: String?,
          kind: RfiAttachment.Kind,
          original_filename: String?,
          small_url: String?,
          medium_url: String?,
          large_url: String?,
          width: Int?,
          size_bytes: Long,
          revision: Long,
          device_created_at: DateTime,
          device_updated_at: DateTime,
          deleted_at: DateTime?,
          created_at: DateTime?,
          updated_at: DateTime?,
          project_id: UUID,
          fw_object_id: UUID?,
          attached_to: RfiAttachment.AttachedTo,
          attachment_id: UUID?
      ) -> T,
      private val queries: RfiAttachmentsQueriesImpl
  ) : Function1<SqlCursor, T> {
      /**
       * Decodes columns 0 to 19 in the same order and with the same null rules as the lambdas in
       * the generic select methods. The values are passed positionally to mapper, whose parameter
       * names do not affect the result.
       */
      override fun invoke(cursor: SqlCursor): T {

        // Columns read with !! throw a NullPointerException on NULL. The rest go through ?.let so
        // NULL stays null.
        return mapper(
        cursor.getString(0)!!.let { queries.database.rfi_attachmentsAdapter.idAdapter.decode(it) },
        cursor.getString(1)!!.let { queries.database.rfi_attachmentsAdapter.rfi_idAdapter.decode(it) },
        cursor.getString(2),
        cursor.getString(3)!!.let { queries.database.rfi_attachmentsAdapter.kindAdapter.decode(it) },
        cursor.getString(4),
        cursor.getString(5),
        cursor.getString(6),
        cursor.getString(7),
        cursor.getLong(8)?.toInt(),
        cursor.getLong(9)!!,
        cursor.getLong(10)!!,
        cursor.getLong(11)!!.let { queries.database.rfi_attachmentsAdapter.device_created_atAdapter.decode(it) },
        cursor.getLong(12)!!.let { queries.database.rfi_attachmentsAdapter.device_updated_atAdapter.decode(it) },
        cursor.getLong(13)?.let { queries.database.rfi_attachmentsAdapter.deleted_atAdapter.decode(it) },
        cursor.getLong(14)?.let { queries.database.rfi_attachmentsAdapter.created_atAdapter.decode(it) },
        cursor.getLong(15)?.let { queries.database.rfi_attachmentsAdapter.updated_atAdapter.decode(it) },
        cursor.getString(16)!!.let { queries.database.rfi_attachmentsAdapter.project_idAdapter.decode(it) },
        cursor.getString(17)?.let { queries.database.rfi_attachmentsAdapter.fw_object_idAdapter.decode(it) },
        cursor.getString(18)!!.let { queries.database.rfi_attachmentsAdapter.attached_toAdapter.decode(it) },
        cursor.getString(19)?.let { queries.database.rfi_attachmentsAdapter.attachment_idAdapter.decode(it) }
        )
      }
  }

  /**
   * Binder that reads the id from an existing SelectByIdQuery and fills its single placeholder.
   */
  private class SelectByIdQueryExecute<out T : Any>(
    public val query: RfiAttachmentsQueriesImpl.SelectByIdQuery<out T>,
    public val impl: RfiAttachmentsQueriesImpl
  ) : (com.squareup.sqldelight.db.SqlPreparedStatement) -> Unit {
    override fun invoke(statement: com.squareup.sqldelight.db.SqlPreparedStatement) {
      // Encodes query.id with idAdapter into slot 1, the same value SelectByIdQuery.execute binds.
      statement.bindString(1, impl.database.rfi_attachmentsAdapter.idAdapter.encode(query.id))
    }
  }
}
