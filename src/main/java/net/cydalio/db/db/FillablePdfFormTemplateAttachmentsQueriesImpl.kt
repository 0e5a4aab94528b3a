/*
 * Reads and writes the fillable_pdf_form_template_attachments table through a SqlDriver, with six
 * write methods that change rows and select methods that return live Query objects. Each write
 * runs its statement, then calls notifyQueries with all six listener lists, so every Query
 * registered in any of them is told its data changed and can re-run. Select methods pair a
 * statement with a mapper that reads cursor columns by position and decodes UUIDs and DateTimes
 * through the adapters on database. The write methods encode the same columns through the same
 * adapters, so a change to one side must be matched on the other.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.FillablePdfFormTemplateAttachmentsQueries
import net.cydalio.db.local.Fillable_pdf_form_template_attachments
import org.joda.time.DateTime

/**
 * Gets transaction support and notifyQueries from TransacterImpl and uses database only for its
 * column adapters and the listener lists. Inside a transaction, SQLDelight's TransacterImpl holds
 * notifications back until the transaction commits.
 */
internal class FillablePdfFormTemplateAttachmentsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver,
) : TransacterImpl(driver), FillablePdfFormTemplateAttachmentsQueries {
  /**
   * Removes every row with no WHERE clause, then notifies all six lists, since any cached result
   * may now be stale.
   */
  override fun deleteAll() {
    driver.execute(-1791666260, """DELETE FROM fillable_pdf_form_template_attachments""", 0)
    // The lambda adds the six lists into one list of queries. Each of those queries gets a
    // data-changed call, so an observer re-runs its SQL and rebinds its stored parameters.
    notifyQueries(-1791666260) {
      database.fillablePdfFormTemplateAttachmentsQueries.selectFormTemplateAttachmentForForm +
          database.fillablePdfFormTemplateAttachmentsQueries.selectIsActiveFormTemplateAttachmentPresentBy +
          database.fillablePdfFormTemplateAttachmentsQueries.selectActiveFormTemplateAttachmentsIn +
          database.fillablePdfFormTemplateAttachmentsQueries.selectAll +
          database.fillablePdfFormTemplateAttachmentsQueries.selectById +
          database.fillablePdfFormTemplateAttachmentsQueries.selectStaleFormTemplateAttachmentUrls
    }
  }

  /**
   * Deletes every row whose id is in the collection, encoding each UUID with the same idAdapter
   * that insert uses, so the stored strings match.
   */
  override fun deleteByIds(id: Collection<UUID>) {
    // Builds one placeholder per id, so three ids give "(?,?,?)". An empty collection gives "()",
    // and in SQLite that matches no row, so nothing is deleted.
    val idIndexes = createArguments(count = id.size)
    // The identifier is null because the SQL text changes with the number of ids. A single cached
    // statement could not serve every count.
    driver.execute(null, """
    |DELETE
    |FROM fillable_pdf_form_template_attachments
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // SQL placeholders count from 1 while forEachIndexed counts from 0. So the id at index 0
      // binds to placeholder 1, and the last id binds to id.size.
      id.forEachIndexed { index, id_ ->
          bindString(index + 1, database.fillable_pdf_form_template_attachmentsAdapter.idAdapter.encode(id_))
      }
    }
    notifyQueries(491890220) {
      database.fillablePdfFormTemplateAttachmentsQueries.selectFormTemplateAttachmentForForm +
          database.fillablePdfFormTemplateAttachmentsQueries.selectIsActiveFormTemplateAttachmentPresentBy +
          database.fillablePdfFormTemplateAttachmentsQueries.selectActiveFormTemplateAttachmentsIn +
          database.fillablePdfFormTemplateAttachmentsQueries.selectAll +
          database.fillablePdfFormTemplateAttachmentsQueries.selectById +
          database.fillablePdfFormTemplateAttachmentsQueries.selectStaleFormTemplateAttachmentUrls
    }
  }

  /**
   * Deletes all rows of one project. The UUID is encoded with project_idAdapter to match how
   * insert and update store project_id.
   */
  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(566598280, """
        |DELETE
        |FROM fillable_pdf_form_template_attachments
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          bindString(1, database.fillable_pdf_form_template_attachmentsAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(566598280) {
      database.fillablePdfFormTemplateAttachmentsQueries.selectFormTemplateAttachmentForForm +
          database.fillablePdfFormTemplateAttachmentsQueries.selectIsActiveFormTemplateAttachmentPresentBy +
          database.fillablePdfFormTemplateAttachmentsQueries.selectActiveFormTemplateAttachmentsIn +
          database.fillablePdfFormTemplateAttachmentsQueries.selectAll +
          database.fillablePdfFormTemplateAttachmentsQueries.selectById +
          database.fillablePdfFormTemplateAttachmentsQueries.selectStaleFormTemplateAttachmentUrls
    }
  }

  /**
   * Inserts one row. The parameters bind in the same order as the 13 columns listed in the SQL.
   */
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
    file_url: String,
  ) {
    // Plain INSERT means SQLite's default conflict handling applies. A row that breaks a
    // uniqueness constraint makes the statement fail instead of replacing anything.
    driver.execute(318410435, """
          |INSERT INTO fillable_pdf_form_template_attachments(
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
            bindString(1, database.fillable_pdf_form_template_attachmentsAdapter.idAdapter.encode(id))
            bindLong(2, creator_user_id)
            bindLong(3, last_editor_user_id)
            bindString(4, database.fillable_pdf_form_template_attachmentsAdapter.project_idAdapter.encode(project_id))
            // Booleans are stored as integers: true becomes 1 and false becomes 0. The select
            // mappers turn only 1 back into true.
            bindLong(5, if (resolved_conflict) 1L else 0L)
            // A null DateTime skips the adapter through ?.let and binds SQL NULL. A non-null value
            // is encoded to a Long by created_atAdapter.
            bindLong(6,
                             created_at?.let { database.fillable_pdf_form_template_attachmentsAdapter.created_atAdapter.encode(it) })
            bindLong(7,
                             updated_at?.let { database.fillable_pdf_form_template_attachmentsAdapter.updated_atAdapter.encode(it) })
            bindLong(8, database.fillable_pdf_form_template_attachmentsAdapter.device_created_atAdapter.encode(device_created_at))
            bindLong(9, database.fillable_pdf_form_template_attachmentsAdapter.device_updated_atAdapter.encode(device_updated_at))
            bindLong(10,
                             deleted_at?.let { database.fillable_pdf_form_template_attachmentsAdapter.deleted_atAdapter.encode(it) })
            bindString(11, name)
            // file_size is a nullable Long and binds as is, so null is stored as SQL NULL.
            bindLong(12, file_size)
            bindString(13, file_url)
          }
    notifyQueries(318410435) {
      database.fillablePdfFormTemplateAttachmentsQueries.selectFormTemplateAttachmentForForm +
          database.fillablePdfFormTemplateAttachmentsQueries.selectIsActiveFormTemplateAttachmentPresentBy +
          database.fillablePdfFormTemplateAttachmentsQueries.selectActiveFormTemplateAttachmentsIn +
          database.fillablePdfFormTemplateAttachmentsQueries.selectAll +
          database.fillablePdfFormTemplateAttachmentsQueries.selectById +
          database.fillablePdfFormTemplateAttachmentsQueries.selectStaleFormTemplateAttachmentUrls
    }
  }

  /**
   * Takes the same arguments as insert and binds them the same way. The only difference is the
   * conflict handling in the SQL.
   */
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
    file_url: String,
  ) {
    // INSERT OR REPLACE is SQLite syntax. If the new row collides with an existing row on a
    // uniqueness constraint, the old row is deleted and the new one written, so no error is
    // raised.
    driver.execute(516940750, """
          |INSERT OR REPLACE INTO fillable_pdf_form_template_attachments(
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
            bindString(1, database.fillable_pdf_form_template_attachmentsAdapter.idAdapter.encode(id))
            bindLong(2, creator_user_id)
            bindLong(3, last_editor_user_id)
            bindString(4, database.fillable_pdf_form_template_attachmentsAdapter.project_idAdapter.encode(project_id))
            bindLong(5, if (resolved_conflict) 1L else 0L)
            bindLong(6,
                             created_at?.let { database.fillable_pdf_form_template_attachmentsAdapter.created_atAdapter.encode(it) })
            bindLong(7,
                             updated_at?.let { database.fillable_pdf_form_template_attachmentsAdapter.updated_atAdapter.encode(it) })
            bindLong(8, database.fillable_pdf_form_template_attachmentsAdapter.device_created_atAdapter.encode(device_created_at))
            bindLong(9, database.fillable_pdf_form_template_attachmentsAdapter.device_updated_atAdapter.encode(device_updated_at))
            bindLong(10,
                             deleted_at?.let { database.fillable_pdf_form_template_attachmentsAdapter.deleted_atAdapter.encode(it) })
            bindString(11, name)
            bindLong(12, file_size)
            bindString(13, file_url)
          }
    notifyQueries(516940750) {
      database.fillablePdfFormTemplateAttachmentsQueries.selectFormTemplateAttachmentForForm +
          database.fillablePdfFormTemplateAttachmentsQueries.selectIsActiveFormTemplateAttachmentPresentBy +
          database.fillablePdfFormTemplateAttachmentsQueries.selectActiveFormTemplateAttachmentsIn +
          database.fillablePdfFormTemplateAttachmentsQueries.selectAll +
          database.fillablePdfFormTemplateAttachmentsQueries.selectById +
          database.fillablePdfFormTemplateAttachmentsQueries.selectStaleFormTemplateAttachmentUrls
    }
  }

  /**
   * Listener lists, one per select. Each Query created below adds itself to its list, and the
   * write methods notify those lists. A copy-on-write list lets queries be added or removed while
   * a notification is walking the list.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectActiveFormTemplateAttachmentsIn: MutableList<Query<*>> = copyOnWriteList()

  internal val selectFormTemplateAttachmentForForm: MutableList<Query<*>> = copyOnWriteList()

  internal val selectIsActiveFormTemplateAttachmentPresentBy: MutableList<Query<*>> =
      copyOnWriteList()

  internal val selectStaleFormTemplateAttachmentUrls: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Uses the generic overload with a mapper that passes the 13 decoded columns straight into the
   * Fillable_pdf_form_template_attachments constructor.
   */
  override fun selectById(id: UUID): Query<Fillable_pdf_form_template_attachments> = selectById(id) { id_ : UUID, creator_user_id : Long, last_editor_user_id : Long, project_id : UUID, resolved_conflict : Boolean, created_at : DateTime?, updated_at : DateTime?, device_created_at : DateTime, device_updated_at : DateTime, deleted_at : DateTime?, name : String, file_size : Long?, file_url : String ->
    Fillable_pdf_form_template_attachments(
        id_,
        creator_user_id,
        last_editor_user_id,
        project_id,
        resolved_conflict,
        created_at,
        updated_at,
        device_created_at,
        device_updated_at,
        deleted_at,
        name,
        file_size,
        file_url
    )
  }

  /**
   * The mapper reads columns by position: 0 is id, 3 is project_id, 4 is resolved_conflict and 12
   * is file_url. Because the SQL is SELECT *, this holds only while the table's columns stay in
   * that order. The !! calls throw if a non-null column comes back as NULL.
   */
  fun <T : Any> selectById(id: UUID, mapper: (UUID, Long, Long, UUID, Boolean,
      DateTime?, DateTime?, DateTime, DateTime, DateTime?, String, Long?, String) -> T): Query<T> =
      SelectByIdQuery(id) { cursor ->
    mapper(
      database.fillable_pdf_form_template_attachmentsAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      database.fillable_pdf_form_template_attachmentsAdapter.project_idAdapter.decode(cursor.getString(3)!!),
      cursor.getLong(4)!! == 1L,
      cursor.getLong(5)?.let { database.fillable_pdf_form_template_attachmentsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(6)?.let { database.fillable_pdf_form_template_attachmentsAdapter.updated_atAdapter.decode(it) },
      database.fillable_pdf_form_template_attachmentsAdapter.device_created_atAdapter.decode(cursor.getLong(7)!!),
      database.fillable_pdf_form_template_attachmentsAdapter.device_updated_atAdapter.decode(cursor.getLong(8)!!),
      cursor.getLong(9)?.let { database.fillable_pdf_form_template_attachmentsAdapter.deleted_atAdapter.decode(it) },
      cursor.getString(10)!!,
      cursor.getLong(11),
      cursor.getString(12)!!
    )
  }

  /**
   * Keeps id as a property, so every re-execution after a notification binds the same id again.
   */
  inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectById, mapper) {
    /**
     * Returns the row whose encoded id string equals the encoded argument. If there is no match,
     * the cursor is empty.
     */
    override fun execute(): SqlCursor =
        driver.executeQuery(1167384056, """
        |SELECT *
        |FROM fillable_pdf_form_template_attachments
        |WHERE id = ?
        """.trimMargin(), 1) {
          bindString(1, database.fillable_pdf_form_template_attachmentsAdapter.idAdapter.encode(id))
        }

    /**
     * The text returned here is the label shown when the query is printed.
     */
    override fun toString(): String = "FillablePdfFormTemplateAttachments.sq:selectById"
  }

  /**
   * Returns at most one attachment for a form, mapped into the row type in the same way as
   * selectById.
   */
  override fun selectFormTemplateAttachmentForForm(form_id: UUID): Query<Fillable_pdf_form_template_attachments>
      = selectFormTemplateAttachmentForForm(form_id) { id: UUID, creator_user_id: Long,
      last_editor_user_id: Long, project_id: UUID, resolved_conflict: Boolean, created_at: DateTime?,
      updated_at: DateTime?, device_created_at: DateTime, device_updated_at: DateTime, deleted_at:
      DateTime?, name: String, file_size: Long?, file_url: String ->
    Fillable_pdf_form_template_attachments(
        id,
        creator_user_id,
        last_editor_user_id,
        project_id,
        resolved_conflict,
        created_at,
        updated_at,
        device_created_at,
        device_updated_at,
        deleted_at,
        name,
        file_size,
        file_url
    )
  }

  /**
   * Decodes the columns at the same positions as selectById. SELECT fta.* returns only the
   * attachment table's columns, so the positions 0 to 12 still line up.
   */
  fun <T : Any> selectFormTemplateAttachmentForForm(form_id: UUID, mapper: (UUID,
      Long, Long, UUID, Boolean, DateTime?, DateTime?, DateTime, DateTime, DateTime?, String, Long?,
      String) -> T): Query<T> = SelectFormTemplateAttachmentForFormQuery(form_id) { cursor ->
    mapper(
      database.fillable_pdf_form_template_attachmentsAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      database.fillable_pdf_form_template_attachmentsAdapter.project_idAdapter.decode(cursor.getString(3)!!),
      cursor.getLong(4)!! == 1L,
      cursor.getLong(5)?.let { database.fillable_pdf_form_template_attachmentsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(6)?.let { database.fillable_pdf_form_template_attachmentsAdapter.updated_atAdapter.decode(it) },
      database.fillable_pdf_form_template_attachmentsAdapter.device_created_atAdapter.decode(cursor.getLong(7)!!),
      database.fillable_pdf_form_template_attachmentsAdapter.device_updated_atAdapter.decode(cursor.getLong(8)!!),
      cursor.getLong(9)?.let { database.fillable_pdf_form_template_attachmentsAdapter.deleted_atAdapter.decode(it) },
      cursor.getString(10)!!,
      cursor.getLong(11),
      cursor.getString(12)!!
    )
  }

  /**
   * Registers in selectFormTemplateAttachmentForForm, which all six write methods notify. Writes
   * to the joined form tables are not handled in this class.
   */
  inner class SelectFormTemplateAttachmentForFormQuery<out T : Any>(
    public val form_id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectFormTemplateAttachmentForForm, mapper) {
    /**
     * Walks from an attachment through form_section_record_inputs (default_entity_id), then
     * form_section_records, then form_sections, and keeps rows whose section belongs to form_id.
     * If several rows match, ORDER BY device_created_at DESC with LIMIT 1 keeps only the newest.
     */
    override fun execute(): SqlCursor =
        driver.executeQuery(-2135685786, """
        |SELECT fta.*
        |FROM
        |    fillable_pdf_form_template_attachments AS fta
        |    INNER JOIN form_section_record_inputs AS fsri ON fsri.default_entity_id = fta.id
        |    INNER JOIN form_section_records AS fsr ON fsr.id = fsri.form_section_record_id
        |    INNER JOIN form_sections AS fs ON fs.id = fsr.form_section_id
        |WHERE
        |    fs.form_id = ?
        |ORDER BY fta.device_created_at DESC
        |LIMIT 1
        """.trimMargin(), 1) {
          // The argument is compared with fs.form_id, so it is encoded with the form_sections
          // adapter, not this table's adapters.
          bindString(1, database.form_sectionsAdapter.form_idAdapter.encode(form_id))
        }

    override fun toString(): String = "FillablePdfFormTemplateAttachments.sq:selectFormTemplateAttachmentForForm"
  }

  /**
   * EXISTS always returns exactly one row holding 0 or 1, and the mapper turns 1 into true. So the
   * answer is false, not an empty result, when no row matches.
   */
  override fun selectIsActiveFormTemplateAttachmentPresentBy(file_url: String): Query<Boolean> =
      SelectIsActiveFormTemplateAttachmentPresentByQuery(file_url) { cursor ->
    cursor.getLong(0)!! == 1L
  }

  /**
   * Keeps file_url so that a re-run after a write checks the same URL again.
   */
  inner class SelectIsActiveFormTemplateAttachmentPresentByQuery<out T : Any>(
    public val file_url: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectIsActiveFormTemplateAttachmentPresentBy, mapper) {
    /**
     * A row counts only if deleted_at IS NULL. A soft-deleted row with the same URL gives 0.
     */
    override fun execute(): SqlCursor =
        driver.executeQuery(-1492104325, """
        |SELECT EXISTS (
        |    SELECT 1
        |    FROM fillable_pdf_form_template_attachments
        |    WHERE file_url = ?
        |    AND deleted_at IS NULL
        |)
        """.trimMargin(), 1) {
          // file_url is a plain String column and binds without an adapter.
          bindString(1, file_url)
        }

    override fun toString(): String =
        "FillablePdfFormTemplateAttachments.sq:selectIsActiveFormTemplateAttachmentPresentBy"
  }

  /**
   * Lists file_url for every row whose deleted_at is set. It builds the Query directly with its
   * identifier, listener list, driver, file name and label. There is no DISTINCT, so a URL shared
   * by two deleted rows appears twice.
   */
  override fun selectStaleFormTemplateAttachmentUrls(): Query<String> =
      Query(1665904184, selectStaleFormTemplateAttachmentUrls, driver, "FillablePdfFormTemplateAttachments.sq", "selectStaleFormTemplateAttachmentUrls", """
  |SELECT fillable_pdf_form_template_attachments.file_url
  |FROM fillable_pdf_form_template_attachments
  |WHERE deleted_at IS NOT NULL""".trimMargin()) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * Overwrites every column of the row matched by id. id is the last parameter because the WHERE
   * clause comes after the 12 SET placeholders.
   */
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
    id: UUID,
  ) {
    // If no row has this id, the UPDATE changes nothing and raises no error. The notification
    // below still runs.
    driver.execute(663356627, """
        |UPDATE fillable_pdf_form_template_attachments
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
          bindString(3, database.fillable_pdf_form_template_attachmentsAdapter.project_idAdapter.encode(project_id))
          bindLong(4, if (resolved_conflict) 1L else 0L)
          bindLong(5,
                           created_at?.let { database.fillable_pdf_form_template_attachmentsAdapter.created_atAdapter.encode(it) })
          bindLong(6,
                           updated_at?.let { database.fillable_pdf_form_template_attachmentsAdapter.updated_atAdapter.encode(it) })
          bindLong(7, database.fillable_pdf_form_template_attachmentsAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(8, database.fillable_pdf_form_template_attachmentsAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(9,
                           deleted_at?.let { database.fillable_pdf_form_template_attachmentsAdapter.deleted_atAdapter.encode(it) })
          bindString(10, name)
          bindLong(11, file_size)
          bindString(12, file_url)
          // Placeholder 13 is the id in WHERE, encoded with idAdapter so it matches the stored
          // string.
          bindString(13, database.fillable_pdf_form_template_attachmentsAdapter.idAdapter.encode(id))
        }
    // Notifies all six lists even when no row changed, so observers re-run their queries.
    notifyQueries(663356627) {
      database.fillablePdfFormTemplateAttachmentsQueries.selectFormTemplateAttachmentForForm +
          database.fillablePdfFormTemplateAttachmentsQueries.selectIsActiveFormTemplateAttachmentPresentBy +
          database.fillablePdfFormTemplateAttachmentsQueries.selectActiveFormTemplateAttachmentsIn +
          database.fillablePdfFormTemplateAttachmentsQueries.selectAll +
          database.fillablePdfFormTemplateAttachmentsQueries.selectById +
          database.fillablePdfFormTemplateAttachmentsQueries.selectStaleFormTemplateAttachmentUrls
    }
  }
}
