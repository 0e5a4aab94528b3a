/*
 * Maps rows of the remote_tasks_forms table to RemoteTaskForm objects. It inherits the project id,
 * API user id, batch number and JSON columns from BaseRemoteProjectModelTable and declares only
 * the task-form-specific ones. `create` combines both sets into a model.
 */
package net.cydalio.db.tables.remoteTables

import com.landerel.falkon.mapper.Column
import com.landerel.falkon.mapper.Table
import com.landerel.falkon.mapper.TableConfiguration
import com.landerel.falkon.mapper.lib.SimpleIdExtractFromHelper
import java.util.UUID
import net.cydalio.db.SqlBuilders
import net.cydalio.db.tables.TableName
import net.cydalio.models.remoteModels.RemoteTaskForm

class RemoteTasksFormsTable(configuration: TableConfiguration, sqlBuilders: SqlBuilders)
    : BaseRemoteProjectModelTable<RemoteTaskForm>(
        "remote_tasks_forms", TableName.REMOTE_TASKS_FORMS, configuration, sqlBuilders) {

    /**
     * Besides the id column, this table declares only its task-form fields and apiEvent.
     */
    private val id = col(RemoteTaskForm::id, "id", true)
    private val taskFormId = col(RemoteTaskForm::taskFormId, "task_form_id")
    val taskId = col(RemoteTaskForm::taskId, "task_id")
    val formId = col(RemoteTaskForm::formId, "form_id")
    private val apiEvent = col(RemoteTaskForm::apiEvent, "api_event")

    /**
     * The helper wraps the id column; `extractFrom` delegates key lookups to it.
     */
    private val extractFromHelper = SimpleIdExtractFromHelper<UUID>(id)
    override fun <C> extractFrom(id: UUID, column: Column<RemoteTaskForm, C>)
            = extractFromHelper.extractFrom(id, column)

    /**
     * projectId, apiUserId, apiBatchNumber and jsonString are the inherited base columns; the rest
     * are declared above.
     */
    override fun create(value: Table.Value<RemoteTaskForm>): RemoteTaskForm {
        return RemoteTaskForm(
                id = value.of(id),
                taskFormId = value.of(taskFormId),
                taskId = value.of(taskId),
                formId = value.of(formId),
                projectId = value.of(projectId),
                apiEvent = value.of(apiEvent),
                apiUserId = value.of(apiUserId),
                apiBatchNumber = value.of(apiBatchNumber),
                jsonString = value.of(jsonString))
    }
}
