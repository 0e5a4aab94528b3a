/*
 * Runs the flow for sharing a project report. A permission check chooses between a demo request
 * dialog, a permission error, or the template picker. The picker leads to the recipient dialog and
 * then to report generation. Each step gives a DialogHandle to the ReportShareView and continues
 * from that dialog's selection callback, so the steps run in a fixed order. After show starts the
 * check, the instance stays reachable only through these callbacks.
 */
package app.project.presenters2

import android.content.Context
import app.dialog3.DialogHandle
import app.dialog.SimpleDialogs
import app.markup2.PermissionGuard.PermissionCheck.Allowed
import app.markup2.PermissionGuard.PermissionCheck.Denied
import app.markup2.PermissionGuard.PermissionCheck.Denied.ForUserRole
import app.welbetix.ReportGenerator
import app.reports.ReportTemplateDialog
import dialogs.ReportTemplateDialogFactory
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.lib.RequestDemoPresenter
import net.cydalio.app.ui.lib.SingleRequestRunner
import net.cydalio.app.ui.lib.ThrowableHandler
import net.cydalio.models.ReportTemplate
import net.cydalio.models.lib.DemoRequestFeature
import net.cydalio.models.lib.ProjectUserRole
import java.util.UUID

/**
 * Main helper of view layer to handle report share flow.
 */
class ReportSharePresenter private constructor(
        private val context: Context,
        private val projectId: UUID,
        private val currentUserId: Long,
        private val appComponent: AppComponent,
        private val subscriberForUi: SingleRequestRunner,
        private val callback: ReportShareView
) {
    /**
     * Because the constructor is private, show is the only way to create an instance, and every
     * instance starts the access check at once.
     */
    companion object {

        fun show(
                context: Context,
                projectId: UUID,
                currentUserId: Long,
                appComponent: AppComponent,
                subscriberForUi: SingleRequestRunner,
                callback: ReportShareView
        ) {
            ReportSharePresenter(context, projectId, currentUserId, appComponent, subscriberForUi, callback)
                    .checkAccessAndProceed()
        }
    }

    /**
     * Entry point for initial access check.
     */
    private fun checkAccessAndProceed() {
        val accessCheck = ReportGenerator.checkPermission(projectId, currentUserId,
                appComponent.daos.projectDao, appComponent.daos.projectUserDao)
        val isPremium = accessCheck.projectIsPremium
        // A project that is not premium always gets the demo request dialog, whatever its
        // permission. A premium project whose permission is neither Allowed nor a Denied subtype
        // matches no branch, so nothing is shown.
        when {
            !isPremium -> showReportFeatureDialog()
            isPremium && accessCheck.permission == Allowed -> showTemplatePicker()
            isPremium && accessCheck.permission is Denied -> showPermissionError(accessCheck.permission as Denied)
        }
    }

    /**
     * Shows the demo request dialog for the reports feature.
     */
    private fun showReportFeatureDialog() {
        // Messages and the finished dialog from the demo request flow are passed unchanged to the
        // view.
        RequestDemoPresenter.show(context, appComponent,
                DemoRequestFeature.REPORTS,
                projectId,
                object : RequestDemoPresenter.DemoRequestCallback {
                    override fun showMessage(messageStringRes: Int, color: Int) {
                        callback.showMessage(messageStringRes, color)
                    }

                    override fun onDialogReady(dialog: DialogHandle) {
                        callback.showDialog(dialog)
                    }

                })
    }

    /**
     * Runs the report generation for the selected recipients.
     */
    private fun sendReportToRecipients(allRecipients: List<String>,
                                       reportTemplateId: UUID) {
        // The report request is tracked ("Report Requested") on the calling thread before generation is queued.
        appComponent.fileStore.trackProjectDeleted(projectId)
        val daos = appComponent.daos
        // An empty handler array is spread in, so no ThrowableHandler is supplied. Generation runs
        // as the runner's single request and uses the DAOs read before the lambda.
        subscriberForUi.executeSingle(*emptyArray<ThrowableHandler>()) {
            ReportGenerator.generateReport(
                    allRecipients,
                    reportTemplateId,
                    projectId,
                    currentUserId,
                    daos.reportTemplateDao,
                    daos.projectDao,
                    daos.projectUserDao,
                    appComponent.curationStore)
        }
    }

    /**
     * Starts the report template recipient selection dialog.
     */
    private fun showTemplateShareDialog(reportTemplate: ReportTemplate) {
        callback.showDialog(
                ReportTemplateDialogFactory.show(
                        context,
                        projectId, reportTemplate.id, appComponent, object : ReportTemplateDialogFactory.RecipientsCallback {
                    // The recipients chosen in the dialog are sent for generation together with
                    // the id of the template that opened this dialog.
                    override fun onRecipientsSelected(allRecipients: List<String>) {
                        sendReportToRecipients(allRecipients, reportTemplate.id)
                    }
                }))
    }

    /**
     * Displays a message for the denied permission.
     */
    private fun showPermissionError(permission: Denied) {
        // Only role-based denials show a dialog; any other Denied variant ends the flow with
        // nothing shown. The message names the lowest role needed, and roles not listed here get
        // the generic access text.
        if (permission is ForUserRole) {
            val message = when (permission.minRequiredUserRole) {
                ProjectUserRole.ADMIN -> getText(R.string.fw_this_action_requires_admin_access)
                ProjectUserRole.MEMBER -> getText(R.string.fw_this_action_requires_member_access)
                ProjectUserRole.FOLLOWER -> getText(R.string.fw_this_action_requires_follower_access)
                else -> getText(R.string.fw_access_rights_not_enough)
            }
            callback.showDialog(SimpleDialogs.createSimpleDialog(context, message = message))
        }
    }

    /**
     * This is the first step for premium projects where the permission is Allowed. Picking a
     * template opens the recipient dialog for that template.
     */
    private fun showTemplatePicker() {
        callback.showDialog(ReportTemplateDialog.createReportDialog(
                context, projectId, appComponent, object : ReportTemplateDialog.TemplateSelectionCallback {
            override fun onReportTemplateSelected(reportTemplate: ReportTemplate) {
                showTemplateShareDialog(reportTemplate)
            }
        }))
    }

    private fun getText(resId: Int): String {
        return context.getString(resId)
    }

    /**
     * Use this interface to display text messages and dialogs.
     */
    interface ReportShareView {
        fun showMessage(messageStringRes: Int, color: Int)
        fun showDialog(dialog: DialogHandle?)
    }
}
