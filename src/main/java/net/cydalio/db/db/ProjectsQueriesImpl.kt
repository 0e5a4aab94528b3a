/*
 * Reads and writes rows of the projects table through a SqlDriver and exposes its reads as
 * observable Query objects. Each write binds its arguments to numbered placeholders, turning ids,
 * enums and timestamps into strings or longs through the projectsAdapter column adapters and
 * booleans into 1 or 0. After the statement runs, each write calls notifyQueries so that listening
 * queries over projects, tasks and cached sheet info re-run. Each read pairs an inner Query
 * subclass, which holds the SQL and its captured arguments, with a mapper lambda that decodes
 * every cursor row in the same column order the writes use. The listener lists held in the fields
 * are the state that reads and writes share: queries register in them and writes walk them.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.Projects
import net.cydalio.db.local.ProjectsQueries
import net.cydalio.db.local.SelectFatProjectById
import net.cydalio.db.local.SelectFatProjectsForUser
import net.cydalio.models.Project
import net.cydalio.models.ProjectUser
import net.cydalio.models.TargetBackendId
import net.cydalio.models.lib.ProjectUserPmRole
import net.cydalio.models.lib.ProjectUserRole
import org.joda.time.DateTime

/**
 * Extends TransacterImpl, which supplies notifyQueries, createArguments and transaction support on
 * the same driver. The database reference is how this class reaches the column adapters and the
 * listener lists of the tasks and cached sheet info query classes.
 */
internal class ProjectsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), ProjectsQueries {
  /**
   * Listener list for queries built against selectAll. A Query given this list in its constructor
   * joins it while it has listeners, and every write in this class passes it to notifyQueries.
   * copyOnWriteList lets listeners be added or removed while a notification is walking the list.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list shared by every SelectByIdQuery; each write in this class notifies it, so an
   * observed single-project read re-runs after any projects change, even for other ids.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list for SelectFatProjectByIdQuery instances, walked by all five write methods.
   */
  internal val selectFatProjectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list for SelectFatProjectsForUserQuery instances; a change to any project re-runs
   * every observed per-user list, whatever the user.
   */
  internal val selectFatProjectsForUser: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list for CheckIfProjectIsAccessibleByUserQuery instances, so observed access checks
   * are re-evaluated after each projects write.
   */
  internal val checkIfProjectIsAccessibleByUser: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list for SelectIdsOfProjectsMatchingPatternQuery instances, notified on every insert,
   * update or delete here.
   */
  internal val selectIdsOfProjectsMatchingPattern: MutableList<Query<*>> = copyOnWriteList()

  /**
   * COUNT(*) always returns exactly one row, so column 0 is never NULL and the !! cannot fire. The
   * value is 0 when the user has no qualifying access. It can exceed 1 when the joins produce
   * several rows for the same project, so callers should compare it against zero rather than one.
   */
  public override fun checkIfProjectIsAccessibleByUser(user_id: Long, id: UUID): Query<Long> =
      CheckIfProjectIsAccessibleByUserQuery(user_id, id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Removes every project row. The SQL has no WHERE clause and no placeholders, so the parameter
   * count is 0 and no binder lambda is passed.
   */
  public override fun deleteAll() {
    driver.execute(1658706671, """DELETE FROM projects""", 0)
    // The same nine listener lists are notified by all five writes in this class. Three of them
    // belong to the tasks and cached sheet info query classes. A new query that reads projects
    // must be added to each of these blocks, or its observers will not refresh.
    notifyQueries(1658706671) { database.tasksQueries.selectFatTasksCount +
        database.projectsQueries.selectIdsOfProjectsMatchingPattern +
        database.projectsQueries.selectFatProjectById +
        database.projectsQueries.selectAll +
        database.projectsQueries.selectFatProjectsForUser +
        database.projectsQueries.selectById +
        database.tasksQueries.selectFatTasks +
        database.cachedSheetsInfoQueries.selectTopCachedSheetInfoToCheckFreshnessFor +
        database.projectsQueries.checkIfProjectIsAccessibleByUser }
  }

  /**
   * Deletes only the rows whose id is in the collection. The placeholder list is sized to the
   * collection. For three ids, createArguments(3) gives a parenthesised list of three placeholders
   * and the parameter count is 3.
   */
  public override fun deleteByIds(id: Collection<UUID>) {
      val idIndexes = createArguments(count = id.size)
    // The identifier is null here because the SQL text changes with the number of ids, so there is
    // no single statement text that the driver could cache under a fixed identifier.
    driver.execute(null, """
    |DELETE
    |FROM projects
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
          // SQL parameters are 1-based, hence index + 1: the second id, at index 1, fills
          // placeholder 2. Each id goes through idAdapter so that it matches the string form
          // written by insert and update.
          id.forEachIndexed { index, id_ ->
            bindString(index + 1, database.projectsAdapter.idAdapter.encode(id_))
          }
        }
    // Notifications go out after every call, even when none of the given ids existed and no row
    // was removed.
    notifyQueries(585524399) { database.tasksQueries.selectFatTasksCount +
        database.projectsQueries.selectIdsOfProjectsMatchingPattern +
        database.projectsQueries.selectFatProjectById +
        database.projectsQueries.selectAll +
        database.projectsQueries.selectFatProjectsForUser +
        database.projectsQueries.selectById +
        database.tasksQueries.selectFatTasks +
        database.cachedSheetsInfoQueries.selectTopCachedSheetInfoToCheckFreshnessFor +
        database.projectsQueries.checkIfProjectIsAccessibleByUser }
  }

  /**
   * Writes a new row with all 36 columns in one plain INSERT. The column list, the 36 placeholders
   * and the bind indexes below must stay aligned one to one. Shifting any of them would store
   * values in the wrong columns without raising an error whenever the types happen to be
   * compatible.
   */
  public override fun insert(
    id: UUID,
    name: String,
    address: String?,
    anchor_region: TargetBackendId,
    currency: String,
    time_zone_name: String,
    plan_name: Project.PlanName,
    man_power_unit: Project.ManPowerUnit,
    measurement_unit: Project.MeasurementUnit,
    is_premium: Boolean,
    is_3d_bim_enabled: Boolean,
    is_forms_enabled: Boolean,
    is_location_creation_enabled: Boolean?,
    is_pm_enabled: Boolean,
    is_submittals_enabled: Boolean,
    is_specs_enabled: Boolean,
    is_tasks_enabled: Boolean,
    is_task_status_enabled: Boolean?,
    is_photo_attachments_enabled: Boolean,
    is_pts_enabled: Boolean,
    is_email_notifications_enabled: Boolean,
    is_analytics_enabled: Boolean,
    should_prompt_effort_on_complete: Boolean,
    max_fresh_sheets_count: Int?,
    min_verified_at_days: Int,
    min_api_version: String?,
    code: String?,
    label_name: String?,
    label_color: String?,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    archived_at: DateTime?,
    blocked_at: DateTime?,
    deleted_at: DateTime?
  ) {
    // The third argument, 36, is the parameter count and must equal the number of ? marks in
    // VALUES.
    driver.execute(-1129084320, """
        |INSERT INTO projects (
        |    id,
        |    name,
        |    address,
        |    anchor_region,
        |    currency,
        |    time_zone_name,
        |    plan_name,
        |    man_power_unit,
        |    measurement_unit,
        |    is_premium,
        |    is_3d_bim_enabled,
        |    is_forms_enabled,
        |    is_location_creation_enabled,
        |    is_pm_enabled,
        |    is_submittals_enabled,
        |    is_specs_enabled,
        |    is_tasks_enabled,
        |    is_task_status_enabled,
        |    is_photo_attachments_enabled,
        |    is_pts_enabled,
        |    is_email_notifications_enabled,
        |    is_analytics_enabled,
        |    should_prompt_effort_on_complete,
        |    max_fresh_sheets_count,
        |    min_verified_at_days,
        |    min_api_version,
        |    code,
        |    label_name,
        |    label_color,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    archived_at,
        |    blocked_at,
        |    deleted_at
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 36) {
      // The UUID is stored as the string produced by idAdapter. Every WHERE and IN on id in this
      // class encodes through the same adapter, which is what lets those lookups match.
      bindString(1, database.projectsAdapter.idAdapter.encode(id))
      bindString(2, name)
      bindString(3, address)
      // anchor_region, plan_name, man_power_unit and measurement_unit are stored as
      // adapter-encoded strings. The mappers decode them with the same adapters, so each
      // encode/decode pair must round-trip.
      bindString(4, database.projectsAdapter.anchor_regionAdapter.encode(anchor_region))
      bindString(5, currency)
      bindString(6, time_zone_name)
      bindString(7, database.projectsAdapter.plan_nameAdapter.encode(plan_name))
      bindString(8, database.projectsAdapter.man_power_unitAdapter.encode(man_power_unit))
      bindString(9, database.projectsAdapter.measurement_unitAdapter.encode(measurement_unit))
      // Booleans are stored as 1 or 0. The read side tests == 1L, so true is written as 1 and read
      // back as true, while any other stored integer, such as 2, would read back as false.
      bindLong(10, if (is_premium) 1L else 0L)
      bindLong(11, if (is_3d_bim_enabled) 1L else 0L)
      bindLong(12, if (is_forms_enabled) 1L else 0L)
      // Nullable flags keep a third state: null binds SQL NULL, true binds 1 and false binds 0.
      // The mappers turn NULL back into null.
      bindLong(13, is_location_creation_enabled?.let { if (it) 1L else 0L })
      bindLong(14, if (is_pm_enabled) 1L else 0L)
      bindLong(15, if (is_submittals_enabled) 1L else 0L)
      bindLong(16, if (is_specs_enabled) 1L else 0L)
      bindLong(17, if (is_tasks_enabled) 1L else 0L)
      bindLong(18, is_task_status_enabled?.let { if (it) 1L else 0L })
      bindLong(19, if (is_photo_attachments_enabled) 1L else 0L)
      bindLong(20, if (is_pts_enabled) 1L else 0L)
      bindLong(21, if (is_email_notifications_enabled) 1L else 0L)
      bindLong(22, if (is_analytics_enabled) 1L else 0L)
      bindLong(23, if (should_prompt_effort_on_complete) 1L else 0L)
      // The Int is widened to Long for binding, and null stays NULL. The mappers narrow the value
      // again with toInt, which would truncate any stored value outside the Int range.
      bindLong(24, max_fresh_sheets_count?.toLong())
      bindLong(25, min_verified_at_days.toLong())
      bindString(26, min_api_version)
      bindString(27, code)
      bindString(28, label_name)
      bindString(29, label_color)
      // Nullable timestamps are encoded only when present, so the adapter never receives null and
      // a missing timestamp is stored as NULL.
      bindLong(30, created_at?.let { database.projectsAdapter.created_atAdapter.encode(it) })
      bindLong(31, updated_at?.let { database.projectsAdapter.updated_atAdapter.encode(it) })
      // device_created_at and device_updated_at are non-null parameters, so they are always
      // encoded and stored.
      bindLong(32, database.projectsAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(33, database.projectsAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(34, archived_at?.let { database.projectsAdapter.archived_atAdapter.encode(it) })
      bindLong(35, blocked_at?.let { database.projectsAdapter.blocked_atAdapter.encode(it) })
      bindLong(36, deleted_at?.let { database.projectsAdapter.deleted_atAdapter.encode(it) })
    }
    // The same notification set as deleteAll, sent after the row is written.
    notifyQueries(-1129084320) { database.tasksQueries.selectFatTasksCount +
        database.projectsQueries.selectIdsOfProjectsMatchingPattern +
        database.projectsQueries.selectFatProjectById +
        database.projectsQueries.selectAll +
        database.projectsQueries.selectFatProjectsForUser +
        database.projectsQueries.selectById +
        database.tasksQueries.selectFatTasks +
        database.cachedSheetsInfoQueries.selectTopCachedSheetInfoToCheckFreshnessFor +
        database.projectsQueries.checkIfProjectIsAccessibleByUser }
  }

  /**
   * Same column list, placeholders and bindings as insert, but uses SQLite INSERT OR REPLACE. When
   * a uniqueness conflict occurs, SQLite removes the existing row and writes this one, so every
   * column takes the passed value and none keep their old contents.
   */
  public override fun insertOrReplace(
    id: UUID,
    name: String,
    address: String?,
    anchor_region: TargetBackendId,
    currency: String,
    time_zone_name: String,
    plan_name: Project.PlanName,
    man_power_unit: Project.ManPowerUnit,
    measurement_unit: Project.MeasurementUnit,
    is_premium: Boolean,
    is_3d_bim_enabled: Boolean,
    is_forms_enabled: Boolean,
    is_location_creation_enabled: Boolean?,
    is_pm_enabled: Boolean,
    is_submittals_enabled: Boolean,
    is_specs_enabled: Boolean,
    is_tasks_enabled: Boolean,
    is_task_status_enabled: Boolean?,
    is_photo_attachments_enabled: Boolean,
    is_pts_enabled: Boolean,
    is_email_notifications_enabled: Boolean,
    is_analytics_enabled: Boolean,
    should_prompt_effort_on_complete: Boolean,
    max_fresh_sheets_count: Int?,
    min_verified_at_days: Int,
    min_api_version: String?,
    code: String?,
    label_name: String?,
    label_color: String?,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    archived_at: DateTime?,
    blocked_at: DateTime?,
    deleted_at: DateTime?
  ) {
    // The identifier differs from insert's because the SQL text differs. Any column change here
    // must be mirrored in insert, update and all three mappers.
    driver.execute(-1223972655, """
        |INSERT OR REPLACE INTO projects (
        |    id,
        |    name,
        |    address,
        |    anchor_region,
        |    currency,
        |    time_zone_name,
        |    plan_name,
        |    man_power_unit,
        |    measurement_unit,
        |    is_premium,
        |    is_3d_bim_enabled,
        |    is_forms_enabled,
        |    is_location_creation_enabled,
        |    is_pm_enabled,
        |    is_submittals_enabled,
        |    is_specs_enabled,
        |    is_tasks_enabled,
        |    is_task_status_enabled,
        |    is_photo_attachments_enabled,
        |    is_pts_enabled,
        |    is_email_notifications_enabled,
        |    is_analytics_enabled,
        |    should_prompt_effort_on_complete,
        |    max_fresh_sheets_count,
        |    min_verified_at_days,
        |    min_api_version,
        |    code,
        |    label_name,
        |    label_color,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    archived_at,
        |    blocked_at,
        |    deleted_at
        |)
        |VALUES (?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 36) {
      // The bindings match insert's exactly: id first, then the other 35 columns in table-list
      // order, with the same adapters and 1/0 boolean encoding.
      bindString(1, database.projectsAdapter.idAdapter.encode(id))
      bindString(2, name)
      bindString(3, address)
      bindString(4, database.projectsAdapter.anchor_regionAdapter.encode(anchor_region))
      bindString(5, currency)
      bindString(6, time_zone_name)
      bindString(7, database.projectsAdapter.plan_nameAdapter.encode(plan_name))
      bindString(8, database.projectsAdapter.man_power_unitAdapter.encode(man_power_unit))
      bindString(9, database.projectsAdapter.measurement_unitAdapter.encode(measurement_unit))
      bindLong(10, if (is_premium) 1L else 0L)
      bindLong(11, if (is_3d_bim_enabled) 1L else 0L)
      bindLong(12, if (is_forms_enabled) 1L else 0L)
      bindLong(13, is_location_creation_enabled?.let { if (it) 1L else 0L })
      bindLong(14, if (is_pm_enabled) 1L else 0L)
      bindLong(15, if (is_submittals_enabled) 1L else 0L)
      bindLong(16, if (is_specs_enabled) 1L else 0L)
      bindLong(17, if (is_tasks_enabled) 1L else 0L)
      bindLong(18, is_task_status_enabled?.let { if (it) 1L else 0L })
      bindLong(19, if (is_photo_attachments_enabled) 1L else 0L)
      bindLong(20, if (is_pts_enabled) 1L else 0L)
      bindLong(21, if (is_email_notifications_enabled) 1L else 0L)
      bindLong(22, if (is_analytics_enabled) 1L else 0L)
      bindLong(23, if (should_prompt_effort_on_complete) 1L else 0L)
      bindLong(24, max_fresh_sheets_count?.toLong())
      bindLong(25, min_verified_at_days.toLong())
      bindString(26, min_api_version)
      bindString(27, code)
      bindString(28, label_name)
      bindString(29, label_color)
      bindLong(30, created_at?.let { database.projectsAdapter.created_atAdapter.encode(it) })
      bindLong(31, updated_at?.let { database.projectsAdapter.updated_atAdapter.encode(it) })
      bindLong(32, database.projectsAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(33, database.projectsAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(34, archived_at?.let { database.projectsAdapter.archived_atAdapter.encode(it) })
      bindLong(35, blocked_at?.let { database.projectsAdapter.blocked_atAdapter.encode(it) })
      bindLong(36, deleted_at?.let { database.projectsAdapter.deleted_atAdapter.encode(it) })
    }
    // Notifies the same nine lists whether the row was newly inserted or replaced.
    notifyQueries(-1223972655) { database.tasksQueries.selectFatTasksCount +
        database.projectsQueries.selectIdsOfProjectsMatchingPattern +
        database.projectsQueries.selectFatProjectById +
        database.projectsQueries.selectAll +
        database.projectsQueries.selectFatProjectsForUser +
        database.projectsQueries.selectById +
        database.tasksQueries.selectFatTasks +
        database.cachedSheetsInfoQueries.selectTopCachedSheetInfoToCheckFreshnessFor +
        database.projectsQueries.checkIfProjectIsAccessibleByUser }
  }

  /**
   * Decodes one projects row by position into any type T through the caller's mapper. Cursor
   * indexes are 0-based and one lower than the insert bind numbers; for example, is_premium is
   * bound at 10 and read at 9. Because SELECT * is used, the mapping holds only while the table's
   * column order matches these positions. The !! marks columns the mapper treats as non-null, and
   * a NULL stored there throws during mapping.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    name: String,
    address: String?,
    anchor_region: TargetBackendId,
    currency: String,
    time_zone_name: String,
    plan_name: Project.PlanName,
    man_power_unit: Project.ManPowerUnit,
    measurement_unit: Project.MeasurementUnit,
    is_premium: Boolean,
    is_3d_bim_enabled: Boolean,
    is_forms_enabled: Boolean,
    is_location_creation_enabled: Boolean?,
    is_pm_enabled: Boolean,
    is_submittals_enabled: Boolean,
    is_specs_enabled: Boolean,
    is_tasks_enabled: Boolean,
    is_task_status_enabled: Boolean?,
    is_photo_attachments_enabled: Boolean,
    is_pts_enabled: Boolean,
    is_email_notifications_enabled: Boolean,
    is_analytics_enabled: Boolean,
    should_prompt_effort_on_complete: Boolean,
    max_fresh_sheets_count: Int?,
    min_verified_at_days: Int,
    min_api_version: String?,
    code: String?,
    label_name: String?,
    label_color: String?,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    archived_at: DateTime?,
    blocked_at: DateTime?,
    deleted_at: DateTime?
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.projectsAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2),
      database.projectsAdapter.anchor_regionAdapter.decode(cursor.getString(3)!!),
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      database.projectsAdapter.plan_nameAdapter.decode(cursor.getString(6)!!),
      database.projectsAdapter.man_power_unitAdapter.decode(cursor.getString(7)!!),
      database.projectsAdapter.measurement_unitAdapter.decode(cursor.getString(8)!!),
      cursor.getLong(9)!! == 1L,
      cursor.getLong(10)!! == 1L,
      cursor.getLong(11)!! == 1L,
      cursor.getLong(12)?.let { it == 1L },
      cursor.getLong(13)!! == 1L,
      cursor.getLong(14)!! == 1L,
      cursor.getLong(15)!! == 1L,
      cursor.getLong(16)!! == 1L,
      cursor.getLong(17)?.let { it == 1L },
      cursor.getLong(18)!! == 1L,
      cursor.getLong(19)!! == 1L,
      cursor.getLong(20)!! == 1L,
      cursor.getLong(21)!! == 1L,
      cursor.getLong(22)!! == 1L,
      cursor.getLong(23)?.toInt(),
      cursor.getLong(24)!!.toInt(),
      cursor.getString(25),
      cursor.getString(26),
      cursor.getString(27),
      cursor.getString(28),
      cursor.getLong(29)?.let { database.projectsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(30)?.let { database.projectsAdapter.updated_atAdapter.decode(it) },
      database.projectsAdapter.device_created_atAdapter.decode(cursor.getLong(31)!!),
      database.projectsAdapter.device_updated_atAdapter.decode(cursor.getLong(32)!!),
      cursor.getLong(33)?.let { database.projectsAdapter.archived_atAdapter.decode(it) },
      cursor.getLong(34)?.let { database.projectsAdapter.blocked_atAdapter.decode(it) },
      cursor.getLong(35)?.let { database.projectsAdapter.deleted_atAdapter.decode(it) }
    )
  }

  /**
   * Decodes the same 36 project columns as selectById, plus two more. Column 36 is the userRole
   * alias, which is required and decoded with project_userAdapter.roleAdapter. Column 37 is
   * userPmRole, which may be NULL and is decoded only when present.
   */
  fun <T : Any> selectFatProjectById(id: UUID, mapper: (
    id: UUID,
    name: String,
    address: String?,
    anchor_region: TargetBackendId,
    currency: String,
    time_zone_name: String,
    plan_name: Project.PlanName,
    man_power_unit: Project.ManPowerUnit,
    measurement_unit: Project.MeasurementUnit,
    is_premium: Boolean,
    is_3d_bim_enabled: Boolean,
    is_forms_enabled: Boolean,
    is_location_creation_enabled: Boolean?,
    is_pm_enabled: Boolean,
    is_submittals_enabled: Boolean,
    is_specs_enabled: Boolean,
    is_tasks_enabled: Boolean,
    is_task_status_enabled: Boolean?,
    is_photo_attachments_enabled: Boolean,
    is_pts_enabled: Boolean,
    is_email_notifications_enabled: Boolean,
    is_analytics_enabled: Boolean,
    should_prompt_effort_on_complete: Boolean,
    max_fresh_sheets_count: Int?,
    min_verified_at_days: Int,
    min_api_version: String?,
    code: String?,
    label_name: String?,
    label_color: String?,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    archived_at: DateTime?,
    blocked_at: DateTime?,
    deleted_at: DateTime?,
    userRole: ProjectUserRole,
    userPmRole: ProjectUserPmRole?
  ) -> T): Query<T> = SelectFatProjectByIdQuery(id) { cursor ->
    mapper(
      database.projectsAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2),
      database.projectsAdapter.anchor_regionAdapter.decode(cursor.getString(3)!!),
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      database.projectsAdapter.plan_nameAdapter.decode(cursor.getString(6)!!),
      database.projectsAdapter.man_power_unitAdapter.decode(cursor.getString(7)!!),
      database.projectsAdapter.measurement_unitAdapter.decode(cursor.getString(8)!!),
      cursor.getLong(9)!! == 1L,
      cursor.getLong(10)!! == 1L,
      cursor.getLong(11)!! == 1L,
      cursor.getLong(12)?.let { it == 1L },
      cursor.getLong(13)!! == 1L,
      cursor.getLong(14)!! == 1L,
      cursor.getLong(15)!! == 1L,
      cursor.getLong(16)!! == 1L,
      cursor.getLong(17)?.let { it == 1L },
      cursor.getLong(18)!! == 1L,
      cursor.getLong(19)!! == 1L,
      cursor.getLong(20)!! == 1L,
      cursor.getLong(21)!! == 1L,
      cursor.getLong(22)!! == 1L,
      cursor.getLong(23)?.toInt(),
      cursor.getLong(24)!!.toInt(),
      cursor.getString(25),
      cursor.getString(26),
      cursor.getString(27),
      cursor.getString(28),
      cursor.getLong(29)?.let { database.projectsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(30)?.let { database.projectsAdapter.updated_atAdapter.decode(it) },
      database.projectsAdapter.device_created_atAdapter.decode(cursor.getLong(31)!!),
      database.projectsAdapter.device_updated_atAdapter.decode(cursor.getLong(32)!!),
      cursor.getLong(33)?.let { database.projectsAdapter.archived_atAdapter.decode(it) },
      cursor.getLong(34)?.let { database.projectsAdapter.blocked_atAdapter.decode(it) },
      cursor.getLong(35)?.let { database.projectsAdapter.deleted_atAdapter.decode(it) },
      database.project_userAdapter.roleAdapter.decode(cursor.getString(36)!!),
      cursor.getString(37)?.let { database.project_userAdapter.pm_roleAdapter.decode(it) }
    )
  }

  /**
   * Uses the same positional decoding as selectFatProjectById, applied to each row of the per-user
   * result. Each row yields one mapper call, so the resulting Query produces one T per joined
   * membership row.
   */
  fun <T : Any> selectFatProjectsForUser(user_id: Long, mapper: (
    id: UUID,
    name: String,
    address: String?,
    anchor_region: TargetBackendId,
    currency: String,
    time_zone_name: String,
    plan_name: Project.PlanName,
    man_power_unit: Project.ManPowerUnit,
    measurement_unit: Project.MeasurementUnit,
    is_premium: Boolean,
    is_3d_bim_enabled: Boolean,
    is_forms_enabled: Boolean,
    is_location_creation_enabled: Boolean?,
    is_pm_enabled: Boolean,
    is_submittals_enabled: Boolean,
    is_specs_enabled: Boolean,
    is_tasks_enabled: Boolean,
    is_task_status_enabled: Boolean?,
    is_photo_attachments_enabled: Boolean,
    is_pts_enabled: Boolean,
    is_email_notifications_enabled: Boolean,
    is_analytics_enabled: Boolean,
    should_prompt_effort_on_complete: Boolean,
    max_fresh_sheets_count: Int?,
    min_verified_at_days: Int,
    min_api_version: String?,
    code: String?,
    label_name: String?,
    label_color: String?,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    archived_at: DateTime?,
    blocked_at: DateTime?,
    deleted_at: DateTime?,
    userRole: ProjectUserRole,
    userPmRole: ProjectUserPmRole?
  ) -> T): Query<T> = SelectFatProjectsForUserQuery(user_id) { cursor ->
    mapper(
      database.projectsAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2),
      database.projectsAdapter.anchor_regionAdapter.decode(cursor.getString(3)!!),
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      database.projectsAdapter.plan_nameAdapter.decode(cursor.getString(6)!!),
      database.projectsAdapter.man_power_unitAdapter.decode(cursor.getString(7)!!),
      database.projectsAdapter.measurement_unitAdapter.decode(cursor.getString(8)!!),
      cursor.getLong(9)!! == 1L,
      cursor.getLong(10)!! == 1L,
      cursor.getLong(11)!! == 1L,
      cursor.getLong(12)?.let { it == 1L },
      cursor.getLong(13)!! == 1L,
      cursor.getLong(14)!! == 1L,
      cursor.getLong(15)!! == 1L,
      cursor.getLong(16)!! == 1L,
      cursor.getLong(17)?.let { it == 1L },
      cursor.getLong(18)!! == 1L,
      cursor.getLong(19)!! == 1L,
      cursor.getLong(20)!! == 1L,
      cursor.getLong(21)!! == 1L,
      cursor.getLong(22)!! == 1L,
      cursor.getLong(23)?.toInt(),
      cursor.getLong(24)!!.toInt(),
      cursor.getString(25),
      cursor.getString(26),
      cursor.getString(27),
      cursor.getString(28),
      cursor.getLong(29)?.let { database.projectsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(30)?.let { database.projectsAdapter.updated_atAdapter.decode(it) },
      database.projectsAdapter.device_created_atAdapter.decode(cursor.getLong(31)!!),
      database.projectsAdapter.device_updated_atAdapter.decode(cursor.getLong(32)!!),
      cursor.getLong(33)?.let { database.projectsAdapter.archived_atAdapter.decode(it) },
      cursor.getLong(34)?.let { database.projectsAdapter.blocked_atAdapter.decode(it) },
      cursor.getLong(35)?.let { database.projectsAdapter.deleted_atAdapter.decode(it) },
      database.project_userAdapter.roleAdapter.decode(cursor.getString(36)!!),
      cursor.getString(37)?.let { database.project_userAdapter.pm_roleAdapter.decode(it) }
    )
  }

  /**
   * Fixes T to SelectFatProjectsForUser by passing every decoded value to its constructor in the
   * same positional order. Reordering either list would swap fields that share a type without a
   * compile error.
   */
  public override fun selectFatProjectsForUser(user_id: Long): Query<SelectFatProjectsForUser> =
      selectFatProjectsForUser(user_id) { id, name, address, anchor_region, currency, time_zone_name,
    plan_name, man_power_unit, measurement_unit, is_premium, is_3d_bim_enabled, is_forms_enabled,
    is_location_creation_enabled, is_pm_enabled, is_submittals_enabled, is_specs_enabled,
    is_tasks_enabled, is_task_status_enabled, is_photo_attachments_enabled, is_pts_enabled,
    is_email_notifications_enabled, is_analytics_enabled, should_prompt_effort_on_complete,
    max_fresh_sheets_count, min_verified_at_days, min_api_version, code, label_name, label_color,
    created_at, updated_at, device_created_at, device_updated_at, archived_at, blocked_at,
    deleted_at, userRole, userPmRole ->
    SelectFatProjectsForUser(
      id,
      name,
      address,
      anchor_region,
      currency,
      time_zone_name,
      plan_name,
      man_power_unit,
      measurement_unit,
      is_premium,
      is_3d_bim_enabled,
      is_forms_enabled,
      is_location_creation_enabled,
      is_pm_enabled,
      is_submittals_enabled,
      is_specs_enabled,
      is_tasks_enabled,
      is_task_status_enabled,
      is_photo_attachments_enabled,
      is_pts_enabled,
      is_email_notifications_enabled,
      is_analytics_enabled,
      should_prompt_effort_on_complete,
      max_fresh_sheets_count,
      min_verified_at_days,
      min_api_version,
      code,
      label_name,
      label_color,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      archived_at,
      blocked_at,
      deleted_at,
      userRole,
      userPmRole
    )
  }

  /**
   * Returns only project ids, each decoded from its stored string by idAdapter, which reverses the
   * encoding used on write.
   */
  public override fun selectIdsOfProjectsMatchingPattern(user_id: Long, pattern: String):
      Query<UUID> = SelectIdsOfProjectsMatchingPatternQuery(user_id, pattern) { cursor ->
    database.projectsAdapter.idAdapter.decode(cursor.getString(0)!!)
  }

  /**
   * Overwrites all 35 non-id columns of the row whose id matches. id is the last parameter because
   * its placeholder comes after the SET list. When no row has that id, nothing changes, but the
   * notifications below still go out.
   */
  public override fun update(
    name: String,
    address: String?,
    anchor_region: TargetBackendId,
    currency: String,
    time_zone_name: String,
    plan_name: Project.PlanName,
    man_power_unit: Project.ManPowerUnit,
    measurement_unit: Project.MeasurementUnit,
    is_premium: Boolean,
    is_3d_bim_enabled: Boolean,
    is_forms_enabled: Boolean,
    is_location_creation_enabled: Boolean?,
    is_pm_enabled: Boolean,
    is_submittals_enabled: Boolean,
    is_specs_enabled: Boolean,
    is_tasks_enabled: Boolean,
    is_task_status_enabled: Boolean?,
    is_photo_attachments_enabled: Boolean,
    is_pts_enabled: Boolean,
    is_email_notifications_enabled: Boolean,
    is_analytics_enabled: Boolean,
    should_prompt_effort_on_complete: Boolean,
    max_fresh_sheets_count: Int?,
    min_verified_at_days: Int,
    min_api_version: String?,
    code: String?,
    label_name: String?,
    label_color: String?,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    archived_at: DateTime?,
    blocked_at: DateTime?,
    deleted_at: DateTime?,
    id: UUID
  ) {
    // There are 35 SET placeholders plus the one in WHERE, which gives the parameter count of 36.
    driver.execute(-784138128, """
        |UPDATE projects
        |SET
        |    name = ?,
        |    address = ?,
        |    anchor_region = ?,
        |    currency = ?,
        |    time_zone_name = ?,
        |    plan_name = ?,
        |    man_power_unit = ?,
        |    measurement_unit = ?,
        |    is_premium = ?,
        |    is_3d_bim_enabled = ?,
        |    is_forms_enabled = ?,
        |    is_location_creation_enabled = ?,
        |    is_pm_enabled = ?,
        |    is_submittals_enabled = ?,
        |    is_specs_enabled = ?,
        |    is_tasks_enabled = ?,
        |    is_task_status_enabled = ?,
        |    is_photo_attachments_enabled = ?,
        |    is_pts_enabled = ?,
        |    is_email_notifications_enabled = ?,
        |    is_analytics_enabled = ?,
        |    should_prompt_effort_on_complete = ?,
        |    max_fresh_sheets_count = ?,
        |    min_verified_at_days = ?,
        |    min_api_version = ?,
        |    code = ?,
        |    label_name = ?,
        |    label_color = ?,
        |    created_at = ?,
        |    updated_at = ?,
        |    device_created_at = ?,
        |    device_updated_at = ?,
        |    archived_at = ?,
        |    blocked_at = ?,
        |    deleted_at = ?
        |WHERE id = ?
        """.trimMargin(), 36) {
      // Bind numbers here are one lower than in insert for the same column, because id no longer
      // comes first. For example, name is 1 here but 2 in insert.
      bindString(1, name)
      bindString(2, address)
      bindString(3, database.projectsAdapter.anchor_regionAdapter.encode(anchor_region))
      bindString(4, currency)
      bindString(5, time_zone_name)
      bindString(6, database.projectsAdapter.plan_nameAdapter.encode(plan_name))
      bindString(7, database.projectsAdapter.man_power_unitAdapter.encode(man_power_unit))
      bindString(8, database.projectsAdapter.measurement_unitAdapter.encode(measurement_unit))
      bindLong(9, if (is_premium) 1L else 0L)
      bindLong(10, if (is_3d_bim_enabled) 1L else 0L)
      bindLong(11, if (is_forms_enabled) 1L else 0L)
      bindLong(12, is_location_creation_enabled?.let { if (it) 1L else 0L })
      bindLong(13, if (is_pm_enabled) 1L else 0L)
      bindLong(14, if (is_submittals_enabled) 1L else 0L)
      bindLong(15, if (is_specs_enabled) 1L else 0L)
      bindLong(16, if (is_tasks_enabled) 1L else 0L)
      bindLong(17, is_task_status_enabled?.let { if (it) 1L else 0L })
      bindLong(18, if (is_photo_attachments_enabled) 1L else 0L)
      bindLong(19, if (is_pts_enabled) 1L else 0L)
      bindLong(20, if (is_email_notifications_enabled) 1L else 0L)
      bindLong(21, if (is_analytics_enabled) 1L else 0L)
      bindLong(22, if (should_prompt_effort_on_complete) 1L else 0L)
      bindLong(23, max_fresh_sheets_count?.toLong())
      bindLong(24, min_verified_at_days.toLong())
      bindString(25, min_api_version)
      bindString(26, code)
      bindString(27, label_name)
      bindString(28, label_color)
      bindLong(29, created_at?.let { database.projectsAdapter.created_atAdapter.encode(it) })
      bindLong(30, updated_at?.let { database.projectsAdapter.updated_atAdapter.encode(it) })
      bindLong(31, database.projectsAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(32, database.projectsAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(33, archived_at?.let { database.projectsAdapter.archived_atAdapter.encode(it) })
      bindLong(34, blocked_at?.let { database.projectsAdapter.blocked_atAdapter.encode(it) })
      bindLong(35, deleted_at?.let { database.projectsAdapter.deleted_atAdapter.encode(it) })
      // id fills the final placeholder, the one in WHERE id = ?, encoded the same way as on insert
      // so that the match succeeds.
      bindString(36, database.projectsAdapter.idAdapter.encode(id))
    }
    // Notifies the same nine listener lists after the update.
    notifyQueries(-784138128) { database.tasksQueries.selectFatTasksCount +
        database.projectsQueries.selectIdsOfProjectsMatchingPattern +
        database.projectsQueries.selectFatProjectById +
        database.projectsQueries.selectAll +
        database.projectsQueries.selectFatProjectsForUser +
        database.projectsQueries.selectById +
        database.tasksQueries.selectFatTasks +
        database.cachedSheetsInfoQueries.selectTopCachedSheetInfoToCheckFreshnessFor +
        database.projectsQueries.checkIfProjectIsAccessibleByUser }
  }

  /**
   * Builds Projects rows from selectById. The first lambda parameter is named id_ because id is
   * already the method's own parameter, and reusing the name would shadow it inside the lambda.
   */
  public override fun selectById(id: UUID): Query<Projects> = selectById(id) { id_, name, address,
      anchor_region, currency, time_zone_name, plan_name, man_power_unit, measurement_unit,
      is_premium, is_3d_bim_enabled, is_forms_enabled, is_location_creation_enabled, is_pm_enabled,
      is_submittals_enabled, is_specs_enabled, is_tasks_enabled, is_task_status_enabled,
      is_photo_attachments_enabled, is_pts_enabled, is_email_notifications_enabled,
      is_analytics_enabled, should_prompt_effort_on_complete, max_fresh_sheets_count,
      min_verified_at_days, min_api_version, code, label_name, label_color, created_at, updated_at,
      device_created_at, device_updated_at, archived_at, blocked_at, deleted_at ->
    Projects(
      id_,
      name,
      address,
      anchor_region,
      currency,
      time_zone_name,
      plan_name,
      man_power_unit,
      measurement_unit,
      is_premium,
      is_3d_bim_enabled,
      is_forms_enabled,
      is_location_creation_enabled,
      is_pm_enabled,
      is_submittals_enabled,
      is_specs_enabled,
      is_tasks_enabled,
      is_task_status_enabled,
      is_photo_attachments_enabled,
      is_pts_enabled,
      is_email_notifications_enabled,
      is_analytics_enabled,
      should_prompt_effort_on_complete,
      max_fresh_sheets_count,
      min_verified_at_days,
      min_api_version,
      code,
      label_name,
      label_color,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      archived_at,
      blocked_at,
      deleted_at
    )
  }

  /**
   * Builds SelectFatProjectById rows. It uses id_ for the same shadowing reason and passes
   * userRole and userPmRole through as the last two fields.
   */
  public override fun selectFatProjectById(id: UUID): Query<SelectFatProjectById> =
      selectFatProjectById(id) { id_, name, address, anchor_region, currency, time_zone_name,
      plan_name, man_power_unit, measurement_unit, is_premium, is_3d_bim_enabled, is_forms_enabled,
      is_location_creation_enabled, is_pm_enabled, is_submittals_enabled, is_specs_enabled,
      is_tasks_enabled, is_task_status_enabled, is_photo_attachments_enabled, is_pts_enabled,
      is_email_notifications_enabled, is_analytics_enabled, should_prompt_effort_on_complete,
      max_fresh_sheets_count, min_verified_at_days, min_api_version, code, label_name, label_color,
      created_at, updated_at, device_created_at, device_updated_at, archived_at, blocked_at,
      deleted_at, userRole, userPmRole ->
    SelectFatProjectById(
      id_,
      name,
      address,
      anchor_region,
      currency,
      time_zone_name,
      plan_name,
      man_power_unit,
      measurement_unit,
      is_premium,
      is_3d_bim_enabled,
      is_forms_enabled,
      is_location_creation_enabled,
      is_pm_enabled,
      is_submittals_enabled,
      is_specs_enabled,
      is_tasks_enabled,
      is_task_status_enabled,
      is_photo_attachments_enabled,
      is_pts_enabled,
      is_email_notifications_enabled,
      is_analytics_enabled,
      should_prompt_effort_on_complete,
      max_fresh_sheets_count,
      min_verified_at_days,
      min_api_version,
      code,
      label_name,
      label_color,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      archived_at,
      blocked_at,
      deleted_at,
      userRole,
      userPmRole
    )
  }

  /**
   * An inner class, so it can reach the outer driver and database. It keeps user_id and id so that
   * every execution, including re-runs after a notification, binds the same arguments.
   */
  internal inner class CheckIfProjectIsAccessibleByUserQuery<out T : Any>(
    public val user_id: Long,
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(checkIfProjectIsAccessibleByUser, mapper) {
    /**
     * A project counts only when the user's membership is approved and not deleted, the project is
     * not archived, deleted or blocked, and a syncable_projects row exists for it. The blocked_at
     * test and the syncable_projects join are absent from the two fat-project queries.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(2066534525, """
    |SELECT COUNT(*)
    |FROM projects
    |    INNER JOIN project_user ON projects.id = project_user.project_id
    |    INNER JOIN syncable_projects ON projects.id = syncable_projects.project_id
    |WHERE
    |    project_user.user_id = ? AND
    |    project_user.is_approved = 1 AND
    |    project_user.deleted_at IS NULL AND
    |    projects.archived_at IS NULL AND
    |    projects.deleted_at IS NULL AND
    |    projects.id = ? AND
    |    projects.blocked_at IS NULL
    """.trimMargin(), 2) {
          // user_id binds as a long and the project id binds as its adapter-encoded string, in the
          // order the placeholders appear.
          bindLong(1, user_id)
          bindString(2, database.projectsAdapter.idAdapter.encode(id))
        }

    /**
     * This label identifies the query in messages that Query builds from toString.
     */
    public override fun toString(): String = "Projects.sq:checkIfProjectIsAccessibleByUser"
  }

  /**
   * Re-runs its SQL for the captured id each time the Query is executed.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Matches on id alone, so archived, blocked or soft-deleted projects are still returned.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(754762517, """
    |SELECT *
    |FROM projects
    |WHERE id = ?
    """.trimMargin(), 1) {
          bindString(1, database.projectsAdapter.idAdapter.encode(id))
        }

    public override fun toString(): String = "Projects.sq:selectById"
  }

  /**
   * Keeps the project id so that each execution binds it again.
   */
  internal inner class SelectFatProjectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectFatProjectById, mapper) {
    /**
     * Filters only on the project and on membership state, not on any user. LIMIT 1 keeps at most
     * one row when several approved memberships match. With no ORDER BY, which member's role and
     * pm_role come back is whatever row SQLite reaches first.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(83081525, """
    |SELECT projects.*, project_user.role AS userRole, project_user.pm_role AS userPmRole
    |FROM projects
    |    INNER JOIN project_user ON projects.id = project_user.project_id
    |WHERE
    |    projects.id = ? AND
    |    project_user.is_approved = 1 AND
    |    project_user.deleted_at IS NULL AND
    |    projects.archived_at IS NULL AND
    |    projects.deleted_at IS NULL
    |LIMIT 1
    """.trimMargin(), 1) {
          bindString(1, database.projectsAdapter.idAdapter.encode(id))
        }

    public override fun toString(): String = "Projects.sq:selectFatProjectById"
  }

  /**
   * Keeps user_id so that each re-execution lists the same user's projects.
   */
  internal inner class SelectFatProjectsForUserQuery<out T : Any>(
    public val user_id: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectFatProjectsForUser, mapper) {
    /**
     * Yields one row per approved, undeleted membership of the user in a project that is neither
     * archived nor deleted. blocked_at is not tested here.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(526102532, """
    |SELECT projects.*, project_user.role AS userRole, project_user.pm_role AS userPmRole
    |FROM projects
    |    INNER JOIN project_user ON projects.id = project_user.project_id
    |WHERE
    |    project_user.user_id = ? AND
    |    project_user.is_approved = 1 AND
    |    project_user.deleted_at IS NULL AND
    |    projects.archived_at IS NULL AND
    |    projects.deleted_at IS NULL
    """.trimMargin(), 1) {
          bindLong(1, user_id)
        }

    public override fun toString(): String = "Projects.sq:selectFatProjectsForUser"
  }

  /**
   * Keeps user_id and pattern so that each re-run repeats the same search.
   */
  internal inner class SelectIdsOfProjectsMatchingPatternQuery<out T : Any>(
    public val user_id: Long,
    public val pattern: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectIdsOfProjectsMatchingPattern, mapper) {
    /**
     * The pattern is used as given, so the caller must supply any % or _ wildcards. For example,
     * %tow% matches a name of Tower A, since SQLite LIKE ignores case for ASCII letters. When code
     * or label_name is NULL, that test is not true and the other terms decide the match.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-374068339, """
    |SELECT projects.id
    |FROM projects
    |    INNER JOIN project_user ON projects.id = project_user.project_id
    |WHERE
    |    project_user.user_id = ? AND
    |    project_user.is_approved = 1 AND
    |    project_user.deleted_at IS NULL AND
    |    projects.archived_at IS NULL AND
    |    projects.deleted_at IS NULL AND
    |    (
    |        projects.name LIKE ? OR
    |        projects.code LIKE ? OR
    |        projects.label_name LIKE ?
    |    )
    """.trimMargin(), 4) {
          // The single pattern fills placeholders 2, 3 and 4, so the same text is tested against
          // name, code and label_name.
          bindLong(1, user_id)
          bindString(2, pattern)
          bindString(3, pattern)
          bindString(4, pattern)
        }

    public override fun toString(): String = "Projects.sq:selectIdsOfProjectsMatchingPattern"
  }
}
