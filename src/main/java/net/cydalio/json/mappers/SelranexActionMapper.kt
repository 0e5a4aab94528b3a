package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.FieldMapping
import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.Selranex
import net.cydalio.models.SelranexAction
import net.cydalio.models.SelranexAssignee
import org.joda.time.DateTime
import java.util.UUID

/**
 * Suppresses the naming inspection for this class only.
 */
@Suppress("PropertyName")
class SelranexActionMapper: Mapper<SelranexAction>() {
    private val id: FieldMapping<SelranexAction, UUID> = field(SelranexAction::id, "id")
    /**
     * The shared fields use helper factories, presumably so their JSON names match the other
     * mappers. Only the selranex-specific fields spell out their names here.
     */
    private val projectId: FieldMapping<SelranexAction, UUID> = projectIdField()
    private val creatorUserId: FieldMapping<SelranexAction, Long> = creatorUserIdField()
    private val lastEditorUserId: FieldMapping<SelranexAction, Long> = lastEditorUserIdField()
    private val createdAt: FieldMapping<SelranexAction, DateTime> = createdAtField()
    private val updatedAt: FieldMapping<SelranexAction, DateTime> = updatedAtField()
    /**
     * Device timestamps, read from the JSON like the other fields when the object is built.
     */
    private val deviceCreatedAt: FieldMapping<SelranexAction, DateTime> = deviceCreatedAtField()
    private val deviceUpdatedAt: FieldMapping<SelranexAction, DateTime> = deviceUpdatedAtField()
    private val deletedAt: FieldMapping<SelranexAction, DateTime> = deletedAtField()
    private val assignedAt: FieldMapping<SelranexAction, DateTime> = field(SelranexAction::assignedAt, "assigned_at")
    private val respondedAt: FieldMapping<SelranexAction, DateTime> = field(SelranexAction::respondedAt, "responded_at")
    private val content: FieldMapping<SelranexAction, SelranexAction.Content> = field(SelranexAction::content, "content")
    private val message: FieldMapping<SelranexAction, String> = field(SelranexAction::message, "message")
    private val outcome: FieldMapping<SelranexAction, Selranex.Status> = field(SelranexAction::outcome, "outcome")
    private val revisionNumber: FieldMapping<SelranexAction, Int> = field(SelranexAction::revisionNumber, "revision_number")
    private val selranexId: FieldMapping<SelranexAction, UUID> = field(SelranexAction::selranexId, "selranex_id")
    /**
     * The three user ids below are typed `Long?`, so the JSON may leave them null. A single
     * missing assignee or responder does not stop the action from being built.
     */
    private val assigneeUserId: FieldMapping<SelranexAction, Long?> = field(SelranexAction::assigneeUserId, "assignee_user_id")
    private val nextAssigneeUserId: FieldMapping<SelranexAction, Long?> = field(SelranexAction::nextAssigneeUserId, "next_assignee_user_id")
    private val respondingUserId: FieldMapping<SelranexAction, Long?> = field(SelranexAction::respondingUserId, "responding_user_id")
    private val selranexAssignee: FieldMapping<SelranexAction, SelranexAssignee> = field(SelranexAction::selranexAssignee, "selranex_assignee")

    /**
     * Builds the model from parsed JSON. Each `value.of` reads the field declared above, so a
     * property added to `SelranexAction` needs both a mapping and an argument here.
     */
    override fun create(value: Value<SelranexAction>): SelranexAction {
        return SelranexAction(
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
                selranexId = value.of(selranexId),
                assigneeUserId = value.of(assigneeUserId),
                nextAssigneeUserId = value.of(nextAssigneeUserId),
                respondingUserId = value.of(respondingUserId),
                selranexAssignee = value.of(selranexAssignee)
        )
    }
}
