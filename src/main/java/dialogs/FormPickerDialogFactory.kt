/*
 * Shows a searchable picker of a project's forms, excluding those in idsOfFormsToSkip, and reports
 * the picked Form or a cancellation. show builds a FormSelectorView whose listener owns the dialog
 * and hands it to a FormListPresenter. It then registers two loaders on that presenter: one for
 * the project's forms and one for the current user's project-user record. Each loader reads on a
 * database scheduler, delivers on the main-thread scheduler and refers back to the presenter
 * weakly.
 */
package dialogs

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import app.ui.callbacks.FormSelectionListener
import app.dialog3.DialogHandle
import app.dialog2.DialogControllerFactory
import app.dialog2.DialogViewFactory
import java.lang.ref.WeakReference
import java.util.UUID
import app.data.loaders.ProjectFormsLoader
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.lib.AppContext
import net.cydalio.app.ui.lib.QueryFactory
import net.cydalio.app.ui.mvpViews.FormSelectorView
import net.cydalio.models.Form
import net.cydalio.models.lib.FormWithTemplateName
import app.presenters.FormListPresenter
import app.project.presenters.ProjectUserLoader

object FormPickerDialogFactory {
    /**
     * Supplies the presenter's fixed texts from string resources: the empty-state message and the
     * header title.
     */
    private class FormPickerAppContext(private val appContext: AppContext): FormListPresenter.Callback {
        override fun getEmptyMessage(): String {
            return appContext.getString(R.string.fw_could_not_load_requested_data)
        }

        override fun getHeaderTitle(): String {
            return appContext.getString(R.string.fw_new_form)
        }
    }

    /**
     * Both events call the caller first and then dismiss the dialog, so either exit through this
     * listener closes it.
     */
    class FormPickerDialogListener(
        private val callback: FormPickerCallback,
        private val dialog: Dialog
    ) : FormSelectionListener {
        override fun onSelectionCleared() {
            callback.onCancelled()
            dialog.dismiss()
        }

        /**
         * Only the Form is passed on; the template name carried alongside it is dropped here.
         */
        override fun onFormSelected(formWithTemplateName: FormWithTemplateName) {
            callback.onFormPicked(formWithTemplateName.form)
            dialog.dismiss()
        }
    }

    interface FormPickerCallback {
        fun onFormPicked(form: Form)

        fun onCancelled()
    }

    private fun createView(
        view: ViewGroup,
        projectId: UUID,
        dialog: Dialog,
        appComponent: AppComponent,
        callback: FormPickerCallback
    ): FormSelectorView {
        return FormSelectorView(
            rootView = view,
            projectId = projectId,
            appComponent = appComponent,
            callback = FormPickerDialogListener(callback, dialog)
        )
    }

    private fun createPresenter(
        mvpView: FormListPresenter.View2,
        currentUserId: Long,
        projectId: UUID,
        idsOfFormsToSkip: Set<UUID>,
        appComponent: AppComponent
    ): FormListPresenter {
        // deps, keyStore and eventBus are appComponent.daos, config and logger under other names;
        // the second loader below reads the same objects directly from appComponent.
        val deps = appComponent.daos
        val keyStore = appComponent.config
        val eventBus = appComponent.logger
        val presenter = FormListPresenter(
            view = mvpView,
            idsOfFormsToSkip = idsOfFormsToSkip,
            deps = appComponent.tagger,
            callback = FormPickerAppContext(appComponent.appContext)
        )

        // Each loader holds the presenter through a WeakReference, so the loader's reference alone
        // does not keep the presenter from being garbage-collected.
        presenter.addListener(
            listener = ProjectFormsLoader(
                projectId = projectId,
                formDao = deps.formDao,
                eventBus = eventBus,
                loadOnScheduler = QueryFactory.createDbScheduler(appComponent.fileUploader),
                observeOnScheduler = keyStore.mainThreadScheduler(),
                listenerWr = WeakReference(presenter)
            )
        )

        // Loads the project-user record for currentUserId in projectId; results from both loaders
        // arrive on the main-thread scheduler.
        presenter.addListener(
            listener = ProjectUserLoader(
                projectId = projectId,
                userId = currentUserId,
                projectUserDao = appComponent.daos.projectUserDao,
                eventBus = eventBus,
                loadOnScheduler = QueryFactory.createDbScheduler(appComponent.fileUploader),
                observeOnScheduler = appComponent.config.mainThreadScheduler(),
                listenerWr = WeakReference(presenter)
            )
        )

        return presenter
    }

    fun show(
        context: Context,
        currentUserId: Long,
        projectId: UUID,
        idsOfFormsToSkip: Set<UUID>,
        appComponent: AppComponent,
        callback: FormPickerCallback
    ): DialogHandle {
        // Only emptyStateContainsImage is set here; the other options of createSearchableDialog
        // keep their defaults.
        val (dialog, view) = DialogViewFactory.createSearchableDialog(context = context, emptyStateContainsImage = false)
        return DialogControllerFactory.createPresenterController(
            dialog = dialog,
            presenter = createPresenter(
                mvpView = createView(
                    view = view,
                    projectId = projectId,
                    dialog = dialog,
                    appComponent = appComponent,
                    callback = callback
                ),
                currentUserId = currentUserId,
                projectId = projectId,
                idsOfFormsToSkip = idsOfFormsToSkip,
                appComponent = appComponent
            )
        )
    }
}
