/*
 * Builds query objects over the bubbles table and forwards single-model writes and lookups to
 * BubblesTable. Each builder pairs a list of table names and a boolean flag with a lambda that
 * calls one BubblesTable select, so the select is passed along rather than run here. Only
 * bubblesTable is ever queried; the other five tables are used solely for their names.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.BubbleDao
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.BubblesTable
import net.cydalio.db.tables.StatusesTable
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.TaskUsersTable
import net.cydalio.db.tables.TasksTable
import net.cydalio.db.tables.TeamTable
import net.cydalio.db.tables.UserTable
import net.cydalio.models.Bubble
import net.cydalio.models.ProjectUser
import net.cydalio.models.lib.FatBubble
import net.cydalio.models.lib.MediaLink
import net.cydalio.models.lib.PhotoLink
import net.cydalio.models.lib.isFollower

import org.joda.time.DateTime

// Single-model operations are delegated straight to the table.
class BubbleDaoImpl(private val bubblesTable: BubblesTable, private val statusesTable: StatusesTable,
                    private val tasksTable: TasksTable, private val taskUsersTable: TaskUsersTable,
                    private val teamTable: TeamTable, private val usersTable: UserTable) : BubbleDao,
    Dao<Bubble, UUID> by bubblesTable {
  /**
   * Read from bubblesTable, so the first entry of every table list below names the wrapped table.
   */
  override val tableName: TableName
    get() = bubblesTable.tableName

  override fun buildQueryDataForActiveFatBubblesFor(taskId: UUID): QueryData<FatBubble> {
    // The users table is listed next to bubbles even though only bubblesTable is called inside the
    // lambda.
    return QueryData(listOf(tableName, usersTable.tableName), false) {
      bubblesTable.selectActiveFatBubblesForTask(taskId)
    }
  }

  override fun buildQueryDataForActiveMediaBubblesFor(taskId: UUID): QueryData<Bubble> {
    return QueryData(listOf(tableName, usersTable.tableName), false) {
      bubblesTable.selectActiveMediaBubblesForTask(taskId)
    }
  }

  override fun buildQueryDataForTaskPhotoLinksByAttachmentId(attachmentId: UUID, projectUser: ProjectUser,
                                                             verifiedAtThreshold: DateTime): QueryData<PhotoLink.TaskLink> {

    // Five table names and a flag of true, unlike every other builder here, which passes false.
    // The caller's userId and whether their role counts as a follower go into the select, so two
    // users asking for the same attachment can get different links.
    return QueryData(listOf(tableName, statusesTable.tableName, teamTable.tableName,
        usersTable.tableName, taskUsersTable.tableName), true) {
      bubblesTable.selectFieldsForPhotoLinkToTaskByAttachmentId(attachmentId, projectUser.userId,
          projectUser.role.isFollower(), verifiedAtThreshold)
    }
  }

  override fun buildQueryDataForTaskPhotoLinksById(bubbleId: UUID, projectUser: ProjectUser,
                                                   verifiedAtThreshold: DateTime): QueryData<PhotoLink.TaskLink> {

    // Same tables, flag and user arguments as the attachment-id version above; only the key
    // differs.
    return QueryData(listOf(tableName, statusesTable.tableName, teamTable.tableName,
        usersTable.tableName, taskUsersTable.tableName), true) {
      bubblesTable.selectFieldsForPhotoLinkToTaskById(bubbleId, projectUser.userId,
          projectUser.role.isFollower(), verifiedAtThreshold)
    }
  }

  override fun buildQueryDatumToFindMediaLinkToTaskForBubble(bubbleId: UUID): QueryDatum<MediaLink.ToTask?> {
    return QueryDatum(listOf(tableName), false) {
      // Returns null both when no active bubble has this id and when the bubble has no taskId; for
      // example, an active bubble with taskId T yields MediaLink.ToTask(T).
      val bubble = bubblesTable.selectActiveBubble(bubbleId)
      val taskId = bubble?.taskId

      if (taskId == null) {
        null
      } else {
        MediaLink.ToTask(taskId)
      }
    }
  }

  override fun delete(models: List<Bubble>) {
    bubblesTable.delete(models)
  }

  override fun deleteAll() {
    bubblesTable.deleteAll()
  }

  override fun deleteAllBubblesIn(projectId: UUID) {
    bubblesTable.deleteAllBubblesIn(projectId)
  }

  override fun deleteById(ids: List<UUID>) {
    bubblesTable.deleteById(ids)
  }

  /**
   * Runs the same select as the lambda in buildQueryDataForActiveFatBubblesFor, but at once and
   * without a QueryData wrapper.
   */
  override fun findActiveFatBubblesForTask(taskId: UUID): List<FatBubble> {
    return bubblesTable.selectActiveFatBubblesForTask(taskId)
  }

  override fun findById(id: UUID): Bubble? {
    return bubblesTable.findById(id)
  }

  /**
   * The URL is passed through unchanged, so it must match the stored value exactly.
   */
  override fun findIsActiveBubblePresentForUrl(fullFileUrl: String): Boolean {
    return bubblesTable.selectIsActiveBubblePresent(fullFileUrl)
  }

  override fun insert(models: List<Bubble>) {
    bubblesTable.insert(models)
  }

  override fun insertOrReplace(models: List<Bubble>) {
    bubblesTable.insertOrReplace(models)
  }

  override fun update(models: List<Bubble>) {
    bubblesTable.update(models)
  }
}
