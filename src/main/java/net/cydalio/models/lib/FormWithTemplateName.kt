/*
 * Wraps a Form with an optional template name and edit flag so it can appear in a Listable list.
 * Its id is the form's id, and its display name puts metadata built from the template name and
 * sequence number in front of the form name. listDisplayName is computed once, when the object is
 * constructed. Equality and hashing cover only the three constructor properties.
 */
package net.cydalio.models.lib

import java.util.UUID

import net.cydalio.models.Form
import net.cydalio.models.Listable

/**
 * A class that implements [Listable], so it can display the name and id in a list.
 */
class FormWithTemplateName(
    val form: Form,
    val templateName: String?,
    val statusAllowsEditing: Boolean?
) : Listable<UUID> {

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is FormWithTemplateName -> false
        else -> {
            form == other.form &&
                    templateName == other.templateName &&
                    statusAllowsEditing == other.statusAllowsEditing
        }
    }

    override val id: UUID get() = form.id


    /**
     * For example, template "Inspection", sequence number 12 and form name "Roof" give "Inspection
     * #12 - Roof". With no usable template and no number, the metadata is blank and the display
     * name is just the form name.
     */
    override val listDisplayName: String = this.buildMetaData().let { metadata ->
        when {
            metadata.isBlank() -> form.name
            else -> "$metadata - ${form.name}"
        }
    }

    /**
     * A null or blank template name is skipped. The space is added only when something already
     * precedes it, so a sequence number alone yields "#12" with no leading space.
     */
    fun buildMetaData(): String {
        val stringBuilder: StringBuilder = StringBuilder()

        if (!templateName.isNullOrBlank()) {
            stringBuilder.append(templateName)
        }

        form.sequenceNumber?.let { seqNum ->
            if (stringBuilder.isNotEmpty()) {
                stringBuilder.append(' ')
            }
            stringBuilder.append("#$seqNum")
        }

        return stringBuilder.toString()
    }

    /**
     * Follows the order used by equals. A null templateName or statusAllowsEditing contributes 0.
     */
    override fun hashCode(): Int {
        var result = form.hashCode()
        result = 31 * result + (templateName?.hashCode() ?: 0)
        result = 31 * result + (statusAllowsEditing?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "FormWithTemplateName(form=$form, templateName=$templateName, statusAllowsEditing=$statusAllowsEditing)"
    }
}
