package app.checklist

import net.cydalio.models.TemplateChecklist

/**
 * Implemented by views that turn a tapped checklist into a choice; the dialog wraps it to dismiss
 * after choosing.
 */
interface ChecklistSelectionCallback {
    /**
     * Callback for [TemplateChecklist] object selection.
     *
     * This callback guarantees that templateChecklist in here won't be null
     * @param templateChecklist  [TemplateChecklist] object
     */
    fun onChecklistChosen(templateChecklist: TemplateChecklist)
}
