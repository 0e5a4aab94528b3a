/*
 * Duplicates one task as an RxJava Single. call builds the new task and its copied rows on the
 * subscribing thread. It then schedules DuplicationSaver on the computation scheduler, which hands
 * the changes to the UiChangeAgent and emits the new task. The attribute kinds active in the
 * project are loaded once at construction and decide which optional fields and whether taggings
 * are copied. Each new row gets a fresh UUID, the given user as creator and editor, and one shared
 * device time, whose milliseconds also serve as the batch number.
 */
package app.markup2

import events.EntityTaggingSync
import events.SyncChange
import events.TaskAttributeChange
import events.TaskCheckItemChange
import events.TaskChange
import events.TaskUserChange
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.db.daos.EntityTaggingDao
import net.cydalio.db.daos.TaskAttributeDao
import net.cydalio.db.daos.TaskCheckItemDao
import net.cydalio.db.daos.TaskTypeAttributeDao
import net.cydalio.db.daos.TaskUserDao
import net.cydalio.models.CheckboxState
import net.cydalio.models.EntityTagging
import net.cydalio.models.Task
import net.cydalio.models.TaskAttribute
import net.cydalio.models.TaskCheckItem
import net.cydalio.models.TaskTypeAttribute
import net.cydalio.models.TaskUser
import app.rx.SubscriptionUtils
import org.joda.time.DateTime
import rx.Single
import rx.SingleSubscriber
import java.util.LinkedList
import java.util.UUID
import java.util.concurrent.TimeUnit

/*
   This class handles duplication of the tasks.  It creates new UUIDs
   for the copy of the supplied task and its dependent rows (watchers,
   check items, attributes and taggings) and sends them all as one bulk
   curator change once the duplication completes.
 */
class TaskDuplicator(taskTypeAttributeDao: TaskTypeAttributeDao,
                     private val taskToBeDuplicated: Task,
                     private val positionX: Int?, private val positionY: Int?,
                     private val userId: Long,
                     private val taskAttributeDao : TaskAttributeDao,
                     private val taskCheckItemDao: TaskCheckItemDao,
                     private val entityTaggingDao: EntityTaggingDao,
                     private val taskUserDao: TaskUserDao,
                     private val fwSchedulers : RxSchedulers,
                     private val curator : UiChangeAgent
) : Single.OnSubscribe<Task> {

    /**
     * Holds the prepared rows so the delayed callback only has to build and apply change objects.
     * It runs when the delay Single succeeds, and any error from that Single is passed on
     * unchanged to the outer subscriber.
     */
    private class DuplicationSaver(private val subscriber: SingleSubscriber<in Task>,
                                   private val task: Task,
                                   private val taskDuplicator: TaskDuplicator,
                                   private val apiBatchNumber : Long,
                                   private val watchers : List<TaskUser>,
                                   private val attributes : List<TaskAttribute>,
                                   private val checkItems : List<TaskCheckItem>,
                                   private val taggings : List<EntityTagging>) : SingleSubscriber<Unit>() {
        
        /**
         * The task-created change goes first, ahead of the rows that refer to its id. The curator
         * is called even if the subscriber has unsubscribed meanwhile; only the emission of the
         * task is skipped then.
         */
        override fun onSuccess(value: Unit) {
            val uiChanges = LinkedList<SyncChange>()
            uiChanges.add(TaskChange.TaskCreated(task, taskDuplicator.userId, apiBatchNumber))
            for (w in watchers) {
                uiChanges.add(TaskUserChange.TaskUserRemoved(w, taskDuplicator.userId, apiBatchNumber))
            }
            for (a in attributes) {
                uiChanges.add(TaskAttributeChange.TaskAttributeAdded(a, taskDuplicator.userId, apiBatchNumber))
            }
            for (c in checkItems) {
                uiChanges.add(TaskCheckItemChange.TaskCheckItemRemoved(c, taskDuplicator.userId, apiBatchNumber))
            }
            for (t in taggings) {
                uiChanges.add(EntityTaggingSync.EntityTaggingCreate(t, taskDuplicator.userId, apiBatchNumber))
            }
            taskDuplicator.curator.applyUiChanges(uiChanges)
            if (SubscriptionUtils.isSubscribed(subscriber)) {
                subscriber.onSuccess(task)
            }
        }

        override fun onError(e: Throwable) {
            subscriber.onError(e)
        }
    }

    /**
     * Subscribing starts the timer at once. The outer subscriber hears nothing until
     * DuplicationSaver runs after msToDelay milliseconds.
     */
    private fun scheduleCompletion(newTask: Task,
                                   newTciList: List<TaskCheckItem>,
                                   newEtList: List<EntityTagging>,
                                   newWatchersList : List<TaskUser>,
                                   newCtaList: List<TaskAttribute>,
                                   subscriber: SingleSubscriber<in Task>,
                                   apiBatchNumber: Long,
                                   msToDelay: Long) {
        Single.just(Unit)
                .delay(msToDelay, TimeUnit.MILLISECONDS, fwSchedulers.computationScheduler())
                .subscribe(DuplicationSaver(subscriber, newTask, this, apiBatchNumber, newWatchersList, newCtaList, newTciList, newEtList))
    }

    /**
     * Only active, non-hidden attributes are copied. A null query result gives an empty list. The
     * number, text and uuid values carry over, while creator and editor become the current user.
     */
    private fun copyAttributes(newTaskId: UUID, currentDateTime: DateTime) : List<TaskAttribute> {
        val queryData = taskAttributeDao.selectActiveNonHiddenTaskAttributesInTask(taskToBeDuplicated.projectId, taskToBeDuplicated.id)
        return queryData.query().orEmpty().map { attr ->
            TaskAttribute(UUID.randomUUID(), newTaskId, attr.taskTypeAttributeId, attr.numberValue, attr.textValue,
                    attr.uuidValue, attr.projectId, userId, userId, null, null, currentDateTime, currentDateTime, null)
        }
    }

    /**
     * Each copy keeps the original project and tag id but points at the new task with type TASK.
     */
    private fun copyTaggings(newTaskId: UUID, currentDateTime: DateTime) : List<EntityTagging> {
        val curTaskTaggings = entityTaggingDao.findActiveEntityTaggingsFor(taskToBeDuplicated.id, null)
        return curTaskTaggings.map { tagging ->
            EntityTagging(UUID.randomUUID(), tagging.projectId, tagging.entityTagId,
                    newTaskId, EntityTagging.Type.TASK, userId, userId, null, null, currentDateTime, currentDateTime, null)
        }
    }

    /**
     * Cost, manpower, location and plan are copied only when the project has that attribute kind.
     * For example, with no COST kind the copy's costValue is null even if the original had one.
     * Position comes from the constructor, not from the original. Start, end, verified and fixed
     * times carry over, and server timestamps stay null.
     */
    private fun buildTaskCopy(currentDateTime: DateTime) : Task {
        return Task(id = UUID.randomUUID(), name = taskToBeDuplicated.name, priority = taskToBeDuplicated.priority,
                createdAt = null, positionX = positionX, positionY = positionY, isGeoPinned = taskToBeDuplicated.isGeoPinned,
                costValue = if (hasKind(TaskTypeAttribute.Kind.COST)) taskToBeDuplicated.costValue else null,
                manPowerValue = if (hasKind(TaskTypeAttribute.Kind.MANPOWER)) taskToBeDuplicated.manPowerValue else null,
                projectId = taskToBeDuplicated.projectId, statusId = taskToBeDuplicated.statusId, teamId = taskToBeDuplicated.teamId,
                locationId = if (hasKind(TaskTypeAttribute.Kind.LOCATION)) taskToBeDuplicated.locationId else null,
                floorplanId = if (hasKind(TaskTypeAttribute.Kind.PLAN)) taskToBeDuplicated.floorplanId else null,
                ownerUserId = taskToBeDuplicated.ownerUserId, taskTypeId = taskToBeDuplicated.taskTypeId,
                updatedAt= null, deletedAt= null, deviceCreatedAt= currentDateTime,
                deviceUpdatedAt= currentDateTime, startAt= taskToBeDuplicated.startAt, endAt= taskToBeDuplicated.endAt,
                verifiedAt= taskToBeDuplicated.verifiedAt, fixedAt= taskToBeDuplicated.fixedAt
        )
    }

    /**
     * Read once during construction for the whole project. Later changes to task type attributes
     * are not seen by this instance, and a kind listed twice does no harm because only contains is
     * used.
     */
    private val kinds : List<TaskTypeAttribute.Kind>
    init {
        val queryData = taskTypeAttributeDao.selectActiveTaskTypeAttributeLoader(taskToBeDuplicated.projectId)
        kinds = queryData.query().orEmpty().map({ e -> e.kind})
    }

    /**
     * Items are read in device-creation order, and every copy starts unchecked whatever the
     * original state.
     */
    private fun copyCheckItems(newTaskId: UUID, currentDateTime: DateTime) : List<TaskCheckItem> {
        val checkItems = taskCheckItemDao.findActiveCheckItemsOrderedByDeviceCreatedAtBelongingTo(taskToBeDuplicated.id)
        return checkItems.mapIndexed { index, current ->
            // one millisecond apart so the copies keep the original order
            val itemCreationTime = currentDateTime.plus(index.toLong())
            TaskCheckItem(UUID.randomUUID(), current.name, CheckboxState.EMPTY, current.projectId,
                    newTaskId, userId, userId, null, null, itemCreationTime, itemCreationTime, null)
        }
    }

    /**
     * Only the watcher's user id is kept; the row itself is new and tied to the new task.
     */
    private fun copyWatchers(newTaskId: UUID, currentDateTime: DateTime) : List<TaskUser> {
        val queryData = taskUserDao.buildQueryDataForActiveTaskWatchersFor(taskToBeDuplicated.id, taskToBeDuplicated.projectId)
        return queryData.query().map { user ->
            TaskUser(UUID.randomUUID(), taskToBeDuplicated.projectId, newTaskId, user.user.id,
                    userId, userId, null, null, currentDateTime, currentDateTime, null)
        }
    }

    private fun hasKind(kind : TaskTypeAttribute.Kind): Boolean {
        return kinds.contains(kind)
    }

    /**
     * The task is built first because every copied row needs its id. Taggings are copied only when
     * the TAGS kind exists. The delay equals the number of check items in milliseconds: with four
     * items, completion waits 4 ms, while the last item is stamped now+3 ms.
     */
    override fun call(t: SingleSubscriber<in Task>) {
        val currentDateTime = DateTime.now()
        val newTask = buildTaskCopy(currentDateTime)
        val newWatchersList = copyWatchers(newTask.id, currentDateTime)
        val newTciList = copyCheckItems(newTask.id, currentDateTime)
        val newCtaList = copyAttributes(newTask.id, currentDateTime)
        val newEtList : List<EntityTagging>
        if (hasKind(TaskTypeAttribute.Kind.TAGS)) {
            newEtList = copyTaggings(newTask.id, currentDateTime)
        } else {
            newEtList = emptyList()
        }
        scheduleCompletion(newTask, newTciList, newEtList, newWatchersList, newCtaList, t,
                currentDateTime.millis, newTciList.size.toLong())
    }
}
