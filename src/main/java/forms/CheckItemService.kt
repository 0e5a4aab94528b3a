/*
 * Creates, deletes, renames and toggles a task's check items by turning each action into a list of
 * SyncChange records and handing it to a UiChangeAgent in one call. The public methods only wrap
 * private on-subscribe functions in Single.create, so nothing is read or written until the Single
 * is subscribed. Creation, from free names or from a template checklist, goes through
 * insertCheckItems and buildItemsAndBubbles, which pair each item with a BubbleFactory log
 * attachment and may append a tag. Delete and rename first look up the user's project role and
 * apply the shared resolveAccess rule, while toggle applies its change without any role lookup.
 */
package forms

import access.BubbleFactory
import app.markup2.EntityTagCreator
import app.markup2.PermissionGuard
import app.markup2.PermissionGuard.PermissionCheck
import app.rx.emitSuccess
import app.rx.isSubscribed
import events.BubbleSync
import events.SyncChange
import events.TaskCheckItemChange
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.utils.AutocompleteUtils
import net.cydalio.db.daos.EntityTagDao
import net.cydalio.db.daos.EntityTaggingDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.TemplateCheckItemDao
import net.cydalio.db.daos.TemplateChecklistDao
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.models.CheckboxState
import net.cydalio.models.CheckboxState.Companion.computeNextState
import net.cydalio.models.TaskCheckItem
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.isAdmin
import org.joda.time.DateTime
import rx.Single
import rx.SingleSubscriber
import java.util.LinkedList
import java.util.UUID
import java.util.concurrent.TimeUnit

object CheckItemService {
  /**
   * Passes null for the checklist name and both tag DAOs, so buildItemsAndBubbles never attaches a
   * tag on this path; an empty name list yields false with no change applied.
   */
  fun createCheckItems(checkItemNames: List<String>, userId: Long, taskId: UUID, projectId: UUID,
                       analyticsToTrackChecklistAttached: AnalyticsTracker2?,
                       curator: UiChangeAgent, appContext: AppContext
  ): Single<Boolean> = insertCheckItems(checkItemNames = checkItemNames, checklistName = null,
      userId = userId, taskId = taskId, projectId = projectId, curator = curator, entityTagDao = null,
      appContext = appContext, entityTaggingDao = null, analytics = analyticsToTrackChecklistAttached)

  /**
   * The template lookup runs only once the returned Single is subscribed; the emitted Boolean is
   * the one from insertCheckItems, or false when the template is missing.
   */
  fun addTemplateChecklistItems(templateChecklistId: UUID, userId: Long, taskId: UUID,
                                projectId: UUID, curator: UiChangeAgent, templateChecklistDao: TemplateChecklistDao,
                                templateCheckItemDao: TemplateCheckItemDao,
                                entityTagDao: EntityTagDao, analytics: AnalyticsTracker2,
                                entityTaggingDao: EntityTaggingDao,
                                appContext: AppContext): Single<Boolean> =
      Single.create { s: SingleSubscriber<in Boolean> ->
        addTemplateItemsOnSubscribe(templateChecklistDao, templateChecklistId, templateCheckItemDao, userId,
            taskId, projectId, curator, entityTagDao, entityTaggingDao, analytics, appContext, s)
      }

  fun deleteCheckItem(taskCheckItem: TaskCheckItem, userId: Long, curator: UiChangeAgent,
                      projectUserDao: ProjectUserDao, appContext: AppContext): Single<Unit> =
      Single.create { s: SingleSubscriber<in Unit> ->
        deleteCheckItemOnSubscribe(taskCheckItem, userId, projectUserDao, appContext, curator, s)
      }

  /**
   * No role is looked up on this path, unlike delete and rename; the new state comes from
   * computeNextState applied to the current one.
   */
  fun toggleCheckItem(taskCheckItem: TaskCheckItem, userId: Long, curator: UiChangeAgent): Single<Unit> =
      Single.create { s: SingleSubscriber<in Unit> ->
        toggleCheckItemOnSubscribe(curator, taskCheckItem, userId, s)
      }

  fun renameCheckItem(toName: String, taskCheckItem: TaskCheckItem, userId: Long,
                      curator: UiChangeAgent, projectUserDao: ProjectUserDao, appContext: AppContext
  ): Single<Boolean> = Single.create { s: SingleSubscriber<in Boolean> ->
    renameCheckItemOnSubscribe(taskCheckItem, userId, projectUserDao, toName, appContext, curator, s)
  }

  private fun checkDeleteAccess(taskCheckItem: TaskCheckItem, userId: Long, role: ProjectUserRole): PermissionCheck =
      resolveAccess(taskCheckItem, userId, role)

  private fun checkRenameAccess(taskCheckItem: TaskCheckItem, userId: Long, role: ProjectUserRole): PermissionCheck =
      resolveAccess(taskCheckItem, userId, role)

  /**
   * Grants access to project admins and to the item's creator; everyone else is denied with ADMIN
   * reported as the role needed. For example a non-admin with userId 7 may rename or delete an
   * item whose creatorUserId is 7 but not one created by user 8.
   */
  private fun resolveAccess(taskCheckItem: TaskCheckItem, userId: Long, role: ProjectUserRole): PermissionCheck =
      when (role.isAdmin() || taskCheckItem.creatorUserId == userId) {
        true -> PermissionCheck.Allowed
        false -> PermissionCheck.Denied.ForUserRole(role, ProjectUserRole.ADMIN)
      }

  /**
   * An empty list returns an already completed false, so no sync, delay or analytics call happens.
   * Otherwise the result is emitted after one millisecond per name: three names wait 3 ms, longer
   * than the largest of the 0, 1 and 2 ms offsets buildItemsAndBubbles gives their timestamps.
   */
  private fun insertCheckItems(
      checkItemNames: List<String>,
      checklistName: String?,
      userId: Long,
      taskId: UUID,
      projectId: UUID,
      curator: UiChangeAgent,
      entityTagDao: EntityTagDao?,
      entityTaggingDao: EntityTaggingDao?,
      analytics: AnalyticsTracker2?,
      appContext: AppContext): Single<Boolean> =
      when (checkItemNames.isEmpty()) {
        true -> Single.just(false)
        false -> Single.create<List<SyncChange>> { s ->
          buildItemsAndBubbles(checkItemNames, checklistName, entityTagDao, entityTaggingDao,
              projectId, userId, taskId, appContext, s)
        }
            // Delay by one millisecond per check item being added.
            .delay(checkItemNames.size.toLong(), TimeUnit.MILLISECONDS)
            .map { syncs ->
              when {
                syncs.isEmpty() -> false
                else -> {
                  // The whole list, items, log attachments and any tag, goes through a single
                  // applyUiChanges call; the analytics tracker, when not null, is called on every
                  // success, whether the result is true or false.
                  curator.applyUiChanges(syncs)
                  true
                }
              }
            }
            .doOnSuccess { analytics?.trackProjectOffline(projectId) }
      }

  private fun addTemplateItemsOnSubscribe(
      templateChecklistDao: TemplateChecklistDao,
      templateChecklistId: UUID,
      templateCheckItemDao: TemplateCheckItemDao,
      userId: Long,
      taskId: UUID,
      projectId: UUID,
      curator: UiChangeAgent,
      entityTagDao: EntityTagDao,
      entityTaggingDao: EntityTaggingDao,
      analytics: AnalyticsTracker2,
      appContext: AppContext,
      s: SingleSubscriber<in Boolean>) {
    // A missing template emits false rather than an error, and the isSubscribed check avoids
    // emitting to a subscriber that has already unsubscribed.
    val template = templateChecklistDao.findById(templateChecklistId)
    if (template == null) {
      if (s.isSubscribed) s.onSuccess(false)
      return
    }
    val checkItemNames = templateCheckItemDao.findActiveTemplateCheckItemNamesOrderedByDateIn(templateChecklistId)
    // Subscribing the inner Single with s forwards its Boolean straight to the caller, so a
    // template with no active items yields false; the template's name becomes the candidate tag.
    insertCheckItems(checkItemNames, template.name, userId, taskId, projectId, curator,
        entityTagDao, entityTaggingDao, analytics, appContext).subscribe(s)
  }

  private fun buildItemsAndBubbles(
      checkItemNames: List<String>,
      checklistName: String?,
      entityTagDao: EntityTagDao?,
      entityTaggingDao: EntityTaggingDao?,
      projectId: UUID,
      userId: Long,
      taskId: UUID,
      appContext: AppContext,
      s: SingleSubscriber<in List<SyncChange>>) {
    val now = DateTime.now()
    val syncs = LinkedList<SyncChange>()
    // Each item is stamped index milliseconds after one shared now, giving the batch distinct,
    // increasing creation times in list order: the first at now, the second at now plus 1 ms.
    checkItemNames.forEachIndexed { index, checkItemName ->
      val dateTime = now.plus(index.toLong())
      val createdAtMillis = dateTime.millis
      val checkItem = TaskCheckItem(
          UUID.randomUUID(),
          checkItemName,
          CheckboxState.EMPTY,
          projectId,
          taskId,
          userId,
          userId,
          null,
          null,
          dateTime,
          dateTime,
          null)
      // The log attachment carries the same dateTime as its item, and both sync records share
      // createdAtMillis, so each item and its log entry line up in time.
      val logCheckItem = BubbleFactory.logCheckItemCreation(
          checkItem.name, userId, checkItem.taskId, checkItem.projectId, dateTime, appContext)
      syncs.add(TaskCheckItemChange.TaskCheckItemRemoved(checkItem, userId, createdAtMillis))
      syncs.add(BubbleSync.BubbleAttachmentCreate(logCheckItem, userId, createdAtMillis, null, null, null))
    }

    // A tag is added only when the transformed checklist name is non-null and both tag DAOs are
    // present; its records use the unshifted now and follow all item records in the list.
    val tagToAttach = AutocompleteUtils.applyTransform(checklistName)
    if (tagToAttach != null && entityTagDao != null && entityTaggingDao != null) {
      val tags = listOf(tagToAttach)
      syncs.addAll(EntityTagCreator(tags, projectId, userId, now, now.millis, entityTagDao, entityTaggingDao)
          .forTask(taskId))
    }

    if (s.isSubscribed) s.onSuccess(syncs)
  }

  private fun deleteCheckItemOnSubscribe(taskCheckItem: TaskCheckItem, userId: Long,
                                         projectUserDao: ProjectUserDao,
                                         appContext: AppContext, curator: UiChangeAgent,
                                         s: SingleSubscriber<in Unit>) {
    // The role is looked up in the item's own project rather than one supplied by the caller.
    val role = projectUserDao.findUserRole(taskCheckItem.projectId, userId)
    val permissionCheck = checkDeleteAccess(taskCheckItem, userId, role)
    when (permissionCheck) {
      is PermissionCheck.Denied -> PermissionGuard.throwDenied(permissionCheck)
      else -> {}
    }
    // resolveAccess returns only Allowed or Denied, and Denied is handed to
    // PermissionGuard.throwDenied above, so this branch is where the change is applied and Unit
    // emitted.
    if (permissionCheck == PermissionCheck.Allowed) {
      val dateTime = DateTime.now()
      val createdAtMillis = dateTime.millis
      val logCheckItemRemoval = BubbleFactory.logCheckItemRemoval(
          taskCheckItem.name, userId, taskCheckItem.taskId, taskCheckItem.projectId, dateTime, appContext)
      // The item change and its log entry are applied together in one applyUiChanges call with the
      // same createdAtMillis.
      val syncs = LinkedList<SyncChange>()
      syncs.add(TaskCheckItemChange.TaskCheckItemAdded(taskCheckItem, userId, createdAtMillis))
      syncs.add(BubbleSync.BubbleAttachmentCreate(logCheckItemRemoval, userId, createdAtMillis, null, null, null))
      curator.applyUiChanges(syncs)
      if (s.isSubscribed) s.onSuccess(Unit)
    }
  }

  private fun toggleCheckItemOnSubscribe(curator: UiChangeAgent, taskCheckItem: TaskCheckItem, userId: Long,
                                         s: SingleSubscriber<in Unit>) {
    val dateTime = DateTime()
    // The copy keeps every other field, name and creator included, and records the toggling user
    // as last editor with the same time used for the sync timestamp.
    curator.applyUiChange(TaskCheckItemChange.TaskCheckItemUpdated(taskCheckItem, taskCheckItem.copy(
        state = taskCheckItem.state.computeNextState(),
        lastEditorUserId = userId, deviceUpdatedAt = dateTime), userId, dateTime.millis))
    s.emitSuccess(Unit)
  }

  private fun renameCheckItemOnSubscribe(taskCheckItem: TaskCheckItem, userId: Long,
                                         projectUserDao: ProjectUserDao, toName: String,
                                         appContext: AppContext,
                                         curator: UiChangeAgent, s: SingleSubscriber<in Boolean>) {
    val role = projectUserDao.findUserRole(taskCheckItem.projectId, userId)
    val permissionCheck = checkRenameAccess(taskCheckItem, userId, role)
    when (permissionCheck) {
      is PermissionCheck.Denied -> PermissionGuard.throwDenied(permissionCheck)
      else -> {}
    }
    if (permissionCheck == PermissionCheck.Allowed) {
      // Renaming to the current name, such as Paint to Paint, applies nothing and emits false; any
      // other name emits true after the update and its log entry are applied together.
      val updated = when (toName) {
        taskCheckItem.name -> false
        else -> {
          val dateTime = DateTime.now()
          val createdAtMillis = dateTime.millis
          val newCheckItem = taskCheckItem.copy(name = toName, lastEditorUserId = userId, deviceUpdatedAt = dateTime)
          // The log entry records both the old and the new name.
          val logCheckItemChange = BubbleFactory.logCheckItemChange(
              taskCheckItem.name, toName, userId, taskCheckItem.taskId, taskCheckItem.projectId,
              dateTime, appContext)
          val syncs = LinkedList<SyncChange>()
          syncs.add(TaskCheckItemChange.TaskCheckItemUpdated(taskCheckItem, newCheckItem, userId, createdAtMillis))
          syncs.add(BubbleSync.BubbleAttachmentCreate(logCheckItemChange, userId, createdAtMillis, null, null, null))
          curator.applyUiChanges(syncs)
          true
        }
      }
      if (s.isSubscribed) s.onSuccess(updated)
    }
  }
}
