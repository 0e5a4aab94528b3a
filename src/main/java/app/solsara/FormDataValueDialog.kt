/*
 * Shows a searchable dialog for picking a form data type value and reports the chosen value
 * through ValueCallback. show creates the dialog and its content view, wraps the view in a
 * ValuesSelectorView with a selection handler, builds the presenter, and hands dialog and
 * presenter to a controller whose handle is returned. The values loader is registered as the
 * presenter's listener and keeps the presenter only through a WeakReference. Choosing an item
 * calls the callback and then dismisses the dialog.
 */
package app.solsara

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import app.dialog3.DialogHandle
import app.dialog2.DialogControllerFactory
import app.dialog2.DialogViewFactory
import app.data.loaders.FormDataTypeValuesPresenter
import app.fields.FormDataItem
import app.presenters.FormDataTypeValuesPresenter as FormDataValuePresenter
import app.ui.callbacks.ElementActionHandler
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.app.ui.mvpViews.ValuesSelectorView
import net.cydalio.models.FormDataTypeValue

object FormDataValueDialog {

    fun show(context: Context,
             projectId: UUID,
             dataTypeId: UUID,
             customTitle: String? = null,
             currentDataTypeValueId: UUID?,
             appComponent: AppComponent,
             callback: ValueCallback): DialogHandle {
        // The factory returns a pair: first is the Dialog, second is the content ViewGroup that
        // the MVP view is built on.
        val viewFactoryResult = DialogViewFactory.createSearchableDialog(context, false)
        val dialog = viewFactoryResult.first
        val mvpView = createMvpView(
            viewFactoryResult.second, dialog, currentDataTypeValueId, customTitle,
            appComponent, callback
        )
        val presenter = createPresenter(
            mvpView, dataTypeId, projectId, appComponent
        )
        return DialogControllerFactory.createPresenterController(dialog, presenter)
    }

    private fun createMvpView(view: ViewGroup,
                              dialog: Dialog,
                              currentFormDataTypeValueId: UUID?,
                              customTitle: String?,
                              appComponent: AppComponent,
                              callback: ValueCallback): ValuesSelectorView {
        // The app config object serves as the view's scheduler source; createPresenter also takes
        // its mainThread scheduler from it.
        val rxSchedulers = appComponent.config
        val dialogSelectionListener = object : ElementActionHandler {

            // Only the item whose value id equals the currently selected id is accepted by
            // canHandle.
            override fun canHandle(viewModel: FormDataItem): Boolean {
                return viewModel.formDataTypeValue.id == currentFormDataTypeValueId
            }

            // The callback runs before dismiss, so the caller receives the value while the dialog
            // still exists.
            override fun handle(viewModel: FormDataItem) {
                callback.onValueSelected(viewModel.formDataTypeValue)
                dialog.dismiss()
            }
        }
        return ValuesSelectorView(view, rxSchedulers, customTitle, dialogSelectionListener)
    }

    private fun createPresenter(mvpView: FormDataValuePresenter.View2,
                                formDataTypeId: UUID,
                                projectId: UUID,
                                appComponent: AppComponent): FormDataValuePresenter {

        val formDataValuePresenter = FormDataValuePresenter(
            mvpView, appComponent.tagger,
            ValueDisplayAdapter(appComponent)
        )

        // The loader queries the value DAO for this data type and project on a database scheduler
        // and delivers on the main thread. It reaches the presenter only through the weak
        // reference.
        val valuesPresenter = FormDataTypeValuesPresenter(
            formDataTypeId,
            projectId,
            appComponent.daos.formDataTypeValueDao,
            appComponent.logger,
            QueryListenerFactory.createDbScheduler(appComponent.fileUploader),
            appComponent.config.mainThread(),
            WeakReference(formDataValuePresenter)
        )

        // This wires the loader to the presenter as a listener, completing the two-way link with
        // the weak reference above.
        formDataValuePresenter.addListener(valuesPresenter)

        return formDataValuePresenter
    }

    /**
     * Supplies the presenter with display text: a localized load-failure message, and each value
     * formatted with the sync manager's date and time formatters. When the formatter returns null,
     * the text becomes an empty string.
     */
    private class ValueDisplayAdapter constructor(private val appComponent: AppComponent) :
        FormDataValuePresenter.Callback {

        override fun getErrorMessage(): String {
            return appComponent.appContext.getString(R.string.fw_could_not_load_values)
        }

        override fun formatValue(formDataTypeValue: FormDataTypeValue): String {
            return FormValueFormatter.format(
                formDataTypeValue, appComponent.appContext,
                appComponent.syncManager.dateFormatter,
                appComponent.syncManager.timeFormatter
            ) ?: ""
        }
    }

    /**
     * Implemented by the caller to receive the value the user chose.
     */
    interface ValueCallback {
        fun onValueSelected(dataTypeValue: FormDataTypeValue)
    }
}
