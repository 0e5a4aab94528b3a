/*
 * Shows a searchable currency list and reports the chosen currency's display name. show creates
 * the dialog and its container view, then builds an ItemListView whose row handler closes over the
 * dialog and the current selection. It passes that view into a FormTypePresenter, imported here as
 * CurrencyPresenter, and the returned handle controls both.
 */
package dialogs

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import app.ui.callbacks.ViewModelActionHandler
import app.dialog3.DialogHandle
import app.dialog2.DialogControllerFactory
import app.dialog2.DialogViewFactory
import app.fields.CurrencyListItem
import net.cydalio.app.core.AppComponent
import net.cydalio.app.ui.mvpViews.ItemListView
import app.presenters.FormTypePresenter as CurrencyPresenter

object CurrencyDialogFactory {
    /**
     * Handles actions on CurrencyListItem rows, identifying currencies only by listDisplayName, so
     * currentCurrency must be given in that same display form.
     */
    class CurrencyRowHandler(
        private val currentCurrency: String,
        private val callback: CurrencyCallback,
        private val dialog: Dialog
    ) : ViewModelActionHandler {
        /**
         * True only when the row's listDisplayName equals currentCurrency exactly with String ==,
         * which is case-sensitive, so "USD" does not match "usd".
         */
        override fun canHandle(viewModel: CurrencyListItem): Boolean {
            return viewModel.listDisplayName == currentCurrency
        }

        /**
         * Notifies the caller before dismissing, so a throwing callback leaves the dialog open.
         */
        override fun handle(viewModel: CurrencyListItem) {
            callback.onCurrencySelected(viewModel.listDisplayName)
            dialog.dismiss()
        }
    }

    fun interface CurrencyCallback {
        fun onCurrencySelected(currency: String)
    }

    private fun createView(
        view: ViewGroup,
        dialog: Dialog,
        currentCurrency: String,
        appComponent: AppComponent,
        callback: CurrencyCallback
    ): ItemListView {
        return ItemListView(
            rootView = view,
            fwSchedulers = appComponent.config,
            callback = CurrencyRowHandler(currentCurrency, callback, dialog)
        )
    }

    fun createPresenter(
        mvpView: CurrencyPresenter.View2,
        appComponent: AppComponent
    ): CurrencyPresenter {
        return CurrencyPresenter(
            view = mvpView,
            deps = appComponent.tagger
        )
    }

    fun show(
        context: Context,
        currentCurrency: String,
        appComponent: AppComponent,
        callback: CurrencyCallback
    ): DialogHandle {
        val (dialog, view) = DialogViewFactory.createSearchableDialog(context, false, true, true)
        return DialogControllerFactory.createPresenterController(
            dialog = dialog,
            presenter = createPresenter(
                mvpView = createView(view, dialog, currentCurrency, appComponent, callback),
                appComponent = appComponent
            )
        )
    }
}
