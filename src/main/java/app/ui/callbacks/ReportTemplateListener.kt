package app.ui.callbacks

import net.cydalio.models.ReportTemplate

/**
 * Listener for report template selection.
 */
interface ReportTemplateListener {
    /**
     * Called once the user picks a template.
     */
    fun onReportTemplateSelected(reportTemplate: ReportTemplate)
}
