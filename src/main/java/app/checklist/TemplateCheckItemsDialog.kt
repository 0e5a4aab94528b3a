/*
 * Builds the template check item picker by creating a list dialog, binding a view and a presenter
 * to it, and returning a handle whose cancel runs the given callback. The presenter registers a
 * subscriber that loads one template checklist's active items off the main thread and reports back
 * to the presenter through a weak reference. Pressing the positive button calls the caller's
 * callback first and then dismisses the dialog.
 */
package app.checklist

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import app.dialog2.DialogControllerFactory
import app.dialog2.DialogViewFactory
import app.dialog2.runOnCancel
import app.dialog3.DialogHandle
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.lib.AppContext
import net.cydalio.app.ui.lib.QueryListenerFactory

/**
 * Dialog that shows a list of TemplateCheckItem a user to pick from.
 */
object TemplateCheckItemsDialog {
    /**
     * Notified when the user presses the positive button, just before the dialog is dismissed.
     */
    interface DismissCallback {
        fun onConfirmed()
    }

    fun show(
        context: Context,
        projectId: UUID,
        templateChecklistId: UUID,
        appComponent: AppComponent,
        onCancel: Runnable?,
        callback: DismissCallback
    ): DialogHandle {
        val (dialog, rootContainer) = DialogViewFactory.createListDialog(
            context,
            context.getString(R.string.fw_check_items)
        )

        // The view is built before the presenter because the presenter takes it in its
        // constructor.
        val view = createView(rootContainer, dialog, callback)
        val presenter = createPresenter(view, projectId, templateChecklistId, appComponent)
        val controller = DialogControllerFactory.createPresenterController(dialog, presenter)
        return controller.runOnCancel(onCancel)
    }

    private fun createView(rootContainer: ViewGroup, dialog: Dialog, callback: DismissCallback): TemplateCheckItemsView {
        return TemplateCheckItemsView(rootContainer, DismissOnConfirm(callback, dialog))
    }

    private fun createPresenter(
        view: TemplateCheckItemsView,
        projectId: UUID,
        templateChecklistId: UUID,
        component: AppComponent
    ): CheckItemPresenter {
        val presenter = CheckItemPresenter(view, deps = component.tagger, callback = ErrorMessageProvider(component.appContext))
        // The subscriber holds the presenter only weakly, so results that arrive after the
        // presenter is collected are dropped instead of keeping it alive.
        val subscriber = TemplateCheckItemsSubscriber(
            projectId = projectId,
            templateChecklistId =  templateChecklistId,
            templateCheckItemDao = component.daos.templateCheckItemDao,
            eventBus = component.logger,
            loadOnScheduler = QueryListenerFactory.createDbScheduler(component.fileUploader),
            observeOnScheduler = component.config.mainThread(),
            listenerWr = WeakReference<TemplateCheckItemsListener>(presenter)
        )
        presenter.addListener(subscriber)
        return presenter
    }

    private class ErrorMessageProvider(private val appContext: AppContext) : CheckItemPresenter.ErrorMessageSource {
        override val errorMessage: String
            get() = appContext.getString(R.string.fw_could_not_load_template_check_items)
    }

    private class DismissOnConfirm(private val callback: DismissCallback, private val dialog: Dialog) :
        PositiveClickListener {
        /**
         * The callback runs before dismiss, so it is invoked while the dialog is still showing.
         */
        override fun onPositiveClick() {
            callback.onConfirmed()
            dialog.dismiss()
        }
    }
}
