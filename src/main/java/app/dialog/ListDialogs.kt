/*
 * Shows a single-choice list of enum values in a list dialog from DialogViewFactory, using
 * EnumSelectionAdapter in a vertical RecyclerView. The adapter gets labels from
 * EnumSelectCallback.labelOf and marks selectedEnum. A tap dismisses the dialog and passes the
 * index and item to onItemSelected, while onCancel is attached through runOnCancel.
 */
package app.dialog

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog3.DialogHandle
import app.dialog.selection.EnumSelectionAdapter
import app.dialog2.DialogControllerFactory
import app.dialog2.DialogViewFactory
import app.dialog2.runOnCancel
import app.ui.viewext.ViewUtils
import net.cydalio.dialog.R

object ListDialogs {

    interface EnumSelectCallback<T: Enum<T>> {

        fun labelOf(item: T): String

        fun onItemSelected(index: Int, item: T)

    }

    fun <T : Enum<T>> showEnumList(context: Context, title: String, enums: List<T>, selectedEnum: T?, onCancel: Runnable? = null, callback: EnumSelectCallback<T>): DialogHandle {
        val (dialog, view) = DialogViewFactory.instance.createListDialog(context, title)

        val listView = ViewUtils.instance.findViewTyped<RecyclerView>(view, R.id.list)
        listView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        listView.adapter = EnumSelectionAdapter(context, enums, selectedEnum, object : EnumSelectionAdapter.EnumSelectionCallback<T> {
            override fun onEnumSelected(index: Int, item: T) {
                // The dialog is dismissed before the caller is notified, the reverse of the order
                // used in StringListDialogs.
                dialog.dismiss()
                callback.onItemSelected(index, item)
            }

            override fun getLabel(item: T): String {
                return callback.labelOf(item)
            }
        })

        return DialogControllerFactory.instance.createController(dialog)
                .runOnCancel(onCancel)
    }

}
