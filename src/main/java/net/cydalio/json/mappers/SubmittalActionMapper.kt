package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.FieldMapping
import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.Submittal
import net.cydalio.models.SubmittalAction
import net.cydalio.models.SubmittalAssignee
import org.joda.time.DateTime
import java.util.UUID

/**
 * Suppresses the naming inspection for this class only.
 */
@Suppress("PropertyName")
class SubmittalActionMapper: Mapper<SubmittalAction>() {
    private val id: FieldMapping<SubmittalAction, UUID> = field(SubmittalAction::id, "id")
    /**
     * The shared fields use helper factories, presumably so their JSON names match the other
     * mappers. Only the submittal-specific fields spell out their names here.
     */
    private val projectId: FieldMapping<SubmittalAction, UUID> = projectIdField()
    private val creatorUserId: FieldMapping<SubmittalAction, Long> = creatorUserIdField()
    private val lastEditorUserId: FieldMapping<SubmittalAction, Long> = lastEditorUserIdField()
    private val createdAt: FieldMapping<SubmittalAction, DateTime> = createdAtField()
    private val updatedAt: FieldMapping<SubmittalAction, DateTime> = updatedAtField()
    /**
     * Device timestamps, read from the JSON like the other fields when the object is built.
     */
    private val deviceCreatedAt: FieldMapping<SubmittalAction, DateTime> = deviceCreatedAtField()
    private val deviceUpdatedAt: FieldMapping<SubmittalAction, DateTime> = deviceUpdatedAtField()
    private val deletedAt: FieldMapping<SubmittalAction, DateTime> = deletedAtField()
    private val assignedAt: FieldMapping<SubmittalAction, DateTime> = field(SubmittalAction::assignedAt, "assigned_at")
    private val respondedAt: FieldMapping<SubmittalAction, DateTime> = field(SubmittalAction::respondedAt, "responded_at")
    private val content: FieldMapping<SubmittalAction, SubmittalAction.Content> = field(SubmittalAction::content, "content")
    private val message: FieldMapping<SubmittalAction, String> = field(SubmittalAction::message, "message")
    private val outcome: FieldMapping<SubmittalAction, Submittal.Status> = field(SubmittalAction::outcome, "outcome")
    private val revisionNumber: FieldMapping<SubmittalAction, Int> = field(SubmittalAction::revisionNumber, "revision_number")
    private val submittalId: FieldMapping<SubmittalAction, UUID> = field(SubmittalAction::submittalId, "selranex_id")
    /**
     * The three user ids below are typed `Long?`, so the JSON may leave them null. A single
     * missing assignee or responder does not stop the action from being built.
     */
    private val assigneeUserId: FieldMapping<SubmittalAction, Long?> = field(SubmittalAction::assigneeUserId, "assignee_user_id")
    private val nextAssigneeUserId: FieldMapping<SubmittalAction, Long?> = field(SubmittalAction::nextAssigneeUserId, "next_assignee_user_id")
    private val respondingUserId: FieldMapping<SubmittalAction, Long?> = field(SubmittalAction::respondingUserId, "responding_user_id")
    private val submittalAssignee: FieldMapping<SubmittalAction, SubmittalAssignee> = field(SubmittalAction::submittalAssignee, "selranex_assignee")

    /**
     * Builds the model from parsed JSON. Each `value.of` reads the field declared above, so a
     * property added to `SubmittalAction` needs both a mapping and an argument here.
     */
    override fun create(value: Value<SubmittalAction>): SubmittalAction {
        return SubmittalAction(
                id = value.of(id),
                createdAt = value.of(createdAt),
                updatedAt = value.of(updatedAt),
                deviceCreatedAt = value.of(deviceCreatedAt),
                deviceUpdatedAt = value.of(deviceUpdatedAt),
                deletedAt = value.of(deletedAt),
                projectId = value.of(projectId),
                creatorUserId = value.of(creatorUserId),
                lastEditorUserId = value.of(lastEditorUserId),
                assignedAt = value.of(assignedAt),
                respondedAt = value.of(respondedAt),
                content = value.of(content),
                message = value.of(message),
                outcome = value.of(outcome),
                revisionNumber = value.of(revisionNumber),
                submittalId = value.of(submittalId),
                assigneeUserId = value.of(assigneeUserId),
                nextAssigneeUserId = value.of(nextAssigneeUserId),
                respondingUserId = value.of(respondingUserId),
                submittalAssignee = value.of(submittalAssignee)
        )
    }
}
