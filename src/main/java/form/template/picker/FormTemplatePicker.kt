/*
 * Builds and shows a searchable dialog for choosing one form template of a project.
 * showFormTemplatePicker creates the dialog and its view group, wraps the caller's callback so a
 * choice also dismisses the dialog, and builds a presenter whose names and error text come from
 * the app context. The presenter is subscribed to form template loads for the project. The view
 * must be built before the presenter, since the presenter takes it as its view. The returned
 * handle ties the dialog to that presenter.
 */
package form.template.picker

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import app.dialog3.DialogHandle
import app.dialog2.DialogControllerFactory
import app.dialog2.DialogViewFactory
import app.pelrorex.FormTemplateSubscriber
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.lib.AppContext
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.models.FormTemplate

object FormTemplatePicker {
    interface FormTemplateSelectionCallback {
        fun onFormTemplateSelected(formTemplate: FormTemplate)
    }

    internal class CloseOnSelectCallback(private val callback: FormTemplateSelectionCallback,
                                         private val dialog: Dialog)
        : FormTemplateSelectionListener {
        override fun onFormTemplateSelected(formTemplate: FormTemplate) {
            // The caller's callback runs before dismiss, so the caller handles the choice while
            // the dialog is still showing.
            callback.onFormTemplateSelected(formTemplate)
            dialog.dismiss()
        }
    }

    internal class AppContextFormTemplateFormatter(private val appContext: AppContext)
        : FormTemplatePresenter.FormTemplateFormatter {
        override val errorMessage: String
            get() = appContext.getString(R.string.fw_could_not_load_form_templates)

        override fun formatName(formTemplate: FormTemplate): String {
            // A template with no publishedAt is unpublished, so its name is combined with the
            // unpublished label through the two-string format resource; a published template shows
            // its bare name.
            if (formTemplate.publishedAt == null) {
                return appContext.getString(
                        R.string.fw_two_strings,
                        formTemplate.name,
                        appContext.getString(R.string.fw_unpublished_in_parenthesis))
            } else {
                return formTemplate.name
            }
        }
    }

    fun showFormTemplatePicker(context: Context,
                               projectId: UUID,
                               appComponent: AppComponent,
                               callback: FormTemplateSelectionCallback): DialogHandle {
        // The pair yields the dialog and the view group that will host the list.
        val dialogData = DialogViewFactory.createSearchableDialog(context, false)
        val dialog = dialogData.first
        val viewGroup = dialogData.second
        val mvpView = createMvpView(viewGroup, dialog, appComponent, callback)
        val presenter = createPresenter(mvpView, projectId, appComponent)
        return DialogControllerFactory.createPresenterController(dialog, presenter)
    }

    private fun createMvpView(viewGroup: ViewGroup,
                              dialog: Dialog,
                              appComponent: AppComponent,
                              callback: FormTemplateSelectionCallback): FormTemplatePickerView {
        return FormTemplatePickerView(viewGroup, appComponent.config, CloseOnSelectCallback(callback, dialog))
    }

    private fun createPresenter(mvpView: FormTemplatePickerView,
                                projectId: UUID,
                                appComponent: AppComponent): FormTemplatePresenter {
        return FormTemplatePresenter(mvpView, appComponent.tagger,
                AppContextFormTemplateFormatter(appComponent.appContext)).apply {
            // The subscriber reaches the presenter only through a WeakReference, so it does not
            // keep the presenter alive. It is given the project id, the form template DAO, a DB
            // scheduler and the main-thread scheduler.
            addListener(FormTemplateSubscriber(
                    projectId,
                    appComponent.daos.formTemplateDao,
                    appComponent.logger,
                    QueryListenerFactory.createDbScheduler(appComponent.fileUploader),
                    appComponent.config.mainThread(),
                    WeakReference(this)))
        }
    }
}
