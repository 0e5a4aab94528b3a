/*
 * Turns task attribute edits into deferred Singles that, on subscription, check the user's access
 * to the task, build sync change events and pass them to the UI change agent. changeTaskAttribute
 * leads to updateAttributeOnSubscribe, which produces events only when the new value differs from
 * the stored one: a bubble logging the change or removal, then an attribute-updated event.
 * createTaskAttribute leads to createAttributeOnSubscribe, which always produces an
 * attribute-added event and adds a change bubble only when there is display text. Both paths emit
 * false for kinds outside the supported list, and both call ensureTaskUserAccess before building
 * anything.
 */
package app.markup

import access.BubbleFactory
import access.TaskOperations
import app.markup2.PermissionGuard
import app.markup2.PermissionGuard.PermissionCheck
import app.rx.isSubscribed
import app.util.SortComparators
import events.BubbleSync
import events.SyncChange
import events.TaskAttributeChange
import java.util.UUID
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.lib.AppContext
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.TaskUserDao
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.models.Bubble
import net.cydalio.models.Task
import net.cydalio.models.TaskAttribute
import net.cydalio.models.TaskTypeAttribute
import org.joda.time.DateTime
import rx.Single
import rx.SingleSubscriber

/**
 * Builds the change events for edits to task attributes, together with their bubbles, and applies them through the
 * curator.
 */
class TaskAttributeWriter : forms.TaskAttributeWriter {
    /**
     * Any kind not listed ends the Single with false, and the curator is not called. NUMBER and
     * TEXT are stored from newStringValue; LIST_SINGLE_SELECT is stored from newUUIDValue.
     */
    private val supportedAttributeKinds = listOf(TaskTypeAttribute.Kind.NUMBER, TaskTypeAttribute.Kind.TEXT,
            TaskTypeAttribute.Kind.LIST_SINGLE_SELECT)

    /**
     * Wraps a bubble in an attachment-create sync event, using the bubble's own userId and its
     * device creation time in epoch milliseconds.
     */
    private fun buildBubbleEvent(bubble: Bubble): BubbleSync.BubbleAttachmentCreate =
            BubbleSync.BubbleAttachmentCreate(bubble, bubble.userId, bubble.deviceCreatedAt.millis)

    /**
     * Body of the Single from changeTaskAttribute. The order is access check, then kind filter,
     * then comparison, so changes reach the curator only after all three pass. It emits true when
     * events were built and applied, and false when the value is unchanged.
     */
    private fun updateAttributeOnSubscribe(userId: Long,
                                           task: Task,
                                           projectUserDao: ProjectUserDao,
                                           taskUserDao: TaskUserDao,
                                           kind: TaskTypeAttribute.Kind,
                                           taskAttribute: TaskAttribute,
                                           actionTime: DateTime,
                                           newStringValue: String?,
                                           newUUIDValue: UUID?,
                                           displayValueForBubble: String?,
                                           attributeName: String,
                                           appContext: AppContext,
                                           curatorForUi: UiChangeAgent,
                                           subscriber: SingleSubscriber<in Boolean>) {

        // Runs before the kind filter, so access is checked even for kinds that end with false.
        ensureTaskUserAccess(userId, task, projectUserDao, taskUserDao)

        if (!supportedAttributeKinds.contains(kind)) {
            subscriber.onSuccess(false)
            return
        }

        // NUMBER values are held as strings (numberValue takes newStringValue below), so TEXT and
        // NUMBER both compare against newStringValue; only the UUID kind uses newUUIDValue.
        val valueChanged = when (kind) {
            TaskTypeAttribute.Kind.TEXT -> SortComparators.compareNullsFirst(taskAttribute.textValue, newStringValue) != 0
            TaskTypeAttribute.Kind.NUMBER -> SortComparators.compareNullsFirst(taskAttribute.numberValue, newStringValue) != 0
            else ->
                // the remaining supported kind (LIST_SINGLE_SELECT) compares the UUID value
                SortComparators.compareNullsFirst(taskAttribute.uuidValue, newUUIDValue) != 0
        }

        // If the value has changed, build the bubble and attribute update events.
        val events = if (valueChanged) {
            val displayText = displayValueForBubble
            val events = ArrayList<SyncChange>()
            // Null or empty display text logs a removal bubble in place of a change bubble; for
            // example, display text "" leads to logAttributeRemoval.
            val event = if (displayText.isNullOrEmpty()) {
                BubbleFactory.logAttributeRemoval(attributeName, userId, task.id, task.projectId, actionTime, appContext)
            } else {
                BubbleFactory.logAttributeChange(attributeName, userId, task.id, displayText, task.projectId, actionTime, appContext)
            }
            // The bubble event comes first in the list, ahead of the attribute update.
            events.add(buildBubbleEvent(event))

            // Only the value field matching the kind is replaced and deviceUpdatedAt becomes
            // actionTime; every other field, including the id, is copied from the old attribute.
            val updatedTaskAttribute: TaskAttribute = when (kind) {
                TaskTypeAttribute.Kind.TEXT -> taskAttribute.copy(textValue = newStringValue, deviceUpdatedAt = actionTime)
                TaskTypeAttribute.Kind.NUMBER -> taskAttribute.copy(numberValue = newStringValue, deviceUpdatedAt = actionTime)
                else -> taskAttribute.copy(uuidValue = newUUIDValue, deviceUpdatedAt = actionTime)
            }

            // Carries both old and new attribute; apiBatchNumber reuses actionTime in epoch
            // milliseconds, so an action at 1000 ms past the epoch gives batch 1000.
            events.add(TaskAttributeChange.TaskAttributeUpdated(oldTaskAttribute = taskAttribute, newTaskAttribute = updatedTaskAttribute,
                    apiUserId = userId, apiBatchNumber = actionTime.millis))
            events
        } else null

        // Applied only when the value changed; an unchanged value leaves the curator untouched.
        events?.let { curatorForUi.applyUiChanges(it) }

        // Skips emitting once the subscriber has unsubscribed, but the changes above have already
        // been applied either way.
        if (subscriber.isSubscribed) {
            subscriber.onSuccess(events != null)
        }
    }

    /**
     * Body of the Single from createTaskAttribute. Unlike the update path it compares no values: a
     * supported kind always produces an added event and ends with true.
     */
    private fun createAttributeOnSubscribe(userId: Long,
                                           task: Task,
                                           projectUserDao: ProjectUserDao,
                                           taskUserDao: TaskUserDao,
                                           kind: TaskTypeAttribute.Kind,
                                           curatorForUi: UiChangeAgent,
                                           taskTypeAttributeId: UUID,
                                           newStringValue: String?,
                                           newUUIDValue: UUID?,
                                           actionTime: DateTime,
                                           displayValueForBubble: String?,
                                           attributeName: String,
                                           appContext: AppContext,
                                           subscriber: SingleSubscriber<in Boolean>) {

        // Access is checked before the kind filter, as in the update path.
        ensureTaskUserAccess(userId, task, projectUserDao, taskUserDao)

            if (!supportedAttributeKinds.contains(kind)) {
                subscriber.onSuccess(false)
                return
            }

            val events = ArrayList<SyncChange>()

            // A new attribute with a random id; only the value field for the kind is set and the
            // other two stay null. For example, NUMBER with "12" gives numberValue "12" and null
            // textValue and uuidValue. All four timestamps take actionTime and deletedAt is null.
            val newTaskAttribute = TaskAttribute(id = UUID.randomUUID(),
                    taskId = task.id,
                    taskTypeAttributeId = taskTypeAttributeId,
                    numberValue = if (kind == TaskTypeAttribute.Kind.NUMBER) newStringValue else null,
                    textValue = if (kind == TaskTypeAttribute.Kind.TEXT) newStringValue else null,
                    uuidValue = if (kind == TaskTypeAttribute.Kind.LIST_SINGLE_SELECT) newUUIDValue else null,
                    projectId = task.projectId,
                    creatorUserId = userId,
                    lastEditorUserId = userId,
                    deviceCreatedAt = actionTime,
                    deviceUpdatedAt = actionTime,
                    createdAt = actionTime,
                    updatedAt = actionTime,
                    deletedAt = null)

            // Here the added event comes before any bubble, the reverse of the update path's
            // order.
            events.add(TaskAttributeChange.TaskAttributeAdded(taskAttribute = newTaskAttribute, apiUserId = userId,
                    apiBatchNumber = actionTime.millis))
        val displayText = displayValueForBubble
            // Null or empty display text adds no bubble at all, whereas the update path logs a
            // removal in that case.
            if (!displayText.isNullOrEmpty()) {
                val event = BubbleFactory.logAttributeChange(attributeName, userId, task.id, displayText, task.projectId, actionTime, appContext)
                events.add(buildBubbleEvent(event))
            }

        // Always applied, since the list holds at least the added event.
        events.let { curatorForUi.applyUiChanges(it) }
        if (subscriber.isSubscribed) {
            subscriber.onSuccess(true)
        }
        }

    /**
     * Looks up the user's project role, then resolves access for the task with that role and
     * taskUserDao. Only a Denied result acts, and it is handed to PermissionGuard.throwDenied;
     * every other PermissionCheck counts as allowed.
     */
    private fun ensureTaskUserAccess(userId: Long, task: Task, projectUserDao: ProjectUserDao, taskUserDao: TaskUserDao) {
        val userRole = projectUserDao.findUserRole(task.projectId, userId)
        when (val permitted = TaskOperations.resolveAssociatedAccess(task.id, userId, userRole, taskUserDao)) {
            is PermissionCheck.Denied -> PermissionGuard.throwDenied(permitted)
            else -> {
                // no-op, this is success
            }
        }
    }

    /**
     * Creates "changes" to the task attribute and applies them through the curator.
     */
    override fun changeTaskAttribute(appContext: AppContext,
                                     attributeName: String,
                                     taskTypeAttributeId: UUID,
                                     kind: TaskTypeAttribute.Kind,
                                     taskAttribute: TaskAttribute, task: Task, newStringValue: String?,
                                     newUUIDValue: UUID?,
                                     userId: Long,
                                     projectUserDao: ProjectUserDao,
                                     taskUserDao: TaskUserDao,
                                     curatorForUi: UiChangeAgent,
                                     displayValueForBubble: String?,
                                     actionTime: DateTime): Single<Boolean> {
        // Nothing runs until subscription, and each subscription repeats the access check, the
        // comparison and the curator write against the same taskAttribute passed in.
        return Single.create { subscriber ->
            updateAttributeOnSubscribe(userId, task, projectUserDao, taskUserDao, kind, taskAttribute, actionTime, newStringValue, newUUIDValue,
                    displayValueForBubble, attributeName, appContext, curatorForUi, subscriber)
        }
    }


    /**
     * Returns a deferred Single that adds an attribute for taskTypeAttributeId on subscription;
     * each subscription creates another attribute with a new random id.
     */
    override fun createTaskAttribute(appContext: AppContext,
                                     attributeName: String,
                                     taskTypeAttributeId: UUID,
                                     kind: TaskTypeAttribute.Kind,
                                     task: Task,
                                     newStringValue: String?,
                                     newUUIDValue: UUID?,
                                     userId: Long,
                                     projectUserDao: ProjectUserDao,
                                     taskUserDao: TaskUserDao,
                                     curatorForUi: UiChangeAgent, displayValueForBubble: String?,
                                     actionTime: DateTime): Single<Boolean> {

        return Single.create { subscriber ->
            createAttributeOnSubscribe(userId, task, projectUserDao, taskUserDao, kind, curatorForUi, taskTypeAttributeId, newStringValue, newUUIDValue,
                    actionTime, displayValueForBubble, attributeName, appContext, subscriber)
        }
    }
}
