package app.form3

import android.app.Dialog
import android.content.Context
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import app.callbacks.FormStatusListener
import app.data.loaders.FormTemplateStatusLoader
import app.dialog2.DialogControllerFactory
import app.dialog3.DialogHandle
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.models.FormTemplateFormStatus

/**
 * Dialog listing the active statuses of a form template, with the form's current status checked.
 * Picking a status closes the dialog and reports it to the callback. The statuses are loaded while
 * the dialog is shown.
 */
object StatusPicker {

    interface Callback {
        fun onStatusSelected(status: FormTemplateFormStatus)
    }

    fun show(
        context: Context,
        projectId: UUID,
        formTemplateId: UUID,
        currentStatusId: UUID?,
        appComponent: AppComponent,
        callback: Callback
    ): DialogHandle {
        val statuses = StatusList(context, currentStatusId)
        val dialog = AlertDialog.Builder(context)
            .setTitle(R.string.fw_statuses)
            .setSingleChoiceItems(statuses.adapter, -1) { d, which ->
                d.dismiss()
                callback.onStatusSelected(statuses.items[which])
            }
            .setNegativeButton(R.string.fw_cancel, null)
            .create()
        statuses.dialog = dialog
        val loader = FormTemplateStatusLoader(
            formTemplateId,
            projectId,
            appComponent.daos.formTemplateFormStatusDao,
            appComponent.eventBus,
            QueryListenerFactory.createDbScheduler(appComponent.fileUploader),
            appComponent.config.mainThread(),
            WeakReference(statuses)
        )
        return DialogControllerFactory.createController(dialog).apply {
            // The listener holds the status list, which the loader only references weakly.
            addListener(object : DialogHandle.Listener {
                private val list = statuses

                override fun onShow(dialog: Dialog) = loader.onStart()

                override fun onDismiss() = loader.onStop()
            })
        }
    }

    private class StatusList(context: Context, private val currentStatusId: UUID?) : FormStatusListener {
        val adapter = ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice)
        val items = ArrayList<FormTemplateFormStatus>()
        var dialog: AlertDialog? = null

        override fun onFormStatusesLoaded(statuses: List<FormTemplateFormStatus>) {
            items.clear()
            items.addAll(statuses)
            adapter.clear()
            adapter.addAll(statuses.map { it.listDisplayName })
            val current = statuses.indexOfFirst { it.id == currentStatusId }
            if (current >= 0) {
                dialog?.listView?.setItemChecked(current, true)
            }
        }

        override fun onComplete() {}

        override fun onError(throwable: Throwable) {}
    }
}
