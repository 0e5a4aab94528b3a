/*
 * Gives typed access to the task_notifications table: reads that return notification tags or whole
 * rows, and writes that insert, replace, update or delete rows. Each read builds a Query whose
 * cursor mapper decodes columns through the column adapters held by database, so UUIDs travel as
 * strings and created_at as a long. Reads are lazy: the SQL runs only when the Query's execute
 * method is called. Every write runs its statement through the driver and then calls notifyQueries
 * with all six listener lists, so observers of any read here are told to re-run, whatever rows the
 * write touched.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import net.cydalio.db.local.TaskNotificationsQueries
import net.cydalio.db.local.Task_notifications
import org.joda.time.DateTime
import java.util.UUID

/**
 * Takes transaction support and notifyQueries from TransacterImpl over the same driver that runs
 * every statement here. database supplies the column adapters, and the writes reach the listener
 * lists through database.taskNotificationsQueries rather than through this.
 */
internal class TaskNotificationsQueriesImpl(
    internal val database: SqlDelightDatabaseImpl,
    private val driver: SqlDriver
) : TransacterImpl(driver), TaskNotificationsQueries {
  /**
   * Each list holds the queries of one read kind that are currently observed; a Query built on a
   * list adds itself when it gains its first listener. Copy-on-write lists let listeners register
   * while a notification is iterating over them.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectAllNotificationTags: MutableList<Query<*>> = copyOnWriteList()

  internal val selectAllNotificationTagsForProject: MutableList<Query<*>> = copyOnWriteList()

  internal val selectAllNotificationTagsForEntity: MutableList<Query<*>> = copyOnWriteList()

  internal val selectOrderedNotificationsFor: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Reads notification_tag from every row with no filter and no DISTINCT, so a tag shared by
   * several rows comes back once per row. The !! throws if a stored tag is NULL.
   */
  override fun selectAllNotificationTags(): Query<UUID> = Query(1258885207,
      selectAllNotificationTags, driver, "TaskNotifications.sq", "selectAllNotificationTags", """
  |SELECT notification_tag
  |FROM task_notifications
  """.trimMargin()) { cursor ->
    database.task_notificationsAdapter.notification_tagAdapter.decode(cursor.getString(0)!!)
  }

  /**
   * Returns the tag of each row for one task through SelectAllNotificationTagsForEntityQuery. The
   * mapper reads column 0 because that query selects only notification_tag.
   */
  override fun selectAllNotificationTagsForEntity(task_id: UUID): Query<UUID> =
      SelectAllNotificationTagsForEntityQuery(task_id) { cursor ->
    database.task_notificationsAdapter.notification_tagAdapter.decode(cursor.getString(0)!!)
  }

  /**
   * Same shape as the task variant, filtered on project_id instead.
   */
  override fun selectAllNotificationTagsForProject(project_id: UUID): Query<UUID> =
      SelectAllNotificationTagsForProjectQuery(project_id) { cursor ->
    database.task_notificationsAdapter.notification_tagAdapter.decode(cursor.getString(0)!!)
  }

  /**
   * Maps a SELECT * row to any type by column position. Indexes 0 to 5 must follow the table order
   * id, project_id, task_id, notification_tag, notification_text, created_at, so reordering the
   * table's columns breaks the mapping. Text is read raw, the other columns go through their
   * adapters, and created_at is decoded from a long. A NULL in any column makes !! throw.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    project_id: UUID,
    task_id: UUID,
    notification_tag: UUID,
    notification_text: String,
    created_at: DateTime
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.task_notificationsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.task_notificationsAdapter.project_idAdapter.decode(cursor.getString(1)!!),
      database.task_notificationsAdapter.task_idAdapter.decode(cursor.getString(2)!!),
      database.task_notificationsAdapter.notification_tagAdapter.decode(cursor.getString(3)!!),
      cursor.getString(4)!!,
      database.task_notificationsAdapter.created_atAdapter.decode(cursor.getLong(5)!!)
    )
  }

  /**
   * Passes a mapper that packs the six values into Task_notifications. The lambda names its first
   * value id_ so it does not shadow the id argument.
   */
  override fun selectById(id: UUID): Query<Task_notifications> = selectById(id) { id_, project_id,
      task_id, notification_tag, notification_text, created_at ->
    Task_notifications(
      id_,
      project_id,
      task_id,
      notification_tag,
      notification_text,
      created_at
    )
  }

  /**
   * Uses the same positional mapping as selectById, over the rows whose tag matches, returned in
   * ascending created_at order.
   */
  fun <T : Any> selectOrderedNotificationsFor(
    notification_tag: UUID,
    mapper: (
    id: UUID,
    project_id: UUID,
    task_id: UUID,
    notification_tag: UUID,
    notification_text: String,
    created_at: DateTime
  ) -> T
  ): Query<T> = SelectOrderedNotificationsForQuery(notification_tag) { cursor ->
    mapper(
      database.task_notificationsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.task_notificationsAdapter.project_idAdapter.decode(cursor.getString(1)!!),
      database.task_notificationsAdapter.task_idAdapter.decode(cursor.getString(2)!!),
      database.task_notificationsAdapter.notification_tagAdapter.decode(cursor.getString(3)!!),
      cursor.getString(4)!!,
      database.task_notificationsAdapter.created_atAdapter.decode(cursor.getLong(5)!!)
    )
  }

  /**
   * notification_tag_ is renamed so the lambda does not shadow the outer notification_tag
   * argument.
   */
  override fun selectOrderedNotificationsFor(notification_tag: UUID): Query<Task_notifications> =
      selectOrderedNotificationsFor(notification_tag) { id, project_id, task_id,
      notification_tag_, notification_text, created_at ->
    Task_notifications(
      id,
      project_id,
      task_id,
      notification_tag_,
      notification_text,
      created_at
    )
  }

  /**
   * Empties the table in one statement with no parameters, so the driver gets a parameter count of
   * 0 and no binder.
   */
  override fun deleteAll() {
    driver.execute(-210842748,
        """DELETE FROM task_notifications""", 0)
    // notifyQueries gets a lambda rather than a built list, so it builds the combined list itself
    // when it calls the lambda. Each + makes a new list, so the listener lists themselves are
    // never changed.
    notifyQueries(-210842748, {database.taskNotificationsQueries.selectAll +
        database.taskNotificationsQueries.selectById +
        database.taskNotificationsQueries.selectOrderedNotificationsFor +
        database.taskNotificationsQueries.selectAllNotificationTagsForEntity +
        database.taskNotificationsQueries.selectAllNotificationTags +
        database.taskNotificationsQueries.selectAllNotificationTagsForProject})
  }

  /**
   * Deletes every notification of one task. The task_id goes through the same adapter used on
   * insert, so it matches the stored string form. Observers of selectById and of the project
   * queries are also notified, even when none of their rows were removed.
   */
  override fun deleteAllNotificationsBelongingToEntity(task_id: UUID) {
    driver.execute(125524541, """
        |DELETE
        |FROM task_notifications
        |WHERE task_id = ?
        """.trimMargin(), 1) {
          bindString(1, database.task_notificationsAdapter.task_idAdapter.encode(task_id))
        }
    notifyQueries(125524541, {database.taskNotificationsQueries.selectAll +
        database.taskNotificationsQueries.selectById +
        database.taskNotificationsQueries.selectOrderedNotificationsFor +
        database.taskNotificationsQueries.selectAllNotificationTagsForEntity +
        database.taskNotificationsQueries.selectAllNotificationTags +
        database.taskNotificationsQueries.selectAllNotificationTagsForProject})
  }

  /**
   * Deletes in one statement every row whose id is in the collection. Example: for three IDs
   * createArguments gives a list of three placeholders, and the loop binds each encoded id at
   * offset + 1, which is 1, 2 and 3, because driver parameter indexes start at 1.
   */
  override fun deleteByIds(id: Collection<UUID>) {
    // This count sets both the placeholders in the IN list and the parameter count given to the
    // driver, so the two always agree.
    val offset_id = id.size
    val id_ = createArguments(count = offset_id)
    // The SQL text changes with the collection size, so the statement is run with a null
    // identifier instead of one number shared by every size. notifyQueries still gets a fixed
    // identifier.
    driver.execute(null, """
        |DELETE
        |FROM task_notifications
        |WHERE id IN $id_
        """.trimMargin(), offset_id) {
          id.forEachIndexed { offset, object_ ->
          bindString(offset + 1, database.task_notificationsAdapter.idAdapter.encode(object_))
        }
        }
    notifyQueries(-755137532, {database.taskNotificationsQueries.selectAll +
        database.taskNotificationsQueries.selectById +
        database.taskNotificationsQueries.selectOrderedNotificationsFor +
        database.taskNotificationsQueries.selectAllNotificationTagsForEntity +
        database.taskNotificationsQueries.selectAllNotificationTags +
        database.taskNotificationsQueries.selectAllNotificationTagsForProject})
  }

  /**
   * Deletes every notification of one project, with project_id encoded by its adapter so it
   * matches the stored form. All six lists are notified afterwards, as in the task variant.
   */
  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(244954720, """
        |DELETE
        |FROM task_notifications
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          bindString(1, database.task_notificationsAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(244954720, {database.taskNotificationsQueries.selectAll +
        database.taskNotificationsQueries.selectById +
        database.taskNotificationsQueries.selectOrderedNotificationsFor +
        database.taskNotificationsQueries.selectAllNotificationTagsForEntity +
        database.taskNotificationsQueries.selectAllNotificationTags +
        database.taskNotificationsQueries.selectAllNotificationTagsForProject})
  }

  /**
   * Adds one row, binding the columns in the order they are listed. created_at is stored as the
   * long its adapter produces, which is also the value that selectOrderedNotificationsFor sorts
   * on.
   */
  override fun insert(
    id: UUID,
    project_id: UUID,
    task_id: UUID,
    notification_tag: UUID,
    notification_text: String,
    created_at: DateTime
  ) {
    driver.execute(-1365153301, """
        |INSERT INTO task_notifications (
        |    id,
        |    project_id,
        |    task_id,
        |    notification_tag,
        |    notification_text,
        |    created_at
        |)
        |VALUES (?, ?, ?, ?, ?, ?)
        """.trimMargin(), 6) {
          bindString(1, database.task_notificationsAdapter.idAdapter.encode(id))
          bindString(2, database.task_notificationsAdapter.project_idAdapter.encode(project_id))
          bindString(3, database.task_notificationsAdapter.task_idAdapter.encode(task_id))
          bindString(4,
              database.task_notificationsAdapter.notification_tagAdapter.encode(notification_tag))
          bindString(5, notification_text)
          bindLong(6, database.task_notificationsAdapter.created_atAdapter.encode(created_at))
        }
    notifyQueries(-1365153301, {database.taskNotificationsQueries.selectAll +
        database.taskNotificationsQueries.selectById +
        database.taskNotificationsQueries.selectOrderedNotificationsFor +
        database.taskNotificationsQueries.selectAllNotificationTagsForEntity +
        database.taskNotificationsQueries.selectAllNotificationTags +
        database.taskNotificationsQueries.selectAllNotificationTagsForProject})
  }

  /**
   * Binds exactly as insert does. With OR REPLACE, SQLite removes any row that clashes on a
   * uniqueness constraint before inserting this one, so a repeated key overwrites the old row
   * rather than failing.
   */
  override fun insertOrReplace(
    id: UUID,
    project_id: UUID,
    task_id: UUID,
    notification_tag: UUID,
    notification_text: String,
    created_at: DateTime
  ) {
    driver.execute(1026102694, """
        |INSERT OR REPLACE INTO task_notifications (
        |    id,
        |    project_id,
        |    task_id,
        |    notification_tag,
        |    notification_text,
        |    created_at
        |)
        |VALUES (?, ?, ?, ?, ?, ?)
        """.trimMargin(), 6) {
          bindString(1, database.task_notificationsAdapter.idAdapter.encode(id))
          bindString(2, database.task_notificationsAdapter.project_idAdapter.encode(project_id))
          bindString(3, database.task_notificationsAdapter.task_idAdapter.encode(task_id))
          bindString(4,
              database.task_notificationsAdapter.notification_tagAdapter.encode(notification_tag))
          bindString(5, notification_text)
          bindLong(6, database.task_notificationsAdapter.created_atAdapter.encode(created_at))
        }
    notifyQueries(1026102694, {database.taskNotificationsQueries.selectAll +
        database.taskNotificationsQueries.selectById +
        database.taskNotificationsQueries.selectOrderedNotificationsFor +
        database.taskNotificationsQueries.selectAllNotificationTagsForEntity +
        database.taskNotificationsQueries.selectAllNotificationTags +
        database.taskNotificationsQueries.selectAllNotificationTagsForProject})
  }

  /**
   * id comes last because it binds the sixth placeholder, in the WHERE clause. The SET values bind
   * 1 to 5 in column order. An id with no row updates nothing, yet observers are still notified.
   */
  override fun update(
    project_id: UUID,
    task_id: UUID,
    notification_tag: UUID,
    notification_text: String,
    created_at: DateTime,
    id: UUID
  ) {
    driver.execute(-1020207109, """
        |UPDATE task_notifications
        |SET
        |    project_id = ?,
        |    task_id = ?,
        |    notification_tag = ?,
        |    notification_text = ?,
        |    created_at = ?
        |WHERE id = ?
        """.trimMargin(), 6) {
          bindString(1, database.task_notificationsAdapter.project_idAdapter.encode(project_id))
          bindString(2, database.task_notificationsAdapter.task_idAdapter.encode(task_id))
          bindString(3,
              database.task_notificationsAdapter.notification_tagAdapter.encode(notification_tag))
          bindString(4, notification_text)
          bindLong(5, database.task_notificationsAdapter.created_atAdapter.encode(created_at))
          bindString(6, database.task_notificationsAdapter.idAdapter.encode(id))
        }
    notifyQueries(-1020207109, {database.taskNotificationsQueries.selectAll +
        database.taskNotificationsQueries.selectById +
        database.taskNotificationsQueries.selectOrderedNotificationsFor +
        database.taskNotificationsQueries.selectAllNotificationTagsForEntity +
        database.taskNotificationsQueries.selectAllNotificationTags +
        database.taskNotificationsQueries.selectAllNotificationTagsForProject})
  }

  /**
   * Inner class, so it can use the driver and database of the enclosing instance. It keeps task_id
   * so that every execute binds the same value again when observers re-run it.
   */
  internal inner class SelectAllNotificationTagsForEntityQuery<out T : Any>(
    val task_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectAllNotificationTagsForEntity, mapper) {
    /**
     * Runs the statement again on every execute, so a re-run after a notification sees the current
     * rows.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1258316661,
        """
        |SELECT notification_tag
        |FROM task_notifications
        |WHERE task_id = ?
        """.trimMargin(), 1) {
      bindString(1, database.task_notificationsAdapter.task_idAdapter.encode(task_id))
    }

    override fun toString(): String = "TaskNotifications.sq:selectAllNotificationTagsForEntity"
  }

  /**
   * Project counterpart of the task query. It keeps project_id for re-execution and registers on
   * the project listener list.
   */
  internal inner class SelectAllNotificationTagsForProjectQuery<out T : Any>(
    val project_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectAllNotificationTagsForProject, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(1635630535,
        """
        |SELECT notification_tag
        |FROM task_notifications
        |WHERE project_id = ?
        """.trimMargin(), 1) {
      bindString(1, database.task_notificationsAdapter.project_idAdapter.encode(project_id))
    }

    override fun toString(): String = "TaskNotifications.sq:selectAllNotificationTagsForProject"
  }

  /**
   * Looks up rows by id through the id adapter. Its toString gives the source file and query
   * label, which identify the query in logs and errors.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-1366694624,
        """
        |SELECT *
        |FROM task_notifications
        |WHERE id = ?
        """.trimMargin(), 1) {
      bindString(1, database.task_notificationsAdapter.idAdapter.encode(id))
    }

    override fun toString(): String = "TaskNotifications.sq:selectById"
  }

  /**
   * ORDER BY created_at compares the encoded long values, so the order follows the created_at
   * adapter's encoding. Rows with equal values come back in no defined order.
   */
  internal inner class SelectOrderedNotificationsForQuery<out T : Any>(
    val notification_tag: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectOrderedNotificationsFor, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(706568512,
        """
        |SELECT *
        |FROM task_notifications
        |WHERE notification_tag = ?
        |ORDER BY created_at ASC
        """.trimMargin(), 1) {
      bindString(1, database.task_notificationsAdapter.notification_tagAdapter.encode(notification_tag))
    }

    override fun toString(): String = "TaskNotifications.sq:selectOrderedNotificationsFor"
  }
}
