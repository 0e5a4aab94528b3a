/*
 * Reads and writes the project_user table, where each row links a project UUID (stored as encoded
 * text) to a user id. Each row also carries an approval flag, a role, an optional PM role, a
 * soft-delete time and a PM group. Each write runs one SQL statement through the driver and then
 * calls notifyQueries with the query lists of every select in the database that reads
 * project_user, so any live Query in those lists re-runs. Each read returns a Query whose execute
 * binds parameters and runs SQL only when results are asked for. Its mapper turns each cursor row
 * into typed values through the adapters on database. Most selects come in two layers: a generic
 * one taking a mapper with one parameter per column, and an override that builds a row class from
 * it.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.ProjectUserQueries
import net.cydalio.db.local.Project_user
import net.cydalio.db.local.SelectActiveFatProjectUsersIn
import net.cydalio.db.local.SelectActivePmManagersIn
import net.cydalio.db.local.SelectFatProjectUser
import net.cydalio.models.User
import net.cydalio.models.lib.ProjectUserPmRole
import net.cydalio.models.lib.ProjectUserRole
import org.joda.time.DateTime

/**
 * Implements ProjectUserQueries over a SqlDriver. database supplies the column adapters and the
 * query lists of other query classes that the writes must notify. TransacterImpl supplies
 * notifyQueries and createArguments.
 */
internal class ProjectUserQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), ProjectUserQueries {
  /**
   * Removes every row and binds no parameters. It then notifies all listed queries, including ones
   * in the syncable project, RFI, submittal, project and task-user query classes, since their
   * results can depend on project_user rows.
   */
  override fun deleteAll() {
    driver.execute(388402499, "DELETE FROM project_user", 0)
    // The lambda joins the query lists with plus. A select that starts reading project_user is
    // refreshed only if its list is added here and in each of the other five writes below.
    notifyQueries(388402499) { database.projectUserQueries.queryForProjectUser + database.syncableProjectsQueries.selectAllForUser + database.rfisQueries.selectFatRfis + database.projectUserQueries.selectAll + database.projectUserQueries.selectActivePmManagersIn + database.projectsQueries.selectIdsOfProjectsMatchingPattern + database.projectUserQueries.selectById + database.projectsQueries.selectFatProjectById + database.submittalsQueries.selectFatSubmittals + database.projectsQueries.selectFatProjectsForUser + database.projectUserQueries.selectActiveFatProjectUsersIn + database.projectUserQueries.countActiveUsersInProject + database.taskUsersQueries.selectActiveTaskWatchersForTask + database.projectUserQueries.selectFatProjectUser + database.projectsQueries.checkIfProjectIsAccessibleByUser }
  }

  /**
   * Deletes the link for this project and user pair. When no row matches, nothing is deleted, but
   * the listeners are still notified.
   */
  override fun deleteByIds(project_id: UUID, user_id: Long) {
    driver.execute(-406072829, """
        |DELETE
        |FROM project_user
        |WHERE project_id = ? AND user_id = ?
        """.trimMargin(), 2) {
          // project_id always goes through the same adapter as every other project_id bind, so the
          // text compared in WHERE is the same text that insert stored.
          bindString(1, database.project_userAdapter.project_idAdapter.encode(project_id))
          bindLong(2, user_id)
        }
    notifyQueries(-406072829) { database.projectUserQueries.queryForProjectUser + database.syncableProjectsQueries.selectAllForUser + database.rfisQueries.selectFatRfis + database.projectUserQueries.selectAll + database.projectUserQueries.selectActivePmManagersIn + database.projectsQueries.selectIdsOfProjectsMatchingPattern + database.projectUserQueries.selectById + database.projectsQueries.selectFatProjectById + database.submittalsQueries.selectFatSubmittals + database.projectsQueries.selectFatProjectsForUser + database.projectUserQueries.selectActiveFatProjectUsersIn + database.projectUserQueries.countActiveUsersInProject + database.taskUsersQueries.selectActiveTaskWatchersForTask + database.projectUserQueries.selectFatProjectUser + database.projectsQueries.checkIfProjectIsAccessibleByUser }
  }

  /**
   * Removes every link of one project, whatever the user_id, and then notifies the same set of
   * queries as the other writes.
   */
  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(-1039185633, """
        |DELETE
        |FROM project_user
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          bindString(1, database.project_userAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(-1039185633) { database.projectUserQueries.queryForProjectUser + database.syncableProjectsQueries.selectAllForUser + database.rfisQueries.selectFatRfis + database.projectUserQueries.selectAll + database.projectUserQueries.selectActivePmManagersIn + database.projectsQueries.selectIdsOfProjectsMatchingPattern + database.projectUserQueries.selectById + database.projectsQueries.selectFatProjectById + database.submittalsQueries.selectFatSubmittals + database.projectsQueries.selectFatProjectsForUser + database.projectUserQueries.selectActiveFatProjectUsersIn + database.projectUserQueries.countActiveUsersInProject + database.taskUsersQueries.selectActiveTaskWatchersForTask + database.projectUserQueries.selectFatProjectUser + database.projectsQueries.checkIfProjectIsAccessibleByUser }
  }

  /**
   * Plain INSERT of all seven columns. If the driver call throws, for example on a constraint
   * violation, the exception leaves before notifyQueries runs, so no listener is told.
   */
  override fun insert(
    project_id: UUID,
    user_id: Long,
    is_approved: Boolean,
    role: ProjectUserRole,
    pm_role: ProjectUserPmRole?,
    deleted_at: DateTime?,
    pm_group_id: UUID?
  ) {
    driver.execute(705435788, """
        |INSERT INTO project_user (
        |     project_id,
        |     user_id,
        |     is_approved,
        |     role,
        |     pm_role,
        |     deleted_at,
        |     pm_group_id
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 7) {
          bindString(1, database.project_userAdapter.project_idAdapter.encode(project_id))
          bindLong(2, user_id)
          // Booleans are stored as 1 or 0, and the readers below treat only 1 as true.
          bindLong(3, if (is_approved) 1L else 0L)
          bindString(4, database.project_userAdapter.roleAdapter.encode(role))
          // A nullable column is encoded only when a value is present; otherwise SQL NULL is
          // bound, so a null pm_role, deleted_at or pm_group_id is read back as null.
          bindString(5, if (pm_role != null) database.project_userAdapter.pm_roleAdapter.encode(pm_role) else null)
          // A non-null deleted_at hides the row from the active reads (countActiveUsersInProject,
          // selectActiveFatProjectUsersIn, selectActivePmManagersIn), which keep only rows where
          // it is NULL. selectById and selectFatProjectUser still return the row.
          bindLong(6, if (deleted_at != null) database.project_userAdapter.deleted_atAdapter.encode(deleted_at) else null)
          bindString(7, if (pm_group_id != null) database.project_userAdapter.pm_group_idAdapter.encode(pm_group_id) else null)
        }
    notifyQueries(705435788) { database.projectUserQueries.queryForProjectUser + database.syncableProjectsQueries.selectAllForUser + database.rfisQueries.selectFatRfis + database.projectUserQueries.selectAll + database.projectUserQueries.selectActivePmManagersIn + database.projectsQueries.selectIdsOfProjectsMatchingPattern + database.projectUserQueries.selectById + database.projectsQueries.selectFatProjectById + database.submittalsQueries.selectFatSubmittals + database.projectsQueries.selectFatProjectsForUser + database.projectUserQueries.selectActiveFatProjectUsersIn + database.projectUserQueries.countActiveUsersInProject + database.taskUsersQueries.selectActiveTaskWatchersForTask + database.projectUserQueries.selectFatProjectUser + database.projectsQueries.checkIfProjectIsAccessibleByUser }
  }

  /**
   * Binds the same seven columns in the same order as insert. With SQLite's INSERT OR REPLACE, a
   * uniqueness conflict does not fail: the conflicting row is deleted and this one is written in
   * its place.
   */
  override fun insertOrReplace(
    project_id: UUID,
    user_id: Long,
    is_approved: Boolean,
    role: ProjectUserRole,
    pm_role: ProjectUserPmRole?,
    deleted_at: DateTime?,
    pm_group_id: UUID?
  ) {
    driver.execute(-2045621211, """
        |INSERT OR REPLACE INTO project_user (
        |     project_id,
        |     user_id,
        |     is_approved,
        |     role,
        |     pm_role,
        |     deleted_at,
        |     pm_group_id
        | )
        | VALUES (?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 7) {
          bindString(1, database.project_userAdapter.project_idAdapter.encode(project_id))
          bindLong(2, user_id)
          bindLong(3, if (is_approved) 1L else 0L)
          bindString(4, database.project_userAdapter.roleAdapter.encode(role))
          bindString(5, if (pm_role != null) database.project_userAdapter.pm_roleAdapter.encode(pm_role) else null)
          bindLong(6, if (deleted_at != null) database.project_userAdapter.deleted_atAdapter.encode(deleted_at) else null)
          bindString(7, if (pm_group_id != null) database.project_userAdapter.pm_group_idAdapter.encode(pm_group_id) else null)
        }
    notifyQueries(-2045621211) { database.projectUserQueries.queryForProjectUser + database.syncableProjectsQueries.selectAllForUser + database.rfisQueries.selectFatRfis + database.projectUserQueries.selectAll + database.projectUserQueries.selectActivePmManagersIn + database.projectsQueries.selectIdsOfProjectsMatchingPattern + database.projectUserQueries.selectById + database.projectsQueries.selectFatProjectById + database.submittalsQueries.selectFatSubmittals + database.projectsQueries.selectFatProjectsForUser + database.projectUserQueries.selectActiveFatProjectUsersIn + database.projectUserQueries.countActiveUsersInProject + database.taskUsersQueries.selectActiveTaskWatchersForTask + database.projectUserQueries.selectFatProjectUser + database.projectsQueries.checkIfProjectIsAccessibleByUser }
  }

  /**
   * Parameters follow the placeholder order of the SQL: the five SET values first, then the two
   * key columns, which themselves are never changed. A pair with no row updates nothing and
   * inserts nothing, yet the listeners are still notified.
   */
  override fun update(
    is_approved: Boolean,
    role: ProjectUserRole,
    pm_role: ProjectUserPmRole?,
    deleted_at: DateTime?,
    pm_group_id: UUID?,
    project_id: UUID,
    user_id: Long
  ) {
    driver.execute(1050381980, """
        |UPDATE project_user
        |SET
        |    is_approved = ?,
        |    role = ?,
        |    pm_role = ?,
        |    deleted_at = ?,
        |    pm_group_id = ?
        |WHERE project_id = ? AND user_id = ?
        """.trimMargin(), 7) {
          bindLong(1, if (is_approved) 1L else 0L)
          bindString(2, database.project_userAdapter.roleAdapter.encode(role))
          bindString(3, if (pm_role != null) database.project_userAdapter.pm_roleAdapter.encode(pm_role) else null)
          bindLong(4, if (deleted_at != null) database.project_userAdapter.deleted_atAdapter.encode(deleted_at) else null)
          bindString(5, if (pm_group_id != null) database.project_userAdapter.pm_group_idAdapter.encode(pm_group_id) else null)
          // The key values bind at 6 and 7 because their placeholders come after the five SET
          // placeholders in the statement text.
          bindString(6, database.project_userAdapter.project_idAdapter.encode(project_id))
          bindLong(7, user_id)
        }
    notifyQueries(1050381980) { database.projectUserQueries.queryForProjectUser + database.syncableProjectsQueries.selectAllForUser + database.rfisQueries.selectFatRfis + database.projectUserQueries.selectAll + database.projectUserQueries.selectActivePmManagersIn + database.projectsQueries.selectIdsOfProjectsMatchingPattern + database.projectUserQueries.selectById + database.projectsQueries.selectFatProjectById + database.submittalsQueries.selectFatSubmittals + database.projectsQueries.selectFatProjectsForUser + database.projectUserQueries.selectActiveFatProjectUsersIn + database.projectUserQueries.countActiveUsersInProject + database.taskUsersQueries.selectActiveTaskWatchersForTask + database.projectUserQueries.selectFatProjectUser + database.projectsQueries.checkIfProjectIsAccessibleByUser }
  }

  /**
   * Each of these copy-on-write lists holds the Query objects of one select that currently have
   * listeners. A Query adds itself to its list on its first listener and removes itself after its
   * last, and notifyQueries walks the lists to tell them to re-run.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Returns a single Long. COUNT(*) always yields exactly one row, so getLong(0) has a value and
   * the !! holds; with no matching rows the count is 0. A null is_approved or is_confirmed
   * switches that filter off.
   */
  public override fun countActiveUsersInProject(
    project_id: UUID,
    roles: Collection<ProjectUserRole>,
    is_approved: Boolean?,
    is_confirmed: Boolean?
  ): Query<Long> = CountActiveUsersInProjectQuery(project_id, roles, is_approved, is_confirmed) { cursor ->
    cursor.getLong(0)!!
  }

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Reads the project_user columns by position 0 to 6. The three nullable columns skip their
   * adapter when the cursor returns null. The other columns use !!, so a NULL in any of them
   * throws while the row is mapped.
   */
  public fun <T : Any> selectById(
    project_id: UUID,
    user_id: Long,
    mapper: (
      project_id: UUID,
      user_id: Long,
      is_approved: Boolean,
      role: ProjectUserRole,
      pm_role: ProjectUserPmRole?,
      deleted_at: DateTime?,
      pm_group_id: UUID?
    ) -> T
  ): Query<T> = SelectByIdQuery(project_id, user_id) { cursor ->
    mapper(
      database.project_userAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!! == 1L,
      database.project_userAdapter.roleAdapter.decode(cursor.getString(3)!!),
      cursor.getString(4)?.let { database.project_userAdapter.pm_roleAdapter.decode(it) },
      cursor.getLong(5)?.let { database.project_userAdapter.deleted_atAdapter.decode(it) },
      cursor.getString(6)?.let { database.project_userAdapter.pm_group_idAdapter.decode(it) }
    )
  }

  /**
   * Builds a Project_user from the seven mapped values in column order. The trailing underscores
   * only keep the lambda names apart from the method parameters.
   */
  public override fun selectById(project_id: UUID, user_id: Long): Query<Project_user> = selectById(project_id, user_id) { project_id_, user_id_, is_approved, role, pm_role, deleted_at, pm_group_id ->
    Project_user(
      project_id_,
      user_id_,
      is_approved,
      role,
      pm_role,
      deleted_at,
      pm_group_id
    )
  }

  internal val countActiveUsersInProject: MutableList<Query<*>> = copyOnWriteList()

  internal val selectActiveFatProjectUsersIn: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Positions 0 to 6 are the project_user columns and 7 to 21 the user columns, because SELECT
   * project_user.*, user.* returns each table in declaration order. Adding or reordering a column
   * in either table shifts every later index. Position 7 is user.id, which equals user_id through
   * the join.
   */
  public fun <T : Any> selectActiveFatProjectUsersIn(
    project_id: UUID,
    mapper: (
      project_id: UUID,
      user_id: Long,
      is_approved: Boolean,
      role: ProjectUserRole,
      pm_role: ProjectUserPmRole?,
      deleted_at: DateTime?,
      pm_group_id: UUID?,
      id: Long,
      first_name: String?,
      last_name: String?,
      email: String,
      company: String?,
      job_title: String?,
      phone_number: String?,
      photo_url: String?,
      language: String?,
      email_notifications_mode: User.EmailNotificationsMode,
      sync_scheme: User.SyncScheme,
      is_confirmed: Boolean,
      invited_by_user_with_id: Long?,
      created_at: DateTime,
      updated_at: DateTime
    ) -> T
  ): Query<T> = SelectActiveFatProjectUsersInQuery(project_id) { cursor ->
    mapper(
      database.project_userAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!! == 1L,
      database.project_userAdapter.roleAdapter.decode(cursor.getString(3)!!),
      cursor.getString(4)?.let { database.project_userAdapter.pm_roleAdapter.decode(it) },
      cursor.getLong(5)?.let { database.project_userAdapter.deleted_atAdapter.decode(it) },
      cursor.getString(6)?.let { database.project_userAdapter.pm_group_idAdapter.decode(it) },
      cursor.getLong(7)!!,
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10)!!,
      cursor.getString(11),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getString(14),
      cursor.getString(15),
      database.userAdapter.email_notifications_modeAdapter.decode(cursor.getString(16)!!),
      database.userAdapter.sync_schemeAdapter.decode(cursor.getString(17)!!),
      cursor.getLong(18)!! == 1L,
      cursor.getLong(19),
      database.userAdapter.created_atAdapter.decode(cursor.getLong(20)!!),
      database.userAdapter.updated_atAdapter.decode(cursor.getLong(21)!!)
    )
  }

  /**
   * The wrapper needs first_name, last_name and language to be non-null. A user row with any of
   * them NULL throws NullPointerException during mapping, even though the generic mapper accepts
   * null there.
   */
  public override fun selectActiveFatProjectUsersIn(project_id: UUID): Query<SelectActiveFatProjectUsersIn> =
      selectActiveFatProjectUsersIn(project_id) { project_id_, user_id, is_approved, role, pm_role, deleted_at, pm_group_id, id, first_name, last_name, email, company, job_title, phone_number, photo_url, language, email_notifications_mode, sync_scheme, is_confirmed, invited_by_user_with_id, created_at, updated_at ->
    SelectActiveFatProjectUsersIn(
      project_id_,
      user_id,
      is_approved,
      role,
      pm_role,
      deleted_at,
      pm_group_id,
      id,
      first_name!!,
      last_name!!,
      email,
      company,
      job_title,
      phone_number,
      photo_url,
      language!!,
      email_notifications_mode,
      sync_scheme,
      is_confirmed,
      invited_by_user_with_id,
      created_at,
      updated_at
    )
  }

  internal val selectFatProjectUser: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Uses the same 22-column layout and decoding as selectActiveFatProjectUsersIn. The SQL has no
   * deleted_at condition, so soft-deleted links are returned too.
   */
  public fun <T : Any> selectFatProjectUser(
    project_id: UUID,
    user_id: Long,
    mapper: (
      project_id: UUID,
      user_id: Long,
      is_approved: Boolean,
      role: ProjectUserRole,
      pm_role: ProjectUserPmRole?,
      deleted_at: DateTime?,
      pm_group_id: UUID?,
      id: Long,
      first_name: String?,
      last_name: String?,
      email: String,
      company: String?,
      job_title: String?,
      phone_number: String?,
      photo_url: String?,
      language: String?,
      email_notifications_mode: User.EmailNotificationsMode,
      sync_scheme: User.SyncScheme,
      is_confirmed: Boolean,
      invited_by_user_with_id: Long?,
      created_at: DateTime,
      updated_at: DateTime
    ) -> T
  ): Query<T> = SelectFatProjectUserQuery(project_id, user_id) { cursor ->
    mapper(
      database.project_userAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!! == 1L,
      database.project_userAdapter.roleAdapter.decode(cursor.getString(3)!!),
      cursor.getString(4)?.let { database.project_userAdapter.pm_roleAdapter.decode(it) },
      cursor.getLong(5)?.let { database.project_userAdapter.deleted_atAdapter.decode(it) },
      cursor.getString(6)?.let { database.project_userAdapter.pm_group_idAdapter.decode(it) },
      cursor.getLong(7)!!,
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10)!!,
      cursor.getString(11),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getString(14),
      cursor.getString(15),
      database.userAdapter.email_notifications_modeAdapter.decode(cursor.getString(16)!!),
      database.userAdapter.sync_schemeAdapter.decode(cursor.getString(17)!!),
      cursor.getLong(18)!! == 1L,
      cursor.getLong(19),
      database.userAdapter.created_atAdapter.decode(cursor.getLong(20)!!),
      database.userAdapter.updated_atAdapter.decode(cursor.getLong(21)!!)
    )
  }

  /**
   * Unlike the active variant, this wrapper passes the nullable user fields through unchanged, so
   * a null name or language does not throw here.
   */
  public override fun selectFatProjectUser(project_id: UUID, user_id: Long): Query<SelectFatProjectUser> =
      selectFatProjectUser(project_id, user_id) { project_id_, user_id_, is_approved, role, pm_role, deleted_at, pm_group_id, id, first_name, last_name, email, company, job_title, phone_number, photo_url, language, email_notifications_mode, sync_scheme, is_confirmed, invited_by_user_with_id, created_at, updated_at ->
    SelectFatProjectUser(
      project_id_,
      user_id_,
      is_approved,
      role,
      pm_role,
      deleted_at,
      pm_group_id,
      id,
      first_name,
      last_name,
      email,
      company,
      job_title,
      phone_number,
      photo_url,
      language,
      email_notifications_mode,
      sync_scheme,
      is_confirmed,
      invited_by_user_with_id,
      created_at,
      updated_at
    )
  }

  internal val queryForProjectUser: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Returns only the key pair of each match. The caller's pattern is bound as given, so any
   * wildcard such as % must already be part of it.
   */
  public override fun <T : Any> queryForProjectUser(
    project_id: UUID,
    pattern: String,
    mapper: (project_id: UUID, user_id: Long) -> T
  ): Query<T> = QueryForProjectUserQuery(project_id, pattern) { cursor ->
    mapper(
      database.project_userAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!
    )
  }

  internal val selectActivePmManagersIn: MutableList<Query<*>> = copyOnWriteList()

  /**
   * The first argument, id, is an RFI id encoded with the rfis adapter. The layout differs from
   * the fat queries: user.id is not selected, so the user fields run from first_name at 7 to
   * updated_at at 20.
   */
  public fun <T : Any> selectActivePmManagersIn(
    id: UUID,
    project_id: UUID,
    mapper: (
      project_id: UUID,
      user_id: Long,
      is_approved: Boolean,
      role: ProjectUserRole,
      pm_role: ProjectUserPmRole?,
      deleted_at: DateTime?,
      pm_group_id: UUID?,
      first_name: String?,
      last_name: String?,
      email: String,
      company: String?,
      job_title: String?,
      phone_number: String?,
      photo_url: String?,
      language: String?,
      email_notifications_mode: User.EmailNotificationsMode,
      sync_scheme: User.SyncScheme,
      is_confirmed: Boolean,
      invited_by_user_with_id: Long?,
      created_at: DateTime,
      updated_at: DateTime
    ) -> T
  ): Query<T> = SelectActivePmManagersInQuery(id, project_id) { cursor ->
    mapper(
      database.project_userAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!! == 1L,
      database.project_userAdapter.roleAdapter.decode(cursor.getString(3)!!),
      cursor.getString(4)?.let { database.project_userAdapter.pm_roleAdapter.decode(it) },
      cursor.getLong(5)?.let { database.project_userAdapter.deleted_atAdapter.decode(it) },
      cursor.getString(6)?.let { database.project_userAdapter.pm_group_idAdapter.decode(it) },
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9)!!,
      cursor.getString(10),
      cursor.getString(11),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getString(14),
      database.userAdapter.email_notifications_modeAdapter.decode(cursor.getString(15)!!),
      database.userAdapter.sync_schemeAdapter.decode(cursor.getString(16)!!),
      cursor.getLong(17)!! == 1L,
      cursor.getLong(18),
      database.userAdapter.created_atAdapter.decode(cursor.getLong(19)!!),
      database.userAdapter.updated_atAdapter.decode(cursor.getLong(20)!!)
    )
  }

  /**
   * As in selectActiveFatProjectUsersIn, the wrapper needs first_name, last_name and language to
   * be non-null and throws on a NULL in any of them.
   */
  public override fun selectActivePmManagersIn(id: UUID, project_id: UUID): Query<SelectActivePmManagersIn> =
      selectActivePmManagersIn(id, project_id) { project_id_, user_id, is_approved, role, pm_role, deleted_at, pm_group_id, first_name, last_name, email, company, job_title, phone_number, photo_url, language, email_notifications_mode, sync_scheme, is_confirmed, invited_by_user_with_id, created_at, updated_at ->
    SelectActivePmManagersIn(
      project_id_,
      user_id,
      is_approved,
      role,
      pm_role,
      deleted_at,
      pm_group_id,
      first_name!!,
      last_name!!,
      email,
      company,
      job_title,
      phone_number,
      photo_url,
      language!!,
      email_notifications_mode,
      sync_scheme,
      is_confirmed,
      invited_by_user_with_id,
      created_at,
      updated_at
    )
  }

  /**
   * Builds its SQL text on every execute. The number of role placeholders depends on roles.size,
   * and whether each flag is null picks IS or = as the comparison.
   */
  public inner class CountActiveUsersInProjectQuery<out T : Any>(
    public val project_id: UUID,
    public val roles: Collection<ProjectUserRole>,
    public val is_approved: Boolean?,
    public val is_confirmed: Boolean?,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countActiveUsersInProject, mapper) {
    override fun execute(): SqlCursor {
      // createArguments returns a parenthesised list of question marks, one per role, for example
      // (?,?,?) for three roles; the list is pasted after IN.
      val rolesIndexes = createArguments(count = roles.size)
      // Passes null instead of a fixed identifier, because the statement text differs between
      // calls with a different roles.size or different null flags. The parameter count is
      // roles.size + 5: one for the project, one per role and two for each flag.
      return driver.executeQuery(null, """
      |SELECT COUNT(*) AS count
      |FROM
      |    project_user INNER JOIN
      |    user ON
      |        project_user.user_id = user.id
      |WHERE
      |    project_user.project_id = ? AND
      |    (project_user.role IN $rolesIndexes) AND
      |    (? IS NULL OR project_user.is_approved ${if (is_approved == null) "IS" else "="} ?) AND
      |    (? IS NULL OR user.is_confirmed ${if (is_confirmed == null) "IS" else "="} ?) AND
      |    project_user.deleted_at IS NULL
      """.trimMargin(), roles.size + 5, {
        bindString(1, database.project_userAdapter.project_idAdapter.encode(project_id))
        // Each role is encoded with roleAdapter and bound at index + 2, right after the project
        // id, in the collection's iteration order.
        roles.forEachIndexed { index, project_id ->
          bindString(index + 2, database.project_userAdapter.roleAdapter.encode(project_id))
        }
        // Each optional flag is bound twice. The first copy feeds "? IS NULL", which is true and
        // disables the filter when the flag is null. The second copy is compared with the column.
        // Example with two roles: project at 1, roles at 2 and 3, is_approved at 4 and 5,
        // is_confirmed at 6 and 7.
        bindLong(roles.size + 2, is_approved?.let { if (is_approved) 1L else 0L })
        bindLong(roles.size + 3, is_approved?.let { if (is_approved) 1L else 0L })
        bindLong(roles.size + 4, is_confirmed?.let { if (is_confirmed) 1L else 0L })
        bindLong(roles.size + 5, is_confirmed?.let { if (is_confirmed) 1L else 0L })
      })
    }

    override fun toString(): String = "ProjectUser.sq:countActiveUsersInProject"
  }

  /**
   * Registers in selectActiveFatProjectUsersIn, so every write above re-runs it. The inner join
   * drops links whose user row is missing, and deleted_at IS NULL drops soft-deleted links.
   */
  public inner class SelectActiveFatProjectUsersInQuery<out T : Any>(
    public val project_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveFatProjectUsersIn, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(737443128, """
    |SELECT project_user.*, user.*
    |FROM project_user INNER JOIN
    |    user ON
    |        project_user.user_id = user.id
    |WHERE
    |    project_user.project_id = ? AND
    |    project_user.deleted_at IS NULL
    """.trimMargin(), 1, {
      bindString(1, database.project_userAdapter.project_idAdapter.encode(project_id))
    })

    override fun toString(): String = "ProjectUser.sq:selectActiveFatProjectUsersIn"
  }

  /**
   * Filters on both key columns with no deleted_at condition. The inner join still drops a link
   * whose user row does not exist.
   */
  public inner class SelectFatProjectUserQuery<out T : Any>(
    public val project_id: UUID,
    public val user_id: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectFatProjectUser, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(1593481818, """
    |SELECT project_user.*, user.*
    |FROM project_user INNER JOIN
    |    user ON
    |        project_user.user_id = user.id
    |WHERE
    |    project_user.project_id = ? AND
    |    project_user.user_id = ?
    """.trimMargin(), 2, {
      bindString(1, database.project_userAdapter.project_idAdapter.encode(project_id))
      bindLong(2, user_id)
    })

    override fun toString(): String = "ProjectUser.sq:selectFatProjectUser"
  }

  /**
   * Matches users of one project by name or email. first_name || last_name has no separator: for
   * Ann and Lee it tests AnnLee and LeeAnn, so %nnL% matches but %Ann Lee% does not. If either
   * name is NULL, the concatenation is NULL and only email can match. SQLite's LIKE ignores case
   * for ASCII letters by default.
   */
  public inner class QueryForProjectUserQuery<out T : Any>(
    public val project_id: UUID,
    public val pattern: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(queryForProjectUser, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-1802909200, """
    |SELECT
    |    project_user.project_id, project_user.user_id
    |FROM
    |    project_user INNER JOIN
    |    user ON
    |        project_user.user_id = user.id
    |WHERE
    |    project_user.project_id = ? AND
    |    (
    |        user.first_name || user.last_name LIKE ? OR
    |        user.last_name || user.first_name LIKE ? OR
    |        user.email LIKE ?
    |    )
    """.trimMargin(), 4, {
      bindString(1, database.project_userAdapter.project_idAdapter.encode(project_id))
      // The same pattern is bound to all three LIKE placeholders, so a row matches when any one of
      // the three strings fits it.
      bindString(2, pattern)
      bindString(3, pattern)
      bindString(4, pattern)
    })

    override fun toString(): String = "ProjectUser.sq:queryForProjectUser"
  }

  /**
   * The join on rfis keeps only links whose pm_group_id equals the creator_pm_group_id of the
   * given RFI, so a link with a NULL pm_group_id never matches. pm_role is compared with the
   * literal text 'MANAGER', so a row matches only when its stored pm_role is exactly that text.
   */
  public inner class SelectActivePmManagersInQuery<out T : Any>(
    public val id: UUID,
    public val project_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActivePmManagersIn, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-406942883, """
    |SELECT
    |    project_user.project_id AS project_id,
    |    project_user.user_id AS user_id,
    |    project_user.is_approved AS is_approved,
    |    project_user.role AS role,
    |    project_user.pm_role AS pm_role,
    |    project_user.deleted_at AS deleted_at,
    |    project_user.pm_group_id AS pm_group_id,
    |    user.first_name AS first_name,
    |    user.last_name AS last_name,
    |    user.email AS email,
    |    user.company AS company,
    |    user.job_title AS job_title,
    |    user.phone_number AS phone_number,
    |    user.photo_url AS photo_url,
    |    user.language AS language,
    |    user.email_notifications_mode AS email_notifications_mode,
    |    user.sync_scheme AS sync_scheme,
    |    user.is_confirmed AS is_confirmed,
    |    user.invited_by_user_with_id AS invited_by_user_with_id,
    |    user.created_at AS created_at,
    |    user.updated_at AS updated_at
    |FROM project_user
    |    INNER JOIN rfis
    |        ON rfis.creator_pm_group_id = project_user.pm_group_id
    |    INNER JOIN user
    |        ON project_user.user_id = user.id
    |WHERE project_user.deleted_at IS NULL
    |    AND rfis.id = ?
    |    AND project_user.project_id = ?
    |    AND project_user.pm_role = 'MANAGER'
    """.trimMargin(), 2, {
      // The rfis.id placeholder comes first in the WHERE clause, so the RFI binds at 1 and the
      // project at 2.
      bindString(1, database.rfisAdapter.idAdapter.encode(id))
      bindString(2, database.project_userAdapter.project_idAdapter.encode(project_id))
    })

    override fun toString(): String = "ProjectUser.sq:selectActivePmManagersIn"
  }

  /**
   * SELECT * returns the seven project_user columns in declaration order, and the selectById
   * mapper reads them by position 0 to 6.
   */
  public inner class SelectByIdQuery<out T : Any>(
    public val project_id: UUID,
    public val user_id: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(30038849, """
    |SELECT *
    |FROM project_user
    |WHERE project_id = ? AND
    |user_id = ?
    """.trimMargin(), 2, {
      bindString(1, database.project_userAdapter.project_idAdapter.encode(project_id))
      bindLong(2, user_id)
    })

    override fun toString(): String = "ProjectUser.sq:selectById"
  }

  /**
   * Maps a cursor row with the same decoding as the selectById lambda. It reaches the adapters
   * through impl because, as a nested class that is not inner, it has no access to the outer
   * instance.
   */
  internal class SelectByIdCursorMapper<out T : Any>(
    private val mapper: (
      project_id: UUID,
      user_id: Long,
      is_approved: Boolean,
      role: ProjectUserRole,
      pm_role: ProjectUserPmRole?,
      deleted_at: DateTime?,
      pm_group_id: UUID?
    ) -> T,
    private val impl: ProjectUserQueriesImpl
  ) : Function1<SqlCursor, T> {
    override fun invoke(cursor: SqlCursor): T = mapper(
        impl.database.project_userAdapter.project_idAdapter.decode(cursor.getString(0)!!),
        cursor.getLong(1)!!,
        cursor.getLong(2)!! == 1L,
        impl.database.project_userAdapter.roleAdapter.decode(cursor.getString(3)!!),
        cursor.getString(4)?.let { impl.database.project_userAdapter.pm_roleAdapter.decode(it) },
        cursor.getLong(5)?.let { impl.database.project_userAdapter.deleted_atAdapter.decode(it) },
        cursor.getString(6)?.let { impl.database.project_userAdapter.pm_group_idAdapter.decode(it) }
    )
  }

  /**
   * Maps the seven decoded values straight into Project_user in the same order as the selectById
   * override's lambda, so it can be passed wherever a seven-argument row mapper is expected.
   */
  internal object SelectByIdRowMapper : Function7<UUID, Long, Boolean, ProjectUserRole, ProjectUserPmRole?, DateTime?, UUID?, Project_user> {
    override fun invoke(
      project_id_: UUID,
      user_id: Long,
      is_approved: Boolean,
      role: ProjectUserRole,
      pm_role: ProjectUserPmRole?,
      deleted_at: DateTime?,
      pm_group_id: UUID?
    ): Project_user = Project_user(
    		project_id_,
    		user_id,
    		is_approved,
    		role,
    		pm_role,
    		deleted_at,
    		pm_group_id
    )
  }
}
