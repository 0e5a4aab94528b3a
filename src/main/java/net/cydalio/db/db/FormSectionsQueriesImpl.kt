/*
 * Runs SQL on the form_sections table through a SqlDriver: inserting, replacing, updating and
 * deleting rows, and reading them back by id or by form. Each write binds its arguments, turning
 * UUID and DateTime values into stored text or numbers through database.form_sectionsAdapter. It
 * executes the statement and then calls notifyQueries with the same number it gave to execute.
 * Reads return Query objects registered in the selectById and selectActiveSectionsByFormId
 * listener lists. Every write includes those lists, and lists owned by other query classes on the
 * shared database, in its notification, so any live query that depends on form sections re-runs. A
 * row is read back from the cursor by column position and handed to a mapper, which by default
 * builds Form_sections.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.FormSectionsQueries
import net.cydalio.db.local.Form_sections
import org.joda.time.DateTime

/**
 * Shares the driver and the database object with the other query classes. TransacterImpl supplies
 * notifyQueries and the transaction handling that the write methods run under.
 */
internal class FormSectionsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver,
) : TransacterImpl(driver), FormSectionsQueries {
  // Live queries that are notified again after writes to form_sections
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list passed to every SelectByIdQuery, so each write in this class reaches queries
   * built by selectById.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list passed to every SelectActiveSectionsByFormIdQuery. Every write method notifies
   * it alongside selectAll and selectById.
   */
  internal val selectActiveSectionsByFormId: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Removes every row, because there is no WHERE clause, so sections of all projects and forms are
   * deleted.
   */
  public override fun deleteAll(): Unit {
    driver.execute(-209639721, """DELETE FROM form_sections""", 0)
    // Notification comes after the statement, so listeners that re-query already see the rows
    // gone. The block joins lists from several query classes whose results read or depend on form
    // sections. All six write methods in this class repeat this exact list, so adding or removing
    // a dependent query means changing it in all six.
    notifyQueries(-209639721) {
      database.fillablePdfFormTemplateAttachmentsQueries.selectFormTemplateAttachmentForForm +
          database.formSectionRecordInputValuesQueries.selectActiveNonSignAttachmentRecordInputValuesInForm +
          database.formSectionsQueries.selectActiveSectionsByFormId +
          database.formSectionsQueries.selectAll +
          database.formSectionRecordInputValuesQueries.selectActiveUserInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveInputValuesInForm +
          database.formSectionsQueries.selectById +
          database.formDataTypesQueries.selectActiveDataTypesInForm +
          database.formSectionRecordInputsQueries.selectActiveInputsInForm +
          database.formSectionRecordValuesQueries.selectActiveRecordValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectLatestActiveFillablePdfAttachmentInForm +
          database.formSectionRecordInputValuesQueries.selectActiveDataTypeInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveFloorplanInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectFieldsForPhotoLinkToFormByAttachmentId +
          database.attachmentQueries.selectFormIdForAttachmentRecordInputValue +
          database.formSectionRecordsQueries.selectActiveRecordsByFormId
    }
  }

  /**
   * Deletes every row whose id is in the collection; ids with no matching row are simply ignored.
   */
  public override fun deleteByIds(id: Collection<UUID>): Unit {
    // Builds the parenthesised placeholder group for the IN clause with one placeholder per id.
    // For example, three ids give a group of three placeholders, and execute is then told to
    // expect three arguments.
    val id_Ids = createArguments(count = id.size)
    // The SQL text changes with id.size, so null is passed here in place of the fixed number the
    // other statements use.
    driver.execute(null, """
    |DELETE
    |FROM form_sections
    |WHERE id IN $id_Ids
    """.trimMargin(), id.size) {
          // Placeholders are 1-based, so index starts at 1 and advances once per id in the
          // collection's iteration order. This keeps the number of bindings equal to id.size, the
          // count given to execute.
          var index = 1
          id.forEach { _id ->
            bindString(index++, database.form_sectionsAdapter.idAdapter.encode(_id))
          }
        }
    // The notification still uses a fixed number even though the statement itself was given null.
    notifyQueries(400971415) {
      database.fillablePdfFormTemplateAttachmentsQueries.selectFormTemplateAttachmentForForm +
          database.formSectionRecordInputValuesQueries.selectActiveNonSignAttachmentRecordInputValuesInForm +
          database.formSectionsQueries.selectActiveSectionsByFormId +
          database.formSectionsQueries.selectAll +
          database.formSectionRecordInputValuesQueries.selectActiveUserInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveInputValuesInForm +
          database.formSectionsQueries.selectById +
          database.formDataTypesQueries.selectActiveDataTypesInForm +
          database.formSectionRecordInputsQueries.selectActiveInputsInForm +
          database.formSectionRecordValuesQueries.selectActiveRecordValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectLatestActiveFillablePdfAttachmentInForm +
          database.formSectionRecordInputValuesQueries.selectActiveDataTypeInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveFloorplanInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectFieldsForPhotoLinkToFormByAttachmentId +
          database.attachmentQueries.selectFormIdForAttachmentRecordInputValue +
          database.formSectionRecordsQueries.selectActiveRecordsByFormId
    }
  }

  /**
   * Deletes every section of one project, whatever its form and whether or not deleted_at is set.
   */
  public override fun deleteByProjectId(project_id: UUID): Unit {
    driver.execute(1112608435,
        """
    |DELETE
    |FROM form_sections
    |WHERE project_id = ?
    """.trimMargin(), 1) {
          // project_id is encoded by the same adapter that insert uses, so the comparison matches
          // the stored form.
          bindString(1, database.form_sectionsAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(1112608435) {
      database.fillablePdfFormTemplateAttachmentsQueries.selectFormTemplateAttachmentForForm +
          database.formSectionRecordInputValuesQueries.selectActiveNonSignAttachmentRecordInputValuesInForm +
          database.formSectionsQueries.selectActiveSectionsByFormId +
          database.formSectionsQueries.selectAll +
          database.formSectionRecordInputValuesQueries.selectActiveUserInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveInputValuesInForm +
          database.formSectionsQueries.selectById +
          database.formDataTypesQueries.selectActiveDataTypesInForm +
          database.formSectionRecordInputsQueries.selectActiveInputsInForm +
          database.formSectionRecordValuesQueries.selectActiveRecordValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectLatestActiveFillablePdfAttachmentInForm +
          database.formSectionRecordInputValuesQueries.selectActiveDataTypeInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveFloorplanInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectFieldsForPhotoLinkToFormByAttachmentId +
          database.attachmentQueries.selectFormIdForAttachmentRecordInputValue +
          database.formSectionRecordsQueries.selectActiveRecordsByFormId
    }
  }

  /**
   * Adds one row with all fourteen columns bound.
   */
  public override fun insert(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    name: String,
    description: String?,
    ordinal: Int,
    form_id: UUID,
    form_template_section_id: UUID,
  ): Unit {
    // The count 14 must equal both the number of placeholders and the bind calls below. Bind
    // indexes follow the column order written in the statement, not the order of the method's
    // parameters.
    driver.execute(-357693576, """
    |INSERT INTO form_sections (
    |    project_id,
    |    creator_user_id,
    |    last_editor_user_id,
    |    created_at,
    |    updated_at,
    |    device_created_at,
    |    device_updated_at,
    |    deleted_at,
    |    id,
    |    name,
    |    description,
    |    ordinal,
    |    form_id,
    |    form_template_section_id
    |)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 14) {
          // UUIDs are stored as text through their adapters, while user ids go in as plain longs.
          bindString(1, database.form_sectionsAdapter.project_idAdapter.encode(project_id))
          bindLong(2, creator_user_id)
          bindLong(3, last_editor_user_id)
          // created_at?.let yields null when there is no timestamp, so bindLong writes SQL NULL
          // and the adapter is never called with null.
          bindLong(4, created_at?.let { database.form_sectionsAdapter.created_atAdapter.encode(it)
              })
          bindLong(5, updated_at?.let { database.form_sectionsAdapter.updated_atAdapter.encode(it)
              })
          // Device timestamps are non-null parameters, so they always pass through their adapters.
          bindLong(6,
              database.form_sectionsAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(7,
              database.form_sectionsAdapter.device_updated_atAdapter.encode(device_updated_at))
          // A null deleted_at is what lets selectActiveSectionsByFormId return this row, since
          // that query keeps only rows where deleted_at IS NULL.
          bindLong(8, deleted_at?.let { database.form_sectionsAdapter.deleted_atAdapter.encode(it)
              })
          bindString(9, database.form_sectionsAdapter.idAdapter.encode(id))
          bindString(10, name)
          // description is nullable and is bound directly, so null becomes SQL NULL.
          bindString(11, description)
          // ordinal is widened to Long for binding, and the readers narrow it back with toInt.
          bindLong(12, ordinal.toLong())
          bindString(13, database.form_sectionsAdapter.form_idAdapter.encode(form_id))
          bindString(14,
              database.form_sectionsAdapter.form_template_section_idAdapter.encode(form_template_section_id))
        }
    // Same notification list as every other write, keyed by this statement's number.
    notifyQueries(-357693576) {
      database.fillablePdfFormTemplateAttachmentsQueries.selectFormTemplateAttachmentForForm +
          database.formSectionRecordInputValuesQueries.selectActiveNonSignAttachmentRecordInputValuesInForm +
          database.formSectionsQueries.selectActiveSectionsByFormId +
          database.formSectionsQueries.selectAll +
          database.formSectionRecordInputValuesQueries.selectActiveUserInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveInputValuesInForm +
          database.formSectionsQueries.selectById +
          database.formDataTypesQueries.selectActiveDataTypesInForm +
          database.formSectionRecordInputsQueries.selectActiveInputsInForm +
          database.formSectionRecordValuesQueries.selectActiveRecordValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectLatestActiveFillablePdfAttachmentInForm +
          database.formSectionRecordInputValuesQueries.selectActiveDataTypeInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveFloorplanInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectFieldsForPhotoLinkToFormByAttachmentId +
          database.attachmentQueries.selectFormIdForAttachmentRecordInputValue +
          database.formSectionRecordsQueries.selectActiveRecordsByFormId
    }
  }

  /**
   * Binds exactly as insert does. Under SQLite's INSERT OR REPLACE, any existing row that
   * conflicts on a unique or primary key is deleted and this row is written in its place. Every
   * column therefore takes the new values, and nothing is merged from the old row.
   */
  public override fun insertOrReplace(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    name: String,
    description: String?,
    ordinal: Int,
    form_id: UUID,
    form_template_section_id: UUID,
  ): Unit {
    driver.execute(1701865145, """
    |INSERT OR REPLACE INTO form_sections (
    |    project_id,
    |    creator_user_id,
    |    last_editor_user_id,
    |    created_at,
    |    updated_at,
    |    device_created_at,
    |    device_updated_at,
    |    deleted_at,
    |    id,
    |    name,
    |    description,
    |    ordinal,
    |    form_id,
    |    form_template_section_id
    |)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 14) {
          // Bind order is the same as in insert: position 9 is id and 14 is
          // form_template_section_id.
          bindString(1, database.form_sectionsAdapter.project_idAdapter.encode(project_id))
          bindLong(2, creator_user_id)
          bindLong(3, last_editor_user_id)
          bindLong(4, created_at?.let { database.form_sectionsAdapter.created_atAdapter.encode(it)
              })
          bindLong(5, updated_at?.let { database.form_sectionsAdapter.updated_atAdapter.encode(it)
              })
          bindLong(6,
              database.form_sectionsAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(7,
              database.form_sectionsAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(8, deleted_at?.let { database.form_sectionsAdapter.deleted_atAdapter.encode(it)
              })
          bindString(9, database.form_sectionsAdapter.idAdapter.encode(id))
          bindString(10, name)
          bindString(11, description)
          bindLong(12, ordinal.toLong())
          bindString(13, database.form_sectionsAdapter.form_idAdapter.encode(form_id))
          bindString(14,
              database.form_sectionsAdapter.form_template_section_idAdapter.encode(form_template_section_id))
        }
    // Notified even when the statement replaced an existing row rather than adding one.
    notifyQueries(1701865145) {
      database.fillablePdfFormTemplateAttachmentsQueries.selectFormTemplateAttachmentForForm +
          database.formSectionRecordInputValuesQueries.selectActiveNonSignAttachmentRecordInputValuesInForm +
          database.formSectionsQueries.selectActiveSectionsByFormId +
          database.formSectionsQueries.selectAll +
          database.formSectionRecordInputValuesQueries.selectActiveUserInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveInputValuesInForm +
          database.formSectionsQueries.selectById +
          database.formDataTypesQueries.selectActiveDataTypesInForm +
          database.formSectionRecordInputsQueries.selectActiveInputsInForm +
          database.formSectionRecordValuesQueries.selectActiveRecordValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectLatestActiveFillablePdfAttachmentInForm +
          database.formSectionRecordInputValuesQueries.selectActiveDataTypeInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveFloorplanInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectFieldsForPhotoLinkToFormByAttachmentId +
          database.attachmentQueries.selectFormIdForAttachmentRecordInputValue +
          database.formSectionRecordsQueries.selectActiveRecordsByFormId
    }
  }

  /**
   * Passes the row constructor as the mapper, so each result row becomes a Form_sections. The
   * lambda names the row's id id_ so it does not clash with the id parameter.
   */
  public override fun selectById(id: UUID): Query<Form_sections> = selectById(id) { project_id,
      creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at,
      device_updated_at, deleted_at, id_, name, description, ordinal, form_id,
      form_template_section_id ->
    Form_sections(
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id_,
      name,
      description,
      ordinal,
      form_id,
      form_template_section_id
    )
  }

  /**
   * Lets callers map a row to any non-null type. Building the Query does not run the SQL. Its
   * execute runs it whenever results are asked for, and this lambda then turns each cursor row
   * into T.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    name: String,
    description: String?,
    ordinal: Int,
    form_id: UUID,
    form_template_section_id: UUID,
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    val project_id = database.form_sectionsAdapter.project_idAdapter.decode(cursor.getString(0)!!)
    // Column indexes assume that SELECT * returns columns in the table's order, project_id at 0
    // through form_template_section_id at 13. This is the same order as the insert column list.
    // The !! throws NullPointerException if a column read here as non-null holds NULL.
    val creator_user_id = cursor.getLong(1)!!
    val last_editor_user_id = cursor.getLong(2)!!
    // Nullable timestamps go through the adapter only when the column has a value; NULL stays
    // null.
    val created_at = cursor.getLong(3)?.let { database.form_sectionsAdapter.created_atAdapter.decode(it) }
    val updated_at = cursor.getLong(4)?.let { database.form_sectionsAdapter.updated_atAdapter.decode(it) }
    val device_created_at =
        database.form_sectionsAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!)
    val device_updated_at =
        database.form_sectionsAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!)
    val deleted_at = cursor.getLong(7)?.let { database.form_sectionsAdapter.deleted_atAdapter.decode(it) }
    // Named id_ to keep it apart from the id parameter that selects the row.
    val id_ = database.form_sectionsAdapter.idAdapter.decode(cursor.getString(8)!!)
    val name = cursor.getString(9)!!
    val description = cursor.getString(10)
    // ordinal is read as Long and narrowed with toInt, so a stored 2 comes back as 2.
    val ordinal = cursor.getLong(11)!!.toInt()
    val form_id = database.form_sectionsAdapter.form_idAdapter.decode(cursor.getString(12)!!)
    val form_template_section_id =
        database.form_sectionsAdapter.form_template_section_idAdapter.decode(cursor.getString(13)!!)
    // Arguments are positional and must follow the mapper's parameter order. Swapping two UUIDs or
    // two timestamps of the same type would still compile.
    mapper(
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id_,
      name,
      description,
      ordinal,
      form_id,
      form_template_section_id
    )
  }

  /**
   * Builds Form_sections for the sections of one form. Here form_id_ takes the underscore, because
   * the parameter is named form_id.
   */
  public override fun selectActiveSectionsByFormId(form_id: UUID): Query<Form_sections> =
      selectActiveSectionsByFormId(form_id) { project_id, creator_user_id, last_editor_user_id,
      created_at, updated_at, device_created_at, device_updated_at, deleted_at, id, name,
      description, ordinal, form_id_, form_template_section_id ->
    Form_sections(
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id,
      name,
      description,
      ordinal,
      form_id_,
      form_template_section_id
    )
  }

  /**
   * Decodes rows exactly as selectById's mapper does; only the backing query and its listener list
   * differ.
   */
  fun <T : Any> selectActiveSectionsByFormId(form_id: UUID, mapper: (
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    name: String,
    description: String?,
    ordinal: Int,
    form_id: UUID,
    form_template_section_id: UUID,
  ) -> T): Query<T> = SelectActiveSectionsByFormIdQuery(form_id) { cursor ->
    val project_id = database.form_sectionsAdapter.project_idAdapter.decode(cursor.getString(0)!!)
    val creator_user_id = cursor.getLong(1)!!
    val last_editor_user_id = cursor.getLong(2)!!
    val created_at = cursor.getLong(3)?.let { database.form_sectionsAdapter.created_atAdapter.decode(it) }
    val updated_at = cursor.getLong(4)?.let { database.form_sectionsAdapter.updated_atAdapter.decode(it) }
    val device_created_at =
        database.form_sectionsAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!)
    val device_updated_at =
        database.form_sectionsAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!)
    val deleted_at = cursor.getLong(7)?.let { database.form_sectionsAdapter.deleted_atAdapter.decode(it) }
    // Plain id is free here, because this method's parameter is form_id.
    val id = database.form_sectionsAdapter.idAdapter.decode(cursor.getString(8)!!)
    val name = cursor.getString(9)!!
    val description = cursor.getString(10)
    val ordinal = cursor.getLong(11)!!.toInt()
    // Decoded from column 12; every returned row has the requested form_id, since the query
    // filters on it.
    val form_id_ = database.form_sectionsAdapter.form_idAdapter.decode(cursor.getString(12)!!)
    val form_template_section_id =
        database.form_sectionsAdapter.form_template_section_idAdapter.decode(cursor.getString(13)!!)
    // Same positional order as in selectById, with form_id_ in the form_id slot.
    mapper(
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id,
      name,
      description,
      ordinal,
      form_id_,
      form_template_section_id
    )
  }

  /**
   * Overwrites every column except id on the row whose id matches. If no row matches, nothing
   * changes, but listeners are still notified.
   */
  public override fun update(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    name: String,
    description: String?,
    ordinal: Int,
    form_id: UUID,
    form_template_section_id: UUID,
    id: UUID,
  ): Unit {
    // The statement has thirteen SET placeholders plus one in WHERE, matching the count 14.
    driver.execute(-12747384, """
    |UPDATE form_sections
    |SET
    |    project_id = ?,
    |    creator_user_id = ?,
    |    last_editor_user_id = ?,
    |    created_at = ?,
    |    updated_at = ?,
    |    device_created_at = ?,
    |    device_updated_at = ?,
    |    deleted_at = ?,
    |    name = ?,
    |    description = ?,
    |    ordinal = ?,
    |    form_id = ?,
    |    form_template_section_id = ?
    |WHERE id = ?
    """.trimMargin(), 14) {
          // Binding order differs from insert and insertOrReplace. The SET columns take positions
          // 1 to 13, and id comes last because the WHERE clause follows SET.
          bindString(1, database.form_sectionsAdapter.project_idAdapter.encode(project_id))
          bindLong(2, creator_user_id)
          bindLong(3, last_editor_user_id)
          bindLong(4, created_at?.let { database.form_sectionsAdapter.created_atAdapter.encode(it)
              })
          bindLong(5, updated_at?.let { database.form_sectionsAdapter.updated_atAdapter.encode(it)
              })
          bindLong(6,
              database.form_sectionsAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(7,
              database.form_sectionsAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(8, deleted_at?.let { database.form_sectionsAdapter.deleted_atAdapter.encode(it)
              })
          // name moves to position 9 here, because id is no longer among the first placeholders.
          bindString(9, name)
          bindString(10, description)
          bindLong(11, ordinal.toLong())
          bindString(12, database.form_sectionsAdapter.form_idAdapter.encode(form_id))
          bindString(13,
              database.form_sectionsAdapter.form_template_section_idAdapter.encode(form_template_section_id))
          // id must be bound at 14. Placing it anywhere else would shift every other value into
          // the wrong column or match the wrong row.
          bindString(14, database.form_sectionsAdapter.idAdapter.encode(id))
        }
    // Same notification list as the other writes, keyed by this statement's number.
    notifyQueries(-12747384) {
      database.fillablePdfFormTemplateAttachmentsQueries.selectFormTemplateAttachmentForForm +
          database.formSectionRecordInputValuesQueries.selectActiveNonSignAttachmentRecordInputValuesInForm +
          database.formSectionsQueries.selectActiveSectionsByFormId +
          database.formSectionsQueries.selectAll +
          database.formSectionRecordInputValuesQueries.selectActiveUserInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveInputValuesInForm +
          database.formSectionsQueries.selectById +
          database.formDataTypesQueries.selectActiveDataTypesInForm +
          database.formSectionRecordInputsQueries.selectActiveInputsInForm +
          database.formSectionRecordValuesQueries.selectActiveRecordValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectLatestActiveFillablePdfAttachmentInForm +
          database.formSectionRecordInputValuesQueries.selectActiveDataTypeInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveFloorplanInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectFieldsForPhotoLinkToFormByAttachmentId +
          database.attachmentQueries.selectFormIdForAttachmentRecordInputValue +
          database.formSectionRecordsQueries.selectActiveRecordsByFormId
    }
  }

  /**
   * A Query tied to the selectById listener list. It keeps the id, so each execute, whether from a
   * first read or a refresh after a write, re-runs the lookup.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectById, mapper) {
    /**
     * Returns the raw cursor, which the mapper reads by position.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-1329400787, """
    |SELECT *
    |FROM form_sections
    |WHERE id = ?
    """.trimMargin(), 1) {
      // The id is encoded with the same adapter used when writing, so the text comparison matches
      // stored rows.
      bindString(1, database.form_sectionsAdapter.idAdapter.encode(id))
    }

    /**
     * Label that identifies this query wherever the Query is printed.
     */
    public override fun toString(): String = "FormSections.sq:selectById"
  }

  /**
   * Works like SelectByIdQuery, but holds a form_id and registers in the
   * selectActiveSectionsByFormId listener list.
   */
  internal inner class SelectActiveSectionsByFormIdQuery<out T : Any>(
    public val form_id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectActiveSectionsByFormId, mapper) {
    /**
     * Rows with any deleted_at value are left out. The SQL has no ORDER BY, so rows come back in
     * whatever order SQLite produces, not sorted by ordinal.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-1586293947, """
    |SELECT *
    |FROM form_sections
    |WHERE deleted_at IS NULL AND
    |    form_id = ?
    """.trimMargin(), 1) {
      // form_id is encoded as the writes store it; an encoding that differs from the stored text
      // would match no rows.
      bindString(1, database.form_sectionsAdapter.form_idAdapter.encode(form_id))
    }

    /**
     * Label that identifies this query wherever the Query is printed.
     */
    public override fun toString(): String = "FormSections.sq:selectActiveSectionsByFormId"
  }
}
