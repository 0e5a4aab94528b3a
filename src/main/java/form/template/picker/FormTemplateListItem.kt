/*
 * Wraps a form template as a listable row keyed by the template's UUID, carrying a display name
 * and an unpublished flag.
 */
package form.template.picker

import java.util.UUID
import net.cydalio.models.FormTemplate
import net.cydalio.models.Listable

class FormTemplateListItem(override val listDisplayName: String,
                           val formTemplate: FormTemplate) : Listable<UUID> {
    val isUnpublished: Boolean = formTemplate.publishedAt == null

    override val id: UUID
        get() = formTemplate.id
}
