/*
 * Declares the operations for writing a task attribute of a given type and kind, either creating
 * one for a task or changing one it already has. Both take a new string value and a new UUID
 * value, each of which may be null, plus a display value for the bubble. Both yield a Boolean
 * through a Single.
 */
package forms

import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.lib.AppContext
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.TaskUserDao
import net.cydalio.models.Task
import net.cydalio.models.TaskAttribute
import net.cydalio.models.TaskTypeAttribute
import org.joda.time.DateTime
import rx.Single
import java.util.UUID

interface TaskAttributeWriter
{
    // When actionTime is left out, DateTime.now() is evaluated at that call, so each call gets its
    // own timestamp instead of one shared value.
    fun createTaskAttribute(
        appContext: AppContext,

        attributeName: String,
        taskTypeAttributeId: UUID,
        kind: TaskTypeAttribute.Kind,

        task: Task,

        newStringValue: String?,
        newUUIDValue: UUID?,

        userId: Long,
        projectUserDao: ProjectUserDao,
        taskUserDao: TaskUserDao,

        curatorForUi: UiChangeAgent,
        displayValueForBubble: String?,

        actionTime: DateTime = DateTime.now()

    ): Single<Boolean>

    // Unlike createTaskAttribute, it also takes the existing TaskAttribute as well as its task.
    fun changeTaskAttribute(
        appContext: AppContext,

        attributeName: String,
        taskTypeAttributeId: UUID,
        kind: TaskTypeAttribute.Kind,

        taskAttribute: TaskAttribute,
        task: Task,

        newStringValue: String?,
        newUUIDValue: UUID?,

        userId: Long,
        projectUserDao: ProjectUserDao,
        taskUserDao: TaskUserDao,

        curatorForUi: UiChangeAgent,
        displayValueForBubble: String?,

        actionTime: DateTime = DateTime.now()

    ): Single<Boolean>
}
