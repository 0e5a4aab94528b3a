/*
 * Runs the SQL statements for the form_notifications table through a SqlDriver. UUID and DateTime
 * values are turned into column values by the database's form_notificationsAdapter, and turned
 * back when rows are read. Each write method executes one statement and then calls notifyQueries
 * with all six listener lists, so every live select Query re-runs after any change. Read methods
 * return Query objects that keep their bound parameter and run their SQL again on each execution;
 * each inner query class registers with its matching listener list. Methods that return whole rows
 * come in two forms: one takes a custom mapper and the other builds Form_notifications.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import net.cydalio.db.local.FormNotificationsQueries
import net.cydalio.db.local.Form_notifications
import org.joda.time.DateTime
import java.util.UUID

/**
 * database supplies the column adapters and reaches this same queries object through
 * database.formNotificationsQueries. driver runs the SQL. TransacterImpl supplies transactions,
 * notifyQueries and createArguments.
 */
internal class FormNotificationsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), FormNotificationsQueries {
  /**
   * Each select query has its own listener list. copyOnWriteList lets listeners be added or
   * removed while a notification is walking the list. A Query built by the matching select method
   * registers its listeners here.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectAllTags: MutableList<Query<*>> = copyOnWriteList()

  internal val selectAllTagsByProjectId: MutableList<Query<*>> = copyOnWriteList()

  internal val selectAllTagsByFormId: MutableList<Query<*>> = copyOnWriteList()

  internal val selectOrderedNotificationsByTag: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  override fun deleteAll() {
    // The integer identifier lets the driver reuse a prepared statement for this SQL, and the same
    // identifier is passed to notifyQueries.
    driver.execute(-1372782077, """DELETE FROM form_notifications""", 0)
    // The lambda joins all six listener lists, so every Query built from this class is told to
    // re-run, no matter which rows were deleted.
    notifyQueries(-1372782077, {database.formNotificationsQueries.selectAllTags +
        database.formNotificationsQueries.selectById +
        database.formNotificationsQueries.selectOrderedNotificationsByTag +
        database.formNotificationsQueries.selectAllTagsByFormId +
        database.formNotificationsQueries.selectAll +
        database.formNotificationsQueries.selectAllTagsByProjectId})
  }

  override fun deleteByFormId(form_id: UUID) {
    // Removes every notification with a matching form_id. The UUID is bound as the adapter's
    // string form, so only rows stored through that same adapter match.
    driver.execute(1909355796, """
    |DELETE
    |FROM form_notifications
    |WHERE form_id = ?
    """.trimMargin(), 1) {
      bindString(1, database.form_notificationsAdapter.form_idAdapter.encode(form_id))
    }
    notifyQueries(1909355796, {database.formNotificationsQueries.selectAllTags +
        database.formNotificationsQueries.selectById +
        database.formNotificationsQueries.selectOrderedNotificationsByTag +
        database.formNotificationsQueries.selectAllTagsByFormId +
        database.formNotificationsQueries.selectAll +
        database.formNotificationsQueries.selectAllTagsByProjectId})
  }

  override fun deleteByIds(id: Collection<UUID>) {
    // createArguments builds one placeholder per id; for example, three ids give three question
    // marks in parentheses, which are bound at indexes 1 to 3 below.
    val idIndexes = createArguments(count = id.size)
    // No statement identifier is passed because the SQL text changes with the number of ids, so a
    // cached statement could not be reused.
    driver.execute(null, """
    |DELETE
    |FROM form_notifications
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
        // Placeholder indexes start at 1, hence index + 1. The element is named id_ so that it
        // does not shadow the collection parameter id.
        id.forEachIndexed { index, id_ ->
          bindString(index + 1, database.form_notificationsAdapter.idAdapter.encode(id_))
                }
    }
    notifyQueries(-687335741, {database.formNotificationsQueries.selectAllTags +
        database.formNotificationsQueries.selectById +
        database.formNotificationsQueries.selectOrderedNotificationsByTag +
        database.formNotificationsQueries.selectAllTagsByFormId +
        database.formNotificationsQueries.selectAll +
        database.formNotificationsQueries.selectAllTagsByProjectId})
  }

  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(682950111, """
    |DELETE
    |FROM form_notifications
    |WHERE project_id = ?
    """.trimMargin(), 1) {
      bindString(1, database.form_notificationsAdapter.project_idAdapter.encode(project_id))
    }
    notifyQueries(682950111, {database.formNotificationsQueries.selectAllTags +
        database.formNotificationsQueries.selectById +
        database.formNotificationsQueries.selectOrderedNotificationsByTag +
        database.formNotificationsQueries.selectAllTagsByFormId +
        database.formNotificationsQueries.selectAll +
        database.formNotificationsQueries.selectAllTagsByProjectId})
  }

  override fun insert(
    id: UUID,
    project_id: UUID,
    form_id: UUID,
    notification_tag: UUID,
    notification_text: String,
    created_at: DateTime
  ) {
    // If the row breaks a table constraint, the driver throws before notifyQueries is reached, so
    // no listener hears of the failed insert.
    driver.execute(434625484, """
    |INSERT INTO form_notifications (
    |    id,
    |    project_id,
    |    form_id,
    |    notification_tag,
    |    notification_text,
    |    created_at
    |)
    |VALUES (?, ?, ?, ?, ?, ?)
    """.trimMargin(), 6) {
      bindString(1, database.form_notificationsAdapter.idAdapter.encode(id))
      bindString(2, database.form_notificationsAdapter.project_idAdapter.encode(project_id))
      bindString(3, database.form_notificationsAdapter.form_idAdapter.encode(form_id))
      bindString(4, database.form_notificationsAdapter.notification_tagAdapter.encode(notification_tag))
      bindString(5, notification_text)
      // created_at is stored as the Long the adapter produces, so reads decode it with getLong and
      // ordering works on that number.
      bindLong(6, database.form_notificationsAdapter.created_atAdapter.encode(created_at))
    }
    notifyQueries(434625484, {database.formNotificationsQueries.selectAllTags +
        database.formNotificationsQueries.selectById +
        database.formNotificationsQueries.selectOrderedNotificationsByTag +
        database.formNotificationsQueries.selectAllTagsByFormId +
        database.formNotificationsQueries.selectAll +
        database.formNotificationsQueries.selectAllTagsByProjectId})
  }

  override fun insertOrReplace(
    id: UUID,
    project_id: UUID,
    form_id: UUID,
    notification_tag: UUID,
    notification_text: String,
    created_at: DateTime
  ) {
    // Under SQLite's INSERT OR REPLACE, any existing row that clashes with a unique constraint is
    // deleted and the new row is inserted, so this acts as an upsert on whatever constraints the
    // table declares.
    driver.execute(1075720421, """
    |INSERT OR REPLACE INTO form_notifications (
    |    id,
    |    project_id,
    |    form_id,
    |    notification_tag,
    |    notification_text,
    |    created_at
    |)
    |VALUES (?, ?, ?, ?, ?, ?)
    """.trimMargin(), 6) {
      bindString(1, database.form_notificationsAdapter.idAdapter.encode(id))
      bindString(2, database.form_notificationsAdapter.project_idAdapter.encode(project_id))
      bindString(3, database.form_notificationsAdapter.form_idAdapter.encode(form_id))
      bindString(4, database.form_notificationsAdapter.notification_tagAdapter.encode(notification_tag))
      bindString(5, notification_text)
      bindLong(6, database.form_notificationsAdapter.created_atAdapter.encode(created_at))
    }
    notifyQueries(1075720421, {database.formNotificationsQueries.selectAllTags +
        database.formNotificationsQueries.selectById +
        database.formNotificationsQueries.selectOrderedNotificationsByTag +
        database.formNotificationsQueries.selectAllTagsByFormId +
        database.formNotificationsQueries.selectAll +
        database.formNotificationsQueries.selectAllTagsByProjectId})
  }

  /**
   * With no parameters, a plain Query is enough: it gets the listener list, the file and label
   * names, and the SQL. There is no DISTINCT, so a tag shared by several rows comes back once per
   * row. A NULL tag makes the !! throw NullPointerException.
   */
  override fun selectAllTags(): Query<UUID> = Query(595694667, selectAllTags, driver, "FormNotifications.sq",
      "selectAllTags", "SELECT notification_tag\nFROM form_notifications") { cursor ->
    database.form_notificationsAdapter.notification_tagAdapter.decode(cursor.getString(0)!!)
  }

  /**
   * Returns one tag per row with this project_id, duplicates included. The SQL is bound and run in
   * SelectAllTagsByProjectIdQuery.
   */
  override fun selectAllTagsByProjectId(project_id: UUID): Query<UUID> = SelectAllTagsByProjectIdQuery(project_id) { cursor ->
    database.form_notificationsAdapter.notification_tagAdapter.decode(cursor.getString(0)!!)
  }

  override fun selectAllTagsByFormId(form_id: UUID): Query<UUID> = SelectAllTagsByFormIdQuery(form_id) { cursor ->
    database.form_notificationsAdapter.notification_tagAdapter.decode(cursor.getString(0)!!)
  }

  /**
   * Columns are read by position from SELECT *, so indexes 0 to 5 depend on the table's column
   * order being id, project_id, form_id, notification_tag, notification_text, created_at. Every
   * column is force-unwrapped, so a NULL in any of them throws.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    project_id: UUID,
    form_id: UUID,
    notification_tag: UUID,
    notification_text: String,
    created_at: DateTime
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.form_notificationsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.form_notificationsAdapter.project_idAdapter.decode(cursor.getString(1)!!),
      database.form_notificationsAdapter.form_idAdapter.decode(cursor.getString(2)!!),
      database.form_notificationsAdapter.notification_tagAdapter.decode(cursor.getString(3)!!),
      cursor.getString(4)!!,
      database.form_notificationsAdapter.created_atAdapter.decode(cursor.getLong(5)!!)
    )
  }

  /**
   * Maps each row into Form_notifications. The lambda names its first value id_ so that it does
   * not clash with the method parameter id.
   */
  override fun selectById(id: UUID): Query<Form_notifications> = selectById(id) { id_, project_id, form_id, notification_tag,
      notification_text, created_at ->
    Form_notifications(
      id_,
      project_id,
      form_id,
      notification_tag,
      notification_text,
      created_at
    )
  }

  /**
   * Uses the same positional column reads as selectById, but the inner query returns every row
   * with the given tag rather than a single id.
   */
  fun <T : Any> selectOrderedNotificationsByTag(notification_tag: UUID, mapper: (
    id: UUID,
    project_id: UUID,
    form_id: UUID,
    notification_tag: UUID,
    notification_text: String,
    created_at: DateTime
  ) -> T): Query<T> = SelectOrderedNotificationsByTagQuery(notification_tag) { cursor ->
    mapper(
      database.form_notificationsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.form_notificationsAdapter.project_idAdapter.decode(cursor.getString(1)!!),
      database.form_notificationsAdapter.form_idAdapter.decode(cursor.getString(2)!!),
      database.form_notificationsAdapter.notification_tagAdapter.decode(cursor.getString(3)!!),
      cursor.getString(4)!!,
      database.form_notificationsAdapter.created_atAdapter.decode(cursor.getLong(5)!!)
    )
  }

  /**
   * notification_tag_ keeps the row value apart from the method parameter of the same name.
   */
  override fun selectOrderedNotificationsByTag(notification_tag: UUID): Query<Form_notifications> =
      selectOrderedNotificationsByTag(notification_tag) { id, project_id, form_id, notification_tag_,
      notification_text, created_at ->
    Form_notifications(
      id,
      project_id,
      form_id,
      notification_tag_,
      notification_text,
      created_at
    )
  }

  override fun update(
    project_id: UUID,
    form_id: UUID,
    notification_tag: UUID,
    notification_text: String,
    created_at: DateTime,
    id: UUID
  ) {
    // Values are bound in the order of the placeholders, so id goes last as the sixth argument. If
    // no row has that id, nothing changes, yet the listeners are still notified.
    driver.execute(779571676, """
    |UPDATE form_notifications
    |SET
    |    project_id = ?,
    |    form_id = ?,
    |    notification_tag = ?,
    |    notification_text = ?,
    |    created_at = ?
    |WHERE id = ?
    """.trimMargin(), 6) {
      bindString(1, database.form_notificationsAdapter.project_idAdapter.encode(project_id))
      bindString(2, database.form_notificationsAdapter.form_idAdapter.encode(form_id))
      bindString(3, database.form_notificationsAdapter.notification_tagAdapter.encode(notification_tag))
      bindString(4, notification_text)
      bindLong(5, database.form_notificationsAdapter.created_atAdapter.encode(created_at))
      bindString(6, database.form_notificationsAdapter.idAdapter.encode(id))
    }
    notifyQueries(779571676, {database.formNotificationsQueries.selectAllTags +
        database.formNotificationsQueries.selectById +
        database.formNotificationsQueries.selectOrderedNotificationsByTag +
        database.formNotificationsQueries.selectAllTagsByFormId +
        database.formNotificationsQueries.selectAll +
        database.formNotificationsQueries.selectAllTagsByProjectId})
  }

  /**
   * The class is declared inner so it can reach driver and database. Passing
   * selectAllTagsByProjectId to Query makes listeners added to this query land in that list, which
   * the write methods notify.
   */
  internal inner class SelectAllTagsByProjectIdQuery<out T : Any>(
    public val project_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectAllTagsByProjectId, mapper) {
    /**
     * Runs on every execution, including a re-run after a notification, each time binding the
     * project_id held by this instance.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1649278514, """
    |SELECT notification_tag
    |FROM form_notifications
    |WHERE project_id = ?
    """.trimMargin(), 1) {
      bindString(1, database.form_notificationsAdapter.project_idAdapter.encode(project_id))
    }

    override fun toString(): String = "FormNotifications.sq:selectAllTagsByProjectId"
  }

  internal inner class SelectAllTagsByFormIdQuery<out T : Any>(
    public val form_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectAllTagsByFormId, mapper) {
    /**
     * Same pattern as the project query, filtered on form_id instead. The result can be empty or
     * can hold repeated tags.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1499368865, """
    |SELECT notification_tag
    |FROM form_notifications
    |WHERE form_id = ?
    """.trimMargin(), 1) {
      bindString(1, database.form_notificationsAdapter.form_idAdapter.encode(form_id))
    }

    override fun toString(): String = "FormNotifications.sq:selectAllTagsByFormId"
  }

  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Filters on the encoded id. If a table constraint keeps ids unique, the cursor yields at most
     * one row, and none for an unknown id.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1267891841, """
    |SELECT *
    |FROM form_notifications
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, database.form_notificationsAdapter.idAdapter.encode(id))
    }

    override fun toString(): String = "FormNotifications.sq:selectById"
  }

  internal inner class SelectOrderedNotificationsByTagQuery<out T : Any>(
    public val notification_tag: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectOrderedNotificationsByTag, mapper) {
    /**
     * Sorts by the stored Long that created_atAdapter produces, in ascending order. Rows with
     * equal values have no defined order between them.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1430427577, """
    |SELECT *
    |FROM form_notifications
    |WHERE notification_tag = ?
    |ORDER BY created_at ASC
    """.trimMargin(), 1) {
      bindString(1, database.form_notificationsAdapter.notification_tagAdapter.encode(notification_tag))
    }

    override fun toString(): String = "FormNotifications.sq:selectOrderedNotificationsByTag"
  }
}
