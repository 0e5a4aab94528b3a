/*
 * Receives loaded template check items, load failures and retry requests, the last two keyed by
 * project and checklist ids.
 */
package app.checklist

import java.util.UUID
import net.cydalio.models.TemplateCheckItem

interface TemplateCheckItemsListener {
    fun onItemsLoaded(templateCheckItems: List<TemplateCheckItem>)
    fun onLoadFailed(projectId: UUID, templateChecklistId: UUID)
    fun onRetry(projectId: UUID, templateChecklistId: UUID)
}
