/*
 * Shows a list dialog for editing a report template's recipient emails and returns the final list
 * to the caller. show creates the dialog and builds a ReportRecipientsView whose listener forwards
 * single additions and removals to the presenter and sends the full list to the caller. It then
 * creates an AddRecipientPresenter fed by two loaders: the template's saved recipients and the
 * project's users. Finally, withClearedWindowFlags and withAdjustResize are applied to the
 * returned controller.
 */
package dialogs

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import app.ui.callbacks.EmailRecipientListener
import app.dialog3.DialogHandle
import app.dialog2.DialogControllerFactory
import app.dialog2.DialogViewFactory
import app.dialog2.withAdjustResize
import app.dialog2.withClearedWindowFlags
import java.lang.ref.WeakReference
import java.util.UUID
import app.data.loaders.ReportRecipientsLoader
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.lib.AppContext
import net.cydalio.app.ui.lib.QueryFactory
import net.cydalio.app.ui.mvpViews.ReportRecipientsView
import app.presenters.AddRecipientPresenter
import app.projectusers.ProjectUsersSubscriber

object ReportTemplateDialogFactory {
    /**
     * Answers getAiId with the fw_add_recipient string resource, read again on each call.
     */
    private class RecipientStringProvider(private val appContext: AppContext) : AddRecipientPresenter.AiIdProvider {
        override fun getAiId(): String = appContext.getString(R.string.fw_add_recipient)
    }

    /**
     * Splits the view's events: single additions and removals go to the given lambdas without
     * closing anything. onRecipientsChanged is the only event here that reports to the caller and
     * dismisses the dialog.
     */
    private class RecipientListener(
        private val onRecipientAdded: (String) -> Unit,
        private val onRecipientRemoved: (String) -> Unit,
        private val callback: RecipientsCallback,
        private val dialog: Dialog
    ) : EmailRecipientListener {
        override fun onEmailAdded(email: String) {
            onRecipientAdded(email)
        }

        override fun onEmailRemoved(email: String) {
            onRecipientRemoved(email)
        }

        /**
         * The caller receives the full list before dismiss, so if it throws, the dialog stays
         * open.
         */
        override fun onRecipientsChanged(allRecipients: List<String>) {
            callback.onRecipientsSelected(allRecipients)
            dialog.dismiss()
        }
    }

    interface RecipientsCallback {
        fun onRecipientsSelected(allRecipients: List<String>)
    }

    private fun createView(
        view: ViewGroup,
        dialog: Dialog,
        appComponent: AppComponent,
        onRecipientAdded: (String) -> Unit,
        onRecipientRemoved: (String) -> Unit,
        callback: RecipientsCallback
    ): ReportRecipientsView {
        return ReportRecipientsView(
            rootView = view,
            imageLoader = appComponent.imageLoader,
            filesCacher = appComponent.filesCacher,
            callback = RecipientListener(
                onRecipientAdded = onRecipientAdded,
                onRecipientRemoved = onRecipientRemoved,
                callback = callback,
                dialog = dialog
            )
        )
    }

    private fun createPresenter(
        mvpView: ReportRecipientsView,
        projectId: UUID,
        reportTemplateId: UUID,
        appComponent: AppComponent
    ): AddRecipientPresenter {
        // Created before its loaders are added, since each loader is given a WeakReference to this
        // instance.
        val presenter = AddRecipientPresenter(mvpView, appComponent.tagger, RecipientStringProvider(appComponent.appContext))
        val eventBus = appComponent.logger

        // Loads the recipients stored on reportTemplateId within projectId, reading on a database
        // scheduler and delivering on the main-thread scheduler.
        presenter.addListener(
            ReportRecipientsLoader(
                projectId = projectId,
                reportTemplateId = reportTemplateId,
                reportTemplateDao = appComponent.daos.reportTemplateDao,
                eventBus = eventBus,
                loadOnScheduler = QueryFactory.createDbScheduler(appComponent.fileUploader),
                observeOnScheduler = appComponent.config.mainThreadScheduler(),
                listenerWr = WeakReference(presenter)
            )
        )

        // Subscribes to the project's users with the same kind of scheduler pair, also holding the
        // presenter only weakly.
        presenter.addListener(
            ProjectUsersSubscriber(
                projectId = projectId,
                projectUserDao = appComponent.daos.projectUserDao,
                eventBus = eventBus,
                serialScheduler = QueryFactory.createDbScheduler(appComponent.fileUploader),
                mainThreadScheduler = appComponent.config.mainThreadScheduler(),
                listenerWr = WeakReference(presenter)
            )
        )

        return presenter
    }

    fun show(
        context: Context,
        projectId: UUID,
        reportTemplateId: UUID,
        appComponent: AppComponent,
        callback: RecipientsCallback
    ): DialogHandle {
        val (dialog, view) = DialogViewFactory.createListDialog(
            context = context,
            title = context.getString(R.string.fw_reports)
        )

        // The view's recipient callbacks reach the presenter, which is only created after the view.
        var presenter: AddRecipientPresenter? = null
        // The lambdas read the variable when they run, not when they are created, so an add or
        // remove event fired before this assignment completes finds null and is skipped by the ?.
        // call.
        presenter = createPresenter(
            mvpView = createView(
                view = view,
                dialog = dialog,
                appComponent = appComponent,
                onRecipientAdded = { presenter?.addRecipient(it) },
                onRecipientRemoved = { presenter?.removeRecipient(it) },
                callback = callback
            ),
            projectId = projectId,
            reportTemplateId = reportTemplateId,
            appComponent = appComponent
        )

        // The window adjustments are applied to the returned controller, after the presenter has
        // been attached to the dialog.
        return DialogControllerFactory.createPresenterController(
            dialog = dialog,
            presenter = presenter
        )
            .withClearedWindowFlags()
            .withAdjustResize()
    }
}
