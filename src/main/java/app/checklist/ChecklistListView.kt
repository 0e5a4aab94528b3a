package app.checklist

import net.cydalio.models.TemplateChecklist
import java.util.UUID

/**
 * Callbacks through which a loader reports a project's checklist load start, failure and results.
 */
interface ChecklistListView {
    fun onLoadError(projectId: UUID)

    fun onLoadStarted(projectId: UUID)

    fun onChecklistsLoaded(templateChecklists: List<TemplateChecklist>)
}
