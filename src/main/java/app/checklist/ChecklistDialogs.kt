/*
 * Builds and shows a searchable dialog for choosing one of a project's template checklists.
 * showChecklistDialog creates the dialog and its content container, builds a ChecklistMvpView in
 * that container, then a ChecklistPresenter bound to that view. It wraps the dialog and presenter
 * in a controller that also runs onCancel when the dialog is cancelled. The presenter is fed by a
 * ChecklistsQueryLoader that holds it only through a WeakReference. Choosing a checklist passes it
 * to the caller's callback and then dismisses the dialog.
 */
package app.checklist

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import app.dialog3.DialogHandle
import app.dialog2.DialogControllerFactory
import app.dialog2.DialogViewFactory
import app.dialog2.runOnCancel
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.lib.AppContext
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.models.TemplateChecklist
import java.lang.ref.WeakReference
import java.util.UUID

object ChecklistDialogs {
    private fun createView(
            deferred: ViewGroup,
            dialog: Dialog,
            component: AppComponent,
            callback: ChecklistChosenCallback
    ): ChecklistMvpView {
        // The caller's callback is wrapped so that a selection also closes the dialog.
        return ChecklistMvpView(
                deferred,
                component.config,
                DismissingChecklistCallback(callback, dialog)
        )
    }

    private fun createPresenter(
            view: ChecklistMvpView,
            projectId: UUID,
            component: AppComponent
    ): ChecklistPresenter {
        val deps = component.tagger
        val presenter = ChecklistPresenter(view, deps, AppErrorMessages(component.appContext))

        // The loader reaches the presenter only through a WeakReference, so it does not keep the
        // presenter alive, and results that arrive after the presenter is collected are dropped.
        val loader = ChecklistsQueryLoader(
                projectId,
                component.daos.templateChecklistDao,
                component.logger,
                QueryListenerFactory.createDbScheduler(component.fileUploader),
                component.config.mainThread(),
                WeakReference<ChecklistListView>(presenter)
        )

        presenter.addListener(loader)
        return presenter
    }

    fun showChecklistDialog(
            context: Context,
            projectId: UUID,
            appComponent: AppComponent,
            onCancel: Runnable?,
            callback: ChecklistChosenCallback
    ): DialogHandle {
        // Destructuring yields the dialog and the container that the list view is built into.
        val (dialog, deferred) = DialogViewFactory.createSearchableDialog(
                context, false
        )
        val view = createView(deferred, dialog, appComponent, callback)
        val presenter = createPresenter(view, projectId, appComponent)
        return DialogControllerFactory
                .createPresenterController(dialog, presenter)
                .runOnCancel(onCancel)
    }

    private class DismissingChecklistCallback(
            private val callback: ChecklistChosenCallback,
            private val dialog: Dialog
    ) : ChecklistSelectionCallback {

        override fun onChecklistChosen(templateChecklist: TemplateChecklist) {
            // The caller is told first and the dialog is dismissed afterwards, so the callback
            // runs while the dialog is still showing.
            callback.onChecklistChosen(templateChecklist)
            dialog.dismiss()
        }
    }

    private class AppErrorMessages(private val appContext: AppContext) :
            ChecklistPresenter.ChecklistErrorSource {
        override fun getErrorMessage(): String {
            // The text is read from a string resource through the app context each time it is
            // requested.
            return appContext.getString(R.string.fw_could_not_load_template_checklists)
        }
    }

    interface ChecklistChosenCallback {
        fun onChecklistChosen(templateChecklist: TemplateChecklist)
    }
}
