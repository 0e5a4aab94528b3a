/*
 * Builds a list dialog, titled with the reports string, where the user picks a report template.
 * createReportDialog creates the dialog and its view, then wraps the view in a
 * ReportTemplateListMvpView. That view's listener passes a pick to the callback and dismisses the
 * dialog. A ReportsPresenter is fed by a notification loader and a template loader for the
 * project, and the dialog and presenter go to DialogControllerFactory, whose handle is returned.
 */
package app.reports

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import app.data.loaders.ReportNotificationLoader
import app.data.loaders.ReportTemplatesLoader
import app.dialog3.DialogHandle
import app.dialog2.DialogControllerFactory
import app.dialog2.DialogViewFactory
import app.presenters.ReportsPresenter
import app.ui.callbacks.ReportTemplateListener
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.app.ui.mvpViews.ReportTemplateListMvpView
import net.cydalio.models.ReportTemplate
import java.lang.ref.WeakReference
import java.util.UUID

object ReportTemplateDialog {

    private fun createMvpView(view: ViewGroup, dialog: Dialog, callback: TemplateSelectionCallback): ReportTemplateListMvpView {
        // Forwards the selection and closes the dialog
        return ReportTemplateListMvpView(view, object : ReportTemplateListener {
            override fun onReportTemplateSelected(reportTemplate: ReportTemplate) {
                callback.onReportTemplateSelected(reportTemplate)
                dialog.dismiss()
            }
        })
    }

    private fun createPresenter(mvpView: ReportTemplateListMvpView, projectId: UUID,
                                appComponent: AppComponent): ReportsPresenter {
        val presenter = ReportsPresenter(mvpView, appComponent.tagger)
        val eventBus = appComponent.logger

        val daos = appComponent.daos
        val dbScheduler = QueryListenerFactory.createDbScheduler(appComponent.fileUploader)
        val mainThreadScheduler = appComponent.config.mainThreadScheduler()

        // Both loaders share the event bus and schedulers. They reach the presenter only through a
        // WeakReference, so they do not keep it alive on their own.
        presenter.addListener(ReportNotificationLoader(projectId, daos.reportTemplateNotificationDao, eventBus, dbScheduler, mainThreadScheduler, WeakReference(presenter)))
        presenter.addListener(ReportTemplatesLoader(projectId, daos.reportTemplateDao, eventBus, dbScheduler, mainThreadScheduler, WeakReference(presenter)))

        return presenter
    }

    fun createReportDialog(context: Context, projectId: UUID, appComponent: AppComponent, callback: TemplateSelectionCallback): DialogHandle {
        val dialogAndView = DialogViewFactory.createListDialog(context, context.getString(R.string.fw_reports))

        // first is the Dialog and second the ViewGroup, matching createMvpView's parameters. The
        // view must exist first because the presenter is built around it.
        val mvpView = createMvpView(dialogAndView.second, dialogAndView.first, callback)
        val presenter = createPresenter(mvpView, projectId, appComponent)

        return DialogControllerFactory.createPresenterController(dialogAndView.first, presenter)
    }

    interface TemplateSelectionCallback {
        fun onReportTemplateSelected(reportTemplate: ReportTemplate)
    }
}
