/*
 * Runs the SQL for the fillable_pdf_form_attachments table through an SqlDriver: plain and
 * replacing inserts, a full update by id, three kinds of delete, and three reads (by id, an exists
 * check by file URL, and URLs of soft-deleted rows). Every write executes its statement and then
 * calls notifyQueries with the same group of listener lists, so each live Query reading this table
 * re-runs, including one owned by formSectionRecordInputValuesQueries. Reads return Query objects
 * that register in their matching list and only hit the database when executed, converting UUID
 * and DateTime values through the adapters held by database.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import net.cydalio.db.local.FillablePdfFormAttachmentsQueries
import net.cydalio.db.local.Fillable_pdf_form_attachments
import org.joda.time.DateTime
import java.util.UUID

/**
 * Inherits transaction support from TransacterImpl; a notifyQueries call made inside a transaction
 * is held until that transaction finishes, so callers batching writes get one refresh at the end.
 */
internal class FillablePdfFormAttachmentsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), FillablePdfFormAttachmentsQueries {
  /**
   * Each of these lists holds the live Query objects of one select; a Query built in this class is
   * handed its list, and notifyQueries walks the lists after every write. The copy-on-write list
   * lets a write iterate listeners while others are added or removed.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectActiveFormAttachmentsIn: MutableList<Query<*>> = copyOnWriteList()

  internal val selectExistsActiveFormAttachmentForUrl: MutableList<Query<*>> = copyOnWriteList()

  internal val selectStaleFormAttachmentUrls: MutableList<Query<*>> = copyOnWriteList()

  override fun deleteAll() {
    // The number is the driver's statement identifier, used to reuse the prepared statement on
    // later calls; the statement has no parameters, hence the count of 0.
    driver.execute(1967787794, """DELETE FROM fillable_pdf_form_attachments""", 0)
    // Must follow the execute call so refreshed queries see the rows already gone.
    notifyQueries(1967787794) {
      database.fillablePdfFormAttachmentsQueries.selectActiveFormAttachmentsIn +
          database.formSectionRecordInputValuesQueries.selectLatestActiveFillablePdfAttachmentInForm +
          database.fillablePdfFormAttachmentsQueries.selectAll +
          database.fillablePdfFormAttachmentsQueries.selectStaleFormAttachmentUrls +
          database.fillablePdfFormAttachmentsQueries.selectExistsActiveFormAttachmentForUrl +
          database.fillablePdfFormAttachmentsQueries.selectById
    }
  }

  override fun deleteByIds(id: Collection<UUID>) {
    // Builds the placeholder list from the collection size; with three ids the statement ends in
    // IN (?, ?, ?) and the ids bind to indexes 1, 2 and 3.
    val idIndexes = createArguments(count = id.size)
    // Passes null as the identifier because the SQL text changes with the number of ids, so one
    // cached statement could not serve every call.
    driver.execute(null, """
    |DELETE
    |FROM fillable_pdf_form_attachments
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // SQL bind indexes start at 1, hence index + 1; ids are bound in the collection's iteration
      // order.
      id.forEachIndexed { index, id_ ->
        bindString(index + 1, database.fillable_pdf_form_attachmentsAdapter.idAdapter.encode(id_))
      }
    }
    notifyQueries(1259740178) {
      database.fillablePdfFormAttachmentsQueries.selectActiveFormAttachmentsIn +
          database.formSectionRecordInputValuesQueries.selectLatestActiveFillablePdfAttachmentInForm +
          database.fillablePdfFormAttachmentsQueries.selectAll +
          database.fillablePdfFormAttachmentsQueries.selectStaleFormAttachmentUrls +
          database.fillablePdfFormAttachmentsQueries.selectExistsActiveFormAttachmentForUrl +
          database.fillablePdfFormAttachmentsQueries.selectById
    }
  }

  override fun deleteByProjectId(project_id: UUID) {
    // Removes every attachment row of the project in one statement; if none match, nothing is
    // deleted and the listeners are still notified.
    driver.execute(-1401451538, """
        |DELETE
        |FROM fillable_pdf_form_attachments
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          bindString(1, database.fillable_pdf_form_attachmentsAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(-1401451538) {
      database.fillablePdfFormAttachmentsQueries.selectActiveFormAttachmentsIn +
          database.formSectionRecordInputValuesQueries.selectLatestActiveFillablePdfAttachmentInForm +
          database.fillablePdfFormAttachmentsQueries.selectAll +
          database.fillablePdfFormAttachmentsQueries.selectStaleFormAttachmentUrls +
          database.fillablePdfFormAttachmentsQueries.selectExistsActiveFormAttachmentForUrl +
          database.fillablePdfFormAttachmentsQueries.selectById
    }
  }

  override fun insert(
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
    file_url: String
  ) {
    // Binds exactly 13 values in the column order listed; adding a column means changing the list,
    // the placeholder count, the bind count and the binds together.
    driver.execute(-112099043, """
        |INSERT INTO fillable_pdf_form_attachments(
        |    id,
        |    creator_user_id,
        |    last_editor_user_id,
        |    project_id,
        |    resolved_conflict,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    deleted_at,
        |    name,
        |    file_size,
        |    file_url
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 13) {
          bindString(1, database.fillable_pdf_form_attachmentsAdapter.idAdapter.encode(id))
          bindLong(2, creator_user_id)
          bindLong(3, last_editor_user_id)
          bindString(4, database.fillable_pdf_form_attachmentsAdapter.project_idAdapter.encode(project_id))
          // The Boolean is stored as 1 or 0; the readers below treat only 1 as true.
          bindLong(5, if (resolved_conflict) 1 else 0)
          // A null timestamp skips the adapter and binds SQL NULL; a non-null one is encoded to a
          // Long by its column adapter.
          bindLong(6, created_at?.let { database.fillable_pdf_form_attachmentsAdapter.created_atAdapter.encode(it) })
          bindLong(7, updated_at?.let { database.fillable_pdf_form_attachmentsAdapter.updated_atAdapter.encode(it) })
          bindLong(8, database.fillable_pdf_form_attachmentsAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(9, database.fillable_pdf_form_attachmentsAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(10, deleted_at?.let { database.fillable_pdf_form_attachmentsAdapter.deleted_atAdapter.encode(it) })
          bindString(11, name)
          // file_size is nullable and bound as is, so a null size is stored as NULL.
          bindLong(12, file_size)
          bindString(13, file_url)
        }
    notifyQueries(-112099043) {
      database.fillablePdfFormAttachmentsQueries.selectActiveFormAttachmentsIn +
          database.formSectionRecordInputValuesQueries.selectLatestActiveFillablePdfAttachmentInForm +
          database.fillablePdfFormAttachmentsQueries.selectAll +
          database.fillablePdfFormAttachmentsQueries.selectStaleFormAttachmentUrls +
          database.fillablePdfFormAttachmentsQueries.selectExistsActiveFormAttachmentForUrl +
          database.fillablePdfFormAttachmentsQueries.selectById
    }
  }

  override fun insertOrReplace(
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
    file_url: String
  ) {
    // With INSERT OR REPLACE, SQLite deletes any existing row that would break a uniqueness
    // constraint and then inserts this one, so the call behaves as an upsert instead of failing on
    // a duplicate key.
    driver.execute(1207629492, """
        |INSERT OR REPLACE INTO fillable_pdf_form_attachments(
        |    id,
        |    creator_user_id,
        |    last_editor_user_id,
        |    project_id,
        |    resolved_conflict,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    deleted_at,
        |    name,
        |    file_size,
        |    file_url
        | )
        | VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 13) {
          bindString(1, database.fillable_pdf_form_attachmentsAdapter.idAdapter.encode(id))
          bindLong(2, creator_user_id)
          bindLong(3, last_editor_user_id)
          bindString(4, database.fillable_pdf_form_attachmentsAdapter.project_idAdapter.encode(project_id))
          bindLong(5, if (resolved_conflict) 1 else 0)
          bindLong(6, created_at?.let { database.fillable_pdf_form_attachmentsAdapter.created_atAdapter.encode(it) })
          bindLong(7, updated_at?.let { database.fillable_pdf_form_attachmentsAdapter.updated_atAdapter.encode(it) })
          bindLong(8, database.fillable_pdf_form_attachmentsAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(9, database.fillable_pdf_form_attachmentsAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(10, deleted_at?.let { database.fillable_pdf_form_attachmentsAdapter.deleted_atAdapter.encode(it) })
          bindString(11, name)
          bindLong(12, file_size)
          bindString(13, file_url)
        }
    notifyQueries(1207629492) {
      database.fillablePdfFormAttachmentsQueries.selectActiveFormAttachmentsIn +
          database.formSectionRecordInputValuesQueries.selectLatestActiveFillablePdfAttachmentInForm +
          database.fillablePdfFormAttachmentsQueries.selectAll +
          database.fillablePdfFormAttachmentsQueries.selectStaleFormAttachmentUrls +
          database.fillablePdfFormAttachmentsQueries.selectExistsActiveFormAttachmentForUrl +
          database.fillablePdfFormAttachmentsQueries.selectById
    }
  }

  /**
   * Lets the caller choose the result type: each row's 13 columns are decoded by position and
   * passed to mapper. Positions 0 to 12 rely on SELECT * returning the table's columns in this
   * order, and each !! throws if a non-null column holds NULL.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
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
    file_url: String
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.fillable_pdf_form_attachmentsAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      database.fillable_pdf_form_attachmentsAdapter.project_idAdapter.decode(cursor.getString(3)!!),
      cursor.getLong(4)!! == 1L,
      cursor.getLong(5)?.let { database.fillable_pdf_form_attachmentsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(6)?.let { database.fillable_pdf_form_attachmentsAdapter.updated_atAdapter.decode(it) },
      cursor.getLong(7)!!.let { database.fillable_pdf_form_attachmentsAdapter.device_created_atAdapter.decode(it) },
      cursor.getLong(8)!!.let { database.fillable_pdf_form_attachmentsAdapter.device_updated_atAdapter.decode(it) },
      cursor.getLong(9)?.let { database.fillable_pdf_form_attachmentsAdapter.deleted_atAdapter.decode(it) },
      cursor.getString(10)!!,
      cursor.getLong(11),
      cursor.getString(12)!!
    )
  }

  /**
   * An EXISTS subquery always returns exactly one row holding 0 or 1, so the query yields a single
   * Boolean even when no row matches.
   */
  override fun selectExistsActiveFormAttachmentForUrl(file_url: String): Query<Boolean> = SelectExistsActiveFormAttachmentForUrlQuery(file_url) { cursor ->
    cursor.getLong(0)!! == 1L
  }

  /**
   * A row counts as stale once deleted_at is set, so this returns file URLs of soft-deleted
   * attachments; with no DISTINCT, a URL shared by several such rows appears once per row.
   */
  override fun selectStaleFormAttachmentUrls(): Query<String> = Query(1048633988, selectStaleFormAttachmentUrls,
      driver, "FillablePdfFormAttachments.sq", "selectStaleFormAttachmentUrls",
      """
      |SELECT fillable_pdf_form_attachments.file_url
      |FROM fillable_pdf_form_attachments
      |WHERE deleted_at IS NOT NULL
      """.trimMargin()) { cursor ->
    cursor.getString(0)!!
  }

  override fun update(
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
    id: UUID
  ) {
    // The id is bound last, at index 13, because the WHERE clause follows all 12 SET placeholders;
    // if no row has that id, nothing changes and no error is raised.
    driver.execute(232847149, """
        |UPDATE fillable_pdf_form_attachments
        |SET
        |    creator_user_id = ?,
        |    last_editor_user_id = ?,
        |    project_id = ?,
        |    resolved_conflict = ?,
        |    created_at = ?,
        |    updated_at = ?,
        |    device_created_at = ?,
        |    device_updated_at = ?,
        |    deleted_at = ?,
        |    name = ?,
        |    file_size = ?,
        |    file_url = ?
        |WHERE id = ?
        """.trimMargin(), 13) {
          bindLong(1, creator_user_id)
          bindLong(2, last_editor_user_id)
          bindString(3, database.fillable_pdf_form_attachmentsAdapter.project_idAdapter.encode(project_id))
          bindLong(4, if (resolved_conflict) 1 else 0)
          bindLong(5, created_at?.let { database.fillable_pdf_form_attachmentsAdapter.created_atAdapter.encode(it) })
          bindLong(6, updated_at?.let { database.fillable_pdf_form_attachmentsAdapter.updated_atAdapter.encode(it) })
          bindLong(7, database.fillable_pdf_form_attachmentsAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(8, database.fillable_pdf_form_attachmentsAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(9, deleted_at?.let { database.fillable_pdf_form_attachmentsAdapter.deleted_atAdapter.encode(it) })
          bindString(10, name)
          bindLong(11, file_size)
          bindString(12, file_url)
          bindString(13, database.fillable_pdf_form_attachmentsAdapter.idAdapter.encode(id))
        }
    // Listeners are notified even when the update matched no row.
    notifyQueries(232847149) {
      database.fillablePdfFormAttachmentsQueries.selectActiveFormAttachmentsIn +
          database.formSectionRecordInputValuesQueries.selectLatestActiveFillablePdfAttachmentInForm +
          database.fillablePdfFormAttachmentsQueries.selectAll +
          database.fillablePdfFormAttachmentsQueries.selectStaleFormAttachmentUrls +
          database.fillablePdfFormAttachmentsQueries.selectExistsActiveFormAttachmentForUrl +
          database.fillablePdfFormAttachmentsQueries.selectById
    }
  }

  /**
   * Passes the row class's constructor as the mapper, so each column lands in the parameter at the
   * same position.
   */
  override fun selectById(id: UUID): Query<Fillable_pdf_form_attachments> = selectById(id, ::Fillable_pdf_form_attachments)

  /**
   * The id is kept on the query so every re-execution after a notification binds the same value;
   * passing selectById as the list registers this query for the refreshes the writes send.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    // Runs each time results are requested, so a refreshed query reads current rows rather than a
    // cached result.
    override fun execute(): SqlCursor = driver.executeQuery(1746342738, """
    |SELECT *
    |FROM fillable_pdf_form_attachments
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, database.fillable_pdf_form_attachmentsAdapter.idAdapter.encode(id))
    }

    override fun toString(): String = "FillablePdfFormAttachments.sq:selectById"
  }

  /**
   * Registered in the selectExistsActiveFormAttachmentForUrl list, so inserts, updates and deletes
   * all cause the Boolean to be recomputed for its file_url.
   */
  internal inner class SelectExistsActiveFormAttachmentForUrlQuery<out T : Any>(
    public val file_url: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectExistsActiveFormAttachmentForUrl, mapper) {
    override fun execute(): SqlCursor =
        driver.executeQuery(1473612015, """
        |SELECT EXISTS (
        |    SELECT 1
        |    FROM fillable_pdf_form_attachments
        |    WHERE file_url = ?
        |    AND deleted_at IS NULL
        |)
        """.trimMargin(), 1) {
          bindString(1, file_url)
        }

    /**
     * Gives the query a readable label naming its source file and query, shown when the object is
     * printed or logged.
     */
    override fun toString(): String = "FillablePdfFormAttachments.sq:selectExistsActiveFormAttachmentForUrl"
  }
}
