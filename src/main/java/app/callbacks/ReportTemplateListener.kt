package app.callbacks

import net.cydalio.models.ReportTemplate

/** Told by a loader of the report templates: loaded, finished or failed. */
interface ReportTemplateListener {
    fun onReportTemplatePresentationStarted()
    fun onReportTemplatePresentationDidChange(reportTemplates: List<ReportTemplate>)
    fun onReportTemplatePresentationFailed(throwable: Throwable)
}
