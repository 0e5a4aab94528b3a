/*
 * Maps the floorplans table onto Kotlin calls through a SqlDriver. Five write methods run INSERT,
 * INSERT OR REPLACE, UPDATE or DELETE statements and then notify the same sixteen listener lists.
 * Three read methods return Query objects whose SQL runs only when the query is executed. Values
 * pass through the adapters held by database: UUIDs are encoded to strings, DateTimes to longs and
 * booleans to 1 or 0, then decoded back when read. The listener lists are shared with query
 * classes for other tables, so a floorplan write also marks task, hyperlink, RFI plan, sheet,
 * attachment and form-value queries as changed.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.Floorplans
import net.cydalio.db.local.FloorplansQueries
import net.cydalio.db.local.SelectActiveFloorplanInfos
import org.joda.time.DateTime

/**
 * Uses driver for every statement and database for adapters and for other query classes' listener
 * lists; TransacterImpl(driver) supplies notifyQueries.
 */
internal class FloorplansQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), FloorplansQueries {
  /**
   * Listener list for selectAll; all five writes pass it to notifyQueries, so any query registered
   * here is told the table changed.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Handed to SelectByIdQuery; notification is not narrowed by id, so a write to one floorplan
   * signals every selectById query, even those for other ids.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectByIds: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Handed to SelectByProjectIdQuery; each write signals it whatever project the write touched.
   */
  internal val selectByProjectId: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Handed to SelectActiveFloorplanInfosQuery, whose result joins floorplans with sheets.
   */
  internal val selectActiveFloorplanInfos: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Removes every floorplan row regardless of project or deleted_at. If execute throws,
   * notifyQueries is never reached, so listeners are told only after the statement returned.
   */
  override fun deleteAll() {
    driver.execute(-1455230005, """DELETE FROM floorplans""", 0)
    // The lists are joined with + when notifyQueries calls this block, from whatever listeners are
    // registered then. The same sixteen lists appear in every write here, so a new query reading
    // floorplans needs its list added to all five blocks.
    notifyQueries(-1455230005) {
      database.tasksQueries.selectFatTasksCount +
          database.hyperlinksQueries.selectActiveFloorplanHyperlinks +
          database.rfiPlansQueries.selectActiveFatRfiPlansForFloorplanId +
          database.floorplansQueries.selectById +
          database.floorplansQueries.selectByIds +
          database.attachmentMultiHyperlinkQueries.selectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId +
          database.floorplansQueries.selectByProjectId +
          database.floorplansQueries.selectActiveFloorplanInfos +
          database.formSectionRecordInputValuesQueries.selectActiveFloorplanInputValuesInRecordValue +
          database.tasksQueries.countPinnedActiveFatTasksInProjectByActivePlans +
          database.sheetsQueries.findActiveFloorplanIdsToActiveSheetIdsOrderedByVersionMultiMap +
          database.formSectionRecordInputValuesQueries.selectActiveFloorplanInputValuesInForm +
          database.floorplansQueries.selectAll +
          database.rfiPlansQueries.selectActiveFatRfiPlanForSheetId +
          database.tasksQueries.selectFatTasks +
          database.rfiPlansQueries.selectActiveFatRfiPlansForRfiId
    }
  }

  /**
   * Deletes each floorplan whose id is in the collection; ids with no row are ignored, duplicates
   * only repeat a value in the IN list, and listeners are signalled even when nothing matched.
   */
  override fun deleteByIds(id: Collection<UUID>) {
    // createArguments builds the parenthesised placeholder list for IN, one placeholder per
    // element: three ids give three question marks.
    val idIndexes = createArguments(count = id.size)
    // The identifier is null here because the SQL text changes with the number of ids, so no
    // single fixed integer fits it.
    driver.execute(null, """
    |DELETE
    |FROM floorplans
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // Placeholders are numbered from 1, hence index + 1: with ids [a, b], a binds to 1 and b to
      // 2. The lambda uses id_ because id names the whole collection.
      id.forEachIndexed { index, id_ ->
        bindString(index + 1, database.floorplansAdapter.idAdapter.encode(id_))
      }
    }
    notifyQueries(1684584075) {
      database.tasksQueries.selectFatTasksCount +
          database.hyperlinksQueries.selectActiveFloorplanHyperlinks +
          database.rfiPlansQueries.selectActiveFatRfiPlansForFloorplanId +
          database.floorplansQueries.selectById +
          database.floorplansQueries.selectByIds +
          database.attachmentMultiHyperlinkQueries.selectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId +
          database.floorplansQueries.selectByProjectId +
          database.floorplansQueries.selectActiveFloorplanInfos +
          database.formSectionRecordInputValuesQueries.selectActiveFloorplanInputValuesInRecordValue +
          database.tasksQueries.countPinnedActiveFatTasksInProjectByActivePlans +
          database.sheetsQueries.findActiveFloorplanIdsToActiveSheetIdsOrderedByVersionMultiMap +
          database.formSectionRecordInputValuesQueries.selectActiveFloorplanInputValuesInForm +
          database.floorplansQueries.selectAll +
          database.rfiPlansQueries.selectActiveFatRfiPlanForSheetId +
          database.tasksQueries.selectFatTasks +
          database.rfiPlansQueries.selectActiveFatRfiPlansForRfiId
    }
  }

  /**
   * Removes every row of one project, including rows whose deleted_at is already set, since only
   * project_id is tested.
   */
  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(-2134857817, """
        |DELETE
        |FROM floorplans
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          // Encoded with the same project_id adapter that insert and update use, so the comparison
          // sees the stored string form.
          bindString(1, database.floorplansAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(-2134857817) {
      database.tasksQueries.selectFatTasksCount +
          database.hyperlinksQueries.selectActiveFloorplanHyperlinks +
          database.rfiPlansQueries.selectActiveFatRfiPlansForFloorplanId +
          database.floorplansQueries.selectById +
          database.floorplansQueries.selectByIds +
          database.attachmentMultiHyperlinkQueries.selectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId +
          database.floorplansQueries.selectByProjectId +
          database.floorplansQueries.selectActiveFloorplanInfos +
          database.formSectionRecordInputValuesQueries.selectActiveFloorplanInputValuesInRecordValue +
          database.tasksQueries.countPinnedActiveFatTasksInProjectByActivePlans +
          database.sheetsQueries.findActiveFloorplanIdsToActiveSheetIdsOrderedByVersionMultiMap +
          database.formSectionRecordInputValuesQueries.selectActiveFloorplanInputValuesInForm +
          database.floorplansQueries.selectAll +
          database.rfiPlansQueries.selectActiveFatRfiPlanForSheetId +
          database.tasksQueries.selectFatTasks +
          database.rfiPlansQueries.selectActiveFatRfiPlansForRfiId
    }
  }

  /**
   * Adds one row with all ten columns given explicitly. Whether a clash on id fails depends on the
   * table's constraints; insertOrReplace overwrites instead.
   */
  override fun insert(
    id: UUID,
    name: String,
    description: String?,
    project_id: UUID,
    folder_id: UUID?,
    is_name_confirmed: Boolean,
    created_at: DateTime,
    updated_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) {
    // The placeholders follow the column list, and the binds below use the same 1-to-10 numbering;
    // changing one without the other puts values into the wrong columns.
    driver.execute(-1283162364, """
        |INSERT INTO floorplans (
        |    id,
        |    name,
        |    description,
        |    project_id,
        |    folder_id,
        |    is_name_confirmed,
        |    created_at,
        |    updated_at,
        |    device_updated_at,
        |    deleted_at
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 10) {
          bindString(1, database.floorplansAdapter.idAdapter.encode(id))
          bindString(2, name)
          // A null description is bound as SQL NULL.
          bindString(3, description)
          bindString(4, database.floorplansAdapter.project_idAdapter.encode(project_id))
          // ?.let skips the adapter for a null folder_id, which is then bound as NULL.
          bindString(5, folder_id?.let { database.floorplansAdapter.folder_idAdapter.encode(it) })
          // Stored as 1 or 0; readers decode with == 1L, so only a stored 1 reads back as true.
          bindLong(6, if (is_name_confirmed) 1L else 0L)
          bindLong(7, database.floorplansAdapter.created_atAdapter.encode(created_at))
          bindLong(8, database.floorplansAdapter.updated_atAdapter.encode(updated_at))
          bindLong(9, database.floorplansAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(10, deleted_at?.let { database.floorplansAdapter.deleted_atAdapter.encode(it) })
        }
    notifyQueries(-1283162364) {
      database.tasksQueries.selectFatTasksCount +
          database.hyperlinksQueries.selectActiveFloorplanHyperlinks +
          database.rfiPlansQueries.selectActiveFatRfiPlansForFloorplanId +
          database.floorplansQueries.selectById +
          database.floorplansQueries.selectByIds +
          database.attachmentMultiHyperlinkQueries.selectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId +
          database.floorplansQueries.selectByProjectId +
          database.floorplansQueries.selectActiveFloorplanInfos +
          database.formSectionRecordInputValuesQueries.selectActiveFloorplanInputValuesInRecordValue +
          database.tasksQueries.countPinnedActiveFatTasksInProjectByActivePlans +
          database.sheetsQueries.findActiveFloorplanIdsToActiveSheetIdsOrderedByVersionMultiMap +
          database.formSectionRecordInputValuesQueries.selectActiveFloorplanInputValuesInForm +
          database.floorplansQueries.selectAll +
          database.rfiPlansQueries.selectActiveFatRfiPlanForSheetId +
          database.tasksQueries.selectFatTasks +
          database.rfiPlansQueries.selectActiveFatRfiPlansForRfiId
    }
  }

  /**
   * Same columns and binds as insert, but in SQLite a row that would break a uniqueness constraint
   * is deleted first, so with a unique id two calls leave one row holding the second call's
   * values.
   */
  override fun insertOrReplace(
    id: UUID,
    name: String,
    description: String?,
    project_id: UUID,
    folder_id: UUID?,
    is_name_confirmed: Boolean,
    created_at: DateTime,
    updated_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) {
    // Bind order matches insert exactly, so a column change must be made in both methods.
    driver.execute(-384193363, """
        |INSERT OR REPLACE INTO floorplans (
        |    id,
        |    name,
        |    description,
        |    project_id,
        |    folder_id,
        |    is_name_confirmed,
        |    created_at,
        |    updated_at,
        |    device_updated_at,
        |    deleted_at
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 10) {
          bindString(1, database.floorplansAdapter.idAdapter.encode(id))
          bindString(2, name)
          bindString(3, description)
          bindString(4, database.floorplansAdapter.project_idAdapter.encode(project_id))
          bindString(5, folder_id?.let { database.floorplansAdapter.folder_idAdapter.encode(it) })
          bindLong(6, if (is_name_confirmed) 1L else 0L)
          bindLong(7, database.floorplansAdapter.created_atAdapter.encode(created_at))
          bindLong(8, database.floorplansAdapter.updated_atAdapter.encode(updated_at))
          bindLong(9, database.floorplansAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(10, deleted_at?.let { database.floorplansAdapter.deleted_atAdapter.encode(it) })
        }
    notifyQueries(-384193363) {
      database.tasksQueries.selectFatTasksCount +
          database.hyperlinksQueries.selectActiveFloorplanHyperlinks +
          database.rfiPlansQueries.selectActiveFatRfiPlansForFloorplanId +
          database.floorplansQueries.selectById +
          database.floorplansQueries.selectByIds +
          database.attachmentMultiHyperlinkQueries.selectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId +
          database.floorplansQueries.selectByProjectId +
          database.floorplansQueries.selectActiveFloorplanInfos +
          database.formSectionRecordInputValuesQueries.selectActiveFloorplanInputValuesInRecordValue +
          database.tasksQueries.countPinnedActiveFatTasksInProjectByActivePlans +
          database.sheetsQueries.findActiveFloorplanIdsToActiveSheetIdsOrderedByVersionMultiMap +
          database.formSectionRecordInputValuesQueries.selectActiveFloorplanInputValuesInForm +
          database.floorplansQueries.selectAll +
          database.rfiPlansQueries.selectActiveFatRfiPlanForSheetId +
          database.tasksQueries.selectFatTasks +
          database.rfiPlansQueries.selectActiveFatRfiPlansForRfiId
    }
  }

  /**
   * Builds a lazy query pairing each floorplan of a project with its newest non-deleted sheet and
   * passes thirteen decoded columns to mapper by position: 0 to 6 are floorplan fields, 7 to 12
   * sheet fields. Columns read with !! throw if NULL. Column 7 uses the sheets id adapter. version
   * goes through toInt, which keeps only the low 32 bits of the stored long.
   */
  fun <T : Any> selectActiveFloorplanInfos(
    project_id: UUID,
    project_id_: UUID,
    project_id__: UUID,
    mapper: (
      id: UUID,
      created_at: DateTime,
      name: String,
      description: String?,
      is_name_confirmed: Boolean,
      project_id: UUID,
      folder_id: UUID?,
      id_: UUID,
      version: Int,
      has_conflicts: Boolean,
      has_errors: Boolean,
      thumb_url: String?,
      android_full_file_url: String?
    ) -> T
  ): Query<T> = SelectActiveFloorplanInfosQuery(project_id, project_id_, project_id__) { cursor ->
    mapper(
      database.floorplansAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.floorplansAdapter.created_atAdapter.decode(cursor.getLong(1)!!),
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getLong(4)!! == 1L,
      database.floorplansAdapter.project_idAdapter.decode(cursor.getString(5)!!),
      cursor.getString(6)?.let { database.floorplansAdapter.folder_idAdapter.decode(it) },
      database.sheetsAdapter.idAdapter.decode(cursor.getString(7)!!),
      cursor.getLong(8)!!.toInt(),
      cursor.getLong(9)!! == 1L,
      cursor.getLong(10)!! == 1L,
      cursor.getString(11),
      cursor.getString(12)
    )
  }

  /**
   * Default mapper copying the thirteen values in order into SelectActiveFloorplanInfos; the
   * lambda names show which table each value came from.
   */
  override fun selectActiveFloorplanInfos(
    project_id: UUID,
    project_id_: UUID,
    project_id__: UUID
  ): Query<SelectActiveFloorplanInfos> = selectActiveFloorplanInfos(project_id, project_id_,
      project_id__) { floorplans_id, floorplans_created_at, floorplans_name, floorplans_description,
      floorplans_is_name_confirmed, floorplans_project_id, floorplans_folder_id, sheets_id, sheets_version,
      sheets_has_conflicts, sheets_has_errors, sheets_thumb_url, sheets_android_full_file_url ->
    SelectActiveFloorplanInfos(
      floorplans_id,
      floorplans_created_at,
      floorplans_name,
      floorplans_description,
      floorplans_is_name_confirmed,
      floorplans_project_id,
      floorplans_folder_id,
      sheets_id,
      sheets_version,
      sheets_has_conflicts,
      sheets_has_errors,
      sheets_thumb_url,
      sheets_android_full_file_url
    )
  }

  /**
   * Lazy lookup by id. The cursor is read by position from SELECT *, so indices 0 to 9 assume the
   * column order id, name, description, project_id, folder_id, is_name_confirmed, created_at,
   * updated_at, device_updated_at, deleted_at. Rows with deleted_at set are returned too.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    name: String,
    description: String?,
    project_id: UUID,
    folder_id: UUID?,
    is_name_confirmed: Boolean,
    created_at: DateTime,
    updated_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) -> T): Query<T>{
    // Nullable columns 4 and 9 are decoded only when present; the rest use !! and throw on NULL.
    return SelectByIdQuery(id) { cursor ->
      mapper(
        database.floorplansAdapter.idAdapter.decode(cursor.getString(0)!!),
        cursor.getString(1)!!,
        cursor.getString(2),
        database.floorplansAdapter.project_idAdapter.decode(cursor.getString(3)!!),
        cursor.getString(4)?.let { database.floorplansAdapter.folder_idAdapter.decode(it) },
        cursor.getLong(5)!! == 1L,
        database.floorplansAdapter.created_atAdapter.decode(cursor.getLong(6)!!),
        database.floorplansAdapter.updated_atAdapter.decode(cursor.getLong(7)!!),
        database.floorplansAdapter.device_updated_atAdapter.decode(cursor.getLong(8)!!),
        cursor.getLong(9)?.let { database.floorplansAdapter.deleted_atAdapter.decode(it) }
      )
    }
  }

  /**
   * Default mapper building Floorplans; the first parameter is id_ so it does not shadow the id
   * argument.
   */
  override fun selectById(id: UUID): Query<Floorplans> = selectById(id) { id_, name, description,
      project_id, folder_id, is_name_confirmed, created_at, updated_at, device_updated_at, deleted_at ->
    Floorplans(
      id_,
      name,
      description,
      project_id,
      folder_id,
      is_name_confirmed,
      created_at,
      updated_at,
      device_updated_at,
      deleted_at
    )
  }

  /**
   * Decodes columns like selectById, but matches every row of the project, so it may yield many
   * rows or none, again without testing deleted_at.
   */
  fun <T : Any> selectByProjectId(project_id: UUID, mapper: (
    id: UUID,
    name: String,
    description: String?,
    project_id: UUID,
    folder_id: UUID?,
    is_name_confirmed: Boolean,
    created_at: DateTime,
    updated_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) -> T): Query<T>{
    return SelectByProjectIdQuery(project_id) { cursor ->
      mapper(
        database.floorplansAdapter.idAdapter.decode(cursor.getString(0)!!),
        cursor.getString(1)!!,
        cursor.getString(2),
        database.floorplansAdapter.project_idAdapter.decode(cursor.getString(3)!!),
        cursor.getString(4)?.let { database.floorplansAdapter.folder_idAdapter.decode(it) },
        cursor.getLong(5)!! == 1L,
        database.floorplansAdapter.created_atAdapter.decode(cursor.getLong(6)!!),
        database.floorplansAdapter.updated_atAdapter.decode(cursor.getLong(7)!!),
        database.floorplansAdapter.device_updated_atAdapter.decode(cursor.getLong(8)!!),
        cursor.getLong(9)?.let { database.floorplansAdapter.deleted_atAdapter.decode(it) }
      )
    }
  }

  /**
   * project_id_ keeps the row's value apart from the project_id argument.
   */
  override fun selectByProjectId(project_id: UUID): Query<Floorplans> = selectByProjectId(project_id) {
      id, name, description, project_id_, folder_id, is_name_confirmed, created_at, updated_at,
      device_updated_at, deleted_at ->
    Floorplans(
      id,
      name,
      description,
      project_id_,
      folder_id,
      is_name_confirmed,
      created_at,
      updated_at,
      device_updated_at,
      deleted_at
    )
  }

  /**
   * Overwrites the nine non-key columns of the row with the given id, which is last to match its
   * WHERE placeholder. If no row has that id nothing changes, yet listeners are still signalled.
   */
  override fun update(
    name: String,
    description: String?,
    project_id: UUID,
    folder_id: UUID?,
    is_name_confirmed: Boolean,
    created_at: DateTime,
    updated_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID
  ) {
    // created_at is rewritten too, so callers must pass the stored value to keep it.
    driver.execute(-938216172, """
        |UPDATE floorplans
        |SET
        |    name = ?,
        |    description = ?,
        |    project_id = ?,
        |    folder_id = ?,
        |    is_name_confirmed = ?,
        |    created_at = ?,
        |    updated_at = ?,
        |    device_updated_at = ?,
        |    deleted_at = ?
        |WHERE id = ?
        """.trimMargin(), 10) {
          bindString(1, name)
          bindString(2, description)
          bindString(3, database.floorplansAdapter.project_idAdapter.encode(project_id))
          bindString(4, folder_id?.let { database.floorplansAdapter.folder_idAdapter.encode(it) })
          bindLong(5, if (is_name_confirmed) 1L else 0L)
          bindLong(6, database.floorplansAdapter.created_atAdapter.encode(created_at))
          bindLong(7, database.floorplansAdapter.updated_atAdapter.encode(updated_at))
          bindLong(8, database.floorplansAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(9, deleted_at?.let { database.floorplansAdapter.deleted_atAdapter.encode(it) })
          // Placeholder 10 is the one in WHERE, after the nine SET values.
          bindString(10, database.floorplansAdapter.idAdapter.encode(id))
        }
    notifyQueries(-938216172) {
      database.tasksQueries.selectFatTasksCount +
          database.hyperlinksQueries.selectActiveFloorplanHyperlinks +
          database.rfiPlansQueries.selectActiveFatRfiPlansForFloorplanId +
          database.floorplansQueries.selectById +
          database.floorplansQueries.selectByIds +
          database.attachmentMultiHyperlinkQueries.selectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId +
          database.floorplansQueries.selectByProjectId +
          database.floorplansQueries.selectActiveFloorplanInfos +
          database.formSectionRecordInputValuesQueries.selectActiveFloorplanInputValuesInRecordValue +
          database.tasksQueries.countPinnedActiveFatTasksInProjectByActivePlans +
          database.sheetsQueries.findActiveFloorplanIdsToActiveSheetIdsOrderedByVersionMultiMap +
          database.formSectionRecordInputValuesQueries.selectActiveFloorplanInputValuesInForm +
          database.floorplansQueries.selectAll +
          database.rfiPlansQueries.selectActiveFatRfiPlanForSheetId +
          database.tasksQueries.selectFatTasks +
          database.rfiPlansQueries.selectActiveFatRfiPlansForRfiId
    }
  }

  /**
   * Holds the three project ids bound by execute and registers with the selectActiveFloorplanInfos
   * list; as an inner class it reaches the outer driver and database.
   */
  inner class SelectActiveFloorplanInfosQuery<out T : Any>(
    val project_id: UUID,
    val project_id_: UUID,
    val project_id__: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveFloorplanInfos, mapper) {
    /**
     * The innermost subquery groups the project's non-deleted sheets by floorplan_id and takes
     * MAX(version); the middle join fetches the full sheet with that version; the outer join keeps
     * non-deleted floorplans of the project. Example: sheets of versions 1, 2 and 3, with 3
     * deleted, give one row carrying version 2. A floorplan with no non-deleted sheet drops out,
     * and two non-deleted sheets sharing the top version give two rows for one floorplan.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-32164387, """
    |SELECT
    |    floorplan_query.id AS floorplans_id,
    |    floorplan_query.created_at AS floorplans_created_at,
    |    floorplan_query.name AS floorplans_name,
    |    floorplan_query.description AS floorplans_description,
    |    floorplan_query.is_name_confirmed AS floorplans_is_name_confirmed,
    |    floorplan_query.project_id AS floorplans_project_id,
    |    floorplan_query.folder_id AS floorplans_folder_id,
    |    sheet_query.id AS sheets_id,
    |    sheet_query.version AS sheets_version,
    |    sheet_query.has_conflicts AS sheets_has_conflicts,
    |    sheet_query.has_errors AS sheets_has_errors,
    |    sheet_query.thumb_url AS sheets_thumb_url,
    |    sheet_query.android_full_file_url AS sheets_android_full_file_url 
    |FROM
    |    floorplans AS floorplan_query 
    |    INNER JOIN
    |        (
    |            SELECT
    |                max_version_sheet_query.id,
    |                max_version_sheet_query.floorplan_id,
    |                max_version_sheet_query.version,
    |                max_version_sheet_query.has_conflicts,
    |                max_version_sheet_query.has_errors,
    |                max_version_sheet_query.thumb_url,
    |                max_version_sheet_query.android_full_file_url 
    |            FROM
    |                sheets AS max_version_sheet_query 
    |                INNER JOIN
    |                    (
    |                        SELECT
    |                            floorplan_id,
    |                            MAX(version) AS max_version 
    |                        FROM
    |                            sheets 
    |                        WHERE
    |                            project_id = ? 
    |                            AND deleted_at IS NULL 
    |                        GROUP BY
    |                            floorplan_id 
    |                    )
    |                    AS max_version_sheet_inner_query 
    |                    ON max_version_sheet_query.floorplan_id = max_version_sheet_inner_query.floorplan_id 
    |                    AND max_version_sheet_query.version = max_version_sheet_inner_query.max_version 
    |            WHERE
    |                max_version_sheet_query.project_id = ? 
    |                AND max_version_sheet_query.deleted_at IS NULL 
    |        )
    |        AS sheet_query 
    |        ON sheet_query.floorplan_id = floorplan_query.id 
    |WHERE
    |    floorplan_query.project_id = ? 
    |    AND floorplan_query.deleted_at IS NULL
    """.trimMargin(), 3) {
      // Placeholder 1 filters the MAX subquery and 2 the middle sheet join, both via the sheets
      // adapter; 3 filters floorplans via the floorplans adapter. Each has its own argument, so
      // different ids apply different project filters at each level.
      bindString(1, database.sheetsAdapter.project_idAdapter.encode(project_id))
      bindString(2, database.sheetsAdapter.project_idAdapter.encode(project_id_))
      bindString(3, database.floorplansAdapter.project_idAdapter.encode(project_id__))
    }

    override fun toString(): String = "Floorplans.sq:selectActiveFloorplanInfos"
  }

  inner class SelectByIdQuery<out T : Any>(
    val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * SELECT * returns columns in table order, which the mapper in selectById reads by index.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-1287993927, """
    |SELECT *
    |FROM floorplans
    |WHERE id = ?
    """.trimMargin(), 1) {
      // Encoded with the adapter insert uses, so equality compares the stored string form.
      bindString(1, database.floorplansAdapter.idAdapter.encode(id))
    }

    override fun toString(): String = "Floorplans.sq:selectById"
  }

  inner class SelectByProjectIdQuery<out T : Any>(
    val project_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectByProjectId, mapper) {
    /**
     * No ORDER BY is given, so rows come back in whatever order SQLite returns.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-680924234, """
    |SELECT *
    |FROM floorplans
    |WHERE project_id = ?
    """.trimMargin(), 1) {
      // Uses the floorplans project_id adapter, as the writes and deleteByProjectId do.
      bindString(1, database.floorplansAdapter.project_idAdapter.encode(project_id))
    }

    override fun toString(): String = "Floorplans.sq:selectByProjectId"
  }
}
