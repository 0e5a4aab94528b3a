package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.db.SqlPreparedStatement
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.Bubbles
import net.cydalio.db.local.BubblesQueries
import net.cydalio.db.local.SelectActiveFatBubblesForTask
import net.cydalio.db.local.SelectFieldsForPhotoLinkToTaskByAttachmentId
import net.cydalio.db.local.SelectFieldsForPhotoLinkToTaskById
import net.cydalio.models.Bubble
import org.joda.time.DateTime

/**
 * Queries of the bubbles table, in the form of the other generated impls. The binders and cursor
 * mappers of this table (SelectActiveBubbleBinder, ActiveBubbleCursorMapper and the others) bind
 * the parameters and read the rows.
 */
internal class BubblesQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), BubblesQueries {
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectActiveBubble: MutableList<Query<*>> = copyOnWriteList()

  internal val selectActiveFatBubblesForTask: MutableList<Query<*>> = copyOnWriteList()

  internal val selectActiveMediaBubblesForTask: MutableList<Query<*>> = copyOnWriteList()

  internal val selectActiveMediaBubblesForProjectUser: MutableList<Query<*>> = copyOnWriteList()

  internal val selectExistsActiveBubble: MutableList<Query<*>> = copyOnWriteList()

  internal val selectFieldsForPhotoLinkToTaskByAttachmentId: MutableList<Query<*>> =
      copyOnWriteList()

  internal val selectFieldsForPhotoLinkToTaskById: MutableList<Query<*>> = copyOnWriteList()

  private fun allQueries(): List<Query<*>> = selectById + selectActiveBubble +
      selectActiveFatBubblesForTask + selectActiveMediaBubblesForTask + selectExistsActiveBubble +
      selectFieldsForPhotoLinkToTaskByAttachmentId + selectFieldsForPhotoLinkToTaskById +
      selectActiveMediaBubblesForProjectUser

  private val bubbleMapper: (SqlCursor) -> Bubbles = ActiveBubbleCursorMapper(::Bubbles, this)

  override fun selectById(id: UUID): Query<Bubbles> = SelectByIdQuery(id)

  override fun selectActiveBubble(id: UUID): Query<Bubbles> = SelectActiveBubbleQuery(id)

  override fun selectActiveFatBubblesForTask(task_id: UUID): Query<SelectActiveFatBubblesForTask> =
      SelectActiveFatBubblesForTaskQuery(task_id)

  override fun selectActiveMediaBubblesForTask(task_id: UUID,
      media_kinds: Collection<Bubble.Kind>): Query<Bubbles> =
      SelectActiveMediaBubblesForTaskQuery(task_id, media_kinds)

  override fun selectActiveMediaBubblesForProjectUser(project_id: UUID, verified_at_threshold: DateTime,
      media_kinds: Collection<Bubble.Kind>, is_follower: Long, user_id: Long,
      created_by_user_only: Long): Query<Bubbles> =
      SelectActiveMediaBubblesForProjectUserQuery(project_id, verified_at_threshold, media_kinds,
          is_follower, user_id, created_by_user_only)

  override fun selectExistsActiveBubble(full_file_url: String): Query<Boolean> =
      SelectExistsActiveBubbleQuery(full_file_url)

  override fun selectFieldsForPhotoLinkToTaskByAttachmentId(
    attachment_id: UUID,
    verified_at_threshold: DateTime,
    is_follower: Long,
    user_id: Long?
  ): Query<SelectFieldsForPhotoLinkToTaskByAttachmentId> =
      SelectFieldsForPhotoLinkToTaskByAttachmentIdQuery(attachment_id, verified_at_threshold,
      is_follower, user_id)

  override fun selectFieldsForPhotoLinkToTaskById(
    bubble_id: UUID,
    verified_at_threshold: DateTime,
    is_follower: Long,
    user_id: Long?
  ): Query<SelectFieldsForPhotoLinkToTaskById> =
      SelectFieldsForPhotoLinkToTaskByIdQuery(bubble_id, verified_at_threshold, is_follower, user_id)

  override fun deleteAll() {
    driver.execute(-1128713406, """DELETE FROM bubbles""", 0)
    notifyQueries(-1128713406, ::allQueries)
  }

  override fun deleteByIds(id: Collection<UUID>) {
    val idIndexes = createArguments(count = id.size)
    driver.execute(null, """DELETE FROM bubbles WHERE id IN $idIndexes""", id.size,
        DeleteByIdsBinder(id, this))
    notifyQueries(-1846931302, ::allQueries)
  }

  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(1596113826, """DELETE FROM bubbles WHERE project_id = ?""", 1) {
      bindString(1, database.bubblesAdapter.project_idAdapter.encode(project_id))
    }
    notifyQueries(1596113826, ::allQueries)
  }

  override fun insert(
    id: UUID,
    content: String?,
    kind: Bubble.Kind,
    thumb_url: String?,
    full_file_url: String?,
    flattened_file_url: String?,
    latitude: Double?,
    longitude: Double?,
    project_id: UUID,
    task_id: UUID,
    user_id: Long,
    attachment_id: UUID?,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) {
    driver.execute(1902270121, """
    |INSERT INTO bubbles (content, kind, thumb_url, full_file_url, flattened_file_url, latitude, longitude, project_id, task_id, user_id, attachment_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at, id)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 17, BubblesQueriesImplUpdateBinder(content, this, kind, thumb_url,
        full_file_url, flattened_file_url, latitude, longitude, project_id, task_id, user_id,
        attachment_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at,
        id))
    notifyQueries(1902270121, ::allQueries)
  }

  override fun insertOrReplace(
    id: UUID,
    content: String?,
    kind: Bubble.Kind,
    thumb_url: String?,
    full_file_url: String?,
    flattened_file_url: String?,
    latitude: Double?,
    longitude: Double?,
    project_id: UUID,
    task_id: UUID,
    user_id: Long,
    attachment_id: UUID?,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) {
    driver.execute(-1239406526, """
    |INSERT OR REPLACE INTO bubbles (content, kind, thumb_url, full_file_url, flattened_file_url, latitude, longitude, project_id, task_id, user_id, attachment_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at, id)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 17, BubblesQueriesImplUpdateBinder(content, this, kind, thumb_url,
        full_file_url, flattened_file_url, latitude, longitude, project_id, task_id, user_id,
        attachment_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at,
        id))
    notifyQueries(-1239406526, ::allQueries)
  }

  override fun update(
    content: String?,
    kind: Bubble.Kind,
    thumb_url: String?,
    full_file_url: String?,
    flattened_file_url: String?,
    latitude: Double?,
    longitude: Double?,
    project_id: UUID,
    task_id: UUID,
    user_id: Long,
    attachment_id: UUID?,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID
  ) {
    driver.execute(-1733962213, """
    |UPDATE bubbles
    |SET content = ?, kind = ?, thumb_url = ?, full_file_url = ?, flattened_file_url = ?, latitude = ?, longitude = ?, project_id = ?, task_id = ?, user_id = ?, attachment_id = ?, created_at = ?, updated_at = ?, device_created_at = ?, device_updated_at = ?, deleted_at = ?
    |WHERE id = ?
    """.trimMargin(), 17, BubblesQueriesImplUpdateBinder(content, this, kind, thumb_url,
        full_file_url, flattened_file_url, latitude, longitude, project_id, task_id, user_id,
        attachment_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at,
        id))
    notifyQueries(-1733962213, ::allQueries)
  }

  internal inner class SelectByIdQuery(
    val id: UUID
  ) : Query<Bubbles>(selectById, bubbleMapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-1508473254, """
    |SELECT *
    |FROM bubbles
    |WHERE id = ?
    """.trimMargin(), 1, SelectByIdBinder(this@BubblesQueriesImpl, this))

    override fun toString(): String = "Bubbles.sq:selectById"
  }

  internal inner class SelectActiveBubbleQuery(
    val id: UUID
  ) : Query<Bubbles>(selectActiveBubble, bubbleMapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-90917364, """
    |SELECT *
    |FROM bubbles
    |WHERE id = ? AND deleted_at IS NULL
    """.trimMargin(), 1, SelectActiveBubbleBinder(this@BubblesQueriesImpl, this))

    override fun toString(): String = "Bubbles.sq:selectActiveBubble"
  }

  internal inner class SelectActiveFatBubblesForTaskQuery(
    val task_id: UUID
  ) : Query<SelectActiveFatBubblesForTask>(selectActiveFatBubblesForTask,
      ActiveFatBubbleCursorMapper(::SelectActiveFatBubblesForTask, this@BubblesQueriesImpl)) {
    override fun execute(): SqlCursor = driver.executeQuery(-1766270458, """
    |SELECT bubbles.id, bubbles.content, bubbles.kind, bubbles.thumb_url, bubbles.full_file_url, bubbles.original_file_url, bubbles.flattened_file_url, bubbles.latitude, bubbles.longitude, bubbles.project_id, bubbles.task_id, bubbles.user_id, bubbles.attachment_id, bubbles.created_at, bubbles.updated_at, bubbles.device_created_at, bubbles.device_updated_at, bubbles.deleted_at,
    |    user.first_name, user.last_name, user.email, user.photo_url
    |FROM bubbles
    |    LEFT OUTER JOIN user ON user.id = bubbles.user_id
    |WHERE bubbles.task_id = ? AND bubbles.deleted_at IS NULL
    |ORDER BY bubbles.device_created_at
    """.trimMargin(), 1, SelectActiveFatBubblesForTaskBinder(this@BubblesQueriesImpl, this))

    override fun toString(): String = "Bubbles.sq:selectActiveFatBubblesForTask"
  }

  internal inner class SelectActiveMediaBubblesForTaskQuery(
    val task_id: UUID,
    val media_kinds: Collection<Bubble.Kind>
  ) : Query<Bubbles>(selectActiveMediaBubblesForTask, bubbleMapper) {
    override fun execute(): SqlCursor {
      val mediaKindsIndexes = createArguments(count = media_kinds.size)
      return driver.executeQuery(null, """
      |SELECT *
      |FROM bubbles
      |WHERE task_id = ? AND kind IN $mediaKindsIndexes AND deleted_at IS NULL
      |ORDER BY device_created_at
      """.trimMargin(), 1 + media_kinds.size,
          SelectActiveMediaBubblesForTaskBinder(this@BubblesQueriesImpl, this))
    }

    override fun toString(): String = "Bubbles.sq:selectActiveMediaBubblesForTask"
  }

  // Written for BubblesTable.selectActiveMediaBubblesForProjectUser, which calls it: the media
  // bubbles of the project's active tasks, with the same verified-at and follower rules as the
  // photo-link queries, optionally only those the user made.
  internal inner class SelectActiveMediaBubblesForProjectUserQuery(
    val project_id: UUID,
    val verified_at_threshold: DateTime,
    val media_kinds: Collection<Bubble.Kind>,
    val is_follower: Long,
    val user_id: Long,
    val created_by_user_only: Long
  ) : Query<Bubbles>(selectActiveMediaBubblesForProjectUser, bubbleMapper) {
    override fun execute(): SqlCursor {
      val mediaKindsIndexes = createArguments(count = media_kinds.size)
      return driver.executeQuery(null, """
      |SELECT bubbles.*
      |FROM bubbles
      |    INNER JOIN tasks ON tasks.id = bubbles.task_id
      |WHERE bubbles.project_id = ? AND bubbles.kind IN $mediaKindsIndexes AND $PHOTO_LINK_TO_TASK_FILTER AND
      |    (? = 0 OR bubbles.user_id = ?)
      |ORDER BY bubbles.device_created_at
      """.trimMargin(), 6 + media_kinds.size) {
        bindString(1, database.bubblesAdapter.project_idAdapter.encode(project_id))
        media_kinds.forEachIndexed { index, kind ->
          bindString(index + 2, database.bubblesAdapter.kindAdapter.encode(kind))
        }
        val next = media_kinds.size + 2
        bindLong(next, database.tasksAdapter.verified_atAdapter.encode(verified_at_threshold))
        bindLong(next + 1, is_follower)
        bindLong(next + 2, user_id)
        bindLong(next + 3, created_by_user_only)
        bindLong(next + 4, user_id)
      }
    }

    override fun toString(): String = "Bubbles.sq:selectActiveMediaBubblesForProjectUser"
  }

  internal inner class SelectExistsActiveBubbleQuery(
    val full_file_url: String
  ) : Query<Boolean>(selectExistsActiveBubble, { cursor -> cursor.getLong(0)!! == 1L }) {
    override fun execute(): SqlCursor = driver.executeQuery(421503857, """
    |SELECT EXISTS (SELECT 1 FROM bubbles WHERE full_file_url = ? AND deleted_at IS NULL)
    """.trimMargin(), 1, SelectExistsActiveBubbleBinder(this))

    override fun toString(): String = "Bubbles.sq:selectExistsActiveBubble"
  }

  internal inner class SelectFieldsForPhotoLinkToTaskByAttachmentIdQuery(
    val attachment_id: UUID,
    val verified_at_threshold: DateTime,
    val is_follower: Long,
    val user_id: Long?
  ) : Query<SelectFieldsForPhotoLinkToTaskByAttachmentId>(selectFieldsForPhotoLinkToTaskByAttachmentId,
      { cursor -> SelectFieldsForPhotoLinkToTaskByAttachmentIdCursorMapper(
          ::SelectFieldsForPhotoLinkToTaskByAttachmentId, this@BubblesQueriesImpl)(cursor)
          as SelectFieldsForPhotoLinkToTaskByAttachmentId }) {
    override fun execute(): SqlCursor = driver.executeQuery(1380544915, """
    |$PHOTO_LINK_TO_TASK_SELECT
    |WHERE bubbles.attachment_id = ? AND $PHOTO_LINK_TO_TASK_FILTER
    """.trimMargin(), 4,
        SelectFieldsForPhotoLinkToTaskByAttachmentIdBinder(this, this@BubblesQueriesImpl))

    override fun toString(): String = "Bubbles.sq:selectFieldsForPhotoLinkToTaskByAttachmentId"
  }

  internal inner class SelectFieldsForPhotoLinkToTaskByIdQuery(
    val bubble_id: UUID,
    val verified_at_threshold: DateTime,
    val is_follower: Long,
    val user_id: Long?
  ) : Query<SelectFieldsForPhotoLinkToTaskById>(selectFieldsForPhotoLinkToTaskById,
      { cursor -> SelectFieldsForPhotoLinkToTaskByIdCursorMapper(
          ::SelectFieldsForPhotoLinkToTaskById, this@BubblesQueriesImpl)(cursor)
          as SelectFieldsForPhotoLinkToTaskById }) {
    override fun execute(): SqlCursor = driver.executeQuery(-1020457705, """
    |$PHOTO_LINK_TO_TASK_SELECT
    |WHERE bubbles.id = ? AND $PHOTO_LINK_TO_TASK_FILTER
    """.trimMargin(), 4, SelectFieldsForPhotoLinkToTaskByIdBinder(this@BubblesQueriesImpl, this))

    override fun toString(): String = "Bubbles.sq:selectFieldsForPhotoLinkToTaskById"
  }

  private companion object {
    /** Task columns in table order, then the status, team and user columns, then the bubble date. */
    const val PHOTO_LINK_TO_TASK_SELECT = """SELECT tasks.*,
    statuses.color, statuses.name, statuses.kind, statuses.ordinal, statuses.required_role, statuses.is_default,
    teams.name, teams.handle, user.first_name, user.last_name, bubbles.device_created_at
FROM bubbles
    INNER JOIN tasks ON tasks.id = bubbles.task_id
    INNER JOIN user ON user.id = bubbles.user_id
    LEFT OUTER JOIN statuses ON statuses.id = tasks.status_id
    LEFT OUTER JOIN teams ON teams.id = tasks.team_id"""

    /**
     * Parameter 2 is the verified-at threshold; 3 switches the follower restriction on (non-zero),
     * in which case 4 is the user who must watch the task.
     */
    const val PHOTO_LINK_TO_TASK_FILTER = """bubbles.deleted_at IS NULL AND tasks.deleted_at IS NULL AND
    (tasks.verified_at IS NULL OR tasks.verified_at >= ?) AND
    (? = 0 OR tasks.id IN (SELECT task_users.task_id FROM task_users WHERE task_users.user_id = ? AND task_users.deleted_at IS NULL))"""
  }

  /**
   * Each id takes its own positional parameter starting at 1, so four ids fill 1 to 4; the statement
   * must have as many placeholders as ids.
   */
  private class DeleteByIdsBinder(private val ids: Collection<UUID>,
                                  private val impl: BubblesQueriesImpl) : (SqlPreparedStatement) ->
      Unit {
      override fun invoke(statement: SqlPreparedStatement) {
          ids.forEachIndexed { index, bubble_id ->
              val idAdapter = impl.database.bubblesAdapter.idAdapter
              statement.bindString(index + 1, idAdapter.encode(bubble_id))
          }
      }
  }

  /**
   * Binds the bubble id as parameter 1, encoded the same way as the stored id column.
   */
  private class SelectByIdBinder(private val impl: BubblesQueriesImpl, private val query:
          BubblesQueriesImpl.SelectByIdQuery) :
          (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
      statement.bindString(1, impl.database.bubblesAdapter.idAdapter.encode(query.id))
    }
  }
}
