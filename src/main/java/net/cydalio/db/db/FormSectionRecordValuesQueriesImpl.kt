/*
 * Stores and reads rows of the form_section_record_values table through a SqlDriver, converting
 * UUIDs and DateTimes with the column adapters held by the database object. Each write method runs
 * one SQL statement and then calls notifyQueries with one combined list of listener lists from
 * this class, the input-value query class and the attachment query class, so live Query objects
 * built on those lists re-run. Each read method returns a Query whose inner class registers with
 * one of the listener lists declared here and runs its SQL only when executed. A generic overload
 * decodes each cursor row in column order and hands the eleven values to a mapper, and the
 * matching override builds Form_section_record_values from them.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.FormSectionRecordValuesQueries
import net.cydalio.db.local.Form_section_record_values
import org.joda.time.DateTime

/**
 * Shares the driver with TransacterImpl, so its notifyQueries calls go through that base class's
 * transaction handling. The database object supplies both the column adapters and the other query
 * classes whose listener lists are notified after every write.
 */
internal class FormSectionRecordValuesQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), FormSectionRecordValuesQueries {
  /**
   * Listener list for Query objects registered under selectAll. Every write here includes it in
   * the notification, so each registered Query is told to re-run. copyOnWriteList lets queries add
   * or remove themselves while a notification loop is iterating over the list.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list that every SelectByIdQuery passes to its Query base class. Writes notify it so
   * open id lookups refresh.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list for SelectActiveRecordValuesWithLastOrdinalInRecordQuery instances. The other
   * query classes can reach it through database.formSectionRecordValuesQueries.
   */
  internal val selectActiveRecordValuesWithLastOrdinalInRecord: MutableList<Query<*>> =
      copyOnWriteList()

  /**
   * Listener list for SelectActiveRecordValuesInFormQuery instances. Every write in this class
   * notifies it.
   */
  internal val selectActiveRecordValuesInForm: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Removes every row in the table. The statement has a fixed identifier, so the driver can reuse
   * it, and it binds no arguments.
   */
  override fun deleteAll() {
    driver.execute(-1_532_633_517, """DELETE FROM form_section_record_values""", 0)
    notifyQueries(-1_532_633_517) {
      // Every write in this class sends this same notification, built by concatenating thirteen
      // lists. Any Query registered under one of them re-runs after a change to this table,
      // including queries owned by the input-value and attachment query classes.
      database.formSectionRecordInputValuesQueries.selectActiveNonSignAttachmentRecordInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveUserInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveInputValuesInForm +
          database.formSectionRecordValuesQueries.selectActiveRecordValuesWithLastOrdinalInRecord +
          database.formSectionRecordValuesQueries.selectActiveRecordValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectLatestActiveFillablePdfAttachmentInForm +
          database.formSectionRecordInputValuesQueries.selectActiveDataTypeInputValuesInForm +
          database.formSectionRecordValuesQueries.selectById +
          database.formSectionRecordInputValuesQueries.selectActiveFloorplanInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectFieldsForPhotoLinkToFormByAttachmentId +
          database.formSectionRecordValuesQueries.selectAll +
          database.attachmentQueries.selectFormIdForAttachmentRecordInputValue
    }
  }

  override fun deleteByIds(id: Collection<UUID>) {
    // createArguments from TransacterImpl builds one placeholder per id inside parentheses. Three
    // ids give "(?, ?, ?)", so the SQL text changes with the size of the collection.
    val idIndexes = createArguments(count = id.size)
    // The identifier is null because the SQL text varies with the id count, so no single cached
    // statement fits every call.
    driver.execute(null, """
    |DELETE
    |FROM form_section_record_values
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
          // Ids are bound in the collection's iteration order. indexes starts at 0 and
          // placeholders are 1-based, so the first id goes to parameter 1 and the third id to
          // parameter 3.
          var indexes = 0
          id.forEach {
            bindString(indexes + 1, database.form_section_record_valuesAdapter.idAdapter.encode(it))
            indexes++
          }
        }
    // This call sends its own identifier even though the statement above ran without one. It
    // notifies the same thirteen lists as the other writes.
    notifyQueries(314_253_075) {
      database.formSectionRecordInputValuesQueries.selectActiveNonSignAttachmentRecordInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveUserInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveInputValuesInForm +
          database.formSectionRecordValuesQueries.selectActiveRecordValuesWithLastOrdinalInRecord +
          database.formSectionRecordValuesQueries.selectActiveRecordValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectLatestActiveFillablePdfAttachmentInForm +
          database.formSectionRecordInputValuesQueries.selectActiveDataTypeInputValuesInForm +
          database.formSectionRecordValuesQueries.selectById +
          database.formSectionRecordInputValuesQueries.selectActiveFloorplanInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectFieldsForPhotoLinkToFormByAttachmentId +
          database.formSectionRecordValuesQueries.selectAll +
          database.attachmentQueries.selectFormIdForAttachmentRecordInputValue
    }
  }

  override fun deleteByProjectId(project_id: UUID) {
    // Deletes every row whose project_id matches. The id is encoded with the same adapter that
    // insert uses, so the stored form and the bound form compare equal.
    driver.execute(1_274_317_359, """DELETE
        |FROM form_section_record_values
        |WHERE project_id = ?""".trimMargin(), 1) {
          bindString(1,
              database.form_section_record_valuesAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(1_274_317_359) {
      database.formSectionRecordInputValuesQueries.selectActiveNonSignAttachmentRecordInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveUserInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveInputValuesInForm +
          database.formSectionRecordValuesQueries.selectActiveRecordValuesWithLastOrdinalInRecord +
          database.formSectionRecordValuesQueries.selectActiveRecordValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectLatestActiveFillablePdfAttachmentInForm +
          database.formSectionRecordInputValuesQueries.selectActiveDataTypeInputValuesInForm +
          database.formSectionRecordValuesQueries.selectById +
          database.formSectionRecordInputValuesQueries.selectActiveFloorplanInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectFieldsForPhotoLinkToFormByAttachmentId +
          database.formSectionRecordValuesQueries.selectAll +
          database.attachmentQueries.selectFormIdForAttachmentRecordInputValue
    }
  }

  /**
   * Parameters follow the table's column order, with id ninth. A caller moving arguments to update
   * must reorder them, because update takes id last.
   */
  override fun insert(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    ordinal: Int,
    form_section_record_id: UUID
  ) {
    // Plain INSERT, so a row that breaks a table constraint makes the driver fail the statement.
    // The notifyQueries call after it is then never reached.
    driver.execute(1_759_830_396, """
        |INSERT INTO form_section_record_values (
        |    project_id,
        |    creator_user_id,
        |    last_editor_user_id,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    deleted_at,
        |    id,
        |    ordinal,
        |    form_section_record_id
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 11) {
          bindString(1,
              database.form_section_record_valuesAdapter.project_idAdapter.encode(project_id))
          bindLong(2, creator_user_id)
          bindLong(3, last_editor_user_id)
          // bindLong takes a nullable Long. A null created_at stays null through the safe call and
          // is stored as SQL NULL rather than being encoded.
          bindLong(4,
              created_at?.let { database.form_section_record_valuesAdapter.created_atAdapter.encode(it)
              })
          bindLong(5,
              updated_at?.let { database.form_section_record_valuesAdapter.updated_atAdapter.encode(it)
              })
          bindLong(6,
              database.form_section_record_valuesAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(7,
              database.form_section_record_valuesAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(8,
              deleted_at?.let { database.form_section_record_valuesAdapter.deleted_atAdapter.encode(it)
              })
          // UUID columns are bound as text via their adapters. Reads decode them with the matching
          // adapter.
          bindString(9, database.form_section_record_valuesAdapter.idAdapter.encode(id))
          // ordinal is widened to Long for binding. The read paths narrow it back with toInt.
          bindLong(10, ordinal.toLong())
          bindString(11,
              database.form_section_record_valuesAdapter.form_section_record_idAdapter.encode(form_section_record_id))
        }
    notifyQueries(1_759_830_396) {
      database.formSectionRecordInputValuesQueries.selectActiveNonSignAttachmentRecordInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveUserInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveInputValuesInForm +
          database.formSectionRecordValuesQueries.selectActiveRecordValuesWithLastOrdinalInRecord +
          database.formSectionRecordValuesQueries.selectActiveRecordValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectLatestActiveFillablePdfAttachmentInForm +
          database.formSectionRecordInputValuesQueries.selectActiveDataTypeInputValuesInForm +
          database.formSectionRecordValuesQueries.selectById +
          database.formSectionRecordInputValuesQueries.selectActiveFloorplanInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectFieldsForPhotoLinkToFormByAttachmentId +
          database.formSectionRecordValuesQueries.selectAll +
          database.attachmentQueries.selectFormIdForAttachmentRecordInputValue
    }
  }

  override fun insertOrReplace(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    ordinal: Int,
    form_section_record_id: UUID
  ) {
    // With OR REPLACE, SQLite deletes any existing row that conflicts on a unique or primary key
    // constraint before inserting. The call therefore overwrites that row instead of failing.
    driver.execute(-546_008_779, """
        |INSERT OR REPLACE INTO form_section_record_values (
        |    project_id,
        |    creator_user_id,
        |    last_editor_user_id,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    deleted_at,
        |    id,
        |    ordinal,
        |    form_section_record_id
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 11) {
          bindString(1,
              database.form_section_record_valuesAdapter.project_idAdapter.encode(project_id))
          bindLong(2, creator_user_id)
          bindLong(3, last_editor_user_id)
          bindLong(4,
              created_at?.let { database.form_section_record_valuesAdapter.created_atAdapter.encode(it)
              })
          bindLong(5,
              updated_at?.let { database.form_section_record_valuesAdapter.updated_atAdapter.encode(it)
              })
          bindLong(6,
              database.form_section_record_valuesAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(7,
              database.form_section_record_valuesAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(8,
              deleted_at?.let { database.form_section_record_valuesAdapter.deleted_atAdapter.encode(it)
              })
          bindString(9, database.form_section_record_valuesAdapter.idAdapter.encode(id))
          bindLong(10, ordinal.toLong())
          bindString(11,
              database.form_section_record_valuesAdapter.form_section_record_idAdapter.encode(form_section_record_id))
        }
    notifyQueries(-546_008_779) {
      database.formSectionRecordInputValuesQueries.selectActiveNonSignAttachmentRecordInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveUserInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveInputValuesInForm +
          database.formSectionRecordValuesQueries.selectActiveRecordValuesWithLastOrdinalInRecord +
          database.formSectionRecordValuesQueries.selectActiveRecordValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectLatestActiveFillablePdfAttachmentInForm +
          database.formSectionRecordInputValuesQueries.selectActiveDataTypeInputValuesInForm +
          database.formSectionRecordValuesQueries.selectById +
          database.formSectionRecordInputValuesQueries.selectActiveFloorplanInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectFieldsForPhotoLinkToFormByAttachmentId +
          database.formSectionRecordValuesQueries.selectAll +
          database.attachmentQueries.selectFormIdForAttachmentRecordInputValue
    }
  }

  /**
   * Cursor positions 0 to 10 are read in the same order that insert lists the columns, so the
   * mapping assumes the table declares its columns in that order. The non-null columns use !!, so
   * a NULL in one of them throws when the row is mapped. Nullable timestamps are decoded only when
   * present.
   */
  fun <T : Any> selectActiveRecordValuesInForm(form_id: UUID, mapper: (
    UUID,
    Long,
    Long,
    DateTime?,
    DateTime?,
    DateTime,
    DateTime,
    DateTime?,
    UUID,
    Int,
    UUID
  ) -> T): Query<T> = SelectActiveRecordValuesInFormQuery(form_id) { cursor ->
    mapper(
      database.form_section_record_valuesAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.form_section_record_valuesAdapter.created_atAdapter.decode(it)
      },
      cursor.getLong(4)?.let { database.form_section_record_valuesAdapter.updated_atAdapter.decode(it)
      },
      database.form_section_record_valuesAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.form_section_record_valuesAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.form_section_record_valuesAdapter.deleted_atAdapter.decode(it)
      },
      database.form_section_record_valuesAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getLong(9)!!.toInt(),
      database.form_section_record_valuesAdapter.form_section_record_idAdapter.decode(cursor.getString(10)!!)
    )
  }

  /**
   * Fills the generated row class positionally, in the exact order the generic overload passes
   * values to its mapper.
   */
  override fun selectActiveRecordValuesInForm(form_id: UUID): Query<Form_section_record_values> =
      selectActiveRecordValuesInForm(form_id) { project_id, creator_user_id, last_editor_user_id,
          created_at, updated_at, device_created_at, device_updated_at, deleted_at, id, ordinal,
          form_section_record_id ->
    Form_section_record_values(
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id,
      ordinal,
      form_section_record_id
    )
  }

  /**
   * Decodes rows exactly like the form query. This Query yields at most one row because its SQL
   * ends in LIMIT 1.
   */
  fun <T : Any> selectActiveRecordValuesWithLastOrdinalInRecord(form_section_record_id: UUID,
      mapper: (
    UUID,
    Long,
    Long,
    DateTime?,
    DateTime?,
    DateTime,
    DateTime,
    DateTime?,
    UUID,
    Int,
    UUID
  ) -> T): Query<T> = SelectActiveRecordValuesWithLastOrdinalInRecordQuery(form_section_record_id) {
      cursor ->
    mapper(
      database.form_section_record_valuesAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.form_section_record_valuesAdapter.created_atAdapter.decode(it)
      },
      cursor.getLong(4)?.let { database.form_section_record_valuesAdapter.updated_atAdapter.decode(it)
      },
      database.form_section_record_valuesAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.form_section_record_valuesAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.form_section_record_valuesAdapter.deleted_atAdapter.decode(it)
      },
      database.form_section_record_valuesAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getLong(9)!!.toInt(),
      database.form_section_record_valuesAdapter.form_section_record_idAdapter.decode(cursor.getString(10)!!)
    )
  }

  override
      /**
       * The last lambda parameter is named form_section_record_id_ so that it does not shadow the
       * function parameter with the same name.
       */
      fun selectActiveRecordValuesWithLastOrdinalInRecord(form_section_record_id: UUID): Query<Form_section_record_values>
      =
      selectActiveRecordValuesWithLastOrdinalInRecord(form_section_record_id) { project_id,
          creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at,
          device_updated_at, deleted_at, id, ordinal, form_section_record_id_ ->
    Form_section_record_values(
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id,
      ordinal,
      form_section_record_id_
    )
  }

  /**
   * Unlike the two active queries, this one has no deleted_at filter. A soft-deleted row is still
   * returned, with deleted_at set.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    UUID,
    Long,
    Long,
    DateTime?,
    DateTime?,
    DateTime,
    DateTime,
    DateTime?,
    UUID,
    Int,
    UUID
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.form_section_record_valuesAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.form_section_record_valuesAdapter.created_atAdapter.decode(it)
      },
      cursor.getLong(4)?.let { database.form_section_record_valuesAdapter.updated_atAdapter.decode(it)
      },
      database.form_section_record_valuesAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.form_section_record_valuesAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.form_section_record_valuesAdapter.deleted_atAdapter.decode(it)
      },
      database.form_section_record_valuesAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getLong(9)!!.toInt(),
      database.form_section_record_valuesAdapter.form_section_record_idAdapter.decode(cursor.getString(10)!!)
    )
  }

  /**
   * The lambda names the id column id_ so that it does not shadow the function's id parameter.
   */
  override fun selectById(id: UUID): Query<Form_section_record_values> = selectById(id) {
      project_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at,
      device_updated_at, deleted_at, id_, ordinal, form_section_record_id ->
    Form_section_record_values(
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id_,
      ordinal,
      form_section_record_id
    )
  }

  /**
   * Parameter order differs from insert. ordinal and form_section_record_id come before id,
   * matching the SET list followed by the WHERE clause.
   */
  override fun update(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    ordinal: Int,
    form_section_record_id: UUID,
    id: UUID
  ) {
    // Every column except id is overwritten, including creator_user_id and created_at. If no row
    // has the given id, nothing changes, but the notification below is still sent.
    driver.execute(2_104_776_588, """UPDATE form_section_record_values
        |SET
        |    project_id = ?,
        |    creator_user_id = ?,
        |    last_editor_user_id = ?,
        |    created_at = ?,
        |    updated_at = ?,
        |    device_created_at = ?,
        |    device_updated_at = ?,
        |    deleted_at = ?,
        |    ordinal = ?,
        |    form_section_record_id = ?
        |WHERE id = ?""".trimMargin(), 11) {
          bindString(1,
              database.form_section_record_valuesAdapter.project_idAdapter.encode(project_id))
          bindLong(2, creator_user_id)
          bindLong(3, last_editor_user_id)
          bindLong(4,
              created_at?.let { database.form_section_record_valuesAdapter.created_atAdapter.encode(it)
              })
          bindLong(5,
              updated_at?.let { database.form_section_record_valuesAdapter.updated_atAdapter.encode(it)
              })
          bindLong(6,
              database.form_section_record_valuesAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(7,
              database.form_section_record_valuesAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(8,
              deleted_at?.let { database.form_section_record_valuesAdapter.deleted_atAdapter.encode(it)
              })
          // Placeholders 9 and 10 are ordinal and form_section_record_id, one position earlier
          // than in insert, because id has moved to the end.
          bindLong(9, ordinal.toLong())
          bindString(10,
              database.form_section_record_valuesAdapter.form_section_record_idAdapter.encode(form_section_record_id))
          // id fills the single WHERE placeholder, which is the last one in the statement.
          bindString(11, database.form_section_record_valuesAdapter.idAdapter.encode(id))
        }
    notifyQueries(2_104_776_588) {
      database.formSectionRecordInputValuesQueries.selectActiveNonSignAttachmentRecordInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveUserInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveInputValuesInForm +
          database.formSectionRecordValuesQueries.selectActiveRecordValuesWithLastOrdinalInRecord +
          database.formSectionRecordValuesQueries.selectActiveRecordValuesInForm +
          database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectLatestActiveFillablePdfAttachmentInForm +
          database.formSectionRecordInputValuesQueries.selectActiveDataTypeInputValuesInForm +
          database.formSectionRecordValuesQueries.selectById +
          database.formSectionRecordInputValuesQueries.selectActiveFloorplanInputValuesInForm +
          database.formSectionRecordInputValuesQueries.selectFieldsForPhotoLinkToFormByAttachmentId +
          database.formSectionRecordValuesQueries.selectAll +
          database.attachmentQueries.selectFormIdForAttachmentRecordInputValue
    }
  }

  /**
   * Keeps form_id so the SQL can run again on every execute. Passing
   * selectActiveRecordValuesInForm to the base class is what lets writes here make this Query
   * re-run.
   */
  internal inner class SelectActiveRecordValuesInFormQuery<out T : Any>(
    val form_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveRecordValuesInForm, mapper) {
    /**
     * The CTEs walk from the form to its sections, then to those sections' records, then keep this
     * table's rows for those records. Only the values' own deleted_at is checked; form_sections
     * and form_section_records rows are not filtered. For example, a form with two sections
     * holding three records that own five values, one soft-deleted, yields the other four.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-553_149_759, """
    |WITH SectionIds AS (
    |    SELECT id
    |    FROM form_sections
    |    WHERE form_id = ?
    |),
    |RecordIds AS (
    |    SELECT id
    |    FROM form_section_records
    |    WHERE form_section_id IN (SELECT id FROM SectionIds)
    |)
    |SELECT
    |    form_section_record_values.*
    |FROM
    |    form_section_record_values
    |WHERE
    |    form_section_record_id IN (SELECT id FROM RecordIds)
    |    AND deleted_at IS NULL
    """.trimMargin(), 1) {
          // form_id is a form_sections column, so it is encoded with that table's adapter. It must
          // then match the stored form_sections.form_id text.
          bindString(1, database.form_sectionsAdapter.form_idAdapter.encode(form_id))
        }

    /**
     * Label naming the .sq source file and query, returned when this Query is printed.
     */
    override fun toString(): String = "FormSectionRecordValues.sq:selectActiveRecordValuesInForm"
  }

  internal inner class SelectActiveRecordValuesWithLastOrdinalInRecordQuery<out T : Any>(
    val form_section_record_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveRecordValuesWithLastOrdinalInRecord, mapper) {
    /**
     * Sorts one record's non-deleted values by ordinal, highest first, and keeps one row. With
     * ordinals 0, 1 and 4 it returns the row with 4. With no active rows the result is empty. When
     * two rows share the top ordinal, SQLite may return either one.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-644_526_317,
        """SELECT *
        |FROM form_section_record_values
        |WHERE deleted_at IS NULL AND form_section_record_id = ?
        |ORDER BY ordinal DESC
        |LIMIT 1""".trimMargin(), 1) {
          // The record id is encoded with this table's own adapter, the same one insert uses for
          // the column.
          bindString(1,
              database.form_section_record_valuesAdapter.form_section_record_idAdapter.encode(form_section_record_id))
        }

    override
        fun toString(): String = "FormSectionRecordValues.sq:selectActiveRecordValuesWithLastOrdinalInRecord"
  }

  /**
   * Holds the id that execute binds. Registering under selectById means every write re-runs it.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Looks up a row by id with a fixed identifier, so the driver can cache the prepared
     * statement.
     */
    override fun execute(): SqlCursor = driver.executeQuery(607_464_497, """SELECT *
    |FROM form_section_record_values
    |WHERE id = ?""".trimMargin(), 1) {
          bindString(1, database.form_section_record_valuesAdapter.idAdapter.encode(id))
        }

    override fun toString(): String = "FormSectionRecordValues.sq:selectById"
  }
}
