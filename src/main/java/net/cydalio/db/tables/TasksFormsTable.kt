/*
 * Maps tasks_forms rows to TaskForm objects that link a task id to a form id. The project, author
 * and timestamp columns are inherited from the base class. create builds an object from a row, and
 * extractFrom resolves columns from a bare UUID.
 */
package net.cydalio.db.tables

import com.landerel.falkon.mapper.Column
import com.landerel.falkon.mapper.Table
import com.landerel.falkon.mapper.TableConfiguration
import com.landerel.falkon.mapper.lib.SimpleIdExtractFromHelper
import net.cydalio.db.SqlBuilders
import net.cydalio.models.TaskForm
import java.util.UUID

class TasksFormsTable(configuration: TableConfiguration, sqlBuilders: SqlBuilders)
    : BaseProjectResourceTable<TaskForm, UUID>("tasks_forms", TableName.TASKS_FORMS
        , configuration, sqlBuilders) {

    private val idColumn = col(TaskForm::id, "id", true, inTable = true)

    val taskId   = col(TaskForm::taskId, "task_id", inTable = true)
    val formId   = col(TaskForm::formId, "form_id", inTable = true)

    /**
     * This must stay below idColumn, because Kotlin runs property initializers in declaration
     * order and a helper declared earlier would receive an unset column.
     */
    private val extractFromHelper: SimpleIdExtractFromHelper<UUID> =
            SimpleIdExtractFromHelper(idColumn)

    override fun <C> extractFrom(id: UUID, column: Column<TaskForm, C>): C {
        return extractFromHelper.extractFrom(id, column)
    }

    /**
     * The arguments are positional and must follow TaskForm's constructor order; swapping two
     * columns of the same type, such as createdAt and updatedAt, would still compile.
     */
    override fun create(value: Table.Value<TaskForm>): TaskForm {
        return TaskForm(
            value.of(idColumn),
            value.of(taskId), value.of(formId),
            value.of(projectId),
            value.of(creatorUserId), value.of(lastEditorUserId),
            value.of(createdAt), value.of(updatedAt),
            value.of(deviceCreatedAt), value.of(deviceUpdatedAt),
            value.of(deletedAt)
        )
    }
}
