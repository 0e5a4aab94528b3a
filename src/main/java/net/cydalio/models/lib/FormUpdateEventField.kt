/*
 * Records what changed in one form update: who made it, which project and form, the form type
 * (DEFAULT unless given), yes/no flags for description, status, date, assignee and section edits,
 * and a DueDateEditStatus for the due date. Instances are plain values. The hand-written equals,
 * hashCode and toString all cover the same eleven constructor properties, so two updates with
 * identical values compare equal, hash alike and print alike.
 */
package net.cydalio.models.lib

import java.util.UUID

/**
 * An update about a form.
 */
class FormUpdateEventField(
    val currentUserId: Long,
    val projectId: UUID,
    val formId: UUID,
    val formType: FormType = FormType.DEFAULT,
    val descriptionUpdated: Boolean,
    val statusUpdated: Boolean,
    val dateUpdated: Boolean,
    val dueDateChanged: DueDateEditStatus,
    val assigneeUpdated: Boolean,
    val sectionEditedByAssignee: Boolean,
    val sectionEditedByOther: Boolean
) {
    /**
     * Identity short-circuits to true, and null or any other type is unequal. Otherwise every
     * constructor property must match, with dueDateChanged and formType compared through their own
     * equals.
     */
    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is FormUpdateEventField -> false
        else -> {
            currentUserId == other.currentUserId &&
                    projectId == other.projectId &&
                    formId == other.formId &&
                    formType == other.formType &&
                    descriptionUpdated == other.descriptionUpdated &&
                    statusUpdated == other.statusUpdated &&
                    dateUpdated == other.dateUpdated &&
                    dueDateChanged == other.dueDateChanged &&
                    assigneeUpdated == other.assigneeUpdated &&
                    sectionEditedByAssignee == other.sectionEditedByAssignee &&
                    sectionEditedByOther == other.sectionEditedByOther
        }
    }

    /**
     * Folds the properties in constructor order, multiplying by 31 before adding each one, and
     * lets Int overflow wrap. It must use exactly the properties equals compares, or equal updates
     * could hash differently in sets and maps.
     */
    override fun hashCode(): Int {
        var result = currentUserId.hashCode()
        result = 31 * result + projectId.hashCode()
        result = 31 * result + formId.hashCode()
        result = 31 * result + formType.hashCode()
        result = 31 * result + descriptionUpdated.hashCode()
        result = 31 * result + statusUpdated.hashCode()
        result = 31 * result + dateUpdated.hashCode()
        result = 31 * result + dueDateChanged.hashCode()
        result = 31 * result + assigneeUpdated.hashCode()
        result = 31 * result + sectionEditedByAssignee.hashCode()
        result = 31 * result + sectionEditedByOther.hashCode()
        return result
    }

    /**
     * Prints every property by name in constructor order.
     */
    override fun toString(): String {
        return "FormUpdateEventField(" +
                "currentUserId=$currentUserId, " +
                "projectId=$projectId, " +
                "formId=$formId, " +
                "formType=$formType, " +
                "descriptionUpdated=$descriptionUpdated, " +
                "statusUpdated=$statusUpdated, " +
                "dateUpdated=$dateUpdated, " +
                "dueDateChanged=$dueDateChanged, " +
                "assigneeUpdated=$assigneeUpdated, " +
                "sectionEditedByAssignee=$sectionEditedByAssignee, " +
                "sectionEditedByOther=$sectionEditedByOther" +
                ")"
    }
}
